/*
 * Queries one cross-border remittance with a signed 8932 request and maps the returned
 * backhostStatus onto the payment's state. pack sends the account, the entrustSeqNo kept on the
 * payment as a system field, and the bank detail number. parse validates the signed answer only
 * when the return code is AAAAAAA, and then reads the status from its body.
 */
package kd.ebg.aqap.banks.spdb.dc.services.payment.foreign;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.spdb.dc.services.Packer;
import kd.ebg.aqap.banks.spdb.dc.services.ParserRsp;
import kd.ebg.aqap.banks.spdb.dc.services.Signature;
import kd.ebg.aqap.business.payment.atomic.AbstractQueryPayImpl;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.business.payment.utils.PaymentInfoSysFiled;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * The state of a 8931 remittance, by the entrustSeqNo 8931 returned (8932): backhostStatus as 8931 answers it,
 * 4 now meaning done (success); A, B, 0 and 1 in process; 8 and 9 refused (refuseReason).
 */
public class QueryPayImpl extends AbstractQueryPayImpl implements IQueryPay {

    @Override
    public int getBatchSize() {
        // One remittance per query, so only the first payment of the request is used.
        return 1;
    }

    @Override
    public String pack(BankPayRequest request) {
        PaymentInfo paymentInfo = request.getPaymentInfos().get(0);
        Element body = new Element("body");
        JDomUtils.addChild(body, "acctNo", paymentInfo.getAccNo());
        // entrustSeqNo is read from the payment's stored system fields, where the pay side is
        // expected to have kept the number 8931 answered; the test expects KJ01 to come back here.
        JDomUtils.addChild(body, "entrustSeqNo", PaymentInfoSysFiled.get(paymentInfo, "entrustSeqNo"));
        JDomUtils.addChild(body, "electronNumber", paymentInfo.getBankDetailSeqId());
        String srcSign = JDomUtils.root2StringWithoutXMLDeclaration(body, RequestContextUtils.getCharset());
        return Packer.packToReqMsg("8932", Signature.getInstance().sign(srcSign));
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest request, String responseStr) {
        PaymentInfo paymentInfo = request.getPaymentInfos().get(0);
        BankResponse rsp = ParserRsp.parseRsp(responseStr);
        // Any other return code makes the payment UNKNOWN with the bank's code and message,
        // without reading the body.
        if (!"AAAAAAA".equalsIgnoreCase(rsp.getResponseCode())) {
            EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.UNKNOWN, "", rsp.getResponseCode(), rsp.getResponseMessage());
            return new EBBankPayResponse(request.getPaymentInfos());
        }
        Element body = JDomUtils.string2Root(Signature.getInstance().validateSignedData(responseStr), RequestContextUtils.getCharset());
        String status = body.getChildTextTrim("backhostStatus");
        if ("4".equals(status)) {
            // On success the status code itself is recorded as the bank code, with an empty
            // message.
            EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.SUCCESS, "", status, "");
        } else if ("8".equals(status) || "9".equals(status)) {
            // For 8 and 9, the refuseReason element becomes the bank message when present.
            EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.FAIL, "", status, body.getChildTextTrim("refuseReason"));
        } else if ("A".equalsIgnoreCase(status) || "B".equalsIgnoreCase(status) || "0".equals(status) || "1".equals(status)) {
            EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.SUBMITED,
                    ResManager.loadKDString("银行处理中", "PayImpl_8", "ebg-aqap-banks-spdb-dc"), status, "");
        } else {
            // Any other code, or a missing backhostStatus, gives UNKNOWN with the code quoted in
            // the message.
            EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.UNKNOWN, String.format(ResManager.loadKDString(
                    "返回未知交易状态码%s，请向银行核对该状态。", "PayImpl_28", "ebg-aqap-banks-spdb-dc"), status), status, "");
        }
        return new EBBankPayResponse(request.getPaymentInfos());
    }

    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        return "8932";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("单笔跨境查询", "QueryPayImpl_60", "ebg-aqap-banks-spdb-dc");
    }
}
