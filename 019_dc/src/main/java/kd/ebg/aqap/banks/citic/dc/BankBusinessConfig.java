/*
 * Declares the bank-specific settings for this connector and gives the payment and query code
 * static accessors to read them. Each static PropertyConfigItem is built once, when the class
 * loads. It holds a key, a localized name and description, the labels a user picks from and the
 * string values they are stored as, and a default. getAllPropertyConfigItems builds the list of
 * items for this bank from the base class's shared items, fourteen of the static items, an
 * account-type choice and an account-type explanation. The static helpers compare an item's
 * current value against its stored strings, such as "true" or "DLUPRSUB". Items marked isAccNo are
 * read per account through getCurrentValueWithObjectID.
 */
package kd.ebg.aqap.banks.citic.dc;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;

import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfigType;
import kd.ebg.aqap.common.framework.properties.LinkPayConfig;
import kd.ebg.aqap.common.framework.properties.PropertyChecker;
import kd.ebg.aqap.common.framework.properties.PropertyConfigItem;
import kd.ebg.egf.common.constant.ConfigInputType;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;
import kd.ebg.egf.common.model.bank.ShowByFieldAndVal;

import org.apache.commons.lang3.StringUtils;

/**
 * Supplies the version identifier, the item list and the link-pay list through overrides of
 * BankPropertyConfig. The static helpers let callers read current values without holding an
 * instance.
 */
public class BankBusinessConfig extends BankPropertyConfig {

    @Override
    public String getBankVersionID() {
        // A fixed constant, so every instance reports the same version identifier for the items it
        // declares.
        return "CITIC_DC";
    }

    @Override
    public List<PropertyConfigItem> getAllPropertyConfigItems() {

        // The capacity of 16 is only a sizing hint. The list grows as needed once the shared items
        // and the fourteen below are added.
        List<PropertyConfigItem> propertyConfigItems = new ArrayList<>(16);
        // The five flags are passed by position to the base-class method, so they must stay in the
        // order of its parameter list.
        propertyConfigItems.addAll(getBankAddtionalPropertyConfigItems(true, false, false, true, true));

        // The order of this array is the order of the items in the returned list. SALARY_DETAIL
        // and SALARY_DETAIL_BANK are not in it, so they are not in the returned list.
        propertyConfigItems.addAll(Lists.newArrayList(new PropertyConfigItem[]{CITICB_DC_ISINDIVIDUALSINGLEPAY, CITICB_DC_ISLINKPAYTOCOMPANY, CITICB_DC_ISINNERCOMPANYACC, CITICB_DC_ISSALARYPAYTOOHTER,
                CITICB_DC_ISALLTRANSFER, CITICB_DC_SALARY_SELECT, CITICB_DC_SALARY_SAME_BANK, CITICB_DC_SALARY_OTHER_BANK, CITICB_DC_SALARY_BATCH_SIZE,
                CITICB_DC_ALLOCATIONTOPAYMENT, CITICB_DC_ISADDKDFLAGTOPAY, QueryDepositBalance, MASTER_ACCOUNT, OPEN_FIX_ACCOUNT_DATE}));

        // Labels are paired with stored values by position: the first label is stored as "normal",
        // the second as "cash_pool" and the third as "fixed". "fixed" is the same string that
        // MASTER_ACCOUNT and OPEN_FIX_ACCOUNT_DATE compare against field bank_accType, so renaming
        // one means renaming the other.
        specialAccNoTypeMl(propertyConfigItems, Lists.newArrayList(new MultiLangEnumBridge("普通类", "BankBusinessConfig_0", "ebg-aqap-banks-citic-dc"),
                new MultiLangEnumBridge("实体现金池", "BankBusinessConfig_1", "ebg-aqap-banks-citic-dc"),
                new MultiLangEnumBridge("定期户", "BankBusinessConfig_2", "ebg-aqap-banks-citic-dc")), Lists.newArrayList("normal", "cash_pool", "fixed"));

        // 账户类别说明
        setAccTypeDesc(propertyConfigItems, Lists.newArrayList(new MultiLangEnumBridge("账户类别：账户切换后对业务的处理差异如下", "AccountTypeTips_0", "ebg-aqap-banks-citic-dc"), new MultiLangEnumBridge("1）普通类：普通账户类型，使用标准接口完成业务处理。", "AccountTypeTips_1", "ebg-aqap-banks-citic-dc"), new MultiLangEnumBridge("2）实体现金池：实体现金池账户，仅支持查询当日余额，无法查询历史余额。使用CMMACQRY完成余额查询。", "AccountTypeTips_2", "ebg-aqap-banks-citic-dc"), new MultiLangEnumBridge("3）定期户：定期产品账户，仅支持查询当日余额，无法查询历史余额。使用DLFNDQRY完成余额查询。", "AccountTypeTips_3", "ebg-aqap-banks-citic-dc"), new MultiLangEnumBridge("注：如需更改账户类型，账户类型同步需要从“账户管理”模块变更。", "AccountTypeTips_4", "ebg-aqap-banks-citic-dc"), new MultiLangEnumBridge("业务接口可以查看银行接口支持列表。", "AccountTypeTips_5", "ebg-aqap-banks-citic-dc")));
        return propertyConfigItems;
    }

