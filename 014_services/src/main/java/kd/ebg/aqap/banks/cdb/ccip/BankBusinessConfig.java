package kd.ebg.aqap.banks.cdb.ccip;

import com.google.common.collect.Lists;

import java.util.List;

import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.aqap.common.framework.properties.PropertyConfigItem;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;

/**
 * The CDB_CCIP settings: the common items, with the account types normal and caizi (财资类: the
 * details give the cash-pool balance CshPl_Bal).
 */
public class BankBusinessConfig extends BankPropertyConfig {

    @Override
    public String getBankVersionID() {
        return "CDB_CCIP";
    }

    @Override
    public List<PropertyConfigItem> getAllPropertyConfigItems() {
        List<PropertyConfigItem> items = getBankAddtionalPropertyConfigItems(true, false);
        specialAccNoTypeMl(items, Lists.newArrayList(new MultiLangEnumBridge("普通类", "BankBusinessConfig_0", "ebg-aqap-banks-cdb-ccip"),
                new MultiLangEnumBridge("财资类", "BankBusinessConfig_1", "ebg-aqap-banks-cdb-ccip")), Lists.newArrayList("normal", "caizi"));
        return items;
    }
}
