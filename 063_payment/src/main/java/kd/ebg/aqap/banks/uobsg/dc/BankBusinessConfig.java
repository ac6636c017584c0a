/*
 * Adds UOBSG_DC's own settings, the payment file mode and a timeout in hours, after the common
 * items, and answers whether a submitted payment has timed out. isPayStateTimeout reads the
 * timeout's current value on every call rather than caching it.
 */
package kd.ebg.aqap.banks.uobsg.dc;

import com.google.common.collect.Lists;

import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.List;

import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.aqap.common.framework.properties.PropertyConfigItem;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;

/**
 * UOBSG_DC's settings: batch or single payment files (uobsg_dc_pay), and the hours after which a
 * submitted payment without a bank answer becomes unconfirmed.
 */
public class BankBusinessConfig extends BankPropertyConfig {

    /**
     * Resource project for all the multilingual names and descriptions below.
     */
    private static final String PROJECT = "ebg-aqap-banks-uobsg-dc";

    /**
     * There are two choices, and batch is the default; UobsgTest sets this to single so that each
     * TT or MEPS payment goes in its own file.
     */
    private static final PropertyConfigItem UOBSG_DC_PAY = PropertyConfigItem.builder()
            .key("uobsg_dc_pay")
            .mlName(new MultiLangEnumBridge("付款文件方式", "BankBusinessConfig_0", PROJECT))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("batch：多笔付款合为一个付款文件；single：每笔付款一个付款文件。", "BankBusinessConfig_1", PROJECT)))
            .mlSourceNames(Lists.newArrayList(new MultiLangEnumBridge("批量", "BankBusinessConfig_2", PROJECT),
                    new MultiLangEnumBridge("单笔", "BankBusinessConfig_3", PROJECT)))
            .sourceValues(Lists.newArrayList("batch", "single"))
            .defaultValues(Lists.newArrayList("batch"))
            .build();

    /**
     * The value is an integer of at least 0 and defaults to 0, which isPayStateTimeout treats as
     * off.
     */
    private static final PropertyConfigItem UOBSG_DC_PAY_STATE_TIMEOUT = PropertyConfigItem.builder()
            .key("uobsg_dc_pay_state_timeout")
            .mlName(new MultiLangEnumBridge("付款状态超时时间", "BankBusinessConfig_4", PROJECT))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("付款提交超过配置的时间未得到银行应答，将付款状态置为交易未确认。配置大于0的数字，单位：小时。不设置则不修改交易状态。",
                    "BankBusinessConfig_5", PROJECT)))
            .set2Integer().set2MinValueNum(0).defaultValues(Lists.newArrayList("0"))
            .build();

    @Override
    public List<PropertyConfigItem> getAllPropertyConfigItems() {
        // The common items with all three switches off come first, then this bank's two items are
        // appended.
        List<PropertyConfigItem> items = getBankAddtionalPropertyConfigItems(false, false, false);
        items.add(UOBSG_DC_PAY);
        items.add(UOBSG_DC_PAY_STATE_TIMEOUT);
        return items;
    }

    /** Whether a payment submitted then has waited longer than the configured hours (0 or unset: never). */
    public static boolean isPayStateTimeout(LocalDateTime submitSuccessTime) {
        String value = UOBSG_DC_PAY_STATE_TIMEOUT.getCurrentValue();
        int hours;
        try {
            // An unset or unparseable value counts as 0, which switches the check off instead of
            // throwing.
            hours = value == null ? 0 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            hours = 0;
        }
        // Example: a payment submitted 3 hours ago with 2 hours configured has submit plus 2 hours
        // lying 1 hour in the past, so the result is true. With 4 hours that time lies 1 hour
        // ahead, so the result is false. Negative hours or a null submit time also give false.
        return hours > 0 && submitSuccessTime != null && submitSuccessTime.plus(hours, ChronoUnit.HOURS).isBefore(LocalDateTime.now());
    }

    @Override
    public boolean isForeignBank() {
        return true;
    }
}
