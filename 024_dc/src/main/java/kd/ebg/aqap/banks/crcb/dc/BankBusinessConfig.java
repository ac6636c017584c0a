/*
 * Defines one mandatory "trans_type" property for this bank and adds it to the base bank's
 * additional property items. The property offers "1" (ordinary transfer, the default) and "0"
 * (group account transfer). Per its description, its value feeds the IJYLX field of the CL0006
 * interbank transfer. The static getTransType reads the value set for a given account.
 */
package kd.ebg.aqap.banks.crcb.dc;

import com.google.common.collect.Lists;

import java.util.List;

import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.aqap.common.framework.properties.PropertyConfigItem;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;

/**
 * 重庆农商银银企直联 自定义属性配置
 */
public class BankBusinessConfig extends BankPropertyConfig {

    /**
     * Stored key of the transaction-type property; TRANS_TYPE is built with it.
     */
    private final static String trans_type = "trans_type";

    /**
     * Same version ID that CrcbDcMetaDataImpl.metaDataInit sets.
     */
    public String getBankVersionID() {
        return "CRCB_DC";
    }

    /**
     * Source names and values pair by position: "普通转账" goes with "1" and "集团账号转账" with "0"; the
     * default is "1". isAccNo(true) ties the value to an account, and getTransType relies on that
     * to read it by account number.
     */
    private final static PropertyConfigItem TRANS_TYPE = PropertyConfigItem.builder()
            .key(trans_type)
            .mlName(new MultiLangEnumBridge("交易类型", "BankBusinessConfig_0", "ebg-aqap-banks-crcb-dc"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("交易类型，跨行转账时使用。", "BankBusinessConfig_1", "ebg-aqap-banks-crcb-dc"),
                    new MultiLangEnumBridge("选项：1）普通转账，默认选项。2）集团账号转账。",
                            "BankBusinessConfig_4", "ebg-aqap-banks-crcb-dc"),
                    new MultiLangEnumBridge("此配置使用接口接字段：CL0006 跨行转账（IJYLX  交易类型）。",
                            "BankBusinessConfig_5", "ebg-aqap-banks-crcb-dc")
            ))
            .mlSourceNames(Lists.newArrayList(
                    new MultiLangEnumBridge("普通转账", "BankBusinessConfig_2", "ebg-aqap-banks-crcb-dc"),
                    new MultiLangEnumBridge("集团账号转账", "BankBusinessConfig_3", "ebg-aqap-banks-crcb-dc")
            ))
            .sourceValues(Lists.newArrayList("1", "0"))
            .defaultValues(Lists.newArrayList("1"))
            .isAccNo(true)
            .mustInput(true)
            .build();

    @Override
    public List<PropertyConfigItem> getAllPropertyConfigItems() {
        // The returned list is appended to, so it has to be modifiable.
        List<PropertyConfigItem> list = getBankAddtionalPropertyConfigItems(true, false);
        list.add(TRANS_TYPE);
        return list;
    }

    /**
     * 获取跨行交易类型【普通转账】【集团账号转账】
     *
     * @param accNo 账号
     * @return 当前交易类型
     */
    public static String getTransType(String accNo) {
        // Returns the value configured for this account, e.g. "1" for ordinary transfer.
        return TRANS_TYPE.getCurrentValueWithObjectID(accNo);
    }

}
