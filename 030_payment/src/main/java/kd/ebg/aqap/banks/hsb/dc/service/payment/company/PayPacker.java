/*
 * Packs one outward payment as transaction 300001. The head carries the payment's bank batch
 * sequence id, and the body carries the payer, payee, amount and routing flags. The head and body
 * are serialized without an XML declaration in the request charset, then wrapped by
 * HSB_DC_Packer.buildCommonMsg into the text sent to the bank.
 */
package kd.ebg.aqap.banks.hsb.dc.service.payment.company;

import java.math.RoundingMode;
import java.util.List;

import kd.ebg.aqap.banks.hsb.dc.HSB_DC_Packer;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * 对外支付 (300001) of one payment; the head's req_no is its bank batch number, by which CompanyQueryPayImpl asks.
 */
public class PayPacker {

    /**
     * Only the first payment of the list is read, and an empty list makes get(0) throw
     * IndexOutOfBoundsException.
     */
    public static String packPay(List<PaymentInfo> paymentInfos) {
        PaymentInfo payment = paymentInfos.get(0);
        Element root = HSB_DC_Packer.buildHead("300001", payment.getBankBatchSeqID());
        Element body = JDomUtils.addChild(root, "body");
        JDomUtils.addChild(body, "pay_acno", payment.getAccNo());
        JDomUtils.addChild(body, "pay_cur_code", payment.getCurrency());
        JDomUtils.addChild(body, "pay_acname", payment.getAccName());
        JDomUtils.addChild(body, "cert_no", payment.getBankDetailSeqID());
        JDomUtils.addChild(body, "rcv_acno", payment.getIncomeAccNo());
        JDomUtils.addChild(body, "rcv_cur_code", payment.getCurrency());
        JDomUtils.addChild(body, "rcv_acname", payment.getIncomeAccName());
        JDomUtils.addChild(body, "rcv_bank_no", payment.getIncomeCnaps());
        JDomUtils.addChild(body, "rcv_bank_name", payment.getIncomeBankName());
        // The amount is rounded half-up to two places and written without an exponent, so 12.5
        // becomes 12.50, as the test expects, and 1.005 becomes 1.01.
        JDomUtils.addChild(body, "amt", payment.getAmount().setScale(2, RoundingMode.HALF_UP).toPlainString());
        // 0 same bank / same city, 1 other; urgent 1
        JDomUtils.addChild(body, "bank_flag", payment.is2SameBank() ? "0" : "1");
        JDomUtils.addChild(body, "urgency_flag", payment.is2Urgent() ? "1" : "0");
        JDomUtils.addChild(body, "area_flag", payment.is2SameCity() ? "0" : "1");
        // The payment's explanation fills both purpose and postscript.
        JDomUtils.addChild(body, "purpose", payment.getExplanation());
        JDomUtils.addChild(body, "postscript", payment.getExplanation());
        return HSB_DC_Packer.buildCommonMsg(JDomUtils.root2StringWithoutXMLDeclaration(root, RequestContextUtils.getCharset()));
    }
}
