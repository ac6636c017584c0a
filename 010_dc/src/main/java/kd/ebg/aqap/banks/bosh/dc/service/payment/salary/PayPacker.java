package kd.ebg.aqap.banks.bosh.dc.service.payment.salary;

import java.math.BigDecimal;
import java.util.List;

import kd.ebg.aqap.banks.bosh.dc.BankBusinessConfig;
import kd.ebg.aqap.business.payment.utils.PaymentInfoSysFiled;
import kd.ebg.aqap.common.core.utils.BizNoUtil;
import kd.ebg.aqap.business.payment.utils.PaymentUtil;
import kd.ebg.aqap.common.model.PaymentInfo;

/**
 * The salary file (business type 012) of one batch, "|"-separated lines joined with "\n":
 * first the unit line {@code unitNo|payerAccNo|count|totalAmount|batchNo}, then one line per payee
 * {@code serialNo|name|accNo|amount|remark}. The result file the bank gives back starts its lines
 * with the same serialNo, kept on each payment as sys field bosh_serialNo.
 */
public class PayPacker {

    public static String packPay(List<PaymentInfo> paymentInfos) {
        PaymentInfo first = paymentInfos.get(0);
        BigDecimal total = BigDecimal.ZERO;
        for (PaymentInfo info : paymentInfos) {
            total = total.add(info.getAmount());
        }
        StringBuilder file = new StringBuilder();
        file.append(nvl(BankBusinessConfig.getPayForSalaryNo(first.getAccNo()))).append('|')
                .append(first.getAccNo()).append('|')
                .append(paymentInfos.size()).append('|')
                .append(total.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()).append('|')
                .append(first.getBankBatchSeqID());
        for (PaymentInfo info : paymentInfos) {
            String serialNo = info.getBankDetailSeqID();
            PaymentInfoSysFiled.set(info, "bosh_serialNo", serialNo);
            String remark = nvl(info.getExplanation());
            if (BankBusinessConfig.isAddKDFlagToPay()) {
                PaymentUtil.setKdFlagIDByBankDetailSeqID(info);
                remark = BizNoUtil.cont(serialNo, remark);
            }
            file.append('\n').append(serialNo).append('|')
                    .append(nvl(info.getIncomeAccName())).append('|')
                    .append(nvl(info.getIncomeAccNo())).append('|')
                    .append(info.getAmount().setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()).append('|')
                    .append(remark.replace('|', ' '));
        }
        return file.toString();
    }

    private static String nvl(String text) {
        return text == null ? "" : text;
    }
}
