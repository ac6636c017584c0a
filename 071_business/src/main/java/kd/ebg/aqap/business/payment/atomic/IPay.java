/*
 * Contract for a bank payment implementation: pay delegates to doBiz, and implementors supply a
 * pre-check, a batch size and the query class used to follow up payments. The default helpers
 * classify a payment by its sub business type, compared without case, with the individual flag
 * also deciding company and individual.
 */
package kd.ebg.aqap.business.payment.atomic;

import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.framework.biz.BizName;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.framework.bank.api.IBankService;
import kd.ebg.egf.common.framework.bank.api.IBankServiceDesc;
import kd.sdk.annotation.SdkDeprecated;

@SdkDeprecated
public interface IPay extends IBankService<BankPayRequest, EBBankPayResponse, PaymentInfo>, IBankServiceDesc {
    default EBBankPayResponse pay(BankPayRequest bankPayRequest) {
        return doBiz(bankPayRequest);
    }

    void preCheckInterface(BankPayRequest request);

    int getBatchSize();

    /**
     * Its name is taken as the default query class by BusiImplInfo.setImplName.
     */
    Class<? extends IQueryPay> defaultQueryClass();

    default boolean isCompany(PaymentInfo paymentInfo) {
        // A record counts as company when its sub type is COMPANY or it is not to an individual,
        // so a record with no sub type and is2Individual false is company.
        return BizName.Pay.COMPANY.name().equalsIgnoreCase(paymentInfo.getSubBizType())
                || !paymentInfo.is2Individual();
    }

    default boolean isIndividual(PaymentInfo paymentInfo) {
        // isCompany and isIndividual can both be true, for example sub type COMPANY with
        // is2Individual true.
        return paymentInfo.is2Individual()
                || BizName.Pay.INDIVIDUAL.name().equalsIgnoreCase(paymentInfo.getSubBizType());
    }

    default boolean isAllocation(PaymentInfo paymentInfo) {
        return BizName.Pay.PAY_FOR_CAPITAL_ALLOCATION.name().equalsIgnoreCase(paymentInfo.getSubBizType());
    }

    default boolean isLinkPay(PaymentInfo paymentInfo) {
        return BizName.Pay.PAY_FOR_LINKPAY.name().equalsIgnoreCase(paymentInfo.getSubBizType());
    }

    default boolean isSalary(PaymentInfo paymentInfo) {
        // Salary also accepts the literal sub type pay_for_salary.
        return BizName.Pay.SALARY.name().equalsIgnoreCase(paymentInfo.getSubBizType())
                || "pay_for_salary".equalsIgnoreCase(paymentInfo.getSubBizType());
    }

    default boolean isAgentPay(PaymentInfo paymentInfo) {
        return BizName.Pay.PAY_FOR_AGENTPAY.name().equalsIgnoreCase(paymentInfo.getSubBizType());
    }

    default boolean isIncome(PaymentInfo paymentInfo) {
        return BizName.Pay.INCOME.name().equalsIgnoreCase(paymentInfo.getSubBizType());
    }

}
