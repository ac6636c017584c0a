package kd.ebg.aqap.common.framework.properties;

/**
 * Groups of the common business and system settings; the lower-case name is what an item's type
 * holds.
 */
public enum BusinessPropertyConfigType {
    PAY_PARAM("pay_param"),
    SYNC_PAY_PARAM("sync_pay_param"),
    DETAIL_PARAM("detail_param"),
    RECEIPT_UPLOAD_PARAM("receipt_upload_param"),
    LOG_PARAM("log_param"),
    PROXY_PARAM("proxy_param"),
    JOIN_UP_PARAM("join_up_param");

    private final String name;

    BusinessPropertyConfigType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
