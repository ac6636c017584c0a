/*
 * Signs a statement's reconciliation result back to the bank and records the outcome on the
 * request's detail. doBiz copies account and statement number from the detail, reduces the check
 * status to Y or N and sends BILLSIGN. It writes SUBMITED or UNKNOWN, with the gateway's code and
 * message, onto that same detail and returns it wrapped. match keeps this step away from details
 * already submitted and leaves those to BalanceStatementImpl.
 */
package kd.ebg.aqap.banks.icbc.opa.service.balancereconciliation;

import com.alibaba.fastjson.JSONObject;
import com.icbc.api.IcbcApiException;
import com.icbc.api.IcbcResponse;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.icbc.opa.service.util.OpaRequest;
import kd.ebg.aqap.banks.icbc.opa.service.util.PackerUtils;
import kd.ebg.aqap.business.balancereconciliation.atomic.AbstractBalanceReconciliationImpl;
import kd.ebg.aqap.business.balancereconciliation.atomic.IBalanceReconciliation;
import kd.ebg.aqap.business.balancereconciliation.bank.BankBalanceReconciliationRequest;
import kd.ebg.aqap.business.balancereconciliation.bank.EBBankBalanceReconciliationResponse;
import kd.ebg.aqap.business.balancereconciliation.utils.BalanceReconciliationState;
import kd.ebg.aqap.business.balancereconciliation.utils.ReconciliationBusinessUtil;
import kd.ebg.aqap.common.model.BalanceReconciliationDetail;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.utils.Sequence;

/**
 * A statement's reconciliation result signed back to the bank (BILLSIGN: account, statement number, result Y/N);
 * accepted means submitted, the statement query (BalanceStatementImpl) tells when the bank has it.
 */
public class BalanceReconciliationImpl extends AbstractBalanceReconciliationImpl implements IBalanceReconciliation {

    @Override
    public EBBankBalanceReconciliationResponse doBiz(BankBalanceReconciliationRequest request) {
        BalanceReconciliationDetail detail = request.getDetail();
        JSONObject biz = OpaRequest.head(getBizCode(), Sequence.gen18Sequence());
        biz.put("accNo", detail.getAccNo());
        biz.put("billNo", detail.getStatementNo());
        // Only a case-insensitive Y counts as agreement; null, empty or any other status, such as
        // "n" or "X", sends N.
        biz.put("checkResult", "Y".equalsIgnoreCase(detail.getCheckStatus()) ? "Y" : "N");
        IcbcResponse response;
        try {
            // The plain IcbcResponse type is enough because only the return code, message and
            // success flag are read.
            response = PackerUtils.send(new OpaRequest<>(IcbcResponse.class, biz), "mybank/enterprise/account/billsign/V1");
        } catch (IcbcApiException e) {
            throw EBExceiptionUtil.serviceException(e.getMessage(), e);
        }
        // A refusal is not treated as failure: without success the state becomes UNKNOWN. The int
        // return code is stored as a string, e.g. 0 becomes "0".
        ReconciliationBusinessUtil.setBalanceReconciliationState(detail, response.isSuccess() ? BalanceReconciliationState.SUBMITED
                : BalanceReconciliationState.UNKNOWN, String.valueOf(response.getReturnCode()), response.getReturnMsg());
        return new EBBankBalanceReconciliationResponse(detail);
    }

    @Override
    public String pack(BankBalanceReconciliationRequest request) {
        return null;
    }

    @Override
    public EBBankBalanceReconciliationResponse parse(BankBalanceReconciliationRequest request, String response) {
        return null;
    }

    @Override
    public boolean match(BankBalanceReconciliationRequest request) {
        // The exact complement of BalanceStatementImpl.match. A null status or any status other
        // than SUBMITED goes to signing, and a SUBMITED one goes to the state query instead.
        Integer status = request.getDetail().getStatus();
        return status == null || status != BalanceReconciliationState.SUBMITED.getId();
    }

    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        return "BILLSIGN";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("对账单回签(BILLSIGN)", "BalanceReconciliationImpl_0", "ebg-aqap-banks-icbc-opa");
    }
}
