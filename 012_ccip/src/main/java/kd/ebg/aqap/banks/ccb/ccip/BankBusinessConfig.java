/*
 * Declares the configurable parameters of the CCB CCIP bank interface and offers static readers
 * that other code calls to get their current values. getAllPropertyConfigItems starts from the
 * inherited common items and appends the bank-specific static items. It then sets the three
 * account-type choices and their help text. Most readers parse a global current value; isUpAccount
 * and getPrjofCode read a value stored per account number. The two receipt checks read a different
 * store instead: the bank login configuration repository, looked up by login ID, customer ID and
 * configuration ID.
 */
package kd.ebg.aqap.banks.ccb.ccip;

import com.google.common.collect.Lists;

import java.util.List;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.ebg.aqap.banks.ccb.ccip.utils.PaymentUtils;
import kd.ebg.aqap.common.framework.properties.BankAcntPropertyConfig;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfigType;
import kd.ebg.aqap.common.framework.properties.LinkPayConfig;
import kd.ebg.aqap.common.framework.properties.PropertyConfigItem;
import kd.ebg.aqap.common.utils.SpringContextUtil;
import kd.ebg.egf.common.constant.ConfigInputType;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;
import kd.ebg.egf.common.repository.bank.login.BankLoginConfigRepository;

public class BankBusinessConfig extends BankPropertyConfig {
    @Override
    public String getBankVersionID() {
        return "CCB_CCIP";
    }

    @Override
    public List<PropertyConfigItem> getAllPropertyConfigItems() {
        // The five inherited flags pick which common items come first, and the bank items are
        // appended after them. The returned list must accept addAll, or this line fails.
        List<PropertyConfigItem> allPropertyConfigs = getBankAddtionalPropertyConfigItems(true, false, false, true, true);
        allPropertyConfigs.addAll(Lists.newArrayList(
                CCB_CCIP_CURRENT_BALANCE, PAYMENT_FIX_SERIAL_NUM, CCB_CCIP_ENTRST_PRJ_ID, CCB_CCIP_SALARY_SELECT,
                CCB_CCIP_IS_AUTHORITY, CCB_CCIP_IndividualToCompany, ccb_ccip_detail_choose, CCB_CCIP_HIS_BALANCE_SHOW_AVLBAL, CCB_CCIP_CZ, BATCH_PAY_SIZE, CASH_POOL_MASTER_ACCOUNT)
        );

        // Display labels and stored codes are paired by position: "normal", "caizi" and
        // "aggregators". isAggregateAcnt compares against the stored code "aggregators", so
        // renaming that code here would make every aggregation account fail that check.
        specialAccNoTypeMl(allPropertyConfigs,
                Lists.newArrayList(
                        new MultiLangEnumBridge("普通类", "BankBusinessConfig_0", "ebg-aqap-banks-ccb-ccip"),
                        new MultiLangEnumBridge("财资类/实时现金池户", "BankBusinessConfig_1", "ebg-aqap-banks-ccb-ccip"),
                        new MultiLangEnumBridge("归集户", "BankBusinessConfig_13", "ebg-aqap-banks-ccb-ccip")
                ),
                Lists.newArrayList("normal", "caizi", "aggregators")
        );

        // The help lines explain which balance interfaces each account type switches to. They also
        // say the account type itself is changed in account management, not here.
        setAccTypeDesc(allPropertyConfigs,
                Lists.newArrayList(
                        new MultiLangEnumBridge("账户类别：账户切换后对业务的处理差异如下", "AccountTypeTips_0", "ebg-aqap-banks-ccb-ccip"),
                        new MultiLangEnumBridge("1）普通类：普通账户类型，使用标准接口完成业务处理。", "AccountTypeTips_1", "ebg-aqap-banks-ccb-ccip"),
                        new MultiLangEnumBridge("2）财资类/实时现金池户：财资账户余额查询将切换使用P1CMSER37、P1CMSERC4接口完成账户当日/历史余额查询。", "AccountTypeTips_2", "ebg-aqap-banks-ccb-ccip"),
                        new MultiLangEnumBridge("3）归集户：资金归集户余额查询将切换使用P1CMSER18查询当日余额、使用P1CMSERA6获取历史日期余额、P1CMSERC4接口获取历史日期可用余额。", "AccountTypeTips_5", "ebg-aqap-banks-ccb-ccip"),
                        new MultiLangEnumBridge("注：如需更改账户类型，账户类型同步需要从“账户管理”模块变更。", "AccountTypeTips_3", "ebg-aqap-banks-ccb-ccip"),
                        new MultiLangEnumBridge("业务接口可以查看银行接口支持列表。", "AccountTypeTips_4", "ebg-aqap-banks-ccb-ccip")
                )
        );
        return allPropertyConfigs;
    }

