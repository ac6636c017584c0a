/*
 * Supplies this bank's business property items, which are the base class's additional items
 * fetched with all three flags set to false.
 */
package kd.ebg.aqap.banks.huifu.dc;

import java.util.List;

import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.aqap.common.framework.properties.PropertyConfigItem;

public class BankBusinessConfig extends BankPropertyConfig {
    public List<PropertyConfigItem> getAllPropertyConfigItems() {
        List<PropertyConfigItem> itemList =
                getBankAddtionalPropertyConfigItems(false, false, false);
        return itemList;
    }
}
