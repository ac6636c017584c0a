/*
 * Registers this bank's own setting on top of the shared additional settings and marks the bank as
 * foreign. The setting controls whether payment summaries carry a KD marker so payments can later
 * be matched to transaction details. isAddKDFlagToPay reads the item's current value as a boolean.
 * getAllPropertyConfigItems lists the shared items first and this item last.
 */
package kd.ebg.aqap.banks.bea.dc;

import com.google.common.collect.Lists;

import java.util.List;

import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.aqap.common.framework.properties.PropertyConfigItem;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;

public class BankBusinessConfig extends BankPropertyConfig {
    /**
     * Required yes/no item whose source values come from the inherited false/true lists and which
     * defaults to false; its description names interface 3101 as the one that uses it.
     */
    public static final PropertyConfigItem bea_dc_isAddKDFlagToPay = PropertyConfigItem.builder()
            .key("bea_dc_isAddKDFlagToPay")
            .mlName(new MultiLangEnumBridge("支付是否需要KD标记",
                    "BankBusinessConfig_0",
                    "ebg-aqap-banks-bea-dc"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("支付是否需要KD标记，用于付款单与交易明细进行匹配。",
                            "BankBusinessConfig_4",
                            "ebg-aqap-banks-bea-dc"), new MultiLangEnumBridge("1)是 ：摘要加入KD标记；",
                            "BankBusinessConfig_5",
                            "ebg-aqap-banks-bea-dc"), new MultiLangEnumBridge("2)否 ：摘要不加入KD标记，默认方式；",
                            "BankBusinessConfig_6",
                            "ebg-aqap-banks-bea-dc"), new MultiLangEnumBridge("此配置使用接口有：3101。",
                            "BankBusinessConfig_7",
                            "ebg-aqap-banks-bea-dc")
            ))
            .mlSourceNames(mlFalseTrueCN)
            .sourceValues(falseTrueEN)
            .defaultValues(defaultFalse)
            .mustInput(true)
            .build();

    public static boolean isAddKDFlagToPay() {
        return bea_dc_isAddKDFlagToPay.getCurrentValueAsBoolean();
    }

    @Override
    public List<PropertyConfigItem> getAllPropertyConfigItems() {
        // The shared items come first with both flags passed as false, and the KD item is appended
        // so it is always the last entry in the returned list.
        List<PropertyConfigItem> configItemList = getBankAddtionalPropertyConfigItems(false, false);
        configItemList.addAll(Lists.newArrayList(bea_dc_isAddKDFlagToPay));
        return configItemList;
    }

    @Override
    public boolean isForeignBank() {
        return true;
    }
}
