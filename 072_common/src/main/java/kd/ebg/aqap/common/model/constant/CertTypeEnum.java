package kd.ebg.aqap.common.model.constant;

import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;

/**
 * 证书类型枚举
 *
 * type is the value kept in the certificate's cert_type property (stored as text, so callers parse
 * it before comparing with getType()).
 */
public enum CertTypeEnum {

    PLATEFORM(1, new MultiLangEnumBridge("平台证书", "CertTypeEnum_0", "ebg-aqap-common")),
    BANKLOGIN(2, new MultiLangEnumBridge("银企登录证书", "CertTypeEnum_1", "ebg-aqap-common"));

    CertTypeEnum(Integer type, MultiLangEnumBridge name) {
        this.type = type;
        this.name = name;
    }

    private Integer type;
    private MultiLangEnumBridge name;

    public Integer getType() {
        return type;
    }

    /**
     * Returns the label of the certificate type with this code, or an empty string for an unknown
     * code.
     */
    public static String getNameByType(int type) {
        for (CertTypeEnum certType : values()) {
            if (certType.type == type) {
                return certType.name.loadKDString();
            }
        }
        return "";
    }
}