    /**
     * A yes/no item stored as the strings in falseTrueEN, with defaultTrue as its default. It is
     * required and checked by notNull. isAddKDFlagToPay reads it.
     */
    private static final PropertyConfigItem CITICB_DC_ISADDKDFLAGTOPAY = PropertyConfigItem.builder().key("citicb_dc_isAddKDFlagToPay")
            .mlName(new MultiLangEnumBridge("支付是否需要KD标记", "BankBusinessConfig_3", "ebg-aqap-banks-citic-dc"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("支付是否需要KD标记，用于付款单与交易明细进行匹配。", "BankBusinessConfig_54", "ebg-aqap-banks-citic-dc"),
                    new MultiLangEnumBridge("1)是 ：摘要加入KD标记；", "BankBusinessConfig_541", "ebg-aqap-banks-citic-dc"),
                    new MultiLangEnumBridge("2)否 ：摘要不加入KD标记，默认方式。", "BankBusinessConfig_542", "ebg-aqap-banks-citic-dc"),
                    new MultiLangEnumBridge("此配置使用接口：DLUPRSUB。", "BankBusinessConfig_55", "ebg-aqap-banks-citic-dc")))
            .mlSourceNames(mlFalseTrueCN).sourceValues(falseTrueEN).defaultValues(defaultTrue).mustInput(Boolean.TRUE).checkers(Lists.newArrayList(new PropertyChecker[]{notNull})).build();

    // 联动支付是否需要走对公支付
    private static final PropertyConfigItem CITICB_DC_ISLINKPAYTOCOMPANY = PropertyConfigItem.builder().key("citicb_dc_isLinkpayToCompany")
            .mlName(new MultiLangEnumBridge("联动支付是否需要走对公支付", "BankBusinessConfig_7", "ebg-aqap-banks-citic-dc"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("联动支付是否需要走对公支付:", "BankBusinessConfig_57", "ebg-aqap-banks-citic-dc"),
                    new MultiLangEnumBridge("1)否 ：联动支付不走对公支付,(分为下拨和对外支付两笔支付).默认方式;", "BankBusinessConfig_58", "ebg-aqap-banks-citic-dc"),
                    new MultiLangEnumBridge("2)是 ：联动支付走对公支付,客户和银行之间有联动支付协议的.", "BankBusinessConfig_59", "ebg-aqap-banks-citic-dc")))
            .mlSourceNames(mlFalseTrueCN).sourceValues(falseTrueEN).defaultValues(defaultFalse).mustInput(Boolean.TRUE).checkers(Lists.newArrayList(new PropertyChecker[]{notNull})).build();

    /**
     * A free-text area whose description asks for one account number per line. isMatchCompanyAcc
     * reads it through getCurrentValues and matches by suffix. It has no default and is not marked
     * mustInput, so an empty list is a normal state. type places it in the PAY_BIZ_PARAM group.
     */
    private static final PropertyConfigItem CITICB_DC_ISINNERCOMPANYACC = PropertyConfigItem.builder().key("citicb_dc_isInnerCompanyAcc").mlName(new MultiLangEnumBridge("集团内部账号配置", "BankBusinessConfig_11", "ebg-aqap-banks-citic-dc")).maxValueNum(255).inputType(ConfigInputType.TEXTAREA.name()).mlDesc(Lists.newArrayList(new MultiLangEnumBridge("维护集团内部账号，节约转账成本。请在此处填写中信银行账号，每行一个。", "BankBusinessConfig_12", "ebg-aqap-banks-citic-dc"), new MultiLangEnumBridge("当账户为集团内部账户时，对公同行付款会使用DLINETRN提交银行。", "BankBusinessConfig_14", "ebg-aqap-banks-citic-dc"))).type(BankPropertyConfigType.PAY_BIZ_PARAM.getName()).build();

