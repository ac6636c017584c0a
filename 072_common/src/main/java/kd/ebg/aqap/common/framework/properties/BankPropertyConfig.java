/*
 * Defines bank-level business configuration items as shared static PropertyConfigItem objects and
 * builds, for each bank, the list of items a configuration screen shows. A concrete bank
 * configuration calls one of the getBankAddtionalPropertyConfigItems overloads with flags for
 * receipts, custom account type, area code, salary and notes. That method starts from a fixed
 * list, adds, filters and removes items, and then takes a separate tail when isForeignBank() is
 * true. Static readers such as isBankPayAllow fetch an item's stored value by object ID: a bank
 * version ID for bank-wide items, or an account number for items built with isAccNo(true). Helpers
 * let callers swap the account type item for a copy with their own options, set its description,
 * or drop items by key.
 */
package kd.ebg.aqap.common.framework.properties;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.constant.ConfigInputType;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.framework.lang.MultiLang;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;
import kd.ebg.egf.common.utils.collect.CollectionUtil;
import kd.ebg.egf.common.utils.string.StrUtil;
import kd.sdk.annotation.SdkDeprecated;

/**
 * The results of getLinkPayConfigs(), showIsCheckWith3Factor() and isForeignBank() steer what the
 * builders return. Each is called again on every build, so each should give the same answer every
 * time to keep the screen stable.
 */
public abstract class BankPropertyConfig implements PropertyConfig {

    /**
     * Item keys used to build the items below and to find items later.
     * removePropertyConfigItemByKey matches keys exactly, while isReadOnlyWhenBillEdit and
     * setAccTypeDesc ignore case.
     */
    public static final String EnterpriseCode = "EnterpriseCode";
    public static final String bankAccType = "bank_accType";
    public static final String bankIsReceipt = "bank_isReceipt";
    public static final String bankAreaCode = "bank_area_code";
    public static final String bankCnap = "bank_cnap";
    public static final String bankSwiftCode = "bank_swift_code";
    public static final String detailSearchDate = "detail_search_date";
    public static final String detailUniqueRuleShow = "detail_unique_rule_show";
    public static final String accnoSearchLimit = "accno_search_limit";
    public static final String detailNoteSelect = "detail_note_select";
    public static final String detailNoteSelectDetail = "detail_note_select_detail";
    public static final String LINK_PAY_CONFIG = "LINK_PAY_CONFIG";
    public static final String bankIsNote = "bank_isNote";

    /**
     * Keys of the digital currency wallet type and level items, ACC_ECNY_TYPE and ACC_ECNY_LEVEL,
     * which only the Ecny builder adds.
     */
    public static final String accEcnyType = "bank_ecny_type";
    public static final String accEcnyLevel = "bank_ecny_level";

    //是否启用代发工资业务，是：允许业务系统提交代发工资 ；否：拒绝业务系统提交代发工资
    public static final String IS_OPEN_PAY_FOR_SALARY = "IS_OPEN_PAY_FOR_SALARY";
    public static final String SALARY_SELECT = "SALARY_SELECT";
    public static final String SALARY_SAME_BANK = "SALARY_SAME_BANK";
    public static final String SALARY_OTHER_BANK = "SALARY_OTHER_BANK";
    public static final String SALARY_BATCH_SIZE = "SALARY_BATCH_SIZE";
    public static final String SALARY_DETAIL = "SALARY_DETAIL";
    public static final String SALARY_DETAIL_BANK = "SALARY_DETAIL_BANK";

    /**
     * Key for the cloud connection mode. CLOUD_TYPE_S, _N and _Y are its string codes, and the
     * CLOUD_TYPE_KEY_ bridges with the same suffix carry their translatable labels. _F and _A have
     * labels but no code constant here.
     */
    public static final String CLOUD_TYPE = "CLOUD_TYPE";

    public static final String CLOUD_TYPE_S = "SAAS";
    public static final String CLOUD_TYPE_N = "NORMAL";
    public static final String CLOUD_TYPE_Y = "PRE";
    /**
     * Built through the private factory methods below. These methods only create new bridges, so
     * running them during static initialisation depends on no other field of this class.
     */
    public static final MultiLangEnumBridge CLOUD_TYPE_KEY_S = getCLOUD_TYPE_KEY_S();
    public static final MultiLangEnumBridge CLOUD_TYPE_KEY_N = getCLOUD_TYPE_KEY_N();
    public static final MultiLangEnumBridge CLOUD_TYPE_KEY_Y = getCLOUD_TYPE_KEY_Y();
    public static final MultiLangEnumBridge CLOUD_TYPE_KEY_F = getCLOUD_TYPE_KEY_F();
    public static final MultiLangEnumBridge CLOUD_TYPE_KEY_A = getCLOUD_TYPE_KEY_A();

    /**
     * Keys whose values cannot be edited while a bill is edited, as checked by
     * isReadOnlyWhenBillEdit. The list is public, static and a plain ArrayList, so adding or
     * removing a key here changes the answer for all callers.
     */
    public static List<String> readOnlyBankConfigKeys = Lists.newArrayList(
            BankPropertyConfig.bankAccType,
            BankPropertyConfig.bankIsReceipt, BankPropertyConfig.bankCnap,
            BankPropertyConfig.bankIsNote
    );

    /**
     * Set through setBankVersionID. It names the configuration in getConfigName and is the
     * fallback ID when no EBContext is active.
     */
    private String bankVersionID;

