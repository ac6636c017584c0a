/*
 * Holds the bank-specific settings for the CITIC AMH channel and the static helpers that read
 * them. getAllPropertyConfigItems adds three items to the base list: a pay-state timeout in hours,
 * the SWIFT code, and a per-account MT940 push cycle. The balance query calls queryBalanceType to
 * pick the date to ask the bank for. Payment code can call isPayStateTimeout to decide whether a
 * submitted payment has waited too long for a bank reply.
 */
package kd.ebg.aqap.banks.citic.amh;

import com.google.common.collect.Lists;

import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.List;

import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.aqap.common.framework.properties.PropertyConfigItem;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;

public class BankBusinessConfig extends BankPropertyConfig {

    @Override
    public String getBankVersionID() {
        return "CITIC_AMH";
    }

    @Override
    public List<PropertyConfigItem> getAllPropertyConfigItems() {
        // The four false flags are passed to the base method unchanged, and the three items below
        // are appended to whatever list it returns.
        List<PropertyConfigItem> configItemList = getBankAddtionalPropertyConfigItems(false, false, false, false);
        configItemList.addAll(Lists.newArrayList(CITIC_AMH_PAY_STATE_TIMEOUT,BANK_SWIFT_CODE,citic_amh_balance_choose));
        return configItemList;
    }

    /**
     * 付款状态超时配置
     */
    public final static PropertyConfigItem CITIC_AMH_PAY_STATE_TIMEOUT = PropertyConfigItem.builder().key("CITIC_AMH_PAY_STATE_TIMEOUT")
            .mlName(new MultiLangEnumBridge("付款状态超时时间。","BankBusinessConfig_81","ebg-aqap-banks-citic-amh"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("付款提交超过配置的时间未得到银行响应，将付款状态置为交易未确认。","BankBusinessConfig_82","ebg-aqap-banks-citic-amh"),
                    new MultiLangEnumBridge("配置大于0的数字，单位：小时。不设置则不修改交易状态。","BankBusinessConfig_83","ebg-aqap-banks-citic-amh")))
            .set2Integer().set2MinValueNum(0).defaultValues(Lists.newArrayList("0")).build();

    /**
     * The item is set per account (isAccNo), so each account can choose "nestday" or "today". When
     * nothing is chosen, "nestday" is the default.
     */
    private static final PropertyConfigItem citic_amh_balance_choose = PropertyConfigItem.builder().key("citic_amh_balance_choose").mlName(new MultiLangEnumBridge("MT940推送周期","BankBusinessConfig_90","ebg-aqap-banks-citic-amh")).mlDesc(Lists.newArrayList(
            new MultiLangEnumBridge("MT940推送周期：","BankBusinessConfig_91","ebg-aqap-banks-citic-amh"),
            new MultiLangEnumBridge("中信银行作为收报方，接收推送MT940文件的时间。","BankBusinessConfig_92","ebg-aqap-banks-citic-amh"),
            new MultiLangEnumBridge("该参数影响余额查询，如隔日推送，则查询历史余额时，请求银行日期起止时间为查询日期+1日。如当日推送，则查询历史余额时，请求银行日期起止时间为查询日期。","BankBusinessConfig_93","ebg-aqap-banks-citic-amh")
    )).mlSourceNames(Lists.newArrayList(
            new MultiLangEnumBridge("隔日推送","BankBusinessConfig_94","ebg-aqap-banks-citic-amh"),
            new MultiLangEnumBridge("当日推送","BankBusinessConfig_95","ebg-aqap-banks-citic-amh")))
            .sourceValues(Lists.newArrayList("nestday", "today"))
            .defaultValues(Lists.newArrayList("nestday")).isAccNo(true).mustInput(true).build();

    /**
     * Returns true only when the account's value is exactly "today". Any other value, including
     * null, counts as next-day push.
     */
    public static boolean queryBalanceType(String accNo){
        return "today".equals(citic_amh_balance_choose.getCurrentValueWithObjectID(accNo));
    }

    /**
     * Gives the timeout in whole hours. A null, empty, non-numeric, zero or negative value all
     * give 0, which switches the check off. For example "5" gives 5, while "-2" and "abc" both
     * give 0.
     */
    public static int getPayStateTimeout() {
        String config = CITIC_AMH_PAY_STATE_TIMEOUT.getCurrentValue();
        int timeout = 0;
        if (null == config || config.length() <= 0)
            return timeout;
        try {
            if (Integer.parseInt(config) > 0) {
                timeout = Integer.parseInt(config);
            }
        } catch (NumberFormatException e) {
        }

        return timeout;
    }

    /**
     * submitSuccessTime is only read when the timeout is positive, so a null is tolerated only
     * while the check is off.
     */
    public static boolean isPayStateTimeout(LocalDateTime submitSuccessTime) {
        int payStateTimeout = getPayStateTimeout();
        if (payStateTimeout <= 0) {
            return false;
        } else {
            // Hours are turned into seconds, so 2 hours becomes 7200. The result is true once the
            // submit time plus 7200 seconds lies before now.
            LocalDateTime time = submitSuccessTime.plus(payStateTimeout * 60 * 60, ChronoUnit.SECONDS);
            return time.isBefore(LocalDateTime.now());
        }
    }

    public static String getBicCode(String accNo) {
        return BANK_SWIFT_CODE.getCurrentValueWithObjectID(accNo);
    }

    @Override
    public boolean isForeignBank() {
        return true;
    }
}