    /**
     * Per-account yes/no flag (isAccNo), default false; isUpAccount reads it by account number.
     * Its description says detail rows with summary code "0134" and fund-collection text count as
     * allocation rows when the account is the pool master, and as upward rows otherwise.
     */
    private static final PropertyConfigItem CASH_POOL_MASTER_ACCOUNT = PropertyConfigItem.builder()
            .key("CASH_POOL_MASTER_ACCOUNT")
            .mlName(new MultiLangEnumBridge("是否为现金池母账户", "BankBusinessConfig_2", "ebg-aqap-banks-ccb-ccip"))
            .mlDesc(Lists.newArrayList(
                new MultiLangEnumBridge("是否为现金池母账户，用于交易明细识别上划、下拨业务。", "BankBusinessConfig_61", "ebg-aqap-banks-ccb-ccip"),
                new MultiLangEnumBridge("1）否；默认选项。", "BankBusinessConfig_62", "ebg-aqap-banks-ccb-ccip"),
                new MultiLangEnumBridge("2）是。", "BankBusinessConfig_63", "ebg-aqap-banks-ccb-ccip"),
                new MultiLangEnumBridge("交易明细数据摘要代码（Smy_Cd）字段为“0134”、摘要内容为资金归集时，根据账户是否为母账户判断，是上划明细还是下拨明细。当账户为现金池母账户，则明细为下拨数据、账户不是现金池母账户，则明细为上划数据。", "BankBusinessConfig_64", "ebg-aqap-banks-ccb-ccip")
            ))
            .mlSourceNames(mlFalseTrueCN)
            .sourceValues(falseTrueEN)
            .defaultValues(defaultFalse)
            .isAccNo(true)
            .build();

    /**
     * Required choice stored as an interface code, default P1CLP1051, grouped with the
     * pay-for-salary parameters. Per its description, choosing P1CMSET35 only works when
     * CCB_CCIP_IndividualToCompany is set to true. No reader in this class returns it.
     */
    private static final PropertyConfigItem CCB_CCIP_SALARY_SELECT = PropertyConfigItem.builder()
            .key("SALARY_SELECT")
            .mlName(new MultiLangEnumBridge("关联接口", "BankBusinessConfig_14", "ebg-aqap-banks-ccb-ccip"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("已对接的代发业务接口:", "BankBusinessConfig_15", "ebg-aqap-banks-ccb-ccip"),
                    new MultiLangEnumBridge("1)代发工资接口(P1CLP1051);", "BankBusinessConfig_18", "ebg-aqap-banks-ccb-ccip"),
                    new MultiLangEnumBridge("2)普通转账接口(P1CMSET35)(需在付款业务参数【代发转普通转账接口付款】选择“是”才能启用此功能);", "BankBusinessConfig_19", "ebg-aqap-banks-ccb-ccip")
            ))
            .mlSourceNames(Lists.newArrayList(
                    new MultiLangEnumBridge("代发工资接口(P1CLP1051)", "BankBusinessConfig_17", "ebg-aqap-banks-ccb-ccip"),
                    new MultiLangEnumBridge("普通转账接口(P1CMSET35)", "BankBusinessConfig_29", "ebg-aqap-banks-ccb-ccip")
            ))
            .sourceValues(Lists.newArrayList("P1CLP1051", "P1CMSET35"))
            .defaultValues(Lists.newArrayList("P1CLP1051"))
            .mustInput(true)
            .type(BankPropertyConfigType.PAY_FOR_SALARY_PARAM.getName())
            .build();

