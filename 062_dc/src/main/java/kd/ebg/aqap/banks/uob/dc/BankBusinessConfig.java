/*
 * Declares the connection-channel properties for this bank: it takes the common additional
 * property items and adds an account-type choice between two codes, and it reports the bank as a
 * foreign bank.
 */
package kd.ebg.aqap.banks.uob.dc;

import com.google.common.collect.Lists;

import java.util.List;

import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.aqap.common.framework.properties.PropertyConfigItem;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;

public class BankBusinessConfig extends BankPropertyConfig {
    @Override
    public List<PropertyConfigItem> getAllPropertyConfigItems() {
        List<PropertyConfigItem> bankProp = getBankAddtionalPropertyConfigItems(false, false, false);
        // The two labels, current account and savings account, are passed in the same order as the
        // codes "D" and "S", so the first label lines up with "D".
        this.specialAccNoTypeMl(bankProp, Lists.newArrayList(
                new MultiLangEnumBridge("活期账户", "BankBusinessConfig_0", "ebg-aqap-banks-uob-dc"),
                new MultiLangEnumBridge("储蓄账户", "BankBusinessConfig_1", "ebg-aqap-banks-uob-dc")),
                Lists.newArrayList("D", "S"));
        return bankProp;
    }

    @Override
    public boolean isForeignBank() {
        return true;
    }
}
