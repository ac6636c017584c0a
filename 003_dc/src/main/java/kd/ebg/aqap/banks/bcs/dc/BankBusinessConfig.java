package kd.ebg.aqap.banks.bcs.dc;

import com.google.common.collect.Lists;

import java.util.List;

import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.aqap.common.framework.properties.PropertyConfigItem;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;

public class BankBusinessConfig extends BankPropertyConfig {

    /**
     * Whether a detail's explanation is the bank's postscript (附言) instead of its summary (摘要).
     * Values come from the shared false/true lists, default false.
     */
    public static final PropertyConfigItem bcs_dc_postscript2Exp = PropertyConfigItem.builder()
            .key("bcs_dc_postscript2Exp")
            .mlName(new MultiLangEnumBridge("交易明细摘要取附言", "BankBusinessConfig_0", "ebg-aqap-banks-bcs-dc"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("交易明细的摘要字段取值。", "BankBusinessConfig_1", "ebg-aqap-banks-bcs-dc"),
                    new MultiLangEnumBridge("1)是 ：摘要取银行返回的附言；", "BankBusinessConfig_2", "ebg-aqap-banks-bcs-dc"),
                    new MultiLangEnumBridge("2)否 ：摘要取银行返回的摘要，默认方式。", "BankBusinessConfig_3", "ebg-aqap-banks-bcs-dc")))
            .mlSourceNames(mlFalseTrueCN)
            .sourceValues(falseTrueEN)
            .defaultValues(defaultFalse)
            .mustInput(true)
            .build();

    /**
     * Reads the value currently configured, so a change applies to the next detail query.
     */
    public static boolean isPostscript2Exp() {
        return bcs_dc_postscript2Exp.getCurrentValueAsBoolean();
    }

    @Override
    public List<PropertyConfigItem> getAllPropertyConfigItems() {
        List<PropertyConfigItem> configItemList = getBankAddtionalPropertyConfigItems(false, false);
        configItemList.add(bcs_dc_postscript2Exp);
        return configItemList;
    }
}