    /**
     * Linear scan with equalsIgnoreCase, so "BANK_ISRECEIPT" matches bankIsReceipt and returns
     * true. A null key never matches, because equalsIgnoreCase(null) is false, and it returns
     * false.
     */
    public static boolean isReadOnlyWhenBillEdit(String key) {

        for (String bankConfigKey : readOnlyBankConfigKeys) {
            if (bankConfigKey.equalsIgnoreCase(key)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Label factories for the cloud mode constants. Each pairs a default text with a resource key
     * in ebg-aqap-common so the label can be looked up per language.
     */
    private static MultiLangEnumBridge getCLOUD_TYPE_KEY_S() {
        return new MultiLangEnumBridge("saas模式云直联", "BankPropertyConfig_0", "ebg-aqap-common");
    }

    private static MultiLangEnumBridge getCLOUD_TYPE_KEY_F() {
        return new MultiLangEnumBridge("有前置机模式", "BankPropertyConfig_15", "ebg-aqap-common");
    }

    private static MultiLangEnumBridge getCLOUD_TYPE_KEY_A() {
        return new MultiLangEnumBridge("openapi模式", "BankPropertyConfig_16", "ebg-aqap-common");
    }

    private static MultiLangEnumBridge getCLOUD_TYPE_KEY_N() {
        return new MultiLangEnumBridge("标准模式云直联。", "BankPropertyConfig_1", "ebg-aqap-common");
    }

    private static MultiLangEnumBridge getCLOUD_TYPE_KEY_Y() {
        return new MultiLangEnumBridge("有前置机模式云直连", "BankPropertyConfig_2", "ebg-aqap-common");
    }

    @Override
    public void setBankVersionID(String bankVersionID) {
        this.bankVersionID = bankVersionID;
    }

    public String getBankVersionID() {
        return this.bankVersionID;
    }


    /**
     * Final, so every subclass reports the bank business category and cannot move its items
     * elsewhere.
     */
    @Override
    public final PropertyName getPropertyName() {
        return PropertyName.BANK_BUSINESS;
    }

    /**
     * Prefers the bank version of the current EBContext over the stored field, so while a context
     * exists the stored value is ignored. Example: stored version A with an active context for
     * version B gives B. With no context it gives A, or null if setBankVersionID was never called.
     */
    @Override
    public final String getPropertyConfigID() {
        EBContext context = EBContext.getContext();
        if (context != null) {
            return context.getBankVersionID();
        }
        return this.getBankVersionID();
    }

    /**
     * A localized format string whose single %s slot is filled with the stored bankVersionID, not
     * the context value that getPropertyConfigID prefers.
     */
    @Override
    public String getConfigName() {
        return String.format(ResManager.loadKDString("银行业务配置，银行版本号:%s。", "BankPropertyConfig_61", "ebg-aqap-common"), getBankVersionID());
    }

    @Override
    public String getConfigDesc() {
        return ResManager.loadKDString("银行插件层面业务配置。", "BankPropertyConfig_3", "ebg-aqap-common");
    }

    /**
     * Returns domestic by default. A subclass returning true sends every builder to the foreign
     * tail, which keeps ANTI_DUPLICATION_FOREIGN_PAYMENT instead of ANTI_DUPLICATION_PAYMENT.
     */
    @Override
    public boolean isForeignBank() {
        return false;
    }

    /**
     * Maps each account type code to its multi-language label through MultiLang, one entry per
     * input in the same order. The result therefore lines up by index with the codes used as
     * source values. An empty input gives an empty list, and a null input throws
     * NullPointerException in the for-each loop.
     */
    public static List<MultiLangEnumBridge> getAccountTypeMlNameList(List<String> itemList) {
        List<MultiLangEnumBridge> accountTypeList = new ArrayList<>(16);
        for (String item : itemList) {
            accountTypeList.add(MultiLang.getMlAccountType(item));
        }
        return accountTypeList;
    }

    /**
     * Plain-string twin of getAccountTypeMlNameList, with the same order and the same index
     * alignment with the codes.
     */
    public static List<String> getAccountTypeNameList(List<String> itemList) {
        List<String> accountTypeList = new ArrayList<>(16);
        for (String item : itemList) {
            accountTypeList.add(MultiLang.getAccountType(item));
        }
        return accountTypeList;
    }

    /**
     * The eight account type codes that setAllBankAccType offers. A new list is built on each
     * call, so a caller that changes the result cannot change what other items receive.
     */
    private static List<String> getAccountTypeList() {
        return Lists.newArrayList("normal", "caizi", "vcp",
                "fixed", "cashpool", "notice", "vitual",
                "mutilevel");
    }

    /**
     * Bank-wide shared-lock switch read by isBankShareLock, off by default and must be filled in.
     * trueFalseEN, defaultFalse and notNull are not declared in this class, so they come through
     * PropertyConfig. The two labels must stay in the same order as those values.
     */
    public final static PropertyConfigItem BANK_SHARE_DLOCK = PropertyConfigItem.builder()
            .key("bank_share_dlock")
            .mlName(new MultiLangEnumBridge("银行前置机共用开关", "BankPropertyConfig_4", "ebg-aqap-common"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("银行前置机共用开关，用于相同集群下不同数据中心的银行前置机共用：", "BankPropertyConfig_62", "ebg-aqap-common"),
                    new MultiLangEnumBridge("1)开启：群集内银行前置机共用开启； ", "BankPropertyConfig_63", "ebg-aqap-common"),
                    new MultiLangEnumBridge("2)关闭：群集内银行前置机共用关闭。", "BankPropertyConfig_7", "ebg-aqap-common")))
            .mlSourceNames(Lists.newArrayList(new MultiLangEnumBridge("开启", "BankPropertyConfig_8", "ebg-aqap-common"),
                    new MultiLangEnumBridge("关闭", "BankPropertyConfig_9", "ebg-aqap-common")))
            .sourceValues(BankPropertyConfig.trueFalseEN)
            .defaultValues(BankPropertyConfig.defaultFalse)
            .mustInput(Boolean.TRUE)
            .checkers(Lists.newArrayList(BankPropertyConfig.notNull))
            .build();

    /**
     * Payment channel switch read by isBankPayAllow, on by default. Its SAFE_PREVENT_DUP type is
     * the same type the anti-duplication items below carry.
     */
    private static final PropertyConfigItem BANK_PAY_ALLOW = PropertyConfigItem.builder()
            .key("bank_pay_allow")
            .mlName(new MultiLangEnumBridge("银行支付通道开关", "BankPropertyConfig_10", "ebg-aqap-common"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("银行支付通道开关，用于支付、境外支付和查询支付状态：", "BankPropertyConfig_64", "ebg-aqap-common"),
                    new MultiLangEnumBridge("1)开启：允许接收业务端发起的支付和查询支付指令，并允许提交到银行；", "BankPropertyConfig_65", "ebg-aqap-common"),
                    new MultiLangEnumBridge("2)关闭：拒绝接收业务端发起的支付和查询支付指令，并禁止提交到银行。", "BankPropertyConfig_66", "ebg-aqap-common")))
            .mlSourceNames(Lists.newArrayList(new MultiLangEnumBridge("开启", "BankPropertyConfig_8", "ebg-aqap-common"),
                    new MultiLangEnumBridge("关闭", "BankPropertyConfig_9", "ebg-aqap-common")))
            .sourceValues(BankPropertyConfig.trueFalseEN)
            .defaultValues(BankPropertyConfig.defaultTrue)
            .mustInput(Boolean.TRUE)
            .checkers(Lists.newArrayList(BankPropertyConfig.notNull))
            .type(BankPropertyConfigType.SAFE_PREVENT_DUP.getName())
            .build();

    /**
     * Non-payment channel switch read by isBankQueryAllow. It is on by default and has the same
     * type, values and checker as BANK_PAY_ALLOW.
     */
    private static final PropertyConfigItem BANK_QUERY_ALLOW = PropertyConfigItem.builder()
            .key("bank_query_allow")
            .mlName(new MultiLangEnumBridge("银行非支付通道开关", "BankPropertyConfig_14", "ebg-aqap-common"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("银行非支付通道开关，用于非支付类型业务：", "BankPropertyConfig_67", "ebg-aqap-common"),
                    new MultiLangEnumBridge("1)开启：允许接收业务端发起的非支付类型指令，并允许提交到银行；", "BankPropertyConfig_68", "ebg-aqap-common"),
                    new MultiLangEnumBridge("2)关闭：拒绝接收业务端发起的非支付类型指令，并禁止提交到银行。", "BankPropertyConfig_69", "ebg-aqap-common")))
            .mlSourceNames(Lists.newArrayList(new MultiLangEnumBridge("开启", "BankPropertyConfig_8", "ebg-aqap-common"),
                    new MultiLangEnumBridge("关闭", "BankPropertyConfig_9", "ebg-aqap-common")))
            .sourceValues(BankPropertyConfig.trueFalseEN)
            .defaultValues(BankPropertyConfig.defaultTrue)
            .mustInput(Boolean.TRUE)
            .checkers(Lists.newArrayList(BankPropertyConfig.notNull))
            .type(BankPropertyConfigType.SAFE_PREVENT_DUP.getName())
            .build();

    /**
     * Domestic duplicate-payment check switch, hidden and off by default, read by
     * isAntiDuplicationPayment. It shares its label and description with
     * ANTI_DUPLICATION_FOREIGN_PAYMENT. Every builder here keeps exactly one of the two, and keeps
     * this one only when isForeignBank() is false.
     */
    private static final PropertyConfigItem ANTI_DUPLICATION_PAYMENT = PropertyConfigItem.builder()
            .key("anti_duplication_payment")
            .mlName(new MultiLangEnumBridge("业务单据防重付款验证开关", "BankPropertyConfig_230523_1", "ebg-aqap-common"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("业务单据提交银企防重复验证开关：在同一天内，单据在提交银企付款时，银企会对已经存在的并且状态为非失败状态的全部付款请求进行重复性校验，如果存在付款账号、付款币种、付款金额、收款账号、付款附言五个信息完全相同的付款请求，但是付款批次号不一致的付款记录，系统判断两笔付款请求重复。", "BankPropertyConfig_230523_2", "ebg-aqap-common")))
            .mlSourceNames(Lists.newArrayList(new MultiLangEnumBridge("开启", "BankPropertyConfig_8", "ebg-aqap-common"),
                    new MultiLangEnumBridge("关闭", "BankPropertyConfig_9", "ebg-aqap-common")))
            .sourceValues(BankPropertyConfig.trueFalseEN)
            .defaultValues(BankPropertyConfig.defaultFalse)
            .mustInput(Boolean.TRUE)
            .checkers(Lists.newArrayList(BankPropertyConfig.notNull))
            .type(BankPropertyConfigType.SAFE_PREVENT_DUP.getName())
            .isHide(true)
            .build();

    /**
     * Foreign counterpart of ANTI_DUPLICATION_PAYMENT. Its default is on, not off, so a foreign
     * bank checks duplicates unless the switch is turned off. It is read by
     * isAntiDuplicationForeignPayment.
     */
    private static final PropertyConfigItem ANTI_DUPLICATION_FOREIGN_PAYMENT = PropertyConfigItem.builder()
            .key("anti_duplication_foreign_payment")
            .mlName(new MultiLangEnumBridge("业务单据防重付款验证开关", "BankPropertyConfig_230523_1", "ebg-aqap-common"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("业务单据提交银企防重复验证开关：在同一天内，单据在提交银企付款时，银企会对已经存在的并且状态为非失败状态的全部付款请求进行重复性校验，如果存在付款账号、付款币种、付款金额、收款账号、付款附言五个信息完全相同的付款请求，但是付款批次号不一致的付款记录，系统判断两笔付款请求重复。", "BankPropertyConfig_230523_2", "ebg-aqap-common")))
            .mlSourceNames(Lists.newArrayList(new MultiLangEnumBridge("开启", "BankPropertyConfig_8", "ebg-aqap-common"),
                    new MultiLangEnumBridge("关闭", "BankPropertyConfig_9", "ebg-aqap-common")))
            .sourceValues(BankPropertyConfig.trueFalseEN)
            .defaultValues(BankPropertyConfig.defaultTrue)
            .mustInput(Boolean.TRUE)
            .checkers(Lists.newArrayList(BankPropertyConfig.notNull))
            .type(BankPropertyConfigType.SAFE_PREVENT_DUP.getName())
            .isHide(true)
            .build();


    // 防重付款验证的单据金额，只用于业务单据付款进行防重验证
    private static final PropertyConfigItem ANTI_DUPLICATION_PAYMENT_AMOUNT = PropertyConfigItem.builder()
            .key("anti_duplication_payment_amount")
            .mlName(new MultiLangEnumBridge("防重复验证单据金额", "BankPropertyConfig_230523_3", "ebg-aqap-common"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("当业务单据防重付验证开关为是，则在校验是否重复时，需要判断付款请求的金额是否在该配置项范围内，如果在该配置项范围内则不进行单据防重校验，如果大于该金额则进行单据防重校验；", "BankPropertyConfig_230523_5", "ebg-aqap-common"),
                    new MultiLangEnumBridge("默认防重付校验金额为空，即0，所有付款单据提交都需要进行校验。", "BankPropertyConfig_230523_6", "ebg-aqap-common")
            ))
            .set2Integer()
            .set2MinValueNum(0)
            .defaultValues(Lists.newArrayList("0"))
            .type(BankPropertyConfigType.SAFE_PREVENT_DUP.getName())
            .isHide(true)
            .build();

    /**
     * Free-text bank-level item with no options, default or checker, so it may be left empty.
     * getExplanationSpecialCharPool reads it as a list of values.
     */
    private static final PropertyConfigItem EXPLANATION_SPECIAL_CHAR_POOL = PropertyConfigItem.builder()
            .key("explanation_special_char_pool")
            .mlName(new MultiLangEnumBridge("付款摘要特殊字符池。", "BankPropertyConfig_18", "ebg-aqap-common"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("当付款提交银企时，如果摘要字段内包含配置的特殊字符，则提交银企时直接置为提交银企失败状态。请谨慎配置。", "BankPropertyConfig_70", "ebg-aqap-common"),
                    new MultiLangEnumBridge("注意：多个特殊字符，请用英文分号;隔开。", "BankPropertyConfig_71", "ebg-aqap-common"),
                    new MultiLangEnumBridge("规则说明：支持配置特殊字符及字母。", "BankPropertyConfig_72", "ebg-aqap-common")))
            .build();

    private static final PropertyConfigItem ALL_BANK_ACC_TYPE = PropertyConfigItem.builder()
            .key(BankPropertyConfig.bankAccType)
            .name(ResManager.loadKDString("账户类别", "BankPropertyConfig_22", "ebg-aqap-common"))
            .mlName(new MultiLangEnumBridge("账户类别", "BankPropertyConfig_22", "ebg-aqap-common"))
            .desc(ResManager.loadKDString("银行账户类别。", "BankPropertyConfig_23", "ebg-aqap-common"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("银行账户类别。", "BankPropertyConfig_23", "ebg-aqap-common")))
            .sourceNames(BankPropertyConfig.getAccountTypeNameList(getAccountTypeList()))
            .mlSourceNames(BankPropertyConfig.getAccountTypeMlNameList(getAccountTypeList()))
            .sourceValues(getAccountTypeList())
            .defaultValues(Lists.newArrayList("normal"))
            .isAccNo(true)
            .mustInput(true)
            .build();

    /**
     * Per-account item offering only "normal". Callers that need more options replace it in a
     * built list with specialAccNoType or specialAccNoTypeMl, or widen an item with
     * setAllBankAccType. getAccNoType reads it by account number.
     */
    private static final PropertyConfigItem BANK_ACC_TYPE = PropertyConfigItem.builder()
            .key(BankPropertyConfig.bankAccType)
            .name(ResManager.loadKDString("账户类别", "BankPropertyConfig_22", "ebg-aqap-common"))
            .mlName(new MultiLangEnumBridge("账户类别", "BankPropertyConfig_22", "ebg-aqap-common"))
            .desc(ResManager.loadKDString("银行账户类别。", "BankPropertyConfig_23", "ebg-aqap-common"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("银行账户类别。", "BankPropertyConfig_23", "ebg-aqap-common")))
            .sourceNames(Lists.newArrayList(ResManager.loadKDString("普通类", "BankPropertyConfig_24", "ebg-aqap-common")))
            .mlSourceNames(Lists.newArrayList(new MultiLangEnumBridge("普通类", "BankPropertyConfig_24", "ebg-aqap-common")))
            .sourceValues(Lists.newArrayList("normal"))
            .defaultValues(Lists.newArrayList("normal"))
            .isAccNo(true)
            .mustInput(true)
            .build();

    /**
     * Per-account receipt flag, false by default and one of readOnlyBankConfigKeys. It is flagged
     * isHideForForeignBank, yet the foreign tail keeps it when hasReceiptNo is true, through an
     * explicit key test.
     */
    private static final PropertyConfigItem BANK_IS_RECEIPT = PropertyConfigItem.builder()
            .key(BankPropertyConfig.bankIsReceipt)
            .mlName(new MultiLangEnumBridge("电子回单账号", "BankPropertyConfig_25", "ebg-aqap-common"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("电子回单账号：配置为电子回单账号，查询回单时会占用银企接口许可", "BankPropertyConfig_87", "ebg-aqap-common"),
                    new MultiLangEnumBridge("1）是，则该账号为支持电子回单账号，会根据调度执行电子回单查询", "BankPropertyConfig_88", "ebg-aqap-common"),
                    new MultiLangEnumBridge("2）否，则该账号为非电子回单账号，不进行电子回单查询", "BankPropertyConfig_89", "ebg-aqap-common")))
            .mlSourceNames(Lists.newArrayList(new MultiLangEnumBridge("是", "BankPropertyConfig_27", "ebg-aqap-common"),
                    new MultiLangEnumBridge("否", "BankPropertyConfig_28", "ebg-aqap-common")))
            .sourceValues(Lists.newArrayList("true", "false"))
            .defaultValues(Lists.newArrayList("false"))
            .isAccNo(true)
            .mustInput(true)
            .isHideForForeignBank(true)
            .build();

    /**
     * Per-account free-text item, added only when hasAreaCode is true. The foreign tail drops it
     * again because of its isHideForForeignBank flag.
     */
    private static final PropertyConfigItem BANK_AREA_CODE = PropertyConfigItem.builder()
            .key(BankPropertyConfig.bankAreaCode)
            .mlName(new MultiLangEnumBridge("地区码", "BankPropertyConfig_29", "ebg-aqap-common"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("设置地区码", "BankPropertyConfig_30", "ebg-aqap-common")))
            .isAccNo(true)
            .isHideForForeignBank(true)
            .build();

    /**
     * Added together with LINK_PAY_CONFIG_ITEM only when link-pay configurations exist. On the
     * foreign tail its isHideForForeignBank flag drops it, while the link-pay item stays.
     */
    private static final PropertyConfigItem BANK_CNAP = PropertyConfigItem.builder()
            .key(BankPropertyConfig.bankCnap)
            .mlName(new MultiLangEnumBridge("联行号", "BankPropertyConfig_31", "ebg-aqap-common"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("联行号，联动支付业务使用。", "BankPropertyConfig_32", "ebg-aqap-common"),
                    new MultiLangEnumBridge("两步联动支付时，此信息作为子账号方收款联行号信息。", "BankPropertyConfig_321", "ebg-aqap-common")))
            .isAccNo(true)
            .isHideForForeignBank(true)
            .build();


    /**
     * Public per-account item. None of the builders here add it, and unlike the other per-account
     * codes it carries no isHideForForeignBank flag.
     */
    public static final PropertyConfigItem BANK_SWIFT_CODE = PropertyConfigItem.builder()
            .key(BankPropertyConfig.bankSwiftCode)
            .mlName(new MultiLangEnumBridge("SWIFT Code", "BankPropertyConfig_33", "ebg-aqap-common"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("SWFIT Code：银行国际代码，常用于银行付款业务。", "BankPropertyConfig_34", "ebg-aqap-common")))
            .isAccNo(true)
            .build();


    /**
     * Package-visible per-account item, hidden for foreign banks. None of the builders in this
     * class add it.
     */
    static final PropertyConfigItem COMPNO = PropertyConfigItem.builder()
            .key("compNo")
            .mlName(new MultiLangEnumBridge("代发工资单位编号。", "BankPropertyConfig_35", "ebg-aqap-common"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("代发工资业务的'单位编号'（银行提供）", "BankPropertyConfig_36", "ebg-aqap-common")))
            .isAccNo(true)
            .isHideForForeignBank(true)
            .build();

    /**
     * Per-account item, read-only, hidden and false by default. getAccnoSearchLimit returns its
     * raw text by account number, so callers compare the text themselves.
     */
    public final static PropertyConfigItem ACCNO_SEARCH_LIMIT = PropertyConfigItem.builder()
            .key(BankPropertyConfig.accnoSearchLimit)
            .mlName(new MultiLangEnumBridge("全新苍穹银企云账户。", "BankPropertyConfig_37", "ebg-aqap-common"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("1)旧银企云切换苍穹银企云时，对于原本不在旧版银企云，但是需要在苍穹版银企云新增的账户，不限制此账户历史交易明细及回单查询。", "BankPropertyConfig_38", "ebg-aqap-common"),
                    new MultiLangEnumBridge("2)对于原本就在旧版银企云的账户，为避免业务系统交易明细及回单重复，不允许查询切换日期之前的交易明细及回单。", "BankPropertyConfig_73", "ebg-aqap-common"),
                    new MultiLangEnumBridge("3)非新旧切换忽略此配置。", "BankPropertyConfig_74", "ebg-aqap-common")))
            .mlSourceNames(Lists.newArrayList(new MultiLangEnumBridge("是", "BankPropertyConfig_27", "ebg-aqap-common"),
                    new MultiLangEnumBridge("否", "BankPropertyConfig_28", "ebg-aqap-common")))
            .sourceValues(Lists.newArrayList("true", "false"))
            .defaultValues(Lists.newArrayList("false"))
            .readonly(true)
            .isAccNo(true)
            .isHide(true)
            .build();


    /**
     * Bank-level date input (isAccNo false) with no default value. getBankDetailSearchDate reads
     * it with a bank version ID.
     */
    public final static PropertyConfigItem DETAIL_SEARCH_DATE = PropertyConfigItem.builder()
            .key(BankPropertyConfig.detailSearchDate)
            .mlName(new MultiLangEnumBridge("回单明细限制查询日期。", "BankPropertyConfig_41", "ebg-aqap-common"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("旧银企云切换苍穹银企云时设置，避免业务系统历史交易明细及回单重复。", "BankPropertyConfig_42", "ebg-aqap-common"),
                    new MultiLangEnumBridge("1)为空时不限制历史交易明细及回单查询，当有值时，限制当前设置日期之前的交易明细及回单不再查询。", "BankPropertyConfig_75", "ebg-aqap-common"),
                    new MultiLangEnumBridge("2)此配置即新旧银企云切换日期，需与旧版银企云的值保持一致，并且需提前配置好。", "BankPropertyConfig_76", "ebg-aqap-common"),
                    new MultiLangEnumBridge("3)一般建议凌晨切换，对交易明细延时性影响较小。", "BankPropertyConfig_77", "ebg-aqap-common"),
                    new MultiLangEnumBridge("4)建议切换当天将所有旧账户都同步进新版银企云，切换当天后新增到银企云的账户被认为是新账户，将不受此配置项限制，允许查询历史明细及回单。", "BankPropertyConfig_78", "ebg-aqap-common")))
            .isAccNo(false)
            .inputType(ConfigInputType.DATE.getInputType())
            .build();

    /**
     * Read-only bank-level text, so the screen shows the detail key rule without letting it be
     * changed. Every domestic and foreign list built here includes it.
     */
    public final static PropertyConfigItem DETAIL_UNIQUE_RULE_SHOW = PropertyConfigItem.builder()
            .key(BankPropertyConfig.detailUniqueRuleShow)
            .mlName(new MultiLangEnumBridge("交易明细唯一主键组成规则。", "BankPropertyConfig_47", "ebg-aqap-common"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("交易明细唯一主键的规则是与银行方确认并协商后确定的，通过保障交易明细的唯一性来提高交易明细的数据准确性：", "BankPropertyConfig_48", "ebg-aqap-common"),
                    new MultiLangEnumBridge(" 1、存在交易明细唯一主键的银行，其组成规则都会包含付款账号（均为[accNo]字段）和交易日期；", "BankPropertyConfig_79", "ebg-aqap-common"),
                    new MultiLangEnumBridge(" 2、部分银行交易明细返回格式为非json或xml等格式化报文，因为没有字段名称，所以字段名称均为我方自定义；", "BankPropertyConfig_80", "ebg-aqap-common"),
                    new MultiLangEnumBridge(" 3、多个字段之间用分隔符'|'隔断。", "BankPropertyConfig_81", "ebg-aqap-common")
            ))
            .isAccNo(false)
            .inputType(ConfigInputType.TEXT.getInputType())
            .readonly(true)
            .build();



    // 是否启用代发工资业务，是：允许业务系统提交代发工资 ；否：拒绝业务系统提交代发工资
    public static final PropertyConfigItem IS_OPEN_PAY_FOR_SALARY_CONFIG = PropertyConfigItem.builder()
            .key(IS_OPEN_PAY_FOR_SALARY)
            .mlName(new MultiLangEnumBridge("是否启用代发工资业务。", "BankPropertyConfig_56", "ebg-aqap-common"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("是：允许业务系统提交代发工资 ；否：拒绝业务系统提交代发工资。", "BankPropertyConfig_57", "ebg-aqap-common")))
            .mlSourceNames(mlFalseTrueCN)
            .sourceValues(falseTrueEN)
            .defaultValues(defaultFalse)
            .type(BankPropertyConfigType.PAY_FOR_SALARY_PARAM.getName())
            .mustInput(true)
            .build();


    /**
     * Hidden bank-level text item with no default or checker. Every builder includes it in its
     * base list.
     */
    private final static PropertyConfigItem detail_Note_Select_Detail = PropertyConfigItem.builder()
            .key(BankPropertyConfig.detailNoteSelectDetail)
            .mlName(new MultiLangEnumBridge("交易明细摘要取值详情。", "BankPropertyConfig_58", "ebg-aqap-common"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("交易明细摘要取值详情。", "BankPropertyConfig_58", "ebg-aqap-common")))
            .isHide(true)//默认隐藏
            .inputType(ConfigInputType.TEXT.getInputType())
            .build();



    /**
     * Builds a new postscript-or-purpose item from the caller's lists, used as given. Label i must
     * describe value i, and each default should be one of the values. Every call returns a new
     * instance, so removing it from a list by object needs that same instance.
     */
    public static PropertyConfigItem buildPOP(List<MultiLangEnumBridge> desc, List<MultiLangEnumBridge> items, List<String> values, List<String> defaultValues) {
        return PropertyConfigItem.builder()
                .key("postscript_or_purpose")
                .mlName(new MultiLangEnumBridge("付款时附言/摘要上送规则选择", "BankPropertyConfig_100", "ebg-aqap-common"))
                .mlDesc(desc)
                .mlSourceNames(items)
                .sourceValues(values)
                .defaultValues(defaultValues)
                .type(BankPropertyConfigType.PAY_BIZ_PARAM.getName())
                .mustInput(true)
                .build();
    }

    /**
     * Instance field built once per object from getLinkPayConfigs(). Field initialisers run during
     * construction, before a subclass's own fields are set, so an override of getLinkPayConfigs
     * must not rely on subclass instance state. The helpers each call it separately, so it must
     * return the same entries in the same order each time to keep labels, values and default
     * aligned.
     */
    public final PropertyConfigItem LINK_PAY_CONFIG_ITEM = PropertyConfigItem.builder()
            .key(LINK_PAY_CONFIG)
            .mlName(new MultiLangEnumBridge("联动支付方式选择。", "BankPropertyConfig_59", "ebg-aqap-common"))
            .mlDesc(getLinkPayConfigMlDesc())
            .mlSourceNames(getLinkPayConfigMlNames())
            .sourceValues(getLinkPayConfigValues())
            .defaultValues(getLinkPayConfigDefaultValue())
            .type(BankPropertyConfigType.LINK_PAY_PARAM.getName())
            .mustInput(true)
            .build();


    /**
     * Per-account electronic note flag, false by default and listed in readOnlyBankConfigKeys. The
     * four-flag builder always filters it out by key. The five-flag builder keeps it only when
     * hasNote is true and the bank is domestic, since the foreign tail drops hidden-for-foreign
     * items.
     */
    private final static PropertyConfigItem BANK_IS_NOTE = PropertyConfigItem.builder()
            .key(BankPropertyConfig.bankIsNote)
            .mlName(new MultiLangEnumBridge("电子票据账号", "BankPropertyConfig_60", "ebg-aqap-common"))
            .mlSourceNames(Lists.newArrayList(new MultiLangEnumBridge("是", "BankPropertyConfig_27", "ebg-aqap-common"),
                    new MultiLangEnumBridge("否", "BankPropertyConfig_28", "ebg-aqap-common")))
            .sourceValues(Lists.newArrayList("true", "false"))
            .defaultValues(Lists.newArrayList("false"))
            .isAccNo(true)
            .mustInput(true)
            .isHideForForeignBank(true)
            .build();

    /**
     * Wallet type for digital currency accounts, used only by
     * getEcnyBankAddtionalPropertyConfigItems. Its two labels line up by index with the two codes
     * from getAccEcnyTypeList, and the default is the first code.
     */
    static final PropertyConfigItem ACC_ECNY_TYPE = PropertyConfigItem.builder()
            .key(accEcnyType)
            .mlName(new MultiLangEnumBridge("钱包类型", "BankPropertyConfig_90", "ebg-aqap-common"))
            .mlDesc(Lists.newArrayList())
            .mlSourceNames(Lists.newArrayList(new MultiLangEnumBridge("对公钱包", "BankPropertyConfig_91", "ebg-aqap-common"),
                    new MultiLangEnumBridge("对公子钱包", "BankPropertyConfig_92", "ebg-aqap-common")))
            .sourceValues(getAccEcnyTypeList())
            .defaultValues(Lists.newArrayList("WT09"))
            .isAccNo(true)
            .mustInput(true)
            .build();

    /**
     * Wallet level with five labels that line up by index with the five codes from
     * getAccEcnyLevelList. The default is the first level code.
     */
    static final PropertyConfigItem ACC_ECNY_LEVEL = PropertyConfigItem.builder()
            .key(accEcnyLevel)
            .mlName(new MultiLangEnumBridge("钱包等级", "BankPropertyConfig_93", "ebg-aqap-common"))
            .mlDesc(Lists.newArrayList())
            .mlSourceNames(Lists.newArrayList(
                    new MultiLangEnumBridge("一类钱包", "BankPropertyConfig_94", "ebg-aqap-common"),
                    new MultiLangEnumBridge("二类钱包", "BankPropertyConfig_95", "ebg-aqap-common"),
                    new MultiLangEnumBridge("三类钱包", "BankPropertyConfig_96", "ebg-aqap-common"),
                    new MultiLangEnumBridge("四类钱包", "BankPropertyConfig_97", "ebg-aqap-common"),
                    new MultiLangEnumBridge("五类钱包", "BankPropertyConfig_98", "ebg-aqap-common")))
            .sourceValues(getAccEcnyLevelList())
            .defaultValues(Lists.newArrayList("WL01"))
            .isAccNo(true)
            .mustInput(true)
            .build();

    /**
     * Must keep the same order as the ACC_ECNY_LEVEL labels. Reordering one without the other
     * shows the wrong label for a code.
     */
    private static List<String> getAccEcnyLevelList() {
        return Lists.newArrayList("WL01", "WL02", "WL03", "WL04", "WL05");
    }

    /**
     * Must keep the same order as the two ACC_ECNY_TYPE labels, for the same reason.
     */
    private static List<String> getAccEcnyTypeList() {
        return Lists.newArrayList("WT09", "WT10");
    }

    /**
     * True only for a non-null, non-empty list. An empty list counts as no link pay, so neither
     * LINK_PAY_CONFIG_ITEM nor BANK_CNAP is added.
     */
    private boolean isUseLinkPayConfig() {
        List<LinkPayConfig> linkPayConfigList = getLinkPayConfigs();
        boolean flag = linkPayConfigList == null || linkPayConfigList.isEmpty();
        return !flag;
    }

    private String getLinkPayConfigDesc() {
        StringBuilder sb = new StringBuilder();
        List<LinkPayConfig> linkPayConfigList = getLinkPayConfigs();
        if (linkPayConfigList != null) {
            for (int i = 0; i < linkPayConfigList.size(); i++) {
                sb.append(i + 1).append(')').append(linkPayConfigList.get(i).getDesc()).append("\r\n");
            }
        }
        return sb.toString();
    }

    /**
     * Starts with a heading bridge, then adds one description per configuration in list order. The
     * heading is added whenever the list is non-null, so an empty list yields the heading alone
     * and null yields an empty list.
     */
    private List<MultiLangEnumBridge> getLinkPayConfigMlDesc() {
        List<MultiLangEnumBridge> result = new ArrayList<>(16);
        List<LinkPayConfig> linkPayConfigList = getLinkPayConfigs();
        if (linkPayConfigList != null) {
            result.add(new MultiLangEnumBridge("联动支付方式选择:", "BankPropertyConfig_82", "ebg-aqap-common"));
            for (int i = 0; i < linkPayConfigList.size(); i++) {
                result.add(linkPayConfigList.get(i).getMlDesc());
            }
        }
        return result;
    }

    private List<String> getLinkPayConfigNames() {
        List<String> result = new ArrayList<>(1);
        List<LinkPayConfig> linkPayConfigList = getLinkPayConfigs();
        if (linkPayConfigList != null) {
            for (LinkPayConfig linkPayConfig : linkPayConfigList) {
                result.add(linkPayConfig.getName());
            }
        }
        return result;
    }

    /**
     * One label per configuration, in the same order as getLinkPayConfigValues, so label i names
     * value i.
     */
    private List<MultiLangEnumBridge> getLinkPayConfigMlNames() {
        List<MultiLangEnumBridge> result = new ArrayList<>(16);
        List<LinkPayConfig> linkPayConfigList = getLinkPayConfigs();
        if (linkPayConfigList != null) {
            for (LinkPayConfig linkPayConfig : linkPayConfigList) {
                result.add(linkPayConfig.getMlName());
            }
        }
        return result;
    }

    /**
     * Each configuration's key becomes a stored value of the item; a null list gives no values.
     */
    private List<String> getLinkPayConfigValues() {
        List<String> result = new ArrayList<>(1);
        List<LinkPayConfig> linkPayConfigList = getLinkPayConfigs();
        if (linkPayConfigList != null) {
            for (LinkPayConfig linkPayConfig : linkPayConfigList) {
                result.add(linkPayConfig.getKey());
            }
        }
        return result;
    }

    /**
     * Defaults to the first configuration's key. For example, configurations keyed K1 then K2 give
     * the default [K1]. A null or empty list gives no default.
     */
    private List<String> getLinkPayConfigDefaultValue() {
        List<String> result = new ArrayList<>(1);
        List<LinkPayConfig> linkPayConfigList = getLinkPayConfigs();
        if (linkPayConfigList != null && !linkPayConfigList.isEmpty()) {
            result.add(linkPayConfigList.get(0).getKey());
        }
        return result;
    }



    /**
     * 附加属性
     *
     * @return 附加属性项
     */
    @SdkDeprecated
    public List<PropertyConfigItem> getBankAddtionalPropertyConfigItems() {
        // Same as the four-flag builder with receipts and salary shown, the shared account type
        // item kept and no area code.
        return getBankAddtionalPropertyConfigItems(true, false, false, true);
    }

    // 带地区码的附加属性
    public List<PropertyConfigItem> getBankAddtionalPropertyConfigItems(boolean hasAreaCode) {
        // Same defaults as the no-argument form, except that the caller decides whether the area
        // code item is appended.
        return getBankAddtionalPropertyConfigItems(true, false, hasAreaCode, true);
    }

    public List<PropertyConfigItem> getBankAddtionalPropertyConfigItems(boolean hasReceiptNo, boolean zdyBankAccType) {
        // Area code off and salary switch shown; the caller picks receipts and whether the shared
        // account type item is removed.
        return getBankAddtionalPropertyConfigItems(hasReceiptNo, zdyBankAccType, false, true);
    }


    public List<PropertyConfigItem> getBankAddtionalPropertyConfigItems(boolean hasReceiptNo, boolean zdyBankAccType, boolean supportSalary) {
        // Area code off; the caller picks receipts, custom account type and salary.
        return getBankAddtionalPropertyConfigItems(hasReceiptNo, zdyBankAccType, false, supportSalary);
    }

    // 数字货币账户的附加属性
    public List<PropertyConfigItem> getEcnyBankAddtionalPropertyConfigItems(boolean hasReceiptNo,
                                                                            boolean supportSalary, boolean isEcny) {

        // Starts from the shared switches plus the wallet type and level. Account type, area code,
        // search limit, search date, notes and link pay are left out. Removal below uses
        // List.remove(Object), so it takes out the shared static instances listed here.
        List<PropertyConfigItem> propertyConfigItems = Lists.newArrayList(BankPropertyConfig.BANK_SHARE_DLOCK, BankPropertyConfig.BANK_PAY_ALLOW,
                BankPropertyConfig.BANK_QUERY_ALLOW, BankPropertyConfig.ANTI_DUPLICATION_PAYMENT, BankPropertyConfig.ANTI_DUPLICATION_FOREIGN_PAYMENT,
                BankPropertyConfig.ANTI_DUPLICATION_PAYMENT_AMOUNT,
                BankPropertyConfig.EXPLANATION_SPECIAL_CHAR_POOL, BankPropertyConfig.BANK_IS_RECEIPT,
                BankPropertyConfig.DETAIL_UNIQUE_RULE_SHOW,
                BankPropertyConfig.IS_OPEN_PAY_FOR_SALARY_CONFIG, BankPropertyConfig.detail_Note_Select_Detail,
                ACC_ECNY_TYPE, ACC_ECNY_LEVEL);
        if (!hasReceiptNo) {
            // 不支持回单时不展示电子回单账号
            propertyConfigItems.remove(BankPropertyConfig.BANK_IS_RECEIPT);
        }

        if (!supportSalary) {
            // 不支持代发工资时不展示代发工资开关
            propertyConfigItems.remove(BankPropertyConfig.IS_OPEN_PAY_FOR_SALARY_CONFIG);
        }

        // Unlike the other builders, the foreign case here only swaps the anti-duplication switch.
        // It does not filter on isHideForForeignBank, so BANK_IS_RECEIPT stays for a foreign bank
        // when hasReceiptNo is true.
        boolean foreignBank = isForeignBank();
        if (foreignBank) {
            propertyConfigItems.remove(BankPropertyConfig.ANTI_DUPLICATION_PAYMENT);
        } else {
            propertyConfigItems.remove(BankPropertyConfig.ANTI_DUPLICATION_FOREIGN_PAYMENT);
        }
        return propertyConfigItems;
    }


    /**
     * Builds a new list in fixed steps: base items, optional area code, note filter, salary
     * filter, link pay, then the foreign or the domestic tail. The list itself is new on every
     * call. Its elements are the shared static items, though, so changing one (for example with
     * setAccTypeDesc or setAllBankAccType) changes it in every later list.
     */
    public List<PropertyConfigItem> getBankAddtionalPropertyConfigItems(boolean hasReceiptNo, boolean zdyBankAccType, boolean hasAreaCode,
                                                                        boolean supportSalary) {


        // Fifteen base items in display order. BANK_IS_NOTE is listed but always filtered out two
        // steps later.
        List<PropertyConfigItem> propertyConfigItems = Lists.newArrayList(BankPropertyConfig.BANK_SHARE_DLOCK, BankPropertyConfig.BANK_PAY_ALLOW,
                BankPropertyConfig.BANK_QUERY_ALLOW, BankPropertyConfig.ANTI_DUPLICATION_PAYMENT, BankPropertyConfig.ANTI_DUPLICATION_FOREIGN_PAYMENT,
                BankPropertyConfig.ANTI_DUPLICATION_PAYMENT_AMOUNT,
                BankPropertyConfig.EXPLANATION_SPECIAL_CHAR_POOL, BankPropertyConfig.BANK_ACC_TYPE, BankPropertyConfig.BANK_IS_RECEIPT, BankPropertyConfig.ACCNO_SEARCH_LIMIT,
                BankPropertyConfig.DETAIL_SEARCH_DATE, BankPropertyConfig.DETAIL_UNIQUE_RULE_SHOW,
                BankPropertyConfig.IS_OPEN_PAY_FOR_SALARY_CONFIG, BankPropertyConfig.detail_Note_Select_Detail,
                BankPropertyConfig.BANK_IS_NOTE);

        // Appended after the base items, so the area code follows them and comes before any
        // link-pay or three-factor item.
        if (hasAreaCode) {
            propertyConfigItems.add(BankPropertyConfig.BANK_AREA_CODE);
        }

        // 屏蔽电子票据账号配置
        propertyConfigItems = propertyConfigItems.stream()
                .filter(propertyConfigItem -> !Objects.equals(propertyConfigItem.getKey(), BANK_IS_NOTE.getKey()))
                .collect(Collectors.toList());

        // Removes the salary switch by key rather than by instance, which produces a new list.
        if (!supportSalary) {
            // 不支持代发工资时不展示代发工资开关
            propertyConfigItems = propertyConfigItems.stream()
                    .filter(propertyConfigItem -> !Objects.equals(propertyConfigItem.getKey(), BankPropertyConfig.IS_OPEN_PAY_FOR_SALARY_CONFIG.getKey()))
                    .collect(Collectors.toList());
        }

        // The link-pay item and BANK_CNAP are added as a pair. On the foreign tail BANK_CNAP is
        // dropped again by its isHideForForeignBank flag.
        if (isUseLinkPayConfig()) {
            propertyConfigItems.add(LINK_PAY_CONFIG_ITEM);
            propertyConfigItems.add(BankPropertyConfig.BANK_CNAP);
        }

        boolean foreignBank = isForeignBank();
        // The foreign tail returns early, so zdyBankAccType and showIsCheckWith3Factor() have no
        // effect here and ANTI_DUPLICATION_FOREIGN_PAYMENT stays. Example: hasReceiptNo,
        // hasAreaCode and link pay all true gives a list without ANTI_DUPLICATION_PAYMENT,
        // BANK_AREA_CODE and BANK_CNAP, but with BANK_IS_RECEIPT and LINK_PAY_CONFIG_ITEM.
        if (foreignBank) {
            // 境外银行不展示对其隐藏的配置项，支持回单时保留电子回单账号
            propertyConfigItems.remove(BankPropertyConfig.ANTI_DUPLICATION_PAYMENT);
            // The key test exempts only the receipt item from the hide flag. With hasReceiptNo
            // false it is dropped like the other hidden items.
            if (hasReceiptNo) {
                return propertyConfigItems.stream()
                        .filter(propertyConfigItem -> !propertyConfigItem.isHideForForeignBank()
                                || Objects.equals(propertyConfigItem.getKey(), BankPropertyConfig.BANK_IS_RECEIPT.getKey()))
                        .collect(Collectors.toList());
            } else {
                return propertyConfigItems.stream().filter(propertyConfigItem -> !propertyConfigItem.isHideForForeignBank())
                        .collect(Collectors.toList());
            }
        }
        // Domestic tail: drops the foreign duplicate switch, then trims receipts and account type
        // as the caller's flags say.
        propertyConfigItems.remove(ANTI_DUPLICATION_FOREIGN_PAYMENT);
        // 根据银行配置
        if (!hasReceiptNo) {
            propertyConfigItems.remove(BankPropertyConfig.BANK_IS_RECEIPT);
        }
        if (zdyBankAccType) {
            // Removes the shared account type item. specialAccNoType or specialAccNoTypeMl can
            // still insert a copy at index 0 afterwards.
            propertyConfigItems.remove(BankPropertyConfig.BANK_ACC_TYPE);
        }
        // The three-factor item is appended last, and only when showIsCheckWith3Factor() returns
        // true.
        if (showIsCheckWith3Factor()) {
            // 批量付款状态更新要素
            propertyConfigItems.add(isCheckWith3Factor);
        }
        return propertyConfigItems;
    }

    /**
     * Changes the given item in place to offer all eight account types, with "normal" as default
     * and a select input. Names, labels and values come from three separate calls to
     * getAccountTypeList in the same order, so they stay aligned by index. Passing the shared
     * BANK_ACC_TYPE changes it for every later list.
     */
    public void setAllBankAccType(PropertyConfigItem propertyConfigItem) {
        propertyConfigItem.setSourceNames(BankPropertyConfig.getAccountTypeNameList(getAccountTypeList()));
        propertyConfigItem.setMlSourceNames(BankPropertyConfig.getAccountTypeMlNameList(getAccountTypeList()));
        propertyConfigItem.setSourceValues(getAccountTypeList());
        propertyConfigItem.setDefaultValues(Lists.newArrayList("normal"));
        propertyConfigItem.setInputType(ConfigInputType.SELECT.getInputType());
    }

    /**
     * Same steps as the four-flag builder, except that BANK_IS_NOTE is kept when hasNote is true.
     * On the foreign tail the note item is still dropped, because it is flagged
     * isHideForForeignBank.
     */
    public List<PropertyConfigItem> getBankAddtionalPropertyConfigItems(boolean hasReceiptNo, boolean zdyBankAccType, boolean hasAreaCode,
                                                                        boolean supportSalary, boolean hasNote) {


        List<PropertyConfigItem> propertyConfigItems = Lists.newArrayList(BankPropertyConfig.BANK_SHARE_DLOCK, BankPropertyConfig.BANK_PAY_ALLOW,
                BankPropertyConfig.BANK_QUERY_ALLOW, BankPropertyConfig.ANTI_DUPLICATION_PAYMENT, BankPropertyConfig.ANTI_DUPLICATION_FOREIGN_PAYMENT,
                BankPropertyConfig.ANTI_DUPLICATION_PAYMENT_AMOUNT,
                BankPropertyConfig.EXPLANATION_SPECIAL_CHAR_POOL, BankPropertyConfig.BANK_ACC_TYPE, BankPropertyConfig.BANK_IS_RECEIPT, BankPropertyConfig.ACCNO_SEARCH_LIMIT,
                BankPropertyConfig.DETAIL_SEARCH_DATE, BankPropertyConfig.DETAIL_UNIQUE_RULE_SHOW,
                BankPropertyConfig.IS_OPEN_PAY_FOR_SALARY_CONFIG, BankPropertyConfig.detail_Note_Select_Detail,
                BankPropertyConfig.BANK_IS_NOTE);

        if (hasAreaCode) {
            propertyConfigItems.add(BankPropertyConfig.BANK_AREA_CODE);
        }

        // 不支持电子票据时屏蔽电子票据账号配置
        if (!hasNote) {
            // Filters by key, so it removes any item that uses the bankIsNote key, not only the
            // shared instance.
            propertyConfigItems = propertyConfigItems.stream()
                    .filter(propertyConfigItem -> !Objects.equals(propertyConfigItem.getKey(), BANK_IS_NOTE.getKey()))
                    .collect(Collectors.toList());
        }

        if (!supportSalary) {
            // 不支持代发工资时不展示代发工资开关
            propertyConfigItems = propertyConfigItems.stream()
                    .filter(propertyConfigItem -> !Objects.equals(propertyConfigItem.getKey(), BankPropertyConfig.IS_OPEN_PAY_FOR_SALARY_CONFIG.getKey()))
                    .collect(Collectors.toList());
        }

        if (isUseLinkPayConfig()) {
            propertyConfigItems.add(LINK_PAY_CONFIG_ITEM);
            propertyConfigItems.add(BankPropertyConfig.BANK_CNAP);
        }

        boolean foreignBank = isForeignBank();
        // Foreign tail identical to the four-flag builder: early return, with the receipt item
        // kept only when hasReceiptNo is true.
        if (foreignBank) {
            // 境外银行不展示对其隐藏的配置项，支持回单时保留电子回单账号
            propertyConfigItems.remove(ANTI_DUPLICATION_PAYMENT);
            if (hasReceiptNo) {
                return propertyConfigItems.stream()
                        .filter(propertyConfigItem -> !propertyConfigItem.isHideForForeignBank()
                                || Objects.equals(propertyConfigItem.getKey(), BankPropertyConfig.BANK_IS_RECEIPT.getKey()))
                        .collect(Collectors.toList());
            } else {
                return propertyConfigItems.stream().filter(propertyConfigItem -> !propertyConfigItem.isHideForForeignBank())
                        .collect(Collectors.toList());
            }
        }
        // Domestic tail identical to the four-flag builder; the note item, if kept, stays in its
        // base position.
        propertyConfigItems.remove(BankPropertyConfig.ANTI_DUPLICATION_FOREIGN_PAYMENT);
        // 根据银行配置
        if (!hasReceiptNo) {
            propertyConfigItems.remove(BankPropertyConfig.BANK_IS_RECEIPT);
        }
        if (zdyBankAccType) {
            propertyConfigItems.remove(BankPropertyConfig.BANK_ACC_TYPE);
        }
        if (showIsCheckWith3Factor()) {
            // 批量付款状态更新要素
            propertyConfigItems.add(isCheckWith3Factor);
        }

        return propertyConfigItems;
    }

    /**
     * Per-account lookup using the account number as object ID; the stored text is returned as is.
     */
    public static String getAccnoSearchLimit(String accNo) {
        return ACCNO_SEARCH_LIMIT.getCurrentValueWithObjectID(accNo);
    }

    /**
     * Bank-level lookup; the argument is a bank version ID, not an account number.
     */
    public static String getBankDetailSearchDate(String bankVersionID) {
        return DETAIL_SEARCH_DATE.getCurrentValueWithObjectID(bankVersionID);
    }

    /**
     * Compares with "true" ignoring case. "TRUE" and "True" count as on, while null, empty or any
     * other text count as off.
     */
    public static boolean isBankShareLock(String bankVersionID) {
        return "true".equalsIgnoreCase(BANK_SHARE_DLOCK.getCurrentValueWithObjectID(bankVersionID));
    }

    /**
     * Same text test as isBankShareLock: only a stored value equal to "true", ignoring case,
     * allows payments.
     */
    public static boolean isBankPayAllow(String bankVersionID) {
        return "true".equalsIgnoreCase(BANK_PAY_ALLOW.getCurrentValueWithObjectID(bankVersionID));
    }

    /**
     * Same text test, applied to the non-payment channel switch.
     */
    public static boolean isBankQueryAllow(String bankVersionID) {
        return "true".equalsIgnoreCase(BANK_QUERY_ALLOW.getCurrentValueWithObjectID(bankVersionID));
    }

    /**
     * Boolean.parseBoolean also ignores case and maps null to false, so it behaves like the
     * "true".equalsIgnoreCase tests above.
     */
    public static boolean isAntiDuplicationPayment(String bankVersionID) {
        // 业务单据提交银企防重复验证开关
        return Boolean.parseBoolean(ANTI_DUPLICATION_PAYMENT.getCurrentValueWithObjectID(bankVersionID));
    }

    /**
     * Foreign counterpart, read from ANTI_DUPLICATION_FOREIGN_PAYMENT with the same parsing.
     */
    public static boolean isAntiDuplicationForeignPayment(String bankVersionID) {
        // 业务单据提交银企防重复验证开关
        return Boolean.parseBoolean(ANTI_DUPLICATION_FOREIGN_PAYMENT.getCurrentValueWithObjectID(bankVersionID));
    }

    /**
     * Returned as text. The item is an integer input with minimum 0 and default "0", so callers
     * must parse it before comparing amounts.
     */
    public static String getAntiDuplicationPaymentAmount(String bankVersionID) {
        return ANTI_DUPLICATION_PAYMENT_AMOUNT.getCurrentValueWithObjectID(bankVersionID);
    }

    /**
     * Multi-value lookup by bank version ID, returning the pool's stored values as a list.
     */
    public static List<String> getExplanationSpecialCharPool(String bankVersionID) {
        return EXPLANATION_SPECIAL_CHAR_POOL.getCurrentValuesWithObjectID(bankVersionID);
    }


    /**
     * Reads the account type through BankAcntPropertyConfig, trims it and compares it with "fixed"
     * ignoring case. " FIXED " gives true, while an empty type or any other type gives false.
     */
    public static boolean isFixedAcnt(String accNo) {
        String acntType = BankAcntPropertyConfig.getAccType(accNo);
        if (StrUtil.isEmpty(acntType)) {
            return false;
        }
        return "fixed".equalsIgnoreCase(acntType.trim());
    }

    /**
     * Reads the shared BANK_ACC_TYPE item, with the account number as object ID.
     */
    public static String getAccNoType(String accNo) {
        return BankPropertyConfig.BANK_ACC_TYPE.getCurrentValueWithObjectID(accNo);
    }

    /**
     * Replaces the shared account type item in a built list with a copy. The copy keeps the key,
     * multi-language name and description, and the per-account and must-input flags, but uses the
     * caller's options with a fixed default of "normal". The plain name and desc are not copied.
     */
    public static void specialAccNoTypeMl(List<PropertyConfigItem> list, List<MultiLangEnumBridge> sourceNames, List<String> sourceValues) {
        PropertyConfigItem BANK_ACC_TYPE_COPY = PropertyConfigItem.builder()
                .key(BankPropertyConfig.BANK_ACC_TYPE.getKey())
                .mlName(BankPropertyConfig.BANK_ACC_TYPE.getMlName())
                .mlDesc(BankPropertyConfig.BANK_ACC_TYPE.getMlDesc())
                .mlSourceNames(sourceNames)
                .sourceValues(sourceValues)
                .defaultValues(Lists.newArrayList("normal"))
                .isAccNo(BankPropertyConfig.BANK_ACC_TYPE.isAccNo())
                .mustInput(BankPropertyConfig.BANK_ACC_TYPE.isMustInput())
                .build();
        // Removal is by instance and the copy always goes in at index 0. A list that lacked
        // BANK_ACC_TYPE, for example after zdyBankAccType, still gets the copy first; a list with
        // it ends with one account type entry, at the top.
        list.remove(BankPropertyConfig.BANK_ACC_TYPE);
        list.add(0, BANK_ACC_TYPE_COPY);
    }

    /**
     * Sets the description on the first item whose key matches BANK_ACC_TYPE's key, ignoring case,
     * so it reaches a copy made by specialAccNoTypeMl as well as the shared item. If the match is
     * the shared instance, the new description lasts for every later list. Empty inputs and lists
     * without a match change nothing.
     */
    public static void setAccTypeDesc(List<PropertyConfigItem> list, List<MultiLangEnumBridge> mlDesc) {
        // list 为空直接返回
        if (CollectionUtil.isEmpty(list) || CollectionUtil.isEmpty(mlDesc)) {
            return;
        }
        PropertyConfigItem accType = null;
        for (PropertyConfigItem propertyConfigItem : list) {
            if (BankPropertyConfig.BANK_ACC_TYPE.getKey().equalsIgnoreCase(propertyConfigItem.getKey())) {
                accType = propertyConfigItem;
                break;
            }
        }
        if (Objects.nonNull(accType)) {
            accType.setMlDesc(mlDesc);
        }
    }

    /**
     * Plain-string version of specialAccNoTypeMl: it copies the plain name and desc instead of the
     * multi-language ones. It likewise removes the shared instance and puts the copy at index 0.
     */
    public static void specialAccNoType(List<PropertyConfigItem> list, List<String> sourceNames, List<String> sourceValues) {
        PropertyConfigItem BANK_ACC_TYPE_COPY = PropertyConfigItem.builder()
                .key(BankPropertyConfig.BANK_ACC_TYPE.getKey())
                .name(BankPropertyConfig.BANK_ACC_TYPE.getName())
                .desc(BankPropertyConfig.BANK_ACC_TYPE.getDesc())
                .sourceNames(sourceNames)
                .sourceValues(sourceValues)
                .defaultValues(Lists.newArrayList("normal"))
                .isAccNo(BankPropertyConfig.BANK_ACC_TYPE.isAccNo())
                .mustInput(BankPropertyConfig.BANK_ACC_TYPE.isMustInput())
                .build();
        list.remove(BankPropertyConfig.BANK_ACC_TYPE);
        list.add(0, BANK_ACC_TYPE_COPY);
    }

    /**
     * Removes every item whose key equals name exactly, case-sensitive. Objects.equals lets a null
     * name remove items that have a null key. Iterator.remove lets the list change while it is
     * walked without a ConcurrentModificationException, and the list must support removal.
     */
    public static void removePropertyConfigItemByKey(List<PropertyConfigItem> list, String name) {
        // 根据key移除
        Iterator<PropertyConfigItem> iterator = list.iterator();
        while (iterator.hasNext()) {
            PropertyConfigItem propertyConfigItem = iterator.next();
            if (Objects.equals(propertyConfigItem.getKey(), name)) {
                iterator.remove();
            }
        }
    }


    // 批量付款状态更新要素
    private final static PropertyConfigItem isCheckWith3Factor = PropertyConfigItem.builder()
            .key("isCheckWith3Factor")
            .mlName(new MultiLangEnumBridge("批量付款状态更新要素", "BankPropertyConfig_102", "ebg-aqap-common"))
            .mlDesc(new MultiLangEnumBridge(
                    "批量付款状态更新要素：用于一批次付款中，存在多笔收款信息，获取实际付款状态匹配的场景。",
                    "BankPropertyConfig_103", "ebg-aqap-common"))
            .mlSourceNames(Lists.newArrayList(new MultiLangEnumBridge("1）序号，使用提交付款时的序号与查询获取到的序号进行一对一匹配，获取付款状态；", "BankPropertyConfig_104", "ebg-aqap-common"),
                    new MultiLangEnumBridge("2）账户+户名+交易金额，使用提交付款时的账户+户名+交易金额三个要素，完全匹配获取付款状态。默认选项。", "BankPropertyConfig_105", "ebg-aqap-common"),
                    new MultiLangEnumBridge("注：该参数适用于全部支持批量付款的付款接口。", "BankPropertyConfig_106", "ebg-aqap-common")))
            .sourceValues(falseTrueEN)
            .defaultValues(defaultTrue)
            .type(BankPropertyConfigType.PAY_BIZ_PARAM.getName())
            .mustInput(true)
            .build();

    /**
     * Reads the value with no object ID, unlike the per-bank readers above, and converts it
     * through getCurrentValueAsBoolean. The item's default is defaultTrue, and it reaches a screen
     * only when showIsCheckWith3Factor() adds it on the domestic tail.
     */
    public static boolean isUseCheckWith3Factor() {
        return isCheckWith3Factor.getCurrentValueAsBoolean();
    }


}