    /**
     * Per-account free value with no choices or default, returned by getPrjofCode. Per its
     * description it fills the Entrst_Prj_ID field of P1CLP1051 for salary and private payments.
     */
    private static final PropertyConfigItem CCB_CCIP_ENTRST_PRJ_ID = PropertyConfigItem.builder()
            .key("CCB_CCIP_ENTRST_PRJ_ID")
            .mlName(new MultiLangEnumBridge("委托项目编号", "BankBusinessConfig_4", "ebg-aqap-banks-ccb-ccip"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("代发代扣编号（BILL_CODE）：代发工资业务/对私付款业务使用。", "BankBusinessConfig_7", "ebg-aqap-banks-ccb-ccip"),
                    new MultiLangEnumBridge("此配置使用付款接口及字段有：P1CLP1051（代收代付交易）接口Entrst_Prj_ID（委托项目编号）。", "BankBusinessConfig_8", "ebg-aqap-banks-ccb-ccip"),
                    new MultiLangEnumBridge("备注：直连客户的代收付合约在签约时签约项目的项目编号。", "BankBusinessConfig_9", "ebg-aqap-banks-ccb-ccip")
            ))
            .isAccNo(true)
            .build();

    /**
     * Global required flag, default "false", read by isAuthority. Per its description, true routes
     * ordinary payments through P1CMSETB0, which needs approval in online banking. False uses
     * P1CMSET35.
     */
    private static final PropertyConfigItem CCB_CCIP_IS_AUTHORITY = PropertyConfigItem.builder()
            .key("CCB_CCIP_IS_AUTHORITY")
            .mlName(new MultiLangEnumBridge("普通付款是否需要网银二次审核", "BankBusinessConfig_12", "ebg-aqap-banks-ccb-ccip"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("普通付款是否需要再网银端口进行审核后支付：", "BankBusinessConfig_39", "ebg-aqap-banks-ccb-ccip"),
                    new MultiLangEnumBridge("1)是：使用网银审核支付接口（P1CMSETB0），需登录网银进行审核后才能支付出去；", "BankBusinessConfig_40", "ebg-aqap-banks-ccb-ccip"),
                    new MultiLangEnumBridge("2)否：使用普通付款接口（P1CMSET35），不需要网银审核，默认方式。", "BankBusinessConfig_41", "ebg-aqap-banks-ccb-ccip")
            ))
            .mlSourceNames(Lists.newArrayList(
                    new MultiLangEnumBridge("是", "BankBusinessConfig_10", "ebg-aqap-banks-ccb-ccip"),
                    new MultiLangEnumBridge("否", "BankBusinessConfig_11", "ebg-aqap-banks-ccb-ccip")
            ))
            .sourceValues(Lists.newArrayList("true", "false"))
            .defaultValues(Lists.newArrayList("false"))
            .mustInput(Boolean.TRUE)
            .build();

    /**
     * Global required flag, default "false", read by isIndividualToCompany. Per its description,
     * true sends salary payments through P1CMSET35 instead of P1CLP1051.
     */
    private static final PropertyConfigItem CCB_CCIP_IndividualToCompany = PropertyConfigItem.builder()
            .key("CCB_CCIP_IndividualToCompany")
            .mlName(new MultiLangEnumBridge("代发转普通转账接口付款", "BankBusinessConfig_16", "ebg-aqap-banks-ccb-ccip"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("代发付款是否使用普通转账接口：", "BankBusinessConfig_42", "ebg-aqap-banks-ccb-ccip"),
                    new MultiLangEnumBridge("1)是：代发付款转为普通转账付款接口(P1CMSET35)实现；", "BankBusinessConfig_43", "ebg-aqap-banks-ccb-ccip"),
                    new MultiLangEnumBridge("2)否：代发付款使用代发接口（P1CLP1051）实现，默认方式。", "BankBusinessConfig_44", "ebg-aqap-banks-ccb-ccip")
            ))
            .mlSourceNames(Lists.newArrayList(
                    new MultiLangEnumBridge("是", "BankBusinessConfig_10", "ebg-aqap-banks-ccb-ccip"),
                    new MultiLangEnumBridge("否", "BankBusinessConfig_11", "ebg-aqap-banks-ccb-ccip")
            ))
            .sourceValues(Lists.newArrayList("true", "false"))
            .defaultValues(Lists.newArrayList("false"))
            .mustInput(Boolean.TRUE)
            .build();

