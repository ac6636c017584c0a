/*
 * Asks SMBC China for the outcome of one payment sent by PaymentImpl and sets its final or interim
 * state. pack builds a PAYMENT_QUERY whose own RequestId is a freshly generated sequence, while
 * Body/OriginalRequestId repeats the payment's bank detail number. parse checks the header first
 * and reads Body/Status and Body/Reason only after that.
 */
package kd.ebg.aqap.banks.smbcn.dc.services.payment.pay;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.smbcn.dc.services.SmbcMessage;
import kd.ebg.aqap.business.payment.atomic.AbstractQueryPayImpl;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.utils.Sequence;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * The result of a PaymentImpl payment (PAYMENT_QUERY, by the pay's RequestId): Body/Status SUCCESS, FAILED
 * (Body/Reason), PROCESSING; a failed query leaves the payment UNKNOWN.
 */
public class QueryPayImpl extends AbstractQueryPayImpl implements IQueryPay {

    /**
     * One payment per query, because pack and parse use only the first PaymentInfo.
     */
    @Override
    public int getBatchSize() {
        return 1;
    }

    @Override
    public String pack(BankPayRequest request) {
        Element root = SmbcMessage.createRoot("PAYMENT_QUERY", Sequence.gen18Sequence());
        JDomUtils.addChild(root.getChild("Body"), "OriginalRequestId", request.getPaymentInfos().get(0).getBankDetailSeqID());
        return SmbcMessage.toXml(root);
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest request, String response) {
        PaymentInfo info = request.getPaymentInfos().get(0);
        Element root = SmbcMessage.parse(response);
        BankResponse header = SmbcMessage.header(root);
        // When the query itself is not accepted, the body is not read. The payment becomes
        // UNKNOWN, carrying the query's code and message.
        if (!SmbcMessage.SUCCESS.equals(header.getResponseCode())) {
            EBGBusinessUtils.setPaymentState(info, PaymentState.UNKNOWN, "", header.getResponseCode(), header.getResponseMessage());
            return new EBBankPayResponse(request.getPaymentInfos());
        }
        Element body = root.getChild("Body");
        // A missing Body leaves both values null, which falls through to the UNKNOWN branch.
        String status = body == null ? null : body.getChildTextTrim("Status");
        String reason = body == null ? null : body.getChildTextTrim("Reason");
        // Status is compared case-sensitively. SUCCESS gives SUCCESS, FAILED gives FAIL and
        // PROCESSING keeps the payment SUBMITED. Anything else, such as a lower-case success or an
        // absent Status, gives UNKNOWN. The status text is stored as the code and Reason as the
        // message.
        if ("SUCCESS".equals(status)) {
            EBGBusinessUtils.setPaymentState(info, PaymentState.SUCCESS,
                    ResManager.loadKDString("交易成功", "QueryPayImpl_0", "ebg-aqap-banks-smbcn-dc"), status, reason);
        } else if ("FAILED".equals(status)) {
            EBGBusinessUtils.setPaymentState(info, PaymentState.FAIL,
                    ResManager.loadKDString("交易失败", "QueryPayImpl_1", "ebg-aqap-banks-smbcn-dc"), status, reason);
        } else if ("PROCESSING".equals(status)) {
            // Reuses the resource key PaymentImpl_0, so the in-process text matches the one set
            // after submission.
            EBGBusinessUtils.setPaymentState(info, PaymentState.SUBMITED,
                    ResManager.loadKDString("银行处理中", "PaymentImpl_0", "ebg-aqap-banks-smbcn-dc"), status, reason);
        } else {
            EBGBusinessUtils.setPaymentState(info, PaymentState.UNKNOWN,
                    ResManager.loadKDString("交易未确认", "QueryPayImpl_2", "ebg-aqap-banks-smbcn-dc"), status, reason);
        }
        return new EBBankPayResponse(request.getPaymentInfos());
    }

    @Override
    public String getDeveloper() {
        return "";
    }

    @Override
    public String getBizCode() {
        return "PAYMENT_QUERY";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("付款结果查询", "QueryPayImpl_3", "ebg-aqap-banks-smbcn-dc");
    }
}
