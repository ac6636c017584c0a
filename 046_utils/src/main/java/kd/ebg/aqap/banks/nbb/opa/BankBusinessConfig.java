/*
 * Gives NBB_OPA the shared additional bank items, asked for with the flags true, false, false;
 * NBCB_DC's config differs only in the third flag.
 */
package kd.ebg.aqap.banks.nbb.opa;

import java.util.List;

import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.aqap.common.framework.properties.PropertyConfigItem;

/**
 * NBB_OPA's settings: the shared bank items only.
 */
public class BankBusinessConfig extends BankPropertyConfig {

    @Override
    public List<PropertyConfigItem> getAllPropertyConfigItems() {
        return getBankAddtionalPropertyConfigItems(true, false, false);
    }
}
