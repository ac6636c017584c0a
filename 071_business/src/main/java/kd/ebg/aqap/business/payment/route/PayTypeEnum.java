/*
 * Payment business types, each with a string name and a localized description, plus a lookup by
 * name; all three public methods are marked deprecated for SDK users.
 */
package kd.ebg.aqap.business.payment.route;

import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;
import kd.sdk.annotation.SdkDeprecated;

/**
 * 业务类型（普通付款、代发工资、划拨、联动支付、代理支付、代扣、跨境支付）
 *
 */
public enum PayTypeEnum {
    PAY("pay", new MultiLangEnumBridge("普通付款", "PayTypeEnum_0", "ebg-aqap-business")),
    PAY_FOR_SALARY("pay_for_salary", new MultiLangEnumBridge("代发工资",
            "PayTypeEnum_1", "ebg-aqap-business")),
    /**
     * SALARY reuses the PayTypeEnum_1 key of PAY_FOR_SALARY, so both show the same text while
     * keeping distinct names; ALLOCATION pairs with PAY_FOR_CAPITAL_ALLOCATION the same way
     * through PayTypeEnum_2.
     */
    SALARY("salary", new MultiLangEnumBridge("代发工资", "PayTypeEnum_1", "ebg-aqap-business")),
    PAY_FOR_CAPITAL_ALLOCATION("pay_for_capital_allocation", new MultiLangEnumBridge("划拨",
            "PayTypeEnum_2", "ebg-aqap-business")),
    ALLOCATION("allocation", new MultiLangEnumBridge("划拨", "PayTypeEnum_2", "ebg-aqap-business")),
    PAY_FOR_LINKPAY("pay_for_linkpay", new MultiLangEnumBridge("联动支付", "PayTypeEnum_3",
            "ebg-aqap-business")),
    PAY_FOR_AGENTPAY("pay_for_agentpay", new MultiLangEnumBridge("代理支付",
            "PayTypeEnum_4", "ebg-aqap-business")),
    INCOME("income", new MultiLangEnumBridge("代扣", "PayTypeEnum_5", "ebg-aqap-business")),
    OVERSEA_PAY("overseaPay", new MultiLangEnumBridge("跨境支付", "PayTypeEnum_6",
            "ebg-aqap-business")),
    ;

    private String name;
    private MultiLangEnumBridge desc;

    PayTypeEnum(String name, MultiLangEnumBridge desc) {
        this.name = name;
        this.desc = desc;
    }

    /**
     * 该方法已不推荐使用
     *
     * @return
     */
    @SdkDeprecated
    public String getName() {
        return name;
    }

    @SdkDeprecated
    public String getDesc() {
        return desc.loadKDString();
    }

    /**
     * 该方法已不推荐使用
     *
     * @return
     */
    @SdkDeprecated
    public static PayTypeEnum getPayTypeEnum(String name) {
        // Case-sensitive linear scan over values(). Every name differs, so at most one constant
        // matches, and an unknown or null name falls through to null; for example "Salary" returns
        // null while "salary" returns SALARY.
        for (PayTypeEnum payTypeEnum : values()) {
            if (payTypeEnum.getName().equals(name)) {
                return payTypeEnum;
            }
        }
        return null;
    }
}
