package kd.ebg.aqap.banks.szns.dc.services;

import java.util.List;

import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.aqap.common.framework.properties.PropertyConfigItem;

/**
 * SZNS_DC's settings: the common bank items only (no electronic receipt, the standard account
 * types, no salary switch).
 */
public class BankBusinessConfig extends BankPropertyConfig {

    @Override
    public List<PropertyConfigItem> getAllPropertyConfigItems() {
        return getBankAddtionalPropertyConfigItems(false, false, false);
    }
}
