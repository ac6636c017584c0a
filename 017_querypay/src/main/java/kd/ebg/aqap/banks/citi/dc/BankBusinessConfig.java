/*
 * Declares the CITI_DC version's bank settings and evaluates its one local rule, the payment
 * status timeout in hours. getAllPropertyConfigItems publishes the common additional items plus
 * the timeout item. getPayStateTimeout reads that item's current value and turns it into a
 * non-negative hour count. isPayStateTimeout uses that count to decide whether a payment's submit
 * time lies further back than the configured hours.
 */
package kd.ebg.aqap.banks.citi.dc;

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
        return "CITI_DC";
    }

    @Override
    public List<PropertyConfigItem> getAllPropertyConfigItems() {
        // The version's own timeout item is appended after the common items that the base class
        // returns for these four false flags.
        List<PropertyConfigItem> configItemList = getBankAddtionalPropertyConfigItems(false, false, false, false);
        configItemList.add(CITI_DC_PAY_STATE_TIMEOUT);
        return configItemList;
    }

    /**
     * 付款状态超时配置
     */
    public final static PropertyConfigItem CITI_DC_PAY_STATE_TIMEOUT = PropertyConfigItem.builder().key("CITI_DC_PAY_STATE_TIMEOUT")
            .mlName(new MultiLangEnumBridge("付款状态超时时间。", "BankBusinessConfig_0", "ebg-aqap-banks-citi-dc"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("付款提交超过配置的时间未得到银行响应，将付款状态置为交易未确认。", "BankBusinessConfig_1", "ebg-aqap-banks-citi-dc"),
                    new MultiLangEnumBridge("配置大于0的数字，单位：小时。不设置则不修改交易状态。", "BankBusinessConfig_2", "ebg-aqap-banks-citi-dc")))
            .set2Integer().set2MinValueNum(0).defaultValues(Lists.newArrayList("0")).build();

    public static int getPayStateTimeout() {
        String config = CITI_DC_PAY_STATE_TIMEOUT.getCurrentValue();
        try {
            // The null check runs before trim, so a missing value gives 0 instead of failing. " 3
            // " parses to 3. "-2" is clamped to 0 by Math.max. "abc" throws NumberFormatException
            // and also yields 0.
            return config == null ? 0 : Math.max(0, Integer.parseInt(config.trim()));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Whether a payment submitted at that time has waited longer than the configured hours (0 = never). */
    public static boolean isPayStateTimeout(LocalDateTime submitSuccessTime) {
        int payStateTimeout = getPayStateTimeout();
        // A timeout of 0 turns the rule off, and a payment with no recorded submit time never
        // times out.
        if (payStateTimeout <= 0 || submitSuccessTime == null) {
            return false;
        }
        // Example: with a timeout of 2 and a submit three hours ago, submit plus 2h was one hour
        // ago, which is before now, so the result is true. A moment exactly equal to now is not
        // before it, so that case gives false.
        return submitSuccessTime.plus(payStateTimeout, ChronoUnit.HOURS).isBefore(LocalDateTime.now());
    }

    @Override
    public boolean isForeignBank() {
        return true;
    }
}
