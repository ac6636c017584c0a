package kd.ebg.aqap.formplugin.pojo.bizinfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The property items a form shows for one bank, with the property name their values are stored under in
 * aqap_object_properties (object_name), e.g. "BANK_BUSINESS".
 */
public class PropertyConfigInfo {

    private final String propertyName;
    private final List<PropertyConfigItemInfo> configItems;

    public PropertyConfigInfo(String propertyName, List<PropertyConfigItemInfo> configItems) {
        this.propertyName = propertyName;
        this.configItems = configItems == null ? new ArrayList<>() : configItems;
    }

    public String getPropertyName() {
        return propertyName;
    }

    public List<PropertyConfigItemInfo> getConfigItems() {
        return configItems;
    }
}
