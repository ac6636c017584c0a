/*
 * Declares the bank-level settings for the "JSB_CMP" bank version and a static check that reads
 * one of them back. getAllPropertyConfigItems builds the list in a fixed order: the inherited
 * additional items first, then an account-type choice, then that choice's help text.
 * isAggregatorsAcnt later looks up the account type stored for an account through the parent class
 * and tests it against the "aggregators" value defined here.
 */
package kd.ebg.aqap.banks.jsb.cmp.service;

import com.google.common.collect.Lists;

import java.util.List;

import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.aqap.common.framework.properties.PropertyConfigItem;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;

public class BankBusinessConfig extends BankPropertyConfig {
    @Override
    public String getBankVersionID() {
        return "JSB_CMP";
    }

    @Override
    public List<PropertyConfigItem> getAllPropertyConfigItems() {
        List<PropertyConfigItem> propertyConfigItems = Lists.newArrayList();
        propertyConfigItems.addAll(getBankAddtionalPropertyConfigItems(true, false, false, false));
        // Adds the account-type option. The display labels pair with the stored values by
        // position, so the first label maps to "normal" and the second to "aggregators". Both
        // lists must keep the same order and length.
        specialAccNoTypeMl(propertyConfigItems,
                Lists.newArrayList(
                        new MultiLangEnumBridge(
                                "普通类",
                                "BankBusinessConfig_0",
                                "ebg-aqap-banks-jsb-cmp"
                        ),
                        new MultiLangEnumBridge(
                                "归集户",
                                "BankBusinessConfig_1",
                                "ebg-aqap-banks-jsb-cmp"
                        )
                ),
                Lists.newArrayList("normal", "aggregators")
        );
        // Attaches the multi-line help text for the account type. The entries show in list order,
        // so the heading entry has to stay first.
        setAccTypeDesc(propertyConfigItems, Lists.newArrayList(
                new MultiLangEnumBridge(
                        "账户类别：账户切换后对业务的处理差异如下",
                        "AccountTypeTips_0",
                        "ebg-aqap-banks-jsb-cmp"
                ),
                new MultiLangEnumBridge(
                        "1）普通类：普通账户类型，使用标准接口完成业务处理。",
                        "AccountTypeTips_1",
                        "ebg-aqap-banks-jsb-cmp"
                ),
                new MultiLangEnumBridge(
                        "2）归集户：资金归集账户，查询时需要先查询00003020101A0008后再查询00003040204A3002完成余额查询。",
                        "AccountTypeTips_2",
                        "ebg-aqap-banks-jsb-cmp"
                ),
                new MultiLangEnumBridge(
                        "注：如需更改账户类型，账户类型同步需要从“账户管理”模块变更。",
                        "AccountTypeTips_3",
                        "ebg-aqap-banks-jsb-cmp"
                ),
                new MultiLangEnumBridge(
                        "业务接口可以查看银行接口支持列表。",
                        "AccountTypeTips_4",
                        "ebg-aqap-banks-jsb-cmp"
                )
        ));
        return propertyConfigItems;
    }

    /**
     * The comparison ignores case, so a stored "Aggregators" also counts. Any other value, or a
     * null returned by the lookup, gives false.
     */
    public static boolean isAggregatorsAcnt(String accNo) {
        return "aggregators".equalsIgnoreCase(BankPropertyConfig.getAccNoType(accNo));
    }
}
