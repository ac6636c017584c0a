package kd.ebg.aqap.common.framework.properties;

/**
 * The owner group of a property. Its name() is what the store keeps in the object_name column of
 * aqap_object_properties, e.g. "BANK_BUSINESS".
 */
public enum PropertyName {
    /**
     * A bank version's settings (object id = bank version id) and its accounts' settings (object
     * id = account number).
     */
    BANK_BUSINESS,
    /**
     * Common business settings, object id "common_business".
     */
    COMMON_BUSINESS,
    /**
     * System settings, object id "common_business" as well.
     */
    SYSTEM
}