    /**
     * Stored "true" means the current balance of an ordinary account comes from InfRpt_AcBa. The
     * default "false" means it comes from the available balance. currentBalanceChoose returns this
     * choice as a boolean.
     */
    private static final PropertyConfigItem CCB_CCIP_CURRENT_BALANCE = PropertyConfigItem.builder()
            .key("CCB_CCIP_CURRENT_BALANCE")
            .mlName(new MultiLangEnumBridge("当前余额取值选择", "BankBusinessConfig_27", "ebg-aqap-banks-ccb-ccip"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("普通帐号的当前余额 是否使用 信息报告账户余额字段（InfRpt_AcBa）的值:", "BankBusinessConfig_50", "ebg-aqap-banks-ccb-ccip"),
                    new MultiLangEnumBridge("1)当前余额=信息报告账户余额", "BankBusinessConfig_51", "ebg-aqap-banks-ccb-ccip"),
                    new MultiLangEnumBridge("2)当前余额=可用余额，默认方式", "BankBusinessConfig_52", "ebg-aqap-banks-ccb-ccip")
            ))
            .mlSourceNames(Lists.newArrayList(
                    new MultiLangEnumBridge("信息报告账户余额", "BankBusinessConfig_31", "ebg-aqap-banks-ccb-ccip"),
                    new MultiLangEnumBridge("可用余额", "BankBusinessConfig_32", "ebg-aqap-banks-ccb-ccip")
            ))
            .sourceValues(Lists.newArrayList("true", "false"))
            .defaultValues(Lists.newArrayList("false"))
            .mustInput(Boolean.TRUE)
            .build();

    /**
     * A hidden click-text item under the key "detail_note_select", with no choices or default. No
     * reader in this class uses it.
     */
    private static final PropertyConfigItem ccb_ccip_detail_choose = PropertyConfigItem.builder()
            .key("detail_note_select")
            .mlName(new MultiLangEnumBridge("交易明细摘要取值", "BankBusinessConfig_33", "ebg-aqap-banks-ccb-ccip"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("交易明细摘要取值", "BankBusinessConfig_33", "ebg-aqap-banks-ccb-ccip")))
            .inputType(ConfigInputType.CLICK_TEXT.getInputType())
            .isHide(true)
            .build();

    /**
     * Default "true": after P1CMSERA6 returns a historical balance, the value is also shown as the
     * available balance. hisBalanceShowAvlBal reads it.
     */
    private static final PropertyConfigItem CCB_CCIP_HIS_BALANCE_SHOW_AVLBAL = PropertyConfigItem.builder()
            .key("CCB_CCIP_HIS_BALANCE_SHOW_AVLBAL")
            .mlName(new MultiLangEnumBridge("历史余额查询是否显示可用余额", "BankBusinessConfig_53", "ebg-aqap-banks-ccb-ccip"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("历史余额查询接口（P1CMSERA6）获取余额后，是否将余额值赋值给可用余额并在系统内显示。默认为显示。", "BankBusinessConfig_54", "ebg-aqap-banks-ccb-ccip")
            ))
            .mlSourceNames(Lists.newArrayList(
                    new MultiLangEnumBridge("显示可用余额", "BankBusinessConfig_55", "ebg-aqap-banks-ccb-ccip"),
                    new MultiLangEnumBridge("不显示可用余额", "BankBusinessConfig_56", "ebg-aqap-banks-ccb-ccip")
            ))
            .sourceValues(Lists.newArrayList("true", "false"))
            .defaultValues(Lists.newArrayList("true"))
            .mustInput(Boolean.TRUE)
            .build();

