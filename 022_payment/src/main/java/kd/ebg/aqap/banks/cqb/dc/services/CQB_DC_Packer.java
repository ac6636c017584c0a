/*
 * Builds the two CQB_DC request messages as strings: packPay writes the 4406 transfer of a
 * request's payments, and packQueryBatchPay writes the 4407 status query of its first payment.
 * Both start from createHead. It fills the Head from the login's CustNo and UserNo bank
 * parameters, a new serial from Sequence.gen18Sequence, and the current date and time. Each method
 * then adds its Body and serialises the tree in the request context's charset. Every amount passes
 * through amount(), so each figure sent carries exactly two decimals.
 */
package kd.ebg.aqap.banks.cqb.dc.services;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;

import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.utils.Sequence;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * CQB_DC messages: {@code <Message><Head>TransCode, CustNo, UserNo, SerialNo, TranDate, TranTime</Head><Body/>}
 * in the login's charset. 4406 submits a bank batch of transfers, 4407 asks the result of one of its payments.
 */
public class CQB_DC_Packer {

    public static String packPay(BankPayRequest request) {
        List<PaymentInfo> payments = request.getPaymentInfos();
        // The batch-level fields (batch number, paying account and its name) come from the first
        // payment only, so all payments of one request are taken to share them; an empty payment
        // list makes get(0) throw IndexOutOfBoundsException.
        PaymentInfo first = payments.get(0);
        Element root = createHead("4406");
        Element body = JDomUtils.addChild(root, "Body");
        JDomUtils.addChild(body, "BatchNo", first.getBankBatchSeqID());
        JDomUtils.addChild(body, "PayAcNo", first.getAccNo());
        JDomUtils.addChild(body, "PayAcName", first.getAccName());
        JDomUtils.addChild(body, "TotalNum", String.valueOf(payments.size()));
        // TotalAmt is the exact sum of the unrounded amounts, rounded once afterwards: 10.005 and
        // 2.495 add to 12.500 and are sent as 12.50.
        BigDecimal total = BigDecimal.ZERO;
        for (PaymentInfo payment : payments) {
            total = total.add(payment.getAmount());
        }
        JDomUtils.addChild(body, "TotalAmt", amount(total));
        Element list = JDomUtils.addChild(body, "List");
        for (PaymentInfo payment : payments) {
            Element map = JDomUtils.addChild(list, "Map");
            // Each Map's SerialNo is the payment's bank detail serial, the same value
            // packQueryBatchPay later sends to name that payment.
            JDomUtils.addChild(map, "SerialNo", payment.getBankDetailSeqID());
            JDomUtils.addChild(map, "RcvAcNo", payment.getIncomeAccNo());
            JDomUtils.addChild(map, "RcvAcName", payment.getIncomeAccName());
            JDomUtils.addChild(map, "RcvBankName", payment.getIncomeBankName());
            JDomUtils.addChild(map, "RcvBankNo", payment.getIncomeCnaps());
            // 1 同行, 0 跨行
            JDomUtils.addChild(map, "SameBank", payment.is2SameBank() ? "1" : "0");
            // 1 对私, 0 对公
            JDomUtils.addChild(map, "PrivateFlag", payment.is2Individual() ? "1" : "0");
            JDomUtils.addChild(map, "Amount", amount(payment.getAmount()));
            JDomUtils.addChild(map, "Currency", payment.getCurrency());
            JDomUtils.addChild(map, "Purpose", payment.getUseCN());
            JDomUtils.addChild(map, "Remark", payment.getExplanation());
        }
        return JDomUtils.root2String(root, RequestContextUtils.getCharset());
    }

    /** 4407: the payment's bank batch and serial. */
    public static String packQueryBatchPay(BankPayRequest request) {
        // Only the first payment is queried, named by the batch number and detail serial that
        // packPay wrote for it.
        PaymentInfo payment = request.getPaymentInfos().get(0);
        Element root = createHead("4407");
        Element body = JDomUtils.addChild(root, "Body");
        JDomUtils.addChild(body, "BatchNo", payment.getBankBatchSeqID());
        JDomUtils.addChild(body, "SerialNo", payment.getBankDetailSeqID());
        return JDomUtils.root2String(root, RequestContextUtils.getCharset());
    }

    /**
     * LocalDateTime.now() is read once, so TranDate and TranTime describe the same instant; two
     * separate reads could straddle midnight and pair one day's date with the next day's time.
     */
    private static Element createHead(String transCode) {
        LocalDateTime now = LocalDateTime.now();
        Element root = new Element("Message");
        Element head = JDomUtils.addChild(root, "Head");
        JDomUtils.addChild(head, "TransCode", transCode);
        JDomUtils.addChild(head, "CustNo", RequestContextUtils.getBankParameterValue("CustNo"));
        JDomUtils.addChild(head, "UserNo", RequestContextUtils.getBankParameterValue("UserNo"));
        // Each message gets a serial of its own in the Head, separate from the payment serials in
        // the Body.
        JDomUtils.addChild(head, "SerialNo", Sequence.gen18Sequence());
        JDomUtils.addChild(head, "TranDate", now.format(DateTimeFormatter.ofPattern("yyyyMMdd")));
        JDomUtils.addChild(head, "TranTime", now.format(DateTimeFormatter.ofPattern("HHmmss")));
        return root;
    }

    /**
     * HALF_UP to two places, then plain notation: 12.5 becomes 12.50, 12.345 becomes 12.35, and 7
     * becomes 7.00.
     */
    private static String amount(BigDecimal amount) {
        return amount.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
}
