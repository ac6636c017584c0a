/*
 * Defines this bank's payment and statement settings as property items, and static getters that
 * read their current values. Items built with isAccNo(true) are read per account through
 * getCurrentValueWithObjectID(accNo); the rest hold one value read through getCurrentValue.
 * getCompany, getStreet and getCountry combine the two kinds: they take the per-account value and
 * fall back to the single value when that is empty. getAllPropertyConfigItems gathers the
 * inherited items and these into one list, and the timeout helpers turn a configured hour count
 * into a yes/no decision on a submitted payment.
 */
package kd.ebg.aqap.banks.hsbcvnm.dc;

import com.google.common.collect.Lists;

import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.List;

import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfigType;
import kd.ebg.aqap.common.framework.properties.PropertyConfigItem;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;
import kd.ebg.egf.common.utils.string.StringUtils;

/**
 * Every getter is static and reads the shared item constants, so callers need no instance; an
 * instance is only needed for getAllPropertyConfigItems and isForeignBank.
 */
public class BankBusinessConfig extends BankPropertyConfig {

    /**
     * Per-account bank name; when an account has no value of its own, the default list supplies
     * the single fixed name.
     */
    public static final PropertyConfigItem HSBC_VNM_BANKNAME = PropertyConfigItem.builder().key("HSBC_VNM_BANKNAME")
            .mlName(new MultiLangEnumBridge("付款银行名称（英文）", "BankBusinessConfig_1", "ebg-aqap-banks-hsbcvnm-dc"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("付款银行名称（英文）", "BankBusinessConfig_1", "ebg-aqap-banks-hsbcvnm-dc")))
            .isAccNo(true).defaultValues(com.google.common.collect.Lists.newArrayList("THE HONGKONG AND SHANGHAI BANKING CORPORATION LTD")).build();
    /**
     * Per-account payer company name with no default; getCompany falls back to
     * HSBC_VNM_PAY_COMPANY when this is empty for the account.
     */
    public static final PropertyConfigItem HSBC_VNM_PAY_COMPANY_ACNT = PropertyConfigItem.builder().key("HSBC_VNM_PAY_COMPANY_ACNT")
            .mlName(new MultiLangEnumBridge("付款公司名称（英文）", "BankBusinessConfig_2", "ebg-aqap-banks-hsbcvnm-dc"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("付款公司名称（英文）", "BankBusinessConfig_2", "ebg-aqap-banks-hsbcvnm-dc"))).isAccNo(true).build();
    /**
     * Per-account street; getStreet falls back to HSBC_VNM_PAY_COMPANY_STREET when this is empty.
     */
    public static final PropertyConfigItem HSBC_VNM_PAY_COMPANY_STREET_ACNT = PropertyConfigItem.builder().key("HSBC_VNM_PAY_COMPANY_STREET_ACNT")
            .mlName(new MultiLangEnumBridge("付款公司街道名称（英文）", "BankBusinessConfig_3", "ebg-aqap-banks-hsbcvnm-dc"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("付款公司街道名称（英文）", "BankBusinessConfig_3", "ebg-aqap-banks-hsbcvnm-dc"))).isAccNo(true).build();
    /**
     * Per-account country or region; getCountry falls back to HSBC_VNM_PAY_COMPANY_CTRY when this
     * is empty.
     */
    public static final PropertyConfigItem HSBC_VNM_PAY_COMPANY_CTRY_ACNT = PropertyConfigItem.builder().key("HSBC_VNM_PAY_COMPANY_CTRY_ACNT")
            .mlName(new MultiLangEnumBridge("付款公司国家或地区名称（英文）", "BankBusinessConfig_4", "ebg-aqap-banks-hsbcvnm-dc"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("付款公司国家或地区名称（英文）", "BankBusinessConfig_4", "ebg-aqap-banks-hsbcvnm-dc"))).isAccNo(true).build();
    /**
     * Per-account item whose description allows several comma-separated values, so it is read as a
     * list rather than a single string.
     */
    public static final PropertyConfigItem DBRT_ID = PropertyConfigItem.builder().key("DBRT_ID")
            .mlName(new MultiLangEnumBridge("付款合同编号", "BankBusinessConfig_7", "ebg-aqap-banks-hsbcvnm-dc"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("ACH付款合同编号，如有多个，可以用逗号分隔。", "BankBusinessConfig_8", "ebg-aqap-banks-hsbcvnm-dc"))).isAccNo(true).build();


