/*
 * Builds the property settings for the SRCB_DC bank version. It starts from the base class's
 * additional property items, with all three flags set to false. It then adds an account-number
 * type choice with two options. Finally, it attaches a multi-language note that explains how each
 * account type changes business handling, and returns the same item list.
 */
package kd.ebg.aqap.banks.srcb.dc;

import com.google.common.collect.Lists;

import java.util.List;

import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.aqap.common.framework.properties.PropertyConfigItem;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;

public class BankBusinessConfig extends BankPropertyConfig {

    public String getBankVersionID()
    {
        return "SRCB_DC";
    }

    @Override
    public List<PropertyConfigItem> getAllPropertyConfigItems() {
        List<PropertyConfigItem> items = getBankAddtionalPropertyConfigItems(false, false,false);
        // The display labels and stored codes are paired by position: the ordinary-account label
        // maps to "normal" and the fixed-term label to "fixed".
        specialAccNoTypeMl(items,
                Lists.newArrayList(new MultiLangEnumBridge("普通类", "BankBusinessConfig_0",
                        "ebg-aqap-banks-srcb-dc"), new MultiLangEnumBridge("定期户", "BankBusinessConfig_1",
                        "ebg-aqap-banks-srcb-dc")),
                Lists.newArrayList("normal", "fixed"));
        // Tip lines are given in display order: a heading, the two account types, then the notes.
        // The fixed-term line says balance queries adjust the AcctType request field.
        setAccTypeDesc(items,Lists.newArrayList(new MultiLangEnumBridge(
                "账户类别：账户切换后对业务的处理差异如下","AccountTypeTips_0","ebg-aqap-banks-srcb-dc"),
                new MultiLangEnumBridge(
                        "1）普通类：普通账户类型，使用标准接口完成业务处理。","AccountTypeTips_1","ebg-aqap-banks-srcb-dc"),
                new MultiLangEnumBridge(
                        "2）定期户：定期产品账户，余额查询时需要调整接口请求字段内的AcctType完成定期产品账户余额查询。","AccountTypeTips_2","ebg-aqap-banks-srcb-dc"),
                new MultiLangEnumBridge(
                        "注：如需更改账户类型，账户类型同步需要从“账户管理”模块变更。","AccountTypeTips_3","ebg-aqap-banks-srcb-dc"),
                new MultiLangEnumBridge(
                        "业务接口可以查看银行接口支持列表。","AccountTypeTips_4","ebg-aqap-banks-srcb-dc")));

        return items;
    }

}
