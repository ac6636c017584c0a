package kd.ebg.aqap.banks.bocom.dc.service.payment;

import kd.ebg.aqap.banks.bocom.dc.BankBusinessConfig;
import kd.ebg.aqap.business.payment.route.PayTypeEnum;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.utils.string.StringUtils;

/**
 * The bank's payroll business type ("type") of an individual payment: 0 salary, 1 reimbursement
 * (报销/差旅), 5 insurance payout, S other. The type also picks the payroll contract number
 * (BankBusinessConfig.getPayrollNo). With the setting "对私签约类型默认为代发其他款项" every payment
 * is sent as other (S).
 */
public class BOCOMUseConvertor {

    /**
     * @param bizCode the payroll interface (330002, 330003, 330009, 330010); all share the codes
     */
    public static String convert2BOCOMType(String bizCode, PaymentInfo paymentInfo) {
        if (BankBusinessConfig.isIndividualSignTypeForOther()) {
            return "S";
        }
        String use = (StringUtils.isEmpty(paymentInfo.getUseCN()) ? "" : paymentInfo.getUseCN())
                + (StringUtils.isEmpty(paymentInfo.getExplanation()) ? "" : paymentInfo.getExplanation());
        if (use.contains("报销") || use.contains("差旅")) {
            return "1";
        }
        if (use.contains("保险")) {
            return "5";
        }
        if (PayTypeEnum.PAY_FOR_SALARY.getName().equalsIgnoreCase(paymentInfo.getSubBizType()) || use.contains("工资")
                || use.contains("薪")) {
            return "0";
        }
        return "S";
    }
}
