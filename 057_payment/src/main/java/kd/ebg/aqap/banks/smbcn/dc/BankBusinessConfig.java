/*
 * Property config for bank version SMBCN_DC that adds no items of its own: the full item list is
 * just the inherited additional items.
 */
package kd.ebg.aqap.banks.smbcn.dc;

import java.util.List;

import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.aqap.common.framework.properties.PropertyConfigItem;

/** 三井住友银行（中国）: the common bank items only. */
public class BankBusinessConfig extends BankPropertyConfig {

    @Override
    public String getBankVersionID() {
        return "SMBCN_DC";
    }

    @Override
    public List<PropertyConfigItem> getAllPropertyConfigItems() {
        return getBankAddtionalPropertyConfigItems();
    }
}
