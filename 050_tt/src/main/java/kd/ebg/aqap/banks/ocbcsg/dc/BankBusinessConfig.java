/*
 * Declares OCBCSG_DC's two extra settings on top of the base items and reads them back:
 * getPayFilePrefix per account, and isPayStateTimeout for QueryPayImpl's check on submitted
 * payments. isForeignBank marks the bank as foreign.
 */
package kd.ebg.aqap.banks.ocbcsg.dc;

import com.google.common.collect.Lists;

import java.time.LocalDateTime;
import java.util.List;

import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.aqap.common.framework.properties.PropertyConfigItem;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;

/**
 * OCBCSG_DC's settings: per account the prefix of its payment files (instead of the login's
 * pay_file_name), and the hours after which a submitted payment the bank has not answered becomes
 * unconfirmed.
 */
public class BankBusinessConfig extends BankPropertyConfig {

    /**
     * Kept per account (isAccNo), so getPayFilePrefix looks it up by account number.
     */
    private static final PropertyConfigItem OCBCSG_DC_PAY_FILE_PREFIX = PropertyConfigItem.builder()
            .key("OCBCSG_DC_PAY_FILE_PREFIX")
            .mlName(new MultiLangEnumBridge("付款文件名前缀", "BankBusinessConfig_0", "ebg-aqap-banks-ocbcsg-dc"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("该账户付款文件名的前缀，银行提供；不设置则取银行登录的付款文件名前缀。",
                    "BankBusinessConfig_1", "ebg-aqap-banks-ocbcsg-dc")))
            .isAccNo(true)
            .build();

    /**
     * An integer of at least 0 with default 0, which isPayStateTimeout treats as off.
     */
    private static final PropertyConfigItem OCBCSG_DC_PAY_STATE_TIMEOUT = PropertyConfigItem.builder()
            .key("OCBCSG_DC_PAY_STATE_TIMEOUT")
            .mlName(new MultiLangEnumBridge("付款状态超时时间。", "BankBusinessConfig_2", "ebg-aqap-banks-ocbcsg-dc"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("付款提交超过配置的时间未得到银行应答，将付款状态置为交易未确认。配置大于0的数字，单位：小时。不设置则不修改交易状态。",
                    "BankBusinessConfig_3", "ebg-aqap-banks-ocbcsg-dc")))
            .set2Integer().set2MinValueNum(0).defaultValues(Lists.newArrayList("0"))
            .build();

    @Override
    public List<PropertyConfigItem> getAllPropertyConfigItems() {
        // Base items from the four-flag helper, with the two settings appended in this order.
        List<PropertyConfigItem> items = getBankAddtionalPropertyConfigItems(false, false, false, false);
        items.add(OCBCSG_DC_PAY_FILE_PREFIX);
        items.add(OCBCSG_DC_PAY_STATE_TIMEOUT);
        return items;
    }

    public static String getPayFilePrefix(String accNo) {
        return OCBCSG_DC_PAY_FILE_PREFIX.getCurrentValueWithObjectID(accNo);
    }

    /** Whether a payment submitted then has waited longer than the configured hours (0 or unset: never). */
    public static boolean isPayStateTimeout(LocalDateTime submitSuccessTime) {
        String value = OCBCSG_DC_PAY_STATE_TIMEOUT.getCurrentValue();
        int hours;
        try {
            // An unset value and an unparsable one, blank included, both fall to 0 instead of
            // throwing.
            hours = value == null ? 0 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            hours = 0;
        }
        // True only strictly after the deadline: with 24 hours and a 10:00 submission it turns
        // true just past 10:00 the next day and is false at exactly 10:00, and no submission time
        // gives false.
        return hours > 0 && submitSuccessTime != null && submitSuccessTime.plusHours(hours).isBefore(LocalDateTime.now());
    }

    @Override
    public boolean isForeignBank() {
        return true;
    }
}
