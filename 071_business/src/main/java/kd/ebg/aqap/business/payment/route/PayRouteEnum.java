/*
 * Fixed set of payment routing keys. Each key pairs a literal string name with a multilingual
 * description from the ebg-aqap-business resource group. Nothing here maps strings back to
 * constants, so callers comparing against getName() must match these spellings exactly, including
 * the mix of camelCase and snake_case.
 */
package kd.ebg.aqap.business.payment.route;

import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;

public enum PayRouteEnum {

    /**
     * The resource key, not the declaration position, selects the text: URGENT uses
     * PayRouteEnum_11 while the later OTHER uses PayRouteEnum_10, so a new constant needs a new
     * unused key rather than a renumbering.
     */
    BANK_VERSION("bankVersion", new MultiLangEnumBridge("银行版本", "PayRouteEnum_0",
            "ebg-aqap-business")), BIZ_TYPE("bizType", new MultiLangEnumBridge("付款类型",
            "PayRouteEnum_1", "ebg-aqap-business")), INDIVIDUAL("individual",
            new MultiLangEnumBridge("对私付款", "PayRouteEnum_2", "ebg-aqap-business")), MERGE(
            "merge", new MultiLangEnumBridge("并笔付款", "PayRouteEnum_3", "ebg-aqap-business")), SAME_BANK(
            "sameBank", new MultiLangEnumBridge("同行转账", "PayRouteEnum_4", "ebg-aqap-business")), USE_CN(
            "useCN", new MultiLangEnumBridge("付款用途", "PayRouteEnum_5", "ebg-aqap-business")), CURRENCY(
            "currency", new MultiLangEnumBridge("银行币种", "PayRouteEnum_6", "ebg-aqap-business")), SINGLE(
            "single", new MultiLangEnumBridge("付款笔数", "PayRouteEnum_7", "ebg-aqap-business")), BUS_CONFIG(
            "bus_config", new MultiLangEnumBridge("业务配置项", "PayRouteEnum_8", "ebg-aqap-business")), IMPL(
            "impl", new MultiLangEnumBridge("银行付款接口", "PayRouteEnum_9", "ebg-aqap-business")), URGENT(
            "urgent", new MultiLangEnumBridge("加急付款", "PayRouteEnum_11", "ebg-aqap-business")), OTHER(
            "other", new MultiLangEnumBridge("其他", "PayRouteEnum_10", "ebg-aqap-business")), SAME_CITY(
            "same_city", new MultiLangEnumBridge("同城转账", "PayRouteEnum_12", "ebg-aqap-business")), QUERY_IMPL(
            "query_impl", new MultiLangEnumBridge("银行付款查询接口", "PayRouteEnum_13",
                    "ebg-aqap-business")), ACCOUNT_CONFIG("account_config", new MultiLangEnumBridge(
            "账号配置项", "PayRouteEnum_14", "ebg-aqap-business")), BANK_PAY_CODE("bank_pay_code",
            new MultiLangEnumBridge("付款接口代码", "PayRouteEnum_15", "ebg-aqap-business")), BANK_QUERY_PAY_CODE(
            "bank_query_pay_code", new MultiLangEnumBridge("查询付款接口代码", "PayRouteEnum_16",
                    "ebg-aqap-business")), ISO_CURRENCY("iso_currency", new MultiLangEnumBridge(
            "ISO币种", "PayRouteEnum_17", "ebg-aqap-business")), FORCE("force", new MultiLangEnumBridge(
            "强制落地", "PayRouteEnum_18", "ebg-aqap-business")),
    /**
     * The remaining constants continue the key sequence from PayRouteEnum_19 to PayRouteEnum_25,
     * one key per constant in declaration order.
     */
    DGFK("dgfk", new MultiLangEnumBridge("对公付款单", "PayRouteEnum_19", "ebg-aqap-business")),
    DFGZ("dfgz", new MultiLangEnumBridge("代发工资单", "PayRouteEnum_20", "ebg-aqap-business")),
    DFBX("dfbx", new MultiLangEnumBridge("代发报销单", "PayRouteEnum_21", "ebg-aqap-business")),
    ZJSH("zjsh", new MultiLangEnumBridge("资金上划单", "PayRouteEnum_22", "ebg-aqap-business")),
    ZJXB("zjxb", new MultiLangEnumBridge("资金下拨单", "PayRouteEnum_23", "ebg-aqap-business")),
    LDZF("ldzf", new MultiLangEnumBridge("联动支付单", "PayRouteEnum_24", "ebg-aqap-business")),
    KJZF("kjzf", new MultiLangEnumBridge("跨境支付单", "PayRouteEnum_25", "ebg-aqap-business")),
    ;

    /**
     * Routing key string that getName() returns unchanged, for example bankVersion for
     * BANK_VERSION.
     */
    private String name;
    /**
     * Description bridge that holds the default Chinese text, the resource key and the resource
     * group; it is resolved only when getDesc is called.
     */
    private MultiLangEnumBridge desc;

    PayRouteEnum(String name, MultiLangEnumBridge desc) {
        this.name = name;
        this.desc = desc;
    }

    public String getName() {
        return name;
    }

    /**
     * Resolves the text on every call through loadKDString instead of caching a string in the
     * enum.
     */
    public String getDesc() {
        return desc.loadKDString();
    }
}
