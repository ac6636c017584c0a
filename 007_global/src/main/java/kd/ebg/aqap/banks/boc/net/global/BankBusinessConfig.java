/*
 * Declares the configurable options of the BOCNET_GLOBAL bank version and exposes their current
 * values to the rest of the integration. Three items are defined as static constants: two
 * mandatory yes/no switches and one hidden click-text field. getAllPropertyConfigItems appends
 * them after the framework's shared additional items, so they appear in that order. The static
 * accessors read each switch's current value.
 */
package kd.ebg.aqap.banks.boc.net.global;

import com.google.common.collect.Lists;

import java.util.List;

import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.aqap.common.framework.properties.PropertyChecker;
import kd.ebg.aqap.common.framework.properties.PropertyConfigItem;
import kd.ebg.egf.common.constant.ConfigInputType;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;

public class BankBusinessConfig extends BankPropertyConfig {

    /**
     * Mandatory switch that adds a KD mark to payments. Its source names and values are ordered
     * false then true, and it defaults to false. The notNull checker rejects an empty value.
     */
    private final static PropertyConfigItem BOC_NET_isAddKDFlagToPay = PropertyConfigItem.builder().key(
            "BOC_NET_isAddKDFlagToPay").mlName(new MultiLangEnumBridge("支付是否需要进行KD标记", "BankBusinessConfig_5",
                    "ebg-aqap-banks-boc-net-global")).
            mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("支付是否需要进行KD标记(用于智能对账和识别金蝶的付款，影响:电子回单摘要会附带KD标记，付款摘要长度增加):", "BankBusinessConfig_14",
                            "ebg-aqap-banks-boc-net-global"),
                    new MultiLangEnumBridge("1)否 ：摘要不加入KD标记,默认方式;", "BankBusinessConfig_15",
                            "ebg-aqap-banks-boc-net-global"),
                    new MultiLangEnumBridge("2)是 ：摘要加入KD标记.", "BankBusinessConfig_16",
                            "ebg-aqap-banks-boc-net-global"))).mlSourceNames(mlFalseTrueCN).sourceValues(
            falseTrueEN).defaultValues(defaultFalse).mustInput(true).
            checkers(Lists.<PropertyChecker>newArrayList(notNull)).build();

    /**
     * Mandatory switch for a 5-second gap between interface calls. Unlike the KD switch, its
     * choices are ordered true then false, and it defaults to true. has5sInterval reads it.
     */
    private final static PropertyConfigItem BOC_NET_has_5s_interval = PropertyConfigItem.builder().key(
            "BOC_NET_has_5s_interval").mlName(new MultiLangEnumBridge(
            "接口调用是否有5秒间隔", "BankBusinessConfig_9", "ebg-aqap-banks-boc-net-global")).
            mlDesc(Lists.newArrayList(new MultiLangEnumBridge("接口调用是否有5秒间隔:",
                            "BankBusinessConfig_17", "ebg-aqap-banks-boc-net-global"),
                    new MultiLangEnumBridge("1)是 ：默认方式，银行的限制;", "BankBusinessConfig_18",
                            "ebg-aqap-banks-boc-net-global"),
                    new MultiLangEnumBridge("2)否 ：可以跟银行沟通取消限制;", "BankBusinessConfig_19",
                            "ebg-aqap-banks-boc-net-global"))
            ).mlSourceNames(mlTrueFalseCN).sourceValues(trueFalseEN).defaultValues(
            defaultTrue).checkers(Lists.<PropertyChecker>newArrayList(notNull)).mustInput(true).build();

    /**
     * The stored key is "detail_note_select", not the constant's name, so code that looks the item
     * up must use that key. The item is hidden, uses a click-text input, and has no default,
     * checker or mustInput setting.
     */
    private final static PropertyConfigItem BOC_NET_GLOBLE_SUMMARY_FORMART = PropertyConfigItem.builder().key(
            "detail_note_select")
            .mlName(new MultiLangEnumBridge("交易明细摘要取值", "BankBusinessConfig_13", "ebg-aqap-banks-boc-net-global"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("交易明细摘要取值", "BankBusinessConfig_13",
                    "ebg-aqap-banks-boc-net-global"))).inputType(ConfigInputType.CLICK_TEXT.getInputType()).isHide(true).build();

    @Override
    public String getBankVersionID() {
        // Must equal the version ID set in BocGlobalMetaDataImpl.metaDataInit so that this config
        // is tied to the same bank version.
        return "BOCNET_GLOBAL";
    }

    @Override
    public List<PropertyConfigItem> getAllPropertyConfigItems() {

        // The four flags choose which of the framework's shared optional items are included. Only
        // the third is enabled here.
        List<PropertyConfigItem> items = getBankAddtionalPropertyConfigItems(false, false, true, false);

        // The bank-specific items are added after the shared ones, so they show up at the end of
        // the list.
        items.addAll(Lists.newArrayList(BOC_NET_isAddKDFlagToPay, BOC_NET_has_5s_interval,
                BOC_NET_GLOBLE_SUMMARY_FORMART));

        return items;
    }

    public static boolean isAddKDFlagToPay() {
        // Reads the value at call time instead of caching it, so a changed setting takes effect on
        // the next call.
        return BOC_NET_isAddKDFlagToPay.getCurrentValueAsBoolean();
    }

    public static boolean has5sInterval() {
        return BOC_NET_has_5s_interval.getCurrentValueAsBoolean();
    }

	@Override
	public boolean isForeignBank() {
		// Marks this bank version as foreign for framework logic that branches on this flag.
		return true;
	}
}
