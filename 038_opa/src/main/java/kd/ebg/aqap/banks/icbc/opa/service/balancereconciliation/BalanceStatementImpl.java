/*
 * Polls the sign-back state of a statement already submitted through BalanceReconciliationImpl and
 * updates the request's detail in place. doBiz sends QBILLSIGN with account and statement number
 * and reads only the first returned record. It maps that record's result to a reconciliation state
 * and stores the record's own return code and message. Any unsuccessful or empty answer keeps the
 * detail at SUBMITED, so match keeps selecting it for later polls.
 */
package kd.ebg.aqap.banks.icbc.opa.service.balancereconciliation;

import com.alibaba.fastjson.JSONObject;
import com.icbc.api.IcbcApiException;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.icbc.opa.service.util.OpaQueryResponse;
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
 * The sign-back state of a submitted statement (QBILLSIGN by account and statement number): result 7 done,
 * 6 refused, otherwise still submitted.
 */
public class BalanceStatementImpl extends AbstractBalanceReconciliationImpl implements IBalanceReconciliation {

    @Override
    public EBBankBalanceReconciliationResponse doBiz(BankBalanceReconciliationRequest request) {
        BalanceReconciliationDetail detail = request.getDetail();
        JSONObject biz = OpaRequest.head(getBizCode(), Sequence.gen18Sequence());
        biz.put("accNo", detail.getAccNo());
        biz.put("billNo", detail.getStatementNo());
        OpaQueryResponse response;
        try {
            response = PackerUtils.send(new OpaRequest<>(OpaQueryResponse.class, biz), "mybank/enterprise/account/qbillsign/V1");
        } catch (IcbcApiException e) {
            throw EBExceiptionUtil.serviceException(e.getMessage(), e);
        }
        // The checks run in this order so getRd is never dereferenced when null. A gateway
        // refusal, a null list and an empty list all leave the state at SUBMITED, not UNKNOWN,
        // with the gateway-level code and message.
        if (!response.isSuccess() || response.getRd() == null || response.getRd().isEmpty()) {
            ReconciliationBusinessUtil.setBalanceReconciliationState(detail, BalanceReconciliationState.SUBMITED,
                    String.valueOf(response.getReturnCode()), response.getReturnMsg());
            return new EBBankBalanceReconciliationResponse(detail);
        }
        // Only the first record counts; the query is keyed by one statement number, and any
        // further records are ignored.
        OpaQueryResponse.Rd rd = response.getRd().get(0);
        // E.g. result "7" gives SUCCESS and "6" gives FAIL, while "3", null or any other value
        // stays SUBMITED, so the statement is polled again.
        BalanceReconciliationState state = "7".equals(rd.getResult()) ? BalanceReconciliationState.SUCCESS
                : "6".equals(rd.getResult()) ? BalanceReconciliationState.FAIL : BalanceReconciliationState.SUBMITED;
        ReconciliationBusinessUtil.setBalanceReconciliationState(detail, state, rd.getiRetCode(), rd.getiRetMsg());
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
        Integer status = request.getDetail().getStatus();
        // Only details whose status is exactly SUBMITED are polled; the null check comes first so
        // a null status is never unboxed.
        return status != null && status == BalanceReconciliationState.SUBMITED.getId();
    }

    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        return "QBILLSIGN";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("对账单回签查询(QBILLSIGN)", "BalanceStatementImpl_0", "ebg-aqap-banks-icbc-opa");
    }
}
