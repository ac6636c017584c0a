/*
 * Builds and reads one capital-allocation transfer request under business code 300216, with one
 * payment per request. pack writes payer and receiver accounts, a truncated amount and a
 * transfer-direction flag into an XML body. Packer supplies the head and the common message
 * wrapper. recv drops a fixed 12-character prefix from the bank's reply, and Parser.parserPayXml
 * turns the rest into the payment response. Payment status is followed up through QueryPayImpl.
 */
package kd.ebg.aqap.banks.lzb.dc.services.payment.allocation;

import java.io.InputStream;
import java.math.BigDecimal;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.lzb.dc.services.Packer;
import kd.ebg.aqap.banks.lzb.dc.services.Parser;
import kd.ebg.aqap.business.payment.atomic.AbstractPayImpl;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.framework.utils.UseConvertor;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

public class PayImpl extends AbstractPayImpl implements IPay {
    @Override
    public int getBatchSize() {
        // One payment per request, which is why pack reads only element 0 of the payment list.
        return 1;
    }

    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        return QueryPayImpl.class;
    }

    @Override
    public String getDeveloper() {
        return "Jordan";
    }

    @Override
    public String getBizCode() {
        return "300216";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("划拨接口", "PayImpl_0",
                "ebg-aqap-banks-lzb-dc",new Object[0]);
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        // The match ignores case, so "PAY_FOR_CAPITAL_ALLOCATION" is accepted as well.
        return "pay_for_capital_allocation".equalsIgnoreCase(paymentInfo.getSubBizType());
    }

    @Override
    public String pack(BankPayRequest bankPayRequest) {
        List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();
        PaymentInfo paymentInfo = paymentInfos.get(0);
        // The head sequence comes from the request's bank batch sequence ID, not from the payment
        // itself.
        Element root = Packer.buildHead(this.getBizCode(), bankPayRequest.getBankBatchSeqID());
        Element body = JDomUtils.addChild(root, "body");
        JDomUtils.addChild(body, "pay_acno", paymentInfo.getAccNo());
        JDomUtils.addChild(body, "pay_cur_code", paymentInfo.getCurrency());
        JDomUtils.addChild(body, "pay_acname", paymentInfo.getAccName());
        JDomUtils.addChild(body, "rcv_acno", paymentInfo.getIncomeAccNo());
        // The receiving currency is always set to the payer's currency.
        JDomUtils.addChild(body, "rcv_cur_code", paymentInfo.getCurrency());
        JDomUtils.addChild(body, "rcv_acname", paymentInfo.getIncomeAccName());
        // ROUND_DOWN truncates extra decimals rather than rounding them, so 100.129 is sent as
        // "100.12".
        String amount = paymentInfo.getAmount().setScale(2, BigDecimal.ROUND_DOWN).toString();
        JDomUtils.addChild(body, "amt", amount);
        // transtype is "0" when UseConvertor.isTransUp reports the payment as an upward transfer
        // and "1" otherwise.
        JDomUtils.addChild(body, "transtype", UseConvertor.isTransUp(paymentInfo) ? "0" : "1");
        JDomUtils.addChild(body, "purpose", paymentInfo.getExplanation());
        JDomUtils.addChild(body, "postscript", "");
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
        // Strips the first 12 characters before parsing. A reply shorter than 12 characters makes
        // substring throw StringIndexOutOfBoundsException.
        return recv.substring(12);
    }
}
