/*
 * Supplies this bank's property configuration items by returning the inherited additional-item
 * list built with the fixed flag combination true, false, false.
 */
package kd.ebg.aqap.banks.crbc.dc;

import java.util.List;

import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.aqap.common.framework.properties.PropertyConfigItem;

public class BankBusinessConfig extends BankPropertyConfig {
    public List<PropertyConfigItem> getAllPropertyConfigItems() {
        List<PropertyConfigItem> list = getBankAddtionalPropertyConfigItems(true, false, false);
        return list;
    }
}
