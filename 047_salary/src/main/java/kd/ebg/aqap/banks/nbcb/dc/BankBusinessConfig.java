/*
 * Gives NBCB_DC the shared additional bank items, asked for with the flags true, false, true;
 * NBB_OPA's differs only in the third flag.
 */
package kd.ebg.aqap.banks.nbcb.dc;

import java.util.List;

import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.aqap.common.framework.properties.PropertyConfigItem;

/**
 * NBCB_DC's settings: the shared bank items, salary included.
 */
public class BankBusinessConfig extends BankPropertyConfig {

    @Override
    public List<PropertyConfigItem> getAllPropertyConfigItems() {
        return getBankAddtionalPropertyConfigItems(true, false, true);
    }
}
