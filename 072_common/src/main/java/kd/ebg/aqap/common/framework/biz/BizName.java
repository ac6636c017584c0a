package kd.ebg.aqap.common.framework.biz;

/**
 * Business names. A payment's business and sub-business types are these names, compared ignoring
 * case (e.g. a payment with sub-business type "pay_for_salary" is {@link Pay#PAY_FOR_SALARY}).
 */
public enum BizName {
    /**
     * Domestic payment.
     */
    PAY,
    /**
     * Cross-border payment.
     */
    OVERSEAPAY;

    /**
     * Sub-business types of a payment.
     */
    public enum Pay {
        /** Payment to a company. */
        COMPANY,
        /** Payment to an individual. */
        INDIVIDUAL,
        /** Salary paid through the bank's salary interface. */
        SALARY,
        /** Salary or reimbursement paid on the company's behalf. */
        PAY_FOR_SALARY,
        /** Agency payment. */
        PAY_FOR_AGENTPAY,
        /** Moving funds between a parent and its sub accounts. */
        PAY_FOR_CAPITAL_ALLOCATION,
        /** Two-step linked payment. */
        PAY_FOR_LINKPAY,
        /** Collection. */
        INCOME,
        /** Top-up. */
        RECHARGE,
        /** Withdrawal. */
        WITHDRAWAL
    }
}