    //代发接口选择
    private static final PropertyConfigItem CITICB_DC_ISSALARYPAYTOOHTER = PropertyConfigItem.builder().key("citicb_dc_isSalaryPayToOhter").mlName(new MultiLangEnumBridge("代发接口选择", "BankBusinessConfig_13", "ebg-aqap-banks-citic-dc")).mlDesc(Lists.newArrayList(new MultiLangEnumBridge("代发接口选择:", "BankBusinessConfig_60", "ebg-aqap-banks-citic-dc"), new MultiLangEnumBridge("1)代发工资接口(DLSALIMP)，默认方式；", "BankBusinessConfig_61", "ebg-aqap-banks-citic-dc"), new MultiLangEnumBridge("2)代发其他接口(DLOTHSUB)；", "BankBusinessConfig_62", "ebg-aqap-banks-citic-dc"), new MultiLangEnumBridge("3)银联对私付款接口(DLUPRSUB)。", "BankBusinessConfig_63", "ebg-aqap-banks-citic-dc"), new MultiLangEnumBridge("该参数影响代发报销、代发工资两类单据接口。", "BankBusinessConfig_631", "ebg-aqap-banks-citic-dc")))

            .mlSourceNames(Lists.newArrayList(new MultiLangEnumBridge("代发工资接口(DLSALIMP)", "BankBusinessConfig_18", "ebg-aqap-banks-citic-dc"), new MultiLangEnumBridge("代发其他接口(DLOTHSUB)", "BankBusinessConfig_19", "ebg-aqap-banks-citic-dc"), new MultiLangEnumBridge("银联对私付款接口(DLUPRSUB)", "BankBusinessConfig_20", "ebg-aqap-banks-citic-dc"))).sourceValues(Lists.newArrayList("false", "true", "DLUPRSUB")).defaultValues(defaultFalse).mustInput(Boolean.TRUE).checkers(Lists.newArrayList(new PropertyChecker[]{notNull})).type(BankPropertyConfigType.PAY_BIZ_PARAM.getName()).build();

    // 对私付款是否使用单笔付款
    private static final PropertyConfigItem CITICB_DC_ISINDIVIDUALSINGLEPAY = PropertyConfigItem.builder().key("citicb_dc_isIndividualSinglePay").mlName(new MultiLangEnumBridge("对私付款业务是否使用单笔付款", "BankBusinessConfig_21", "ebg-aqap-banks-citic-dc")).mlDesc(Lists.newArrayList(new MultiLangEnumBridge("对私付款业务(DLOTHSUB其他代付导入)采用批量还是单笔支付方式:", "BankBusinessConfig_64", "ebg-aqap-banks-citic-dc"), new MultiLangEnumBridge("1)否:采用系统批量打包方式;默认采用.", "BankBusinessConfig_65", "ebg-aqap-banks-citic-dc"), new MultiLangEnumBridge("2)是:采用单笔提交银行方式.", "BankBusinessConfig_66", "ebg-aqap-banks-citic-dc"))).mlSourceNames(mlFalseTrueCN).sourceValues(falseTrueEN).defaultValues(defaultFalse).mustInput(Boolean.TRUE).checkers(Lists.newArrayList(new PropertyChecker[]{notNull})).build();

