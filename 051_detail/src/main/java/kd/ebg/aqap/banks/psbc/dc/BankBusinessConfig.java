/*
 * Declares PSBC_DC's settings: the base class's additional items plus one true/false switch that
 * decides whether details are queried page by page. The switch is read through isDetailWithPage()
 * at the moment of the call.
 */
package kd.ebg.aqap.banks.psbc.dc;

import com.google.common.collect.Lists;

import java.util.List;

import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.aqap.common.framework.properties.PropertyConfigItem;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;

/**
 * PSBC_DC's settings: whether details are queried page by page (3108).
 */
public class BankBusinessConfig extends BankPropertyConfig {

    /**
     * A true/false item under key PSBC_DC_DETAIL_WITH_PAGE that must be input and defaults to
     * true; its description promises 3108 paging at 500 records a page.
     */
    private static final PropertyConfigItem PSBC_DC_DETAIL_WITH_PAGE = PropertyConfigItem.builder()
            .key("PSBC_DC_DETAIL_WITH_PAGE")
            .mlName(new MultiLangEnumBridge("交易明细分页查询", "BankBusinessConfig_0", "ebg-aqap-banks-psbc-dc"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("是：交易明细使用3108接口分页查询，每页500笔。", "BankBusinessConfig_1", "ebg-aqap-banks-psbc-dc")))
            .mlSourceNames(mlTrueFalseCN)
            .sourceValues(trueFalseEN)
            .defaultValues(defaultTrue)
            .mustInput(true)
            .build();

    @Override
    public List<PropertyConfigItem> getAllPropertyConfigItems() {
        // Takes the base class's additional items for the flags given and appends the paging
        // switch to that list.
        List<PropertyConfigItem> items = getBankAddtionalPropertyConfigItems(true, false, false);
        items.add(PSBC_DC_DETAIL_WITH_PAGE);
        return items;
    }

    /**
     * Reads the item's current value as a boolean, so a change to the setting applies from the
     * next call on.
     */
    public static boolean isDetailWithPage() {
        return PSBC_DC_DETAIL_WITH_PAGE.getCurrentValueAsBoolean();
    }
}
