/*
 * Property config for bank version SJB_CMS that adds no items of its own: the full item list is
 * just the inherited additional items.
 */
package kd.ebg.aqap.banks.sjb.cms;

import java.util.List;

import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.aqap.common.framework.properties.PropertyConfigItem;

/** 盛京银行 CMS: the common bank items only. */
public class BankBusinessConfig extends BankPropertyConfig {

    @Override
    public String getBankVersionID() {
        return "SJB_CMS";
    }

    @Override
    public List<PropertyConfigItem> getAllPropertyConfigItems() {
        return getBankAddtionalPropertyConfigItems();
    }
}