    /**
     * Uses the plural getCurrentValuesWithObjectID, so callers get every value configured for the
     * account, not just the first.
     */
    public static List<String> getDBRTID(String accNo){
        return DBRT_ID.getCurrentValuesWithObjectID(accNo);
    }
    /**
     * Single value shared by all accounts, since isAccNo is not set; read through getPayProtocol.
     */
    public static final PropertyConfigItem HSBC_VNM_PAY_PROTOCOL = PropertyConfigItem.builder().key("HSBC_VNM_PAY_PROTOCOL")
            .mlName(new MultiLangEnumBridge("用户与银行签订的协议", "BankBusinessConfig_9", "ebg-aqap-banks-hsbcvnm-dc"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("用户使用的协议，如AUTH", "BankBusinessConfig_10", "ebg-aqap-banks-hsbcvnm-dc"))).build();
    /**
     * Fallback company name for accounts that leave HSBC_VNM_PAY_COMPANY_ACNT empty.
     */
    public static final PropertyConfigItem HSBC_VNM_PAY_COMPANY = PropertyConfigItem.builder().key("HSBC_VNM_PAY_COMPANY")
            .mlName(new MultiLangEnumBridge("付款公司名称", "BankBusinessConfig_11", "ebg-aqap-banks-hsbcvnm-dc"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("付款公司名称（英文）", "BankBusinessConfig_2", "ebg-aqap-banks-hsbcvnm-dc"))).build();
    public static final PropertyConfigItem HSBC_VNM_PAY_COMPANY_STREET = PropertyConfigItem.builder().key("HSBC_VNM_PAY_COMPANY_STREET")
            .mlName(new MultiLangEnumBridge("付款公司街道名", "BankBusinessConfig_12", "ebg-aqap-banks-hsbcvnm-dc"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("付款公司街道名称（英文）", "BankBusinessConfig_3", "ebg-aqap-banks-hsbcvnm-dc"))).build();
    public static final PropertyConfigItem HSBC_VNM_PAY_COMPANY_CTRY = PropertyConfigItem.builder().key("HSBC_VNM_PAY_COMPANY_CTRY")
            .mlName(new MultiLangEnumBridge("付款公司国家或地区。", "BankBusinessConfig_13", "ebg-aqap-banks-hsbcvnm-dc"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("付款公司国家或地区名称（英文）", "BankBusinessConfig_4", "ebg-aqap-banks-hsbcvnm-dc"))).build();

    /**
     * Private, so it is read only through getPayStateTimeout; the value is a whole number of
     * hours, and leaving it unset disables the timeout check.
     */
    private static final PropertyConfigItem HSBC_VNM_PAY_STATE_TIMEOUT =
            PropertyConfigItem.builder()
                    .key("HSBC_VNM_PAY_STATE_TIMEOUT")
                    .mlName(new MultiLangEnumBridge(
                            "付款状态超时时间。",
                            "BankBusinessConfig_7",
                            "ebg-aqap-banks-hsbc-dc"))
                    .mlDesc(Lists.newArrayList(new MultiLangEnumBridge(
                            "付款提交超过配置的时间未得到银行响应，将付款状态置为交易未确认。配置大于0的数字，单位：小时。不设置则不修改交易状态。",
                            "BankBusinessConfig_8",
                            "ebg-aqap-banks-hsbc-dc")))
                    .build();


