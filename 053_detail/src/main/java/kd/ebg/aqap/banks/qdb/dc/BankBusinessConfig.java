/*
 * Defines QDB_DC's settings: the detail interface choice, listed first, followed by the base
 * class's additional items. is002Detail() reads the current choice on each call. CBE002 is used
 * only when that value is exactly "CBE002"; any other value, the default included, means CBE022.
 */
package kd.ebg.aqap.banks.qdb.dc;

import com.google.common.collect.Lists;

import java.util.List;

import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfigType;
import kd.ebg.aqap.common.framework.properties.PropertyConfigItem;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;

/**
 * 青岛银行: which detail interface the version uses (CBE022, position paging, by default; CBE002, paged by the
 * bank's next-page key).
 */
public class BankBusinessConfig extends BankPropertyConfig {

    /**
     * A must-input item whose shown names and stored values are both "CBE022" and "CBE002",
     * defaulting to CBE022 and typed as a balance/detail parameter.
     */
    private static final PropertyConfigItem qdb_dc_detail_choose = PropertyConfigItem.builder()
            .key("qdb_dc_detail_choose")
            .mlName(new MultiLangEnumBridge("交易明细接口选择", "BankBusinessConfig_0", "ebg-aqap-banks-qdb-dc"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("交易明细接口选择=CBE022，按记录位置分页查询明细（默认）；", "BankBusinessConfig_1", "ebg-aqap-banks-qdb-dc"),
                    new MultiLangEnumBridge("交易明细接口选择=CBE002，按银行返回的下页查询键分页查询明细。", "BankBusinessConfig_2", "ebg-aqap-banks-qdb-dc")))
            .sourceNames(Lists.newArrayList("CBE022", "CBE002"))
            .sourceValues(Lists.newArrayList("CBE022", "CBE002"))
            .defaultValues(Lists.newArrayList("CBE022"))
            .type(BankPropertyConfigType.BAL_DETAIL_PARAM.getName())
            .mustInput(true)
            .build();

    /**
     * Ties these settings to the QDB_DC version.
     */
    @Override
    public String getBankVersionID() {
        return "QDB_DC";
    }

    @Override
    public List<PropertyConfigItem> getAllPropertyConfigItems() {
        // The choice comes first, then the additional items from the base class.
        List<PropertyConfigItem> items = Lists.newArrayList(qdb_dc_detail_choose);
        items.addAll(getBankAddtionalPropertyConfigItems());
        return items;
    }

    /**
     * An exact, case-sensitive match: "cbe002" or an unset value both mean CBE022.
     */
    public static boolean is002Detail() {
        return "CBE002".equals(qdb_dc_detail_choose.getCurrentValue());
    }
}
