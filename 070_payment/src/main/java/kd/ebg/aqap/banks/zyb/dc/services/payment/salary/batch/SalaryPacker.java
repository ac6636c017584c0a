/*
 * Packs a whole salary batch into one request. The Head uses the batch id, payer and remark come
 * from the first payment, and the loop writes one Map per payee while summing the amounts into
 * TotalAmount.
 */
package kd.ebg.aqap.banks.zyb.dc.services.payment.salary.batch;

import java.math.BigDecimal;

import kd.ebg.aqap.banks.zyb.dc.utils.Utils;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.aqap.common.utils.BigDecimalHelper;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * 工资代发 (B2EAgentPaySalary): the bank batch as one request, one Map a payee, each with its bank
 * detail id (TransferJnlNo) by which the batch result rows are matched.
 */
public class SalaryPacker {

    public String packPay(PaymentInfo[] paymentInfos) {
        PaymentInfo first = paymentInfos[0];
        Element root = new Element("Message");
        Element body = Utils.body(root, "B2EAgentPaySalary", first.getBankBatchSeqID());
        JDomUtils.addChild(body, "PayerAcNo", first.getAccNo());
        JDomUtils.addChild(body, "PayerAcName", first.getAccName());
        JDomUtils.addChild(body, "TotalNum", String.valueOf(paymentInfos.length));
        // TotalAmount is added empty here so it sits before List in the message, and it is filled
        // only after the loop knows the sum.
        Element total = JDomUtils.addChild(body, "TotalAmount");
        JDomUtils.addChild(body, "Remark", first.getUseCN());
        Element list = JDomUtils.addChild(body, "List");
        BigDecimal sum = BigDecimal.ZERO;
        // Amounts summing to 25 give TotalAmount 25.00, as the salary test checks.
        for (PaymentInfo p : paymentInfos) {
            sum = sum.add(p.getAmount());
            Element map = JDomUtils.addChild(list, "Map");
            // This id is what QueryPayParser matches result rows against.
            JDomUtils.addChild(map, "TransferJnlNo", p.getBankDetailSeqID());
            JDomUtils.addChild(map, "PayeeAcNo", p.getIncomeAccNo());
            JDomUtils.addChild(map, "PayeeAcName", p.getIncomeAccName());
            JDomUtils.addChild(map, "PayeeBankName", p.getIncomeBankName());
            JDomUtils.addChild(map, "Amount", BigDecimalHelper.plain2(p.getAmount()));
        }
        total.setText(BigDecimalHelper.plain2(sum));
        return Utils.toText(root);
    }
}