    /**
     * Private, and read only through getBatchNumber; the default "100" is used when nothing else
     * is configured.
     */
    private static final PropertyConfigItem HSBC_VNM_BATCH_NUMBER = PropertyConfigItem.builder()
            .key("HSBC_VNM_BATCH_NUMBER")
            .mlName(new MultiLangEnumBridge("付款文件付款笔数上限", "BankBusinessConfig_5", "ebg-aqap-banks-hsbcvnm-dc"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("配置该参数后，银企云将按照配置值设置批次大小。不设置则默认100。", "BankBusinessConfig_6", "ebg-aqap-banks-hsbcvnm-dc")))
            .defaultValues(Lists.newArrayList("100"))
            .build();

    /**
     * Two choices, with "CAMT53" as the required default and the item typed as a balance/detail
     * parameter; isOnlyUseCAMT53 tests for exactly the first choice.
     */
    private static final PropertyConfigItem HSBC_VNM_DETAIL_SELECT = PropertyConfigItem.builder()
            .key("HSBC_VNM_DETAIL_SELECT")
            .mlName(new MultiLangEnumBridge(
                    "对账单下载方式",
                    "BankBusinessConfig_17",
                    "ebg-aqap-banks-hsbcvnm-dc"))
            .mlSourceNames(Lists.newArrayList(
                    new MultiLangEnumBridge(
                            "只下CAMT53",
                            "BankBusinessConfig_19",
                            "ebg-aqap-banks-hsbcvnm-dc"),
                    new MultiLangEnumBridge(
                            "CAMT53&CAMT52",
                            "",
                            "ebg-aqap-banks-hsbcmys-dc")))
            .sourceValues(Lists.newArrayList("CAMT53", "CAMT53&CAMT52"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge(
                    "CAMT53是全量推送前一天的交易明细，CAMT52是推送的当天明细，银行目前CAMT53和CAMT52的交易明细数据可能存在不一致性，选择“CAMT53&CAMT52”可能会导致交易明细重复，请慎重选择。",
                    "BankBusinessConfig_18",
                    "ebg-aqap-banks-hsbcvnm-dc")))
            .defaultValues(Lists.newArrayList("CAMT53"))
            .mustInput(true)
            .type(BankPropertyConfigType.BAL_DETAIL_PARAM.getName())
            .build();

    public static String getPayCompany(){
        return HSBC_VNM_PAY_COMPANY.getCurrentValue();
    }

    public static String getPayCompanyStreet(){
        return HSBC_VNM_PAY_COMPANY_STREET.getCurrentValue();
    }

    public static String getPayCompanyCTRY(){
        return HSBC_VNM_PAY_COMPANY_CTRY.getCurrentValue();
    }

    public static String getPayProtocol(){
        return HSBC_VNM_PAY_PROTOCOL.getCurrentValue();
    }

    /**
     * BANK_SWIFT_CODE is not declared here, so it comes from BankPropertyConfig; it is read per
     * account like the other account items.
     */
    public static String getBicCode(String accNo){ return BANK_SWIFT_CODE.getCurrentValueWithObjectID(accNo); }

    public static String getBankName(String accNo){
        return HSBC_VNM_BANKNAME.getCurrentValueWithObjectID(accNo);
    }

    public static String getPayCompanyName(String accNo){
        return HSBC_VNM_PAY_COMPANY_ACNT.getCurrentValueWithObjectID(accNo);
    }

    public static String getPayStreetName(String accNo){
        return HSBC_VNM_PAY_COMPANY_STREET_ACNT.getCurrentValueWithObjectID(accNo);
    }

    public static String getPayCountryName(String accNo){
        return HSBC_VNM_PAY_COMPANY_CTRY_ACNT.getCurrentValueWithObjectID(accNo);
    }

    /**
     * Uses the account-specific company name read through this config class. When that is
     * empty, it falls back to this class's getPayCompany.
     */
    public static String getCompany(String accNo){
        String name = getPayCompanyName(accNo);
        if (StringUtils.isEmpty(name))
            return getPayCompany();
        return name;
    }