    /**
     * A yes/no item with defaultTrue as its default, read by isAllTransfer. Its description sets
     * the smart-payment interface against the separate internal and external transfer interfaces.
     */
    private static final PropertyConfigItem CITICB_DC_ISALLTRANSFER = PropertyConfigItem.builder().key("citicb_dc_isAlltransfer").mlName(new MultiLangEnumBridge("支付转账是否使用智能支付接口。", "BankBusinessConfig_25", "ebg-aqap-banks-citic-dc")).mlDesc(Lists.newArrayList(new MultiLangEnumBridge("支付转账是否使用智能支付接口:", "BankBusinessConfig_67", "ebg-aqap-banks-citic-dc"), new MultiLangEnumBridge("1)否 ：支付转账使用原来的转账接口：内部转账[DLINETRN]，对外支付[DLOUTTRN].默认方式;", "BankBusinessConfig_68", "ebg-aqap-banks-citic-dc"), new MultiLangEnumBridge("2)是 ：支付转账使用智能支付接口：智能支付[DLINTTRN].", "BankBusinessConfig_69", "ebg-aqap-banks-citic-dc"))).mlSourceNames(mlFalseTrueCN).sourceValues(falseTrueEN).defaultValues(defaultTrue).mustInput(Boolean.TRUE).checkers(Lists.newArrayList(new PropertyChecker[]{notNull})).build();

    /**
     * The key has no bank prefix, unlike the items above. The stored values are the interface
     * codes themselves, with "DLSALIMP" as the default. No helper in this class reads it.
     */
    private static final PropertyConfigItem CITICB_DC_SALARY_SELECT = PropertyConfigItem.builder().key("SALARY_SELECT").mlName(new MultiLangEnumBridge("关联接口", "BankBusinessConfig_29", "ebg-aqap-banks-citic-dc")).mlDesc(Lists.newArrayList(new MultiLangEnumBridge("已对接的代发业务接口:", "BankBusinessConfig_70", "ebg-aqap-banks-citic-dc"), new MultiLangEnumBridge("代发工资导入(DLSALIMP);", "BankBusinessConfig_71", "ebg-aqap-banks-citic-dc"))).mlSourceNames(Lists.newArrayList(new MultiLangEnumBridge("代发工资导入(DLSALIMP)", "BankBusinessConfig_32", "ebg-aqap-banks-citic-dc"), new MultiLangEnumBridge("代发其他接口(DLOTHSUB)", "BankBusinessConfig_19", "ebg-aqap-banks-citic-dc"), new MultiLangEnumBridge("银联对私付款接口(DLUPRSUB)", "BankBusinessConfig_20", "ebg-aqap-banks-citic-dc"))).sourceValues(Lists.newArrayList("DLSALIMP", "DLOTHSUB", "DLUPRSUB")).defaultValues(Lists.newArrayList("DLSALIMP")).mustInput(true).type(BankPropertyConfigType.PAY_FOR_SALARY_PARAM.getName()).build();

    /**
     * Marked readonly, with defaultTrue as its default and the true/false ordering of labels. It
     * sits in the PAY_FOR_SALARY_PARAM group.
     */
    private static final PropertyConfigItem CITICB_DC_SALARY_SAME_BANK = PropertyConfigItem.builder().key("SALARY_SAME_BANK").mlName(new MultiLangEnumBridge("是否支持同行代发工资", "BankBusinessConfig_33", "ebg-aqap-banks-citic-dc")).mlDesc(Lists.newArrayList(new MultiLangEnumBridge("是否支持同行代发工资:", "BankBusinessConfig_72", "ebg-aqap-banks-citic-dc"), new MultiLangEnumBridge("1)是;", "BankBusinessConfig_73", "ebg-aqap-banks-citic-dc"), new MultiLangEnumBridge("2)否;", "BankBusinessConfig_74", "ebg-aqap-banks-citic-dc"))).mlSourceNames(mlTrueFalseCN).sourceValues(trueFalseEN).defaultValues(defaultTrue).readonly(true).type(BankPropertyConfigType.PAY_FOR_SALARY_PARAM.getName()).build();

