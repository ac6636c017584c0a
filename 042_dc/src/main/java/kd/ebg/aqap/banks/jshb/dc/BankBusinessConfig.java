/*
 * Declares the bank-specific settings for this channel and hands them to the framework.
 * getAllPropertyConfigItems appends the two items defined here to the inherited base list.
 * isAddKDFlagToPay reads the current value of the KD-flag item, so payment code can decide whether
 * to add the KD mark to the summary.
 */
package kd.ebg.aqap.banks.jshb.dc;

import com.google.common.collect.Lists;

import java.util.List;

import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.aqap.common.framework.properties.PropertyConfigItem;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;

public class BankBusinessConfig extends BankPropertyConfig {
    /**
     * Hidden, mandatory switch whose choices come from the inherited true/false lists and which
     * defaults to the inherited false value; nothing in this class reads it.
     */
    public static final PropertyConfigItem TRANSFERUSEQUICK = PropertyConfigItem.builder()
            .mlName(new MultiLangEnumBridge("小额付款走批量快速付款", "BankBusinessConfig_0", "ebg-aqap-banks-jshb-dc"))
            .key("TRANSFERUSEQUICK").mlDesc(new MultiLangEnumBridge("小额付款方式是否使用批量快捷支付", "BankBusinessConfig_1", "ebg-aqap-banks-jshb-dc"))
            .mustInput(true)
            .isHide(true)
            .mlSourceNames(mlTrueFalseCN)
            .sourceValues(trueFalseEN).defaultValues(defaultFalse).build();
    /**
     * Mandatory choice between the values normal and addKDFlag, defaulting to normal; only
     * isAddKDFlagToPay interprets it here.
     */
    public static final PropertyConfigItem cmb_dc_isAddKDFlagToPay = PropertyConfigItem.builder()
            .mlName(new MultiLangEnumBridge("支付是否需要KD标记", "BankBusinessConfig_2", "ebg-aqap-banks-jshb-dc"))
            .key("cmb_dc_isAddKDFlagToPay")
            .mlDesc(Lists.newArrayList(
                            new MultiLangEnumBridge("支付是否需要KD标记，" +
                                    "" +
                                    "用于付款单与交易明细进行匹配。", "BankBusinessConfig_6", "ebg-aqap-banks-jshb-dc"),
                            new MultiLangEnumBridge("1)是 ：摘要加入KD标记；", "BankBusinessConfig_7", "ebg-aqap-banks-jshb-dc"),
                            new MultiLangEnumBridge("2)否 ：摘要不加入KD标记，默认方式；", "BankBusinessConfig_8", "ebg-aqap-banks-jshb-dc"),
                            new MultiLangEnumBridge("此配置使用接口有：300001。", "BankBusinessConfig_9", "ebg-aqap-banks-jshb-dc")
                    )
            ).mustInput(true)
            .mlSourceNames(mlFalseTrueCN)
            .sourceValues(Lists.newArrayList("normal", "addKDFlag"))
            .defaultValues(Lists.newArrayList("normal"))
            .build();

    @Override
    public List<PropertyConfigItem> getAllPropertyConfigItems() {
        // The base items come first and the two local items are appended after them, so the
        // returned list keeps that order.
        List<PropertyConfigItem> allPropertyConfigItems = getBankAddtionalPropertyConfigItems(false, false);
        List<PropertyConfigItem> propertyConfigItems = Lists.newArrayList(TRANSFERUSEQUICK, cmb_dc_isAddKDFlagToPay);
        allPropertyConfigItems.addAll(propertyConfigItems);
        return allPropertyConfigItems;
    }

    public static boolean isAddKDFlagToPay() {
        // The comparison ignores case, so ADDKDFLAG also counts, and it gives false for normal or
        // any other value, including null.
        return "addKDFlag".equalsIgnoreCase(BankBusinessConfig.cmb_dc_isAddKDFlagToPay.getCurrentValue());
    }
}
