package kd.ebg.aqap.banks.nbcb.dc.service;

/**
 * The business a request belongs to, sent in the message's bizType.
 */
public enum EBBizType {
    PAY_INDIV_SALARY("payIndivSalary"),
    QUERY_PAY_STATUS("queryPayStatus"),
    SIGN_ON("signOn");

    private final String code;

    EBBizType(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
