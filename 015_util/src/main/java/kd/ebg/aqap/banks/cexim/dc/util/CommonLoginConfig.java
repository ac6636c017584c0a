/*
 * Builds the bank-login settings the request header needs, one per row of a fixed key table. Each
 * setting gets a multi-language label from the ebg-aqap-banks-cexim-dc resources.
 */
package kd.ebg.aqap.banks.cexim.dc.util;

import com.google.common.collect.Lists;

import java.util.List;

import kd.ebg.egf.common.framework.conf.BankLoginConfigUtil;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;
import kd.ebg.egf.common.model.bank.login.BankLoginConfig;

/**
 * The bank-login keys {@link CommonPacker} writes into every request's Transaction_Header and
 * request part, for the collectors of the banks whose messages it builds.
 */
public class CommonLoginConfig {

    /**
     * Returns a new list on each call, so a caller may add its own settings to it.
     */
    public static List<BankLoginConfig> getHeaderConfigs() {
        List<BankLoginConfig> configs = Lists.newArrayList();
        // Each row holds the config key, its default label and that label's resource key. Row
        // order is the order of the returned list.
        String[][] keys = {{"cust_no", "操作员号(TXN_STFF_ID)", "CommonLoginConfig_0"}, {"cust_id", "渠道客户号(CHNL_CUST_NO)", "CommonLoginConfig_1"},
                {"cst_id", "客户编号(Cst_ID)", "CommonLoginConfig_2"}, {"grp_id", "集团编号(Grp_ID)", "CommonLoginConfig_3"},
                {"primar_no", "主协议编号(Prim_AR_No)", "CommonLoginConfig_4"}, {"ccsttr_id", "客户树编号(CCstTr_ID)", "CommonLoginConfig_5"},
                {"ccsttrndd_id", "客户树节点编号(CCstTrNdID)", "CommonLoginConfig_6"}};
        for (String[] key : keys) {
            // Every key gets an empty default value and false for the first flag. The last flag is
            // false only for cust_no and true for the other six.
            configs.add(BankLoginConfigUtil.getMlBankLoginConfig(key[0], new MultiLangEnumBridge(key[1], key[2], "ebg-aqap-banks-cexim-dc"),
                    "", false, !"cust_no".equals(key[0])));
        }
        return configs;
    }
}