    /**
     * Same fallback as getCompany: the account-specific street name first, then
     * getPayCompanyStreet of this config class.
     */
    public static String getStreet(String accNo){
        String name = getPayStreetName(accNo);
        if (StringUtils.isEmpty(name))
            return getPayCompanyStreet();
        return name;
    }

    /**
     * Same fallback as getCompany: the account-specific country first, then getPayCompanyCTRY of
     * this config class.
     */
    public static String getCountry(String accNo){
        String name = getPayCountryName(accNo);
        if (StringUtils.isEmpty(name))
            return getPayCompanyCTRY();
        return name;
    }

    /**
     * Turns the text into a positive hour count and returns 0 in every other case: "24" gives 24,
     * while null, "", "0", "-3" and "abc" all give 0, and 0 means the check is off.
     */
    public static int getPayStateTimeout() {
        String timeOut = HSBC_VNM_PAY_STATE_TIMEOUT.getCurrentValue();
        int timeout = 0;
        if (null != timeOut && timeOut.length() > 0) {
            try {
                // The value is parsed twice, once to test that it is positive and once to store
                // it, so a non-positive number leaves timeout at 0.
                if (Integer.parseInt(timeOut) > 0) {
                    timeout = Integer.parseInt(timeOut);
                }
            } catch (NumberFormatException e) {
                // 忽略这个异常，返回0.
            }
        }
        return timeout;
    }

    /**
     * Returns false whenever the timeout is off; otherwise submitSuccessTime must be non-null,
     * because plus is called on it.
     */
    public static boolean isPayStateTimeout(LocalDateTime submitSuccessTime){
        int payStateTimeout = getPayStateTimeout();
        if (payStateTimeout <= 0){
            return false;
        }
        // Example: submitted at 10:00 with a timeout of 2 gives a deadline of 12:00, and the
        // result is true only once the current time is after 12:00.
        LocalDateTime deadlineTime = submitSuccessTime.plus(payStateTimeout, ChronoUnit.HOURS);
        return deadlineTime.isBefore(LocalDateTime.now());
    }

    /**
     * With the default "100" this returns 100; unlike getPayStateTimeout, a non-numeric value is
     * not caught, so NumberFormatException reaches the caller.
     */
    public static int getBatchNumber(){
        String number = HSBC_VNM_BATCH_NUMBER.getCurrentValue();
        return Integer.parseInt(number);
    }

    /**
     * Exact comparison, so "CAMT53&CAMT52" or any other value returns false.
     */
    public static boolean isOnlyUseCAMT53() {
        return "CAMT53".equals(HSBC_VNM_DETAIL_SELECT.getCurrentValue());
    }

    public List<PropertyConfigItem> getAllPropertyConfigItems() {
        // The inherited items come first and this class's items are appended, so the list returned
        // by getBankAddtionalPropertyConfigItems must accept addAll.
        List<PropertyConfigItem> bankProps = getBankAddtionalPropertyConfigItems(false, false, false);
        // Both per-account and single-value items are listed, including the private timeout, batch
        // and statement items, so all of them are exposed through this list.
        bankProps.addAll(Lists.newArrayList(
                DBRT_ID,
                BANK_SWIFT_CODE,
                HSBC_VNM_BANKNAME,
                HSBC_VNM_PAY_COMPANY_ACNT,
                HSBC_VNM_PAY_PROTOCOL,
                HSBC_VNM_PAY_COMPANY_STREET_ACNT,
                HSBC_VNM_PAY_COMPANY_CTRY_ACNT,
                HSBC_VNM_PAY_STATE_TIMEOUT,
                HSBC_VNM_BATCH_NUMBER,
                HSBC_VNM_PAY_COMPANY,
                HSBC_VNM_PAY_COMPANY_STREET,
                HSBC_VNM_PAY_COMPANY_CTRY,
                HSBC_VNM_DETAIL_SELECT));
        return bankProps;
    }

    @Override
    public boolean isForeignBank() {
        return true;
    }
}
