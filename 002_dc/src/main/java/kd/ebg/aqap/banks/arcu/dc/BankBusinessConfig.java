package kd.ebg.aqap.banks.arcu.dc;

import java.util.List;

import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.aqap.common.framework.properties.PropertyConfigItem;

public class BankBusinessConfig extends BankPropertyConfig {

    /**
     * Only the additional bank properties: no electronic receipt, the standard account types, the
     * pay-for-salary switch.
     */
    @Override
    public List<PropertyConfigItem> getAllPropertyConfigItems() {
        return getBankAddtionalPropertyConfigItems(false, false, true);
    }
}
