/*
 * Declares six configuration items for the payer's English company name, street and country. Three
 * are keyed by account number and three are set once for the version. Static getters read each
 * item in the current context. getAllPropertyConfigItems appends all six to the bank's additional
 * items, and isForeignBank reports true.
 */
package kd.ebg.aqap.banks.hsbc.cmp;

import com.google.common.collect.Lists;

import java.util.List;

import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.aqap.common.framework.properties.PropertyConfigItem;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;

/**
 * Payer address settings of the HSBC cash management version: the English company name, street and country,
 * per account (read with the account number) and for the whole version.
 */
public class BankBusinessConfig extends BankPropertyConfig {

    /**
     * The three _ACNT items set isAccNo(true), so their values are stored per object id; the
     * getters below pass the account number as that id.
     */
    public static final PropertyConfigItem HSBC_CMP_PAY_COMPANY_ACNT = PropertyConfigItem.builder().key("HSBC_CMP_PAY_COMPANY_ACNT")
            .mlName(new MultiLangEnumBridge("付款公司名称（英文）", "BankBusinessConfig_1", "ebg-aqap-banks-hsbc-cmp"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("付款公司名称（英文）", "BankBusinessConfig_1", "ebg-aqap-banks-hsbc-cmp"))).isAccNo(true).build();
    public static final PropertyConfigItem HSBC_CMP_PAY_COMPANY_STREET_ACNT = PropertyConfigItem.builder().key("HSBC_CMP_PAY_COMPANY_STREET_ACNT")
            .mlName(new MultiLangEnumBridge("付款公司街道名称（英文）", "BankBusinessConfig_2", "ebg-aqap-banks-hsbc-cmp"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("付款公司街道名称（英文）", "BankBusinessConfig_2", "ebg-aqap-banks-hsbc-cmp"))).isAccNo(true).build();
    public static final PropertyConfigItem HSBC_CMP_PAY_COMPANY_CTRY_ACNT = PropertyConfigItem.builder().key("HSBC_CMP_PAY_COMPANY_CTRY_ACNT")
            .mlName(new MultiLangEnumBridge("付款公司国家或地区名称（英文）", "BankBusinessConfig_3", "ebg-aqap-banks-hsbc-cmp"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("付款公司国家或地区名称（英文）", "BankBusinessConfig_3", "ebg-aqap-banks-hsbc-cmp"))).isAccNo(true).build();
    /**
     * The version-wide items take their names from keys _4 to _6 but reuse the descriptions of
     * keys _1 to _3 from the per-account items.
     */
    public static final PropertyConfigItem HSBC_CMP_PAY_COMPANY = PropertyConfigItem.builder().key("HSBC_CMP_PAY_COMPANY")
            .mlName(new MultiLangEnumBridge("付款公司名称", "BankBusinessConfig_4", "ebg-aqap-banks-hsbc-cmp"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("付款公司名称（英文）", "BankBusinessConfig_1", "ebg-aqap-banks-hsbc-cmp"))).build();
    public static final PropertyConfigItem HSBC_CMP_PAY_COMPANY_STREET = PropertyConfigItem.builder().key("HSBC_CMP_PAY_COMPANY_STREET")
            .mlName(new MultiLangEnumBridge("付款公司街道名", "BankBusinessConfig_5", "ebg-aqap-banks-hsbc-cmp"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("付款公司街道名称（英文）", "BankBusinessConfig_2", "ebg-aqap-banks-hsbc-cmp"))).build();
    public static final PropertyConfigItem HSBC_CMP_PAY_COMPANY_CTRY = PropertyConfigItem.builder().key("HSBC_CMP_PAY_COMPANY_CTRY")
            .mlName(new MultiLangEnumBridge("付款公司国家或地区", "BankBusinessConfig_6", "ebg-aqap-banks-hsbc-cmp"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("付款公司国家或地区名称（英文）", "BankBusinessConfig_3", "ebg-aqap-banks-hsbc-cmp"))).build();

    /**
     * The three version-level getters call getCurrentValue with no account, returning the single
     * value set for the version.
     */
    public static String getPayCompany() {
        return HSBC_CMP_PAY_COMPANY.getCurrentValue();
    }

    public static String getPayCompanyStreet() {
        return HSBC_CMP_PAY_COMPANY_STREET.getCurrentValue();
    }

    public static String getPayCompanyCTRY() {
        return HSBC_CMP_PAY_COMPANY_CTRY.getCurrentValue();
    }

    /**
     * Reads the value stored for accNo through getCurrentValueWithObjectID; the street and country
     * getters below work the same way on their own items.
     */
    public static String getPayCompanyName(String accNo) {
        return HSBC_CMP_PAY_COMPANY_ACNT.getCurrentValueWithObjectID(accNo);
    }

    public static String getPayStreetName(String accNo) {
        return HSBC_CMP_PAY_COMPANY_STREET_ACNT.getCurrentValueWithObjectID(accNo);
    }

    public static String getPayCountryName(String accNo) {
        return HSBC_CMP_PAY_COMPANY_CTRY_ACNT.getCurrentValueWithObjectID(accNo);
    }

    public List<PropertyConfigItem> getAllPropertyConfigItems() {
        // The common items come first, requested with all three flags false, and the six HSBC
        // items are appended after them in declaration order.
        List<PropertyConfigItem> bankProps = getBankAddtionalPropertyConfigItems(false, false, false);
        bankProps.addAll(Lists.newArrayList(
                HSBC_CMP_PAY_COMPANY_ACNT,
                HSBC_CMP_PAY_COMPANY_STREET_ACNT,
                HSBC_CMP_PAY_COMPANY_CTRY_ACNT,
                HSBC_CMP_PAY_COMPANY,
                HSBC_CMP_PAY_COMPANY_STREET,
                HSBC_CMP_PAY_COMPANY_CTRY));
        return bankProps;
    }

    @Override
    public boolean isForeignBank() {
        return true;
    }
}