    /**
     * Built like SALARY_SAME_BANK, including the shared yes/no description entries, but it covers
     * cross-bank salary payment.
     */
    private static final PropertyConfigItem CITICB_DC_SALARY_OTHER_BANK = PropertyConfigItem.builder().key("SALARY_OTHER_BANK").mlName(new MultiLangEnumBridge("是否支持跨行代发工资", "BankBusinessConfig_37", "ebg-aqap-banks-citic-dc")).mlDesc(Lists.newArrayList(new MultiLangEnumBridge("是否支持跨行代发工资:", "BankBusinessConfig_38", "ebg-aqap-banks-citic-dc"), new MultiLangEnumBridge("1)是;", "BankBusinessConfig_73", "ebg-aqap-banks-citic-dc"), new MultiLangEnumBridge("2)否;", "BankBusinessConfig_74", "ebg-aqap-banks-citic-dc"))).mlSourceNames(mlTrueFalseCN).sourceValues(trueFalseEN).defaultValues(defaultTrue).readonly(true).type(BankPropertyConfigType.PAY_FOR_SALARY_PARAM.getName()).build();

    /**
     * Name, value and default are all the single string "20", and the item is readonly, so 20 per
     * batch is the only choice offered.
     */
    private static final PropertyConfigItem CITICB_DC_SALARY_BATCH_SIZE = PropertyConfigItem.builder().key("SALARY_BATCH_SIZE").mlName(new MultiLangEnumBridge("每批笔数", "BankBusinessConfig_39", "ebg-aqap-banks-citic-dc")).mlDesc(Lists.newArrayList(new MultiLangEnumBridge("代发接口每个批次支持的笔数。", "BankBusinessConfig_40", "ebg-aqap-banks-citic-dc"))).sourceNames(Lists.newArrayList("20")).sourceValues(Lists.newArrayList("20")).defaultValues(Lists.newArrayList("20")).readonly(true).type(BankPropertyConfigType.PAY_FOR_SALARY_PARAM.getName()).build();

    /**
     * Its only option is the stored value "tobeAdd", which is also the default. It is readonly and
     * sits in the PAY_FOR_SALARY_PARAM group.
     */
    private static final PropertyConfigItem CITICB_DC_SALARY_DETAIL = PropertyConfigItem.builder().key("SALARY_DETAIL").mlName(new MultiLangEnumBridge("银企交易明细是否汇总一条明细", "BankBusinessConfig_41", "ebg-aqap-banks-citic-dc")).mlDesc(Lists.newArrayList(new MultiLangEnumBridge("银企交易明细是否汇总一条明细:", "BankBusinessConfig_42", "ebg-aqap-banks-citic-dc"))).mlSourceNames(Lists.newArrayList(new MultiLangEnumBridge("待补充", "BankBusinessConfig_43", "ebg-aqap-banks-citic-dc"))).sourceValues(Lists.newArrayList("tobeAdd")).defaultValues(Lists.newArrayList("tobeAdd")).readonly(true).type(BankPropertyConfigType.PAY_FOR_SALARY_PARAM.getName()).build();

    /**
     * Same shape as SALARY_DETAIL, but its name refers to online-banking details. It reuses the
     * same placeholder label entry.
     */
    private static final PropertyConfigItem CITICB_DC_SALARY_DETAIL_BANK = PropertyConfigItem.builder().key("SALARY_DETAIL_BANK").mlName(new MultiLangEnumBridge("网银交易明细是否汇总一条明细", "BankBusinessConfig_44", "ebg-aqap-banks-citic-dc")).mlDesc(Lists.newArrayList(new MultiLangEnumBridge("网银交易明细是否汇总一条明细:", "BankBusinessConfig_45", "ebg-aqap-banks-citic-dc"))).mlSourceNames(Lists.newArrayList(new MultiLangEnumBridge("待补充", "BankBusinessConfig_43", "ebg-aqap-banks-citic-dc"))).sourceValues(Lists.newArrayList("tobeAdd")).defaultValues(Lists.newArrayList("tobeAdd")).readonly(true).type(BankPropertyConfigType.PAY_FOR_SALARY_PARAM.getName()).build();