    /**
     * A global item, not per account, so it applies to every caizi account at once. The choices
     * list P1CMSERB4 first, but the default is P1CMSER65. Its description warns that switching
     * after history has been queried can produce duplicate detail rows.
     */
    private static final PropertyConfigItem CCB_CCIP_CZ = PropertyConfigItem.builder()
            .key("CCB_CCIP_CZ")
            .mlName(new MultiLangEnumBridge("财资类/实时现金池户账户历史明细查询接口选择", "BankBusinessConfig_57", "ebg-aqap-banks-ccb-ccip"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("财资类/实时现金池户账户历史交易明细查询接口选择，请谨慎操作，如果已经查询历史日期明细，要注意明细数据可能会出现重复。", "BankBusinessConfig_58", "ebg-aqap-banks-ccb-ccip"),
                    new MultiLangEnumBridge("1）P1CMSER65，默认选项；", "BankBusinessConfig_59", "ebg-aqap-banks-ccb-ccip"),
                    new MultiLangEnumBridge("2）P1CMSERB4。", "", "ebg-aqap-banks-ccb-ccip"),
                    new MultiLangEnumBridge("此配置在账户类型为财资类/实时现金池户时生效。", "BankBusinessConfig_60", "ebg-aqap-banks-ccb-ccip")
            ))
            .mlSourceNames(Lists.newArrayList(
                    new MultiLangEnumBridge("P1CMSERB4", "", "ebg-aqap-banks-ccb-ccip"),
                    new MultiLangEnumBridge("P1CMSER65", "", "ebg-aqap-banks-ccb-ccip")
            ))
            .sourceValues(Lists.newArrayList("P1CMSERB4", "P1CMSER65"))
            .defaultValues(Lists.newArrayList("P1CMSER65"))
            .mustInput(Boolean.TRUE)
            .build();

    /**
     * Integer bounded from 200 to 5000, so the default of 200 is also the lowest allowed value.
     * getBatchSize returns it as the maximum number of people in one P1CLP1051 batch.
     */
    private static final PropertyConfigItem BATCH_PAY_SIZE = PropertyConfigItem.builder()
            .key("batch_pay_size")
            .mlName(new MultiLangEnumBridge("代发付款笔数上限", "BankBusinessConfig_22", "ebg-aqap-banks-ccb-ccip"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("代发接口P1CLP1051一批最大笔数，默认200，调整前建议与银行确认", "BankBusinessConfig_23", "ebg-aqap-banks-ccb-ccip")
            ))
            .defaultValues(Lists.newArrayList("200"))
            .set2Integer()
            .mustInput(true)
            .set2MaxValueNum(5000)
            .set2MinValueNum(200)
            .type(BankPropertyConfigType.PAY_FOR_SALARY_PARAM.getName())
            .build();

    /**
     * Default true. Per its description, it only affects the single-payment interface: repeated
     * submissions of the same payment order, such as a retry after failure, reuse one bank serial
     * number so the bank can reject duplicates. No reader in this class returns it.
     */
    private static final PropertyConfigItem PAYMENT_FIX_SERIAL_NUM = PropertyConfigItem.builder()
            .key("payment_fix_serial_num")
            .mlName(new MultiLangEnumBridge("同笔付款单是否使用相同银行流水号", "BankBusinessConfig_34", "ebg-aqap-banks-ccb-ccip"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("仅支持单笔接口，同一笔付款单提交给银行的多次付款指令（例如失败重付）可以使用银行流水号加强重复付款检验，即使用相同流水号."+
                            "提交给银行，由银行端进行重复付款校验。", "BankBusinessConfig_35", "ebg-aqap-banks-ccb-ccip")
            ))
            .mlSourceNames(mlTrueFalseCN)
            .sourceValues(trueFalseEN)
            .defaultValues(defaultTrue)
            .mustInput(true)
            .build();

    /**
     * Both parts must hold: PaymentUtils must class the account as caizi, and the global
     * CCB_CCIP_CZ value must equal "P1CMSERB4", ignoring case. With the default P1CMSER65 this is
     * false for every account.
     */
    public static final boolean isCZDetailByB4(String accNo) {
        return PaymentUtils.isCaiziAcnt(accNo)
                && "P1CMSERB4".equalsIgnoreCase(CCB_CCIP_CZ.getCurrentValue());
    }

