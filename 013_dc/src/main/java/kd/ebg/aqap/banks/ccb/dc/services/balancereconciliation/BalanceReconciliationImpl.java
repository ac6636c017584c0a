/*
 * Sends a 6WA006 sign-back for one account statement and records the bank's answer on that
 * statement's reconciliation detail. pack refuses to build a request unless the detail's check
 * status is "Y". parse marks the detail SUCCESS with a fixed localized message when the code is
 * "000000". Any other code leaves the detail UNKNOWN with the bank's own code and message. match
 * accepts every request regardless of content.
 */
package kd.ebg.aqap.banks.ccb.dc.services.balancereconciliation;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.ccb.dc.services.CCB_DC_Packer;
import kd.ebg.aqap.banks.ccb.dc.services.CCB_DC_Parser;
import kd.ebg.aqap.business.balancereconciliation.atomic.AbstractBalanceReconciliationImpl;
import kd.ebg.aqap.business.balancereconciliation.atomic.IBalanceReconciliation;
import kd.ebg.aqap.business.balancereconciliation.bank.BankBalanceReconciliationRequest;
import kd.ebg.aqap.business.balancereconciliation.bank.EBBankBalanceReconciliationResponse;
import kd.ebg.aqap.business.balancereconciliation.utils.BalanceReconciliationState;
import kd.ebg.aqap.business.balancereconciliation.utils.ReconciliationBusinessUtil;
import kd.ebg.aqap.common.core.utils.Sequence;
import kd.ebg.aqap.common.model.BalanceReconciliationDetail;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

public class BalanceReconciliationImpl extends AbstractBalanceReconciliationImpl implements IBalanceReconciliation {

    @Override
    public String pack(BankBalanceReconciliationRequest bankBalanceReconciliationRequest) {
        BalanceReconciliationDetail detail = bankBalanceReconciliationRequest.getDetail();
        // The comparison ignores case, so "y" also passes. Any other status, including null,
        // throws before a serial is drawn, so nothing is sent to the bank.
        if (!StringUtils.equalsIgnoreCase("Y", detail.getCheckStatus())) {
            //对账结果不相符时不请求银行
            throw EBExceiptionUtil.serviceException(
                    ResManager.loadKDString("当前反馈余额对账结果为不相符，不请求银行", "BalanceReconciliationImpl_1",
                            "ebg-aqap-banks-ccb-dc", new Object[0]));
        }

        String request_sn = String.valueOf(Sequence.gen16NumSequence());

        //报文头
        Element root = CCB_DC_Packer.createTransactionHeader("6WA006", request_sn);
        //交易头
        Element TX_INFO = new Element("TX_INFO");
        //账户对账单回签-明细信息
        Element LIST = JDomUtils.addChild(TX_INFO, "LIST");
        // addChild returns the new LIST element, so the account and statement number are nested
        // inside LIST and not directly under TX_INFO.
        JDomUtils.addChild(LIST, "ACCT_NO", detail.getAccNo());
        JDomUtils.addChild(LIST, "BILL_NO", detail.getStatementNo());
        // SIGN_INFO is always sent as an empty element.
        JDomUtils.addChild(TX_INFO, "SIGN_INFO", "");

        return CCB_DC_Packer.packAll2XML(root, TX_INFO);
    }

    @Override
    public EBBankBalanceReconciliationResponse parse(BankBalanceReconciliationRequest bankBalanceReconciliationRequest,
            String rspStr) {
        Element root = CCB_DC_Parser.parseString2Root(rspStr);
        BankResponse response = CCB_DC_Parser.parseResponse(root);
        String rspCode = response.getResponseCode();
        String responseMessage = response.getResponseMessage();
        BalanceReconciliationDetail detail = bankBalanceReconciliationRequest.getDetail();

        // The code check ignores case. A failing code is recorded as UNKNOWN rather than as a
        // failure, and the bank message is kept for the user.
        if ("000000".equalsIgnoreCase(rspCode)) {
            ReconciliationBusinessUtil
                    .setBalanceReconciliationState(detail, BalanceReconciliationState.SUCCESS, rspCode,
                            ResManager.loadKDString("对账完成", "BalanceReconciliationImpl_2", "ebg-aqap-banks-ccb-dc",
                                    new Object[0]));
        } else {
            ReconciliationBusinessUtil.setBalanceReconciliationState(detail, BalanceReconciliationState.UNKNOWN, rspCode,
                    responseMessage);
        }
        // The response wraps the same detail object whose state was just set, so the caller sees
        // the update through either reference.
        return new EBBankBalanceReconciliationResponse(detail);
    }

    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        return "6WA006";
    }

    @Override
    public String getBizDesc() {
        return ResManager
                .loadKDString("活期账户对账单回签平交易", "BalanceReconciliationImpl_0", "ebg-aqap-banks-ccb-dc",
                        new Object[0]);
    }

    @Override
    public boolean match(BankBalanceReconciliationRequest bankBalanceReconciliationRequest) {
        // Always true, so no request is ever turned away at matching time. Refusal happens only in
        // pack.
        return true;
    }
}
