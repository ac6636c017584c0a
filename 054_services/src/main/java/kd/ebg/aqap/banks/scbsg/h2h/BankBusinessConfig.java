/*
 * Declares the SCB host-to-host bank properties and reads them. The payer company name and the
 * inherited SWIFT code are looked up per account number. The payment-state timeout is read without
 * an object ID and drives isPayStateTimeout.
 */
package kd.ebg.aqap.banks.scbsg.h2h;

import com.google.common.collect.Lists;

import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.List;

import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.aqap.common.framework.properties.PropertyConfigItem;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;

/**
 * Standard Chartered host-to-host (SCBSG_SFTP and the other SCB SFTP versions): per account the payer
 * company's name and the account's BIC (both written into the pain.001 file); the hours after which a
 * submitted payment without a bank answer becomes unconfirmed.
 */
public class BankBusinessConfig extends BankPropertyConfig {

    /**
     * Per-account (isAccNo) English company name, which the getter returns for the Dbtr/Nm of a
     * payment file.
     */
    private static final PropertyConfigItem SCB_H2H_PAY_COMPANY_NAME = PropertyConfigItem.builder()
            .key("SCB_H2H_PAY_COMPANY_NAME")
            .mlName(new MultiLangEnumBridge("付款公司名称（英文）", "BankBusinessConfig_0", "ebg-aqap-banks-scbsg-h2h"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("付款文件中付款方（Dbtr/Nm）的公司英文名称。", "BankBusinessConfig_1",
                    "ebg-aqap-banks-scbsg-h2h")))
            .isAccNo(true)
            .build();

    /**
     * Whole hours, at least 0. The default "0" leaves the timeout off.
     */
    private static final PropertyConfigItem SCB_H2H_PAY_STATE_TIMEOUT = PropertyConfigItem.builder()
            .key("SCB_H2H_PAY_STATE_TIMEOUT")
            .mlName(new MultiLangEnumBridge("付款状态超时时间。", "BankBusinessConfig_2", "ebg-aqap-banks-scbsg-h2h"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("付款提交超过配置的时间未得到银行应答文件，将付款状态置为交易未确认。配置大于0的数字，单位：小时。不设置则不修改交易状态。",
                    "BankBusinessConfig_3", "ebg-aqap-banks-scbsg-h2h")))
            .set2Integer().set2MinValueNum(0).defaultValues(Lists.newArrayList("0"))
            .build();

    @Override
    public List<PropertyConfigItem> getAllPropertyConfigItems() {
        // The four false flags leave out the optional standard items. The SWIFT code item,
        // inherited from BankPropertyConfig, is added so that getBicCode can read it per account.
        List<PropertyConfigItem> items = getBankAddtionalPropertyConfigItems(false, false, false, false);
        items.add(BANK_SWIFT_CODE);
        items.add(SCB_H2H_PAY_COMPANY_NAME);
        items.add(SCB_H2H_PAY_STATE_TIMEOUT);
        return items;
    }

    public static String getPayCompanyName(String accNo) {
        return SCB_H2H_PAY_COMPANY_NAME.getCurrentValueWithObjectID(accNo);
    }

    public static String getBicCode(String accNo) {
        return BANK_SWIFT_CODE.getCurrentValueWithObjectID(accNo);
    }

    /** Whether a payment submitted then has waited longer than the configured hours (0 or unset: never). */
    public static boolean isPayStateTimeout(LocalDateTime submitSuccessTime) {
        String value = SCB_H2H_PAY_STATE_TIMEOUT.getCurrentValue();
        int hours;
        try {
            // Unset or non-numeric text counts as 0, so a bad setting never marks payments
            // unknown.
            hours = value == null ? 0 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            hours = 0;
        }
        if (hours <= 0 || submitSuccessTime == null) {
            return false;
        }
        // True only when now is strictly later than the submit time plus the hours: with 24 and a
        // submission at 10:00, it becomes true only once now passes 10:00 the next day.
        return submitSuccessTime.plus(hours, ChronoUnit.HOURS).isBefore(LocalDateTime.now());
    }

    @Override
    public boolean isForeignBank() {
        return true;
    }
}