    /**
     * The code compares the account's stored type with the code "aggregators" set in
     * getAllPropertyConfigItems. A null type gives false, because equalsIgnoreCase(null) returns
     * false. Per the help text, such accounts query balances through P1CMSER18, P1CMSERA6 and
     * P1CMSERC4.
     */
    public static boolean isAggregateAcnt(String accNo) {
        return "aggregators".equalsIgnoreCase(BankAcntPropertyConfig.getAccType(accNo));
    }

    /**
     * Boolean.parseBoolean is true only for "true", ignoring case. If getCurrentValue returned
     * null or any other text, this gives false even though the item's default is "true".
     */
    public static boolean hisBalanceShowAvlBal() {
        return Boolean.parseBoolean(CCB_CCIP_HIS_BALANCE_SHOW_AVLBAL.getCurrentValue());
    }

    /**
     * True selects InfRpt_AcBa as the current balance, and false selects the available balance.
     * Null or any text other than "true" parses to false, which is the default choice.
     */
    public static boolean currentBalanceChoose() {
        return Boolean.parseBoolean(CCB_CCIP_CURRENT_BALANCE.getCurrentValue());
    }


    /**
     * Reads the value stored for this account number. Only "true", ignoring case, counts as a pool
     * master account; null or any other value gives false.
     */
    public static boolean isUpAccount(String accNo) {
        return "true".equalsIgnoreCase(CASH_POOL_MASTER_ACCOUNT.getCurrentValueWithObjectID(accNo));
    }

    public static boolean isIndividualToCompany() {
        return CCB_CCIP_IndividualToCompany.getCurrentValueAsBoolean();
    }

    public static boolean isAuthority() {
        return CCB_CCIP_IS_AUTHORITY.getCurrentValueAsBoolean();
    }

    /**
     * Returns the raw per-account value with no fallback. An account without a configured project
     * number gets whatever getCurrentValueWithObjectID returns for it.
     */
    public static String getPrjofCode(String payAccNo) {
        return CCB_CCIP_ENTRST_PRJ_ID.getCurrentValueWithObjectID(payAccNo);
    }

    /**
     * 获取是否为推送回执方式
     */
    public static boolean isPushWay(String bankLoginID, String customId) {
        // Objects.equals tolerates null, and the match is exact and case-sensitive. The empty
        // string returned for a missing configuration therefore gives false, and so does "TRUE".
        String value = getReceiptConfigValue(bankLoginID, customId, "ccipPushMode");
        if (Objects.equals(value, "true")) {
            return true;
        }
        return false;
    }

    /**
     * 获取是否为使用最新回执接口
     */
    public static boolean isUserNewApi(String bankLoginID, String customId) {
        // Only the exact mode "P1CCMW006" counts as the new receipt interface. Any other mode, or
        // no configuration at all (an empty string), gives false.
        String value = getReceiptConfigValue(bankLoginID, customId, "downloadReceiptMod");
        if (Objects.equals(value, "P1CCMW006")) {
            return true;
        }
        return false;
    }

    /**
     * 获取银行登录配置项的值, 未配置时返回空串
     */
    private static String getReceiptConfigValue(String bankLoginID, String customId, String configId) {
        // The repository is fetched from the Spring context and queried on every call. Nothing is
        // cached here, so each isPushWay or isUserNewApi call costs one lookup.
        BankLoginConfigRepository configRepository = SpringContextUtil.getBean(BankLoginConfigRepository.class);
        DynamicObject result = configRepository.findByBankLoginIDAndCustomIDAndBankConfigID(bankLoginID, customId, configId);
        // A missing row becomes an empty string, so callers compare without a null check. Because
        // both callers use Objects.equals, a null bank_config_value is also handled.
        if (result == null) {
            return "";
        }
        return result.getString("bank_config_value");
    }

    @Override
    public List<LinkPayConfig> getLinkPayConfigs() {
        // Only these two linked-payment modes are offered for this bank: native linked payment and
        // allocation-then-pay.
        return Lists.newArrayList(
                LinkPayConfig.NATIVE_LINK_PAY
                , LinkPayConfig.ALLOCATION_AND_PAY
        );
    }


    /**
     * 代发一批可以传多少个人
     */
    public static int getBatchSize() {
        return BATCH_PAY_SIZE.getCurrentValueAsInt();
    }

}
