package kd.ebg.aqap.business.detail.item;

import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;

/**
 * Kinds of transaction a detail may be marked with (DetailInfo transType). name is the stored
 * value.
 */
public enum TransTypeEnum {

    REFUND("refund", new MultiLangEnumBridge("退票", "TransTypeEnum_0", "ebg-aqap-business"));

    private final String name;
    private final MultiLangEnumBridge desc;

    TransTypeEnum(String name, MultiLangEnumBridge desc) {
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
