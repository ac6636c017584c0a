/*
 * Builds and reads one external-payment request under business code 300001, with one payment per
 * request. pack fills an XML body with payer and receiver accounts, the receiving bank's CNAPS
 * code and name, a truncated amount and same-bank, urgency and same-city flags. Agent, address,
 * booking and certificate-type fields are sent blank or with fixed values. Packer builds the head
 * and the outer message. recv drops a 12-character prefix before Parser.parserPayXml reads the
 * reply. Status queries reuse the QueryPayImpl class from the allocation package.
 */
package kd.ebg.aqap.banks.lzb.dc.services.payment.company;

import java.io.InputStream;
import java.math.BigDecimal;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.lzb.dc.services.Packer;
import kd.ebg.aqap.banks.lzb.dc.services.Parser;
import kd.ebg.aqap.banks.lzb.dc.services.payment.allocation.QueryPayImpl;
import kd.ebg.aqap.business.payment.atomic.AbstractPayImpl;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

public class PayImpl extends AbstractPayImpl implements IPay {
    @Override
    public int getBatchSize() {
        // With a batch size of 1, pack only ever reads the first payment in the request.
        return 1;
    }

    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        // Status queries for this payment type are handled by the allocation package's query
        // class.
        return QueryPayImpl.class;
    }

    @Override
    public String getDeveloper() {
        return "Jordan";
    }

    @Override
    public String getBizCode() {
        return "300001";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("对外支付", "PayImpl_1",
                "ebg-aqap-banks-lzb-dc",new Object[0]);
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        // The match ignores case and needs the sub-type to be exactly "pay".
        return "pay".equalsIgnoreCase(paymentInfo.getSubBizType());
    }

    @Override
    public String pack(BankPayRequest bankPayRequest) {
        List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();
        PaymentInfo paymentInfo = paymentInfos.get(0);
        // Unlike the allocation request, the head sequence here comes from the payment's own bank
        // batch sequence ID.
        Element root = Packer.buildHead(this.getBizCode(), paymentInfo.getBankBatchSeqId());
        Element body = JDomUtils.addChild(root, "body");
        JDomUtils.addChild(body, "pay_acno", paymentInfo.getAccNo());
        JDomUtils.addChild(body, "pay_cur_code", paymentInfo.getCurrency());
        JDomUtils.addChild(body, "pay_acname", paymentInfo.getAccName());
        // as_flag is fixed at "0" and the agent account fields stay empty, so every payment is
        // sent without an agent.
        JDomUtils.addChild(body, "as_flag", "0");
        JDomUtils.addChild(body, "as_acno", "");
        JDomUtils.addChild(body, "as_acname", "");
        JDomUtils.addChild(body, "pay_accaddr", "");
        JDomUtils.addChild(body, "cert_type", "");
        // cert_no is filled with the payment's bank detail sequence ID rather than a certificate
        // number, while cert_type stays blank.
        JDomUtils.addChild(body, "cert_no", paymentInfo.getBankDetailSeqId());
        JDomUtils.addChild(body, "rcv_acno", paymentInfo.getIncomeAccNo());
        JDomUtils.addChild(body, "rcv_cur_code", paymentInfo.getCurrency());
        JDomUtils.addChild(body, "rcv_acname", paymentInfo.getIncomeAccName());
        JDomUtils.addChild(body, "rcv_accaddr", "");
        // The receiving bank is identified by its CNAPS code together with its name.
        JDomUtils.addChild(body, "rcv_bank_no", paymentInfo.getIncomeCnaps());
        JDomUtils.addChild(body, "rcv_bank_name", paymentInfo.getIncomeBankName());
        // ROUND_DOWN truncates the amount to two decimals, so 25.999 becomes "25.99".
        String amount = paymentInfo.getAmount().setScale(2, BigDecimal.ROUND_DOWN).toString();
        JDomUtils.addChild(body, "amt", amount);
        // bank_flag is "0" for the same bank and "1" for another bank. urgency_flag is "1" only
        // when the payment is urgent. area_flag is "0" for the same city.
        JDomUtils.addChild(body, "bank_flag", paymentInfo.is2SameBank() ? "0" : "1");
        JDomUtils.addChild(body, "urgency_flag", paymentInfo.is2Urgent() ? "1" : "0");
        JDomUtils.addChild(body, "area_flag", paymentInfo.is2SameCity() ? "0" : "1");
        JDomUtils.addChild(body, "bank_kind", "");
        JDomUtils.addChild(body, "purpose", paymentInfo.getExplanation());
        // purpose and postscript both carry the payment explanation.
        JDomUtils.addChild(body, "postscript", paymentInfo.getExplanation());
        // booking_flag "0" with a blank date and time means no scheduled booking is requested.
        JDomUtils.addChild(body, "booking_flag", "0");
        JDomUtils.addChild(body, "booking_date", "");
        JDomUtils.addChild(body, "booking_time", "");
        JDomUtils.addChild(body, "saverecvinfo_flag", "");
        JDomUtils.addChild(body, "mobiles", paymentInfo.getMobiles());
        String xmlStr = JDomUtils.root2StringWithoutXMLDeclaration(root, RequestContextUtils.getCharset());
        return Packer.buildCommonMsg(xmlStr);
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest bankPayRequest, String bankReturnDataXML) {
        return Parser.parserPayXml(bankPayRequest, bankReturnDataXML);
    }

    @Override
    public String recv(InputStream inputStream) {
        String recv = super.recv(inputStream);
        // Drops the first 12 characters before parsing. A shorter reply throws
        // StringIndexOutOfBoundsException.
        return recv.substring(12);
    }
}
