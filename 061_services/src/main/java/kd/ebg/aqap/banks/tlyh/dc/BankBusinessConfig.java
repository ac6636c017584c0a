package kd.ebg.aqap.banks.tlyh.dc;

import java.util.List;

import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.aqap.common.framework.properties.PropertyConfigItem;

/**
 * TLYH_DC's settings: the common bank items (balance and details only: no receipt, standard
 * account types, no salary switch).
 */
public class BankBusinessConfig extends BankPropertyConfig {

    @Override
    public List<PropertyConfigItem> getAllPropertyConfigItems() {
        return getBankAddtionalPropertyConfigItems(false, false, false);
    }
}