    //划拨接口选择
    public static final PropertyConfigItem CITICB_DC_ALLOCATIONTOPAYMENT = PropertyConfigItem.builder().key("citicb_dc_allocationtopayment").mlName(new MultiLangEnumBridge("划拨接口选择", "BankBusinessConfig_46", "ebg-aqap-banks-citic-dc")).mlDesc(Lists.newArrayList(new MultiLangEnumBridge("划拨接口选择:", "BankBusinessConfig_75", "ebg-aqap-banks-citic-dc"), new MultiLangEnumBridge("1)对外支付 ：划拨使用对外支付接口(DLOUTTRN).", "BankBusinessConfig_76", "ebg-aqap-banks-citic-dc"), new MultiLangEnumBridge("2)资金归集 ：划拨使用资金归集接口，手动归集(CMMANSWP)，手动下拨(CMDWNSWP)。默认方式", "BankBusinessConfig_77", "ebg-aqap-banks-citic-dc"), new MultiLangEnumBridge("3)智能支付 ：划拨使用智能支付接口(DLINTTRN)", "BankBusinessConfig_78", "ebg-aqap-banks-citic-dc"))).mlSourceNames(Lists.newArrayList(new MultiLangEnumBridge("对外支付", "BankBusinessConfig_51", "ebg-aqap-banks-citic-dc"), new MultiLangEnumBridge("资金归集", "BankBusinessConfig_52", "ebg-aqap-banks-citic-dc"), new MultiLangEnumBridge("智能支付", "BankBusinessConfig_53", "ebg-aqap-banks-citic-dc"))).sourceValues(Lists.newArrayList("true", "false", "allTransfer")).defaultValues(Lists.newArrayList("false")).type(BankPropertyConfigType.ALLOCATION_PAY_PARAM.getName()).build();

    /**
     * A per-account yes/no item (isAccNo), required, with defaultFalse as its default. Its
     * description reuses the name's message entry. isQueryDepositBal reads it by account number.
     */
    private static final PropertyConfigItem QueryDepositBalance = PropertyConfigItem.builder().key("queryDepositBalance").mlName(new MultiLangEnumBridge("是否需要查询上存余额", "BankBusinessConfig_15", "ebg-aqap-banks-citic-dc")).mlDesc(new MultiLangEnumBridge("是否需要查询上存余额", "BankBusinessConfig_15", "ebg-aqap-banks-citic-dc")).mlSourceNames(mlFalseTrueCN).sourceValues(falseTrueEN).defaultValues(defaultFalse).isAccNo(true).mustInput(true).build();

    /**
     * A per-account value shown against bank_accType = "fixed" and also marked isHide. Its
     * descriptions say it is required for fixed-term accounts and is used together with
     * OPEN_FIX_ACCOUNT_DATE.
     */
    private static final PropertyConfigItem MASTER_ACCOUNT = PropertyConfigItem.builder().key("masterAccount").mlName(new MultiLangEnumBridge("关联主账户", "BankBusinessConfig_81", "ebg-aqap-banks-citic-dc")).mlDesc(Lists.newArrayList(new MultiLangEnumBridge("关联主账户，账户类型为定期户时使用。", "BankBusinessConfig_82", "ebg-aqap-banks-citic-dc"), new MultiLangEnumBridge("此配置使用接口及字段：DLFNDQRY（AccountNo）。", "BankBusinessConfig_83", "ebg-aqap-banks-citic-dc"), new MultiLangEnumBridge("备注：该参数在定期户类型下必填，与定期户开户时间字段组合使用，其他账户类型无需关注。", "BankBusinessConfig_84", "ebg-aqap-banks-citic-dc"))).isAccNo(true).showByFieldAndVal(new ShowByFieldAndVal("bank_accType", "fixed")).isHide(true).build();

    /**
     * Built like MASTER_ACCOUNT, with the same visibility rule, but it takes DATE8 input for the
     * fixed-term account's opening date.
     */
    private static final PropertyConfigItem OPEN_FIX_ACCOUNT_DATE = PropertyConfigItem.builder().key("openFixAccountDate").mlName(new MultiLangEnumBridge("定期户开户日期", "BankBusinessConfig_85", "ebg-aqap-banks-citic-dc")).mlDesc(Lists.newArrayList(new MultiLangEnumBridge("定期户开户日期，账户类型为定期户时使用。", "BankBusinessConfig_86", "ebg-aqap-banks-citic-dc"), new MultiLangEnumBridge("此配置使用接口及字段：DLFNDQRY（startDate）。", "BankBusinessConfig_87", "ebg-aqap-banks-citic-dc"), new MultiLangEnumBridge("备注：该参数在定期户类型下必填，与定期户开户时间字段组合使用，其他账户类型无需关注。", "BankBusinessConfig_84", "ebg-aqap-banks-citic-dc"))).isAccNo(true).showByFieldAndVal(new ShowByFieldAndVal("bank_accType", "fixed")).isHide(true).inputType(ConfigInputType.DATE8.getInputType()).build();

