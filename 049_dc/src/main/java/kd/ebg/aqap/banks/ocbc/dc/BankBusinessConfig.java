/*
 * Lists OCBC_DC's configurable items as the shared bank property items chosen by the flags true,
 * false, false, with none of its own.
 */
package kd.ebg.aqap.banks.ocbc.dc;

import java.util.List;

import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.aqap.common.framework.properties.PropertyConfigItem;

/**
 * OCBC_DC's settings: the shared bank items only.
 */
public class BankBusinessConfig extends BankPropertyConfig {

    @Override
    public List<PropertyConfigItem> getAllPropertyConfigItems() {
        return getBankAddtionalPropertyConfigItems(true, false, false);
    }
}
