/*
 * Declares the configurable properties specific to this bank and static readers that return their
 * current values. getAllPropertyConfigItems takes the framework's common additional items and
 * appends three of its own: an on/off switch for the actual amount, a SWIFT code stored per
 * account, and a choice between two balance-query interfaces. The readers take values from those
 * items, or in one case a raw bank parameter from RequestContextUtils, at the moment they are
 * called.
 */
package kd.ebg.aqap.banks.bochk.dc;

import com.google.common.collect.Lists;

import java.util.List;

import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.aqap.common.framework.properties.PropertyConfigItem;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;

public class BankBusinessConfig extends BankPropertyConfig {

    /**
     * BIC_CODE holds the same text as the key of the BOC_HK_BIC_CODE item.
     */
    public static final String BIC_CODE = "BOC_HK_BIC_CODE";

    /**
     * 通用附加属性之后追加本行特有的属性
     */
    @Override
    public List<PropertyConfigItem> getAllPropertyConfigItems() {
        List<PropertyConfigItem> bankProps = getBankAddtionalPropertyConfigItems(true, false, false);
        // These three items are appended after the common ones, in this order.
        bankProps.addAll(Lists.newArrayList(BOC_HK_IS_NEED_ACTUAL, BOC_HK_BIC_CODE, isRegionBalanceQuery));
        return bankProps;
    }

    /**
     * 是否需要填写实际金额
     */
    private static final PropertyConfigItem BOC_HK_IS_NEED_ACTUAL =
            PropertyConfigItem.builder()
                    .key("BHINA")
                    .mlName(new MultiLangEnumBridge("是否需要填写实际金额", "BankBusinessConfig_6", "ebg-aqap-banks-bochk-dc"))
                    .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("中银香港银企接口存在【EquvAmt】字段,该开关控制是否对该字段赋值", "BankBusinessConfig_7", "ebg-aqap-banks-bochk-dc")))
                    .mlSourceNames(Lists.newArrayList(new MultiLangEnumBridge("开启", "BankBusinessConfig_4", "ebg-aqap-banks-bochk-dc"),
                            new MultiLangEnumBridge("关闭", "BankBusinessConfig_5", "ebg-aqap-banks-bochk-dc")))
                    .sourceValues(trueFalseEN)
                    .defaultValues(defaultTrue)
                    .mustInput(true)
                    .build();

    /**
     * Because isAccNo is set, this value is stored per account and read by getBicCode. It has no
     * source values and is not marked mustInput, so it is free text and may be left blank.
     */
    public static final PropertyConfigItem BOC_HK_BIC_CODE =
            PropertyConfigItem.builder()
                    .key("BOC_HK_BIC_CODE")
                    .mlName(new MultiLangEnumBridge("SWIFT Code", "","ebg-aqap-banks-bochk-dc"))
                    .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("SWIFT Code（银行国际代码）：代理查询业务使用，通常由8或11位数字和字母组成。", "BankBusinessConfig_11", "ebg-aqap-banks-bochk-dc"),
                            new MultiLangEnumBridge("此配置使用接口及字段有：RgAcctBalanceREQ接口BicCode、OtherBankHistREQ接口SwiftCode、AcctActivityREQ接口BicCode。", "BankBusinessConfig_12", "ebg-aqap-banks-bochk-dc")))
                    .isAccNo(true)
                    .build();

    /**
     * Only two values are allowed. The default "AcctBalance" makes isRegionBalanceQuery() return
     * false until "RgAcctBalance" is chosen.
     */
    private static final PropertyConfigItem isRegionBalanceQuery =
            PropertyConfigItem.builder()
                    .key("isRegionBalanceQuery")
                    .mlName(new MultiLangEnumBridge("本行账户余额查询接口", "BankBusinessConfig_13", "ebg-aqap-banks-bochk-dc"))
                    .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("本行账户余额查询接口选择；", "BankBusinessConfig_14", "ebg-aqap-banks-bochk-dc"),
                            new MultiLangEnumBridge("1)AcctBalance，默认选项。", "BankBusinessConfig_15", "ebg-aqap-banks-bochk-dc"),
                            new MultiLangEnumBridge("2)RgAcctBalance", "","ebg-aqap-banks-bochk-dc"),
                            new MultiLangEnumBridge("该选项，AcctBalance仅支持查询香港本地账户余额、RgAcctBalance支持查询中国银行香港及其他地区余额。", "BankBusinessConfig_16", "ebg-aqap-banks-bochk-dc")))
                    .mlSourceNames(Lists.newArrayList(new MultiLangEnumBridge("RgAcctBalance", "", "ebg-aqap-banks-bochk-dc"),
                            new MultiLangEnumBridge("AcctBalance", "", "ebg-aqap-banks-bochk-dc")))
                    .sourceValues(Lists.newArrayList("RgAcctBalance", "AcctBalance"))
                    .defaultValues(Lists.newArrayList("AcctBalance"))
                    .mustInput(true)
                    .build();


    /**
     * "BHOOSQRY" is not one of the items declared here. The result is true only when the value
     * equals "true" ignoring case: "TRUE" gives true, while "yes" gives false.
     */
    public static boolean getBOC_HK_OTHER_OR_SELF_QRY() {
        String parameterValue = RequestContextUtils.getBankParameterValue("BHOOSQRY");
        return parameterValue.equalsIgnoreCase("true");
    }

    /**
     * The constant comes first in the comparison, so a null current value gives false instead of
     * throwing. The comparison ignores case, so "rgacctbalance" also gives true.
     */
    public static boolean isRegionBalanceQuery() {
        String balance = isRegionBalanceQuery.getCurrentValue();
        return "RgAcctBalance".equalsIgnoreCase(balance);
    }

    /**
     * Under defaultTrue this returns true unless the switch has been turned off.
     */
    public static boolean getBOC_HK_IS_NEED_ACTUAL() {
        return BOC_HK_IS_NEED_ACTUAL.getCurrentValueAsBoolean();
    }

    /**
     * The account number is used as the object ID, so each account can have its own SWIFT code.
     */
    public static String getBicCode(String accNo) {
        return BOC_HK_BIC_CODE.getCurrentValueWithObjectID(accNo);
    }

    /**
     * Returns true on every call, whatever the configuration holds.
     */
    public boolean isForeignBank() {
        return true;
    }

}
