/*
 * Names the three kinds of value that can make up a detail's unique key, each with a short type
 * code and a localized description of how it is formatted; the enum itself holds only these two
 * values and no formatting logic.
 */
package kd.ebg.aqap.common.constant;

import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;
import kd.sdk.annotation.SdkDeprecated;

/**
 * 明细唯一键类型枚举
 */
public enum DetailUniqueTypeEnum {

    /**
     * 字符串类型，直接取值，不需格式化。
     */
    STRING("String", new MultiLangEnumBridge("字符串类型，直接取值，不需格式化。","DetailUniqueTypeEnum_0","ebg-aqap-common" )),//字符串类型，直接取值，不需格式化。
    /**
     * 时间戳，格式化时，直接替换-、空格和.
     */
    TIMESTAMP("TimeStamp", new MultiLangEnumBridge("时间戳，格式化时，直接替换-空格和.","DetailUniqueTypeEnum_1","ebg-aqap-common" )),
    /**
     * 金额字段（收付金额，余额等），格式化时，乘以100然后去掉小数点。
     */
    BIGDECIMAL("BigDecimal", new MultiLangEnumBridge("金额字段（收付金额，余额等），格式化时，乘以100然后去掉小数点。","DetailUniqueTypeEnum_2","ebg-aqap-common"));

    DetailUniqueTypeEnum(String type, MultiLangEnumBridge desc) {
        this.type = type;
        this.desc = desc;
    }

    private String type;
    private MultiLangEnumBridge desc;

    @SdkDeprecated
    public String getType() {
        return type;
    }

    public String getDesc() {
        // Looks the description up through the bridge on every call instead of storing a resolved
        // string.
        return this.desc.loadKDString();
    }
}