    /**
     * Despite the name, this returns the raw stored string, not a boolean. "true" means external
     * payment, "false" means fund sweep (the default) and "allTransfer" means smart payment, so
     * callers must compare strings.
     */
    public static String isAllocationToPayment() {
        return CITICB_DC_ALLOCATIONTOPAYMENT.getCurrentValue();
    }

    public static boolean isAddKDFlagToPay() {
        // Calling equalsIgnoreCase on the literal means a null current value yields false instead
        // of throwing.
        return "true".equalsIgnoreCase(CITICB_DC_ISADDKDFLAGTOPAY.getCurrentValue());
    }

    //联动是否走对公支付
    public static boolean islinkpayToCompanyPay() {
        // The default is false, so linked payment is split unless this item is set to "true".
        return "true".equalsIgnoreCase(CITICB_DC_ISLINKPAYTOCOMPANY.getCurrentValue());
    }

    /**
     * 是否匹配集团内部账号
     */
    public static final boolean isMatchCompanyAcc(final String accNo) {
        // Returns false when no configured entry matches, including when the list is empty.
        boolean flag = false;
        List<String> accountNo = CITICB_DC_ISINNERCOMPANYACC.getCurrentValues();
        // The first match ends the loop. With accNo "6217000012345678" and an entry "12345678",
        // endsWith succeeds and the method returns true.
        for (final String key : accountNo) {
            // Blank entries are skipped because endsWith("") is true for every string, so an empty
            // line would otherwise match any account. accNo must be non-null whenever a non-blank
            // entry exists.
            if (StringUtils.isNotBlank(key) && accNo.endsWith(key)) {
                flag = true;
                break;
            }
        }
        return flag;
    }

    //代发是否走其他接口
    public static boolean isSalaryPayToOther() {
        // The item stores "false", "true" or "DLUPRSUB". This returns true only for the second
        // option, so the union-pay choice gives false here and is detected by
        // isSalaryPayToUnionPay.
        return "true".equalsIgnoreCase(CITICB_DC_ISSALARYPAYTOOHTER.getCurrentValue());
    }

    /**
     * Read the same way as the other yes/no items. Its description says "true" sends
     * private-payment business to the bank one payment at a time instead of in batches.
     */
    public static boolean isIndividualSinglePay() {
        return "true".equalsIgnoreCase(CITICB_DC_ISINDIVIDUALSINGLEPAY.getCurrentValue());
    }

    /**
     * "true" selects the smart-payment interface for transfers, and the item's default is
     * defaultTrue.
     */
    public static boolean isAllTransfer() {
        return "true".equalsIgnoreCase(CITICB_DC_ISALLTRANSFER.getCurrentValue());
    }

    //代发是否走银联付款接口
    public static boolean isSalaryPayToUnionPay() {
        // Reads the same item as isSalaryPayToOther, so at most one of the two helpers returns
        // true for a given setting.
        return "DLUPRSUB".equalsIgnoreCase(CITICB_DC_ISSALARYPAYTOOHTER.getCurrentValue());
    }

    /**
     * Returns a new single-entry list on each call, so a caller that changes it does not affect
     * later calls.
     */
    @Override
    public List<LinkPayConfig> getLinkPayConfigs() {
        return Lists.newArrayList(LinkPayConfig.ALLOCATION_AND_PAY);
    }

    /**
     * Unlike the helpers above, this uses case-sensitive equals, so a stored "TRUE" would give
     * false here.
     */
    public static boolean isQueryDepositBal(String accNo) {
        return "true".equals(QueryDepositBalance.getCurrentValueWithObjectID(accNo));
    }

    /**
     * Returns the per-account value as stored. Its description ties it to fixed-term accounts.
     */
    public static String getMasterAccount(String accNo) {
        return MASTER_ACCOUNT.getCurrentValueWithObjectID(accNo);
    }

    /**
     * Returns the stored date string for the account, leaving any parsing to the caller.
     */
    public static String getOpenFixAccountDate(String accNo) {
        return OPEN_FIX_ACCOUNT_DATE.getCurrentValueWithObjectID(accNo);
    }

}
