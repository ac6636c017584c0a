/*
 * Packs a salary batch as transaction 300002. The head gets a freshly generated sequence, and the
 * batch number and payer come from the first payment. The loop sums every amount and appends one
 * six-field group per payee after the fixed header group. Count, record_num and the amount total
 * are then derived from the whole list.
 */
package kd.ebg.aqap.banks.hsb.dc.service.payment.individual.salary;

import java.math.BigDecimal;
import java.util.List;

import kd.ebg.aqap.banks.hsb.dc.HSB_DC_Packer;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.utils.Sequence;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * 代发工资 (300002): the batch (batch_no = its package id, by which I200100 finds it) and its records inline as the
 * bank writes its own: record_num, field_num and serial_record, a header group then one group per payee
 * (ACNO|CUR_CODE|ACNAME|CARDFLAG|AMT|POSTSCRIPT|).
 */
public class PayPacker {

    /**
     * Six field names, each followed by '|'; field_num below must stay 6 to match this header and
     * the six fields written per payee.
     */
    static final String HEADER = "ACNO|CUR_CODE|ACNAME|CARDFLAG|AMT|POSTSCRIPT|";

    public static String packPay(List<PaymentInfo> paymentInfos) {
        PaymentInfo first = paymentInfos.get(0);
        // The request number is a new sequence on each call, and the payer and batch fields come
        // only from the first payment, so all payments in the list are taken to share them.
        Element root = HSB_DC_Packer.buildHead("300002", Sequence.genSequence());
        Element body = JDomUtils.addChild(root, "body");
        JDomUtils.addChild(body, "batch_no", first.getPackageId());
        JDomUtils.addChild(body, "pay_acno", first.getAccNo());
        JDomUtils.addChild(body, "pay_cur_code", first.getCurrency());
        JDomUtils.addChild(body, "pay_acname", first.getAccName());
        StringBuilder records = new StringBuilder(HEADER);
        BigDecimal total = BigDecimal.ZERO;
        for (PaymentInfo payment : paymentInfos) {
            total = total.add(payment.getAmount());
            // CARDFLAG is fixed at 0 and the amount is not rescaled, so 20.00 is sent as 20.00 but
            // 20.5 as 20.5.
            records.append(payment.getIncomeAccNo()).append('|').append(payment.getCurrency()).append('|')
                    .append(payment.getIncomeAccName()).append('|').append('0').append('|')
                    .append(payment.getAmount().toPlainString()).append('|').append(payment.getExplanation()).append('|');
        }
        // The total is the exact sum of the unrounded amounts, e.g. 12.50 plus 20.00 gives 32.50;
        // an empty list would already have failed at get(0).
        JDomUtils.addChild(body, "amt", total.toPlainString());
        JDomUtils.addChild(body, "count", String.valueOf(paymentInfos.size()));
        JDomUtils.addChild(body, "postscript", first.getExplanation());
        JDomUtils.addChild(body, "record_num", String.valueOf(paymentInfos.size()));
        JDomUtils.addChild(body, "field_num", "6");
        JDomUtils.addChild(body, "serial_record", records.toString());
        return HSB_DC_Packer.buildCommonMsg(JDomUtils.root2StringWithoutXMLDeclaration(root, RequestContextUtils.getCharset()));
    }
}
