/*
 * Asks for the result of one CRBC_DC transfer and maps it onto the request's payments. pack names
 * the first payment by its bank detail serial and paying account under the subclass's code. parse
 * lets CRBC_DC_Parser.checkedBody throw on any refusal, then sets one state for all payments from
 * TRAN_STATUS.
 */
package kd.ebg.aqap.banks.crbc.dc.service.payment;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.crbc.dc.service.CRBC_DC_Packer;
import kd.ebg.aqap.banks.crbc.dc.service.CRBC_DC_Parser;
import kd.ebg.aqap.business.payment.atomic.AbstractQueryPayImpl;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * The result of one CRBC_DC transfer by its CLIENT_SEQ_NO: TRAN_STATUS S success, F failed, P in process
 * (anything else unknown), TRAN_MSG the bank's text.
 */
public abstract class AbstractCrbcQueryPayImpl extends AbstractQueryPayImpl {

    private static final String PROJECT = "ebg-aqap-banks-crbc-dc";

    @Override
    public int getBatchSize() {
        // One payment per query, since pack reads only the first.
        return 1;
    }

    @Override
    public String pack(BankPayRequest request) {
        PaymentInfo payment = request.getPaymentInfos().get(0);
        Element root = CRBC_DC_Packer.createRoot(getBizCode());
        Element body = CRBC_DC_Packer.createBody(root);
        // This must equal the CLIENT_SEQ_NO that AbstractCrbcPayImpl sent for the payment.
        JDomUtils.addChild(body, "CLIENT_SEQ_NO", payment.getBankDetailSeqID());
        JDomUtils.addChild(body, "ACCT_NO", payment.getAccNo());
        return CRBC_DC_Packer.toXml(root);
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest request, String response) {
        List<PaymentInfo> payments = request.getPaymentInfos();
        // Unlike the transfer's parse, a refused answer throws here and leaves the payment's state
        // as it was.
        Element body = CRBC_DC_Parser.checkedBody(response);
        String status = body.getChildTextTrim("TRAN_STATUS");
        String msg = body.getChildTextTrim("TRAN_MSG");
        // The comparison is case-sensitive and null-safe, so "s" or an absent TRAN_STATUS ends in
        // the unknown branch.
        if ("S".equals(status)) {
            EBGBusinessUtils.setPaymentState(payments, PaymentState.SUCCESS, ResManager.loadKDString("交易成功。", "AbstractCrbcQueryPayImpl_0", PROJECT), status, msg);
        } else if ("F".equals(status)) {
            EBGBusinessUtils.setPaymentState(payments, PaymentState.FAIL, ResManager.loadKDString("交易失败。", "AbstractCrbcQueryPayImpl_1", PROJECT), status, msg);
        } else if ("P".equals(status)) {
            EBGBusinessUtils.setPaymentState(payments, PaymentState.SUBMITED, ResManager.loadKDString("银行处理中。", "AbstractCrbcQueryPayImpl_2", PROJECT), status, msg);
        } else {
            EBGBusinessUtils.setPaymentState(payments, PaymentState.UNKNOWN, ResManager.loadKDString("交易结果未知。", "AbstractCrbcQueryPayImpl_3", PROJECT), status, msg);
        }
        return new EBBankPayResponse(payments);
    }

    @Override
    public String getDeveloper() {
        return "";
    }
}
