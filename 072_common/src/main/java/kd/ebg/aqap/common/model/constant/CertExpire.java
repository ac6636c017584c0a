package kd.ebg.aqap.common.model.constant;

import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;

/**
 * 证书到期分组枚举
 *
 * type is the group code; the name is a localized label for the group.
 */
public enum CertExpire {

    HAVE_EXPIRE("1", new MultiLangEnumBridge("已过期", "CertExpire_0", "ebg-aqap-common")),
    WILL_EXPIRE("2", new MultiLangEnumBridge("即将过期", "CertExpire_1", "ebg-aqap-common")),
    NOT_EXPIRE("3", new MultiLangEnumBridge("未过期", "CertExpire_2", "ebg-aqap-common"));

    CertExpire(String type, MultiLangEnumBridge name) {
        this.type = type;
        this.name = name;
    }

    private String type;
    private MultiLangEnumBridge name;

    public String getType() {
        return type;
    }

    /**
     * Returns the label of the group with this type code, or an empty string for an unknown code.
     */
    public static String getNameByType(String type) {
        for (CertExpire certExpire : values()) {
            if (certExpire.type.equals(type)) {
                return certExpire.name.loadKDString();
            }
        }
        return "";
    }
}
