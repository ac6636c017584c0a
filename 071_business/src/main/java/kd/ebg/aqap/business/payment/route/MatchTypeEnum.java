/*
 * Names the ways a routing step can be decided; each constant keeps a code returned by getName and
 * a multi-language label that getDesc loads on every call.
 */
package kd.ebg.aqap.business.payment.route;

import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;

/**
 * How a routing step in a payment's route trace was decided.
 */
public enum MatchTypeEnum {

    MATCH_RULE("MATCH_RULE", new MultiLangEnumBridge("匹配规则", "MatchTypeEnum_0", "ebg-aqap-business"));

    private final String name;
    private final MultiLangEnumBridge desc;

    MatchTypeEnum(String name, MultiLangEnumBridge desc) {
        this.name = name;
        this.desc = desc;
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc.loadKDString();
    }
}
