/*
 * Supplies this bank's property configuration items by delegating to the inherited additional-item
 * builder with the flags true, false, false.
 */
package kd.ebg.aqap.banks.ncb.dc;

import java.util.List;

import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.aqap.common.framework.properties.PropertyConfigItem;

public class BankBusinessConfig extends BankPropertyConfig {


    @Override
    public List<PropertyConfigItem> getAllPropertyConfigItems() {
        List<PropertyConfigItem> allPropertyConfigItems = getBankAddtionalPropertyConfigItems(true, false, false);
        return allPropertyConfigItems;
    }

}
