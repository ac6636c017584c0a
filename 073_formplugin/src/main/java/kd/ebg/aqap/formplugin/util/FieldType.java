package kd.ebg.aqap.formplugin.util;

/**
 * Kinds of the dynamic fields built by {@link FieldUtil#createDynamicFieldBase}: a whole number, a date shown as
 * yyyy-MM-dd, or a date shown as yyyyMMdd.
 */
public enum FieldType {

    INTEGER(null),
    DATE("yyyy-MM-dd"),
    DATE8("yyyyMMdd");

    private final String dateFormat;

    FieldType(String dateFormat) {
        this.dateFormat = dateFormat;
    }

    /**
     * The display format of a date kind; null for INTEGER.
     */
    public String getDateFormat() {
        return dateFormat;
    }
}
