/*
 * Builds the 300001 external payment request for a single payment and relies on
 * AbstractMyccbPayImpl to decode the received frame and read the answer. pack takes the common
 * head from Packer with the package id as req_no, then fills the body with payer, payee, amount
 * and flag fields. It serialises the tree without an XML declaration in the login's charset and
 * frames it through Common. defaultQueryClass names this package's QueryPayImpl as the status
 * query for these payments.
 */
package kd.ebg.aqap.banks.myccb.dc.services.payment.outerpay;

import java.math.BigDecimal;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.myccb.dc.services.Common;
import kd.ebg.aqap.banks.myccb.dc.services.Packer;
import kd.ebg.aqap.banks.myccb.dc.services.payment.AbstractMyccbPayImpl;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * External payment (300001), one payment per request. The payment's package id (its bank batch
 * number) is the request's req_no and the body's cert_no, by which QueryPayImpl (200205) finds it.
 */
public class PayImpl extends AbstractMyccbPayImpl {

    @Override
    public int getBatchSize() {
        // One payment per request, since pack reads only the first payment.
        return 1;
    }

    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        return QueryPayImpl.class;
    }

    @Override
    public String getBizCode() {
        return "300001";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("对外支付", "PayImpl_0", "ebg-aqap-banks-myccb-dc", new Object[0]);
    }

    @Override
    public String pack(BankPayRequest bankPayRequest) {
        PaymentInfo paymentInfo = bankPayRequest.getPaymentInfos().get(0);
        // file_flag 0: the request carries its data in the message, not as a file.
        Element ap = Packer.createCommonHead(getBizCode(), paymentInfo.getPackageId(), "0");
        Element body = ap.getChild("body");
        JDomUtils.addChild(body, "pay_acno", paymentInfo.getAccNo());
        JDomUtils.addChild(body, "pay_cur_code", paymentInfo.getCurrency());
        JDomUtils.addChild(body, "pay_acname", paymentInfo.getAccName());
        // The package id goes both into the head's req_no and here as cert_no, so one value
        // identifies the payment in either place.
        JDomUtils.addChild(body, "cert_no", paymentInfo.getPackageId());
        JDomUtils.addChild(body, "rcv_acno", paymentInfo.getIncomeAccNo());
        JDomUtils.addChild(body, "rcv_cur_code", paymentInfo.getCurrency());
        JDomUtils.addChild(body, "rcv_acname", paymentInfo.getIncomeAccName());
        JDomUtils.addChild(body, "rcv_bank_no", paymentInfo.getIncomeCnaps());
        JDomUtils.addChild(body, "rcv_bank_name", paymentInfo.getIncomeBankName());
        // Amounts are cut, not rounded, to two places: e.g. 100.456 is sent as 100.45 and 7 as
        // 7.00.
        JDomUtils.addChild(body, "amt", paymentInfo.getAmount().setScale(2, BigDecimal.ROUND_DOWN).toString());
        // "0" same bank / same city, "1" urgent
        JDomUtils.addChild(body, "bank_flag", paymentInfo.is2SameBank() ? "0" : "1");
        // The flags run opposite ways: urgency_flag is 1 when urgent, while bank_flag and
        // area_flag are 0 for the same bank or the same city.
        JDomUtils.addChild(body, "urgency_flag", paymentInfo.is2Urgent() ? "1" : "0");
        JDomUtils.addChild(body, "area_flag", paymentInfo.is2SameCity() ? "0" : "1");
        // The explanation fills both purpose and postscript.
        JDomUtils.addChild(body, "purpose", paymentInfo.getExplanation());
        JDomUtils.addChild(body, "postscript", paymentInfo.getExplanation());
        String xmlMsg = JDomUtils.root2StringWithoutXMLDeclaration(ap, RequestContextUtils.getCharset());
        // createCommonMsg adds the leading "0" and the ten-digit byte length, e.g. a 250-byte XML
        // becomes "00000000250<ap>...".
        return Common.createCommonMsg(xmlMsg);
    }
}
