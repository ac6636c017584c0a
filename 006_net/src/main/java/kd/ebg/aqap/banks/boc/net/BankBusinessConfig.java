/*
 * Declares the BOC_NET bank settings: a version-wide switch for batch balance queries, and
 * per-account settings for large-deposit balances and the cross-border organisation number. It
 * also extends the account-type choices with cash-pool and aggregator types. Each static getter
 * reads the current value each time it is called, so changes take effect without rebuilding this
 * config.
 */
package kd.ebg.aqap.banks.boc.net;

import com.google.common.collect.Lists;

import java.util.List;

import kd.ebg.aqap.common.framework.properties.BankAcntPropertyConfig;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.aqap.common.framework.properties.PropertyConfigItem;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;

/**
 * Property items for the BOC_NET version. The static getters read the currently configured values
 * on every call; the per-account ones by account number.
 */
public class BankBusinessConfig extends BankPropertyConfig {

    /**
     * Version-wide and required: it offers false and true, and defaults to false.
     */
    private static final PropertyConfigItem BOC_NET_batch_balance_query = PropertyConfigItem.builder()
            .key("BOC_NET_batch_balance_query")
            .mlName(new MultiLangEnumBridge("是否批量查询余额", "BankBusinessConfig_0", "ebg-aqap-banks-boc-net"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("是：多个账号一次查询当日及历史余额（b2e0005、b2e0012 批量）；否：逐个账号查询，默认方式。",
                    "BankBusinessConfig_1", "ebg-aqap-banks-boc-net")))
            .mlSourceNames(mlFalseTrueCN).sourceValues(falseTrueEN).defaultValues(defaultFalse).mustInput(true)
            .build();

    /**
     * Set per account, because isAccNo is true; the value is read back by account number in
     * isLargeDeposit.
     */
    private static final PropertyConfigItem BOC_NET_large_deposit = PropertyConfigItem.builder()
            .key("BOC_NET_large_deposit")
            .mlName(new MultiLangEnumBridge("是否查询大额存单余额", "BankBusinessConfig_2", "ebg-aqap-banks-boc-net"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("是：查询当日余额时一并查询该账户的大额存单余额（b2e0382）；否：不查询，默认方式。",
                    "BankBusinessConfig_3", "ebg-aqap-banks-boc-net")))
            .mlSourceNames(mlFalseTrueCN).sourceValues(falseTrueEN).defaultValues(defaultFalse)
            .isAccNo(true)
            .build();

    /**
     * Per account, with no choices and no default given, so it is free text that may be left
     * unset.
     */
    private static final PropertyConfigItem BOC_NET_org_code = PropertyConfigItem.builder()
            .key("BOC_NET_org_code")
            .mlName(new MultiLangEnumBridge("账户机构号", "BankBusinessConfig_4", "ebg-aqap-banks-boc-net"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("跨境汇款（b2e0200）的机构号（ORG_CDE），为空时取银行登录的机构号（orgid）。",
                    "BankBusinessConfig_5", "ebg-aqap-banks-boc-net")))
            .isAccNo(true)
            .build();

    @Override
    public String getBankVersionID() {
        return "BOC_NET";
    }

    @Override
    public List<PropertyConfigItem> getAllPropertyConfigItems() {
        // Starts from the shared items; the three items above are added after them.
        List<PropertyConfigItem> items = getBankAddtionalPropertyConfigItems(false, false);
        items.addAll(Lists.newArrayList(BOC_NET_batch_balance_query, BOC_NET_large_deposit, BOC_NET_org_code));
        // Besides the ordinary and fixed accounts the bank keeps cash-pool and aggregator accounts,
        // which the ordinary balance interfaces leave out.
        specialAccNoTypeMl(items, Lists.newArrayList(
                new MultiLangEnumBridge("普通类", "BankBusinessConfig_6", "ebg-aqap-banks-boc-net"),
                new MultiLangEnumBridge("定期户", "BankBusinessConfig_7", "ebg-aqap-banks-boc-net"),
                new MultiLangEnumBridge("现金池账户", "BankBusinessConfig_8", "ebg-aqap-banks-boc-net"),
                new MultiLangEnumBridge("聚合账户", "BankBusinessConfig_9", "ebg-aqap-banks-boc-net")),
                Lists.newArrayList("normal", "fixed", "cashpool", "aggregators"));
        return items;
    }

    public static boolean isBatchBalanceQuery() {
        // Takes no account number, so one value applies to every account of the version.
        return BOC_NET_batch_balance_query.getCurrentValueAsBoolean();
    }

    public static boolean isLargeDeposit(String accNo) {
        // The comparison ignores case, and any value that is not "true", including an unset one,
        // gives false.
        return "true".equalsIgnoreCase(BOC_NET_large_deposit.getCurrentValueWithObjectID(accNo));
    }

    public static String getBocNetOrgCode(String accNo) {
        // The account's stored value is returned as is; this getter applies no fallback to the
        // login's orgid.
        return BOC_NET_org_code.getCurrentValueWithObjectID(accNo);
    }

    public static boolean isAggregatorsAcnt(String accNo) {
        // True only for accounts whose type is aggregators, ignoring case;
        // AggregateBalanceImpl.match uses it to take over those accounts' today balance.
        return "aggregators".equalsIgnoreCase(BankAcntPropertyConfig.getAccType(accNo));
    }
}
