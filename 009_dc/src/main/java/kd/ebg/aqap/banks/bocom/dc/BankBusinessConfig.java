/*
 * Declares the Bank of Communications direct-connect bank's configurable business parameters, each
 * built once as a static PropertyConfigItem with a key, multilingual labels, allowed values and a
 * default. getAllPropertyConfigItems gathers them with inherited shared items and account-type
 * choices into the list the framework exposes. Static accessors then read a chosen value as a
 * boolean, a string test or a per-account value keyed by account number. Payment, payroll, balance
 * and detail code call these accessors to choose which bank interface to use. Because the items
 * are static, every accessor sees the same item objects however many instances exist.
 */
package kd.ebg.aqap.banks.bocom.dc;

import com.google.common.collect.Lists;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.bocom.dc.service.hk.Utils;
import kd.ebg.aqap.common.framework.properties.BankAcntPropertyConfig;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfigType;
import kd.ebg.aqap.common.framework.properties.LinkPayConfig;
import kd.ebg.aqap.common.framework.properties.PropertyConfigItem;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.constant.ConfigInputType;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;
import kd.ebg.egf.common.model.bank.ShowByFieldAndVal;
import kd.ebg.egf.common.utils.string.StringUtils;

/**
 * Adds no instance state; the accessors read only the static items declared below, so the helpers
 * are static.
 */
public class BankBusinessConfig extends BankPropertyConfig {
    /**
     * Identifies this bank version to the framework as "BOCOM_DC"; the value must stay stable
     * because it tells this configuration apart from other banks.
     */
    @Override
    public String getBankVersionID() { return "BOCOM_DC"; }
    /**
     * Builds a new list on each call in three stages: this bank's own items, then the superclass's
     * shared items, then more bank items. After that it registers account-type choices and the
     * tips that describe them, all on the same list.
     */
    @Override
    public List<PropertyConfigItem> getAllPropertyConfigItems() {
        // The order of this list is the order the items are returned in. An item defined below but
        // not named here or in the second batch is not returned.
        List<PropertyConfigItem> propertyConfigItems = Lists.newArrayList(
                PAYMENT_FIX_SERIAL_NUM,
                ContractNo,
                payroll_salary,
                payroll_other,
                payroll_pay,
                payroll_ticket,
                bocom_dc_isAddKDFlagToPay,
                is_secondary_account,
                up_account,
                bocom_dc_payment_model,
                PAYMENT_OTHER_INDIVIDUAL_CHOOSE,
                boocm_dc_isLinkpayToCompany,
                boocm_dc_isNeedSubSummary,
                bocom_dc_individualSignTypeForOther,
                BOCOM_DC_DetailDesc,
                PAYMENT_OTHER_BANK_CONFIG,
                PAYMENT_SELECT_FLAG,
                isSubExplanation,
                SalaryAuthorityInterfaceChoose,
                newContractNo
        );

        // Adds the inherited shared items. The five boolean flags choose which groups the
        // superclass adds, so changing them changes the returned set.
        propertyConfigItems.addAll(getBankAddtionalPropertyConfigItems(true, false, false, true, true));
        // Second batch, added after the shared items: payroll settings, allocation, bill back-side
        // query, deposit balance, tax mark, detail interface choice and country/area branch.
        propertyConfigItems.addAll(Lists.newArrayList(
                BOCOM_DC_SALARY_SELECT,
                BOCOM_DC_SALARY_SAME_BANK,
                BOCOM_DC_SALARY_OTHER_BANK,
                BOCOM_DC_SALARY_BATCH_SIZE,
                boocm_dc_isallocationtocompany,
                NOTEBACKINFO,
                QueryDepositBalance,
                bocom_dc_isTaxMark,
                detail_interface_choose,
                country_area_account
        ));
        // The two lists run in parallel. The five labels pair by position with the keys normal,
        // vcp, fixed, cashpool and osa. Those keys are the strings that isVcpAcnt, isFixedAcnt,
        // isCashPoolAcnt and isOsaAcnt compare with BankAcntPropertyConfig.getAccType, so renaming
        // a key here breaks those checks.
        specialAccNoTypeMl(propertyConfigItems,
                Lists.newArrayList(new MultiLangEnumBridge("普通类","BankBusinessConfig_0","ebg-aqap-banks-bocom-dc"),
                        new MultiLangEnumBridge("虚拟现金池","BankBusinessConfig_1","ebg-aqap-banks-bocom-dc"),
                        new MultiLangEnumBridge("定期户","BankBusinessConfig_2","ebg-aqap-banks-bocom-dc"),
                        new MultiLangEnumBridge("实体现金池","BankBusinessConfig_3","ebg-aqap-banks-bocom-dc"),
                        new MultiLangEnumBridge("离岸账户","BankBusinessConfig_4","ebg-aqap-banks-bocom-dc")),
                Lists.newArrayList("normal", "vcp", "fixed", "cashpool", "osa"));
        // Attaches the help text for the account-type choice. Per the tips, fixed accounts query
        // only the current day's balance via 410101. Physical cash-pool accounts do the same via
        // 310107. Offshore accounts use 310901 for balance and 310902/310903 for details. Changing
        // an account's type has to be done in account management.
        setAccTypeDesc(propertyConfigItems,
                Lists.newArrayList(
                        new MultiLangEnumBridge("账户类别：账户切换后对业务的处理差异如下","AccountTypeTips_0","ebg-aqap-banks-bocom-dc"),
                        new MultiLangEnumBridge("1）普通类：普通账户类型，使用标准接口完成业务处理。","AccountTypeTips_1","ebg-aqap-banks-bocom-dc"),
                        new MultiLangEnumBridge("2）虚拟现金池：虚拟现金池账户，无特殊化处理。","AccountTypeTips_2","ebg-aqap-banks-bocom-dc"),
                        new MultiLangEnumBridge("3）定期户：定期产品账户仅支持查询当日余额，无法查询历史余额。使用410101完成余额查询。","AccountTypeTips_3","ebg-aqap-banks-bocom-dc"),
                        new MultiLangEnumBridge("4）实体现金池：实体现金池账户，仅支持查询当日余额，无法查询历史余额。使用310107完成余额查询。","AccountTypeTips_4","ebg-aqap-banks-bocom-dc"),
                        new MultiLangEnumBridge("5）离岸账户：OSA账户余额查询将切换使用310901接口完成账户的当日余额查询。310902、310903完成账户的当日/历史明细查询。","AccountTypeTips_5","ebg-aqap-banks-bocom-dc"),
                        new MultiLangEnumBridge("注：如需更改账户类型，账户类型同步需要从“账户管理”模块变更。","AccountTypeTips_6","ebg-aqap-banks-bocom-dc"),
                        new MultiLangEnumBridge("业务接口可以查看银行接口支持列表。","AccountTypeTips_7","ebg-aqap-banks-bocom-dc")
                ));
        return propertyConfigItems;
    }

    /**
     * Payroll web-banking authorisation interface, required, default "330010". Per its text,
     * "330010" sends same-bank payroll through 330010/330009 and cross-bank through 210229/210201,
     * and posts a single summary detail. "330018" uses one interface for both and supports either
     * summary or itemised posting. paySalaryBy330018 reads it.
     */
    private static final PropertyConfigItem SalaryAuthorityInterfaceChoose = PropertyConfigItem.builder().key("SalaryAuthorityInterfaceChoose").mlName(new MultiLangEnumBridge("代发网银授权接口选择", "BankBusinessConfig_13", "ebg-aqap-banks-bocom-dc")).mlDesc(new MultiLangEnumBridge("330010只有汇总一笔明细，330018支持汇总入账也支持明细入账", "BankBusinessConfig_14", "ebg-aqap-banks-bocom-dc")).mlSourceNames(Lists.newArrayList(new MultiLangEnumBridge("网银授权同行走330010/330009，跨行210229/210201", "BankBusinessConfig_15", "ebg-aqap-banks-bocom-dc"), new MultiLangEnumBridge("网银授权同行跨行都走330018", "BankBusinessConfig_11", "ebg-aqap-banks-bocom-dc"))).sourceValues(Lists.newArrayList("330010", "330018")).defaultValues(Lists.newArrayList("330010")).type(BankPropertyConfigType.PAY_BIZ_PARAM.getName()).mustInput(true).build();
    /**
     * Per-account payroll agreement number, a 10-digit unit number per its description. It is used
     * by payroll interfaces such as 330003, 210229 and 330009. getPayrollNo prefers it over the
     * older hidden per-business-type numbers.
     */
    private static final PropertyConfigItem newContractNo = PropertyConfigItem.builder().key("new_contract_no").mlName(new MultiLangEnumBridge("代发业务协议编号", "BankBusinessConfig_401", "ebg-aqap-banks-bocom-dc")).mlDesc(Lists.newArrayList(new MultiLangEnumBridge("代发业务协议编号：银行账户签约使用代发业务的代发单位编号，格式为10位数字。", "BankBusinessConfig_402", "ebg-aqap-banks-bocom-dc"), new MultiLangEnumBridge("此配置使用付款接口及字段有：330003（busi_no）、210229（CAgrNo）、210225（busi_no）、330009（busi_no）、330010（busi_no）、330018（busi_no）。", "BankBusinessConfig_403", "ebg-aqap-banks-bocom-dc"), new MultiLangEnumBridge("备注：可以在网银代发业务，代发单位编号获取该信息。", "BankBusinessConfig_404", "ebg-aqap-banks-bocom-dc"))).isAccNo(true).build();
    /**
     * Hidden per-account contract number for batch collection, described as the contract of
     * interface 210209. getContractNo returns it for a payer account.
     */
    private static final PropertyConfigItem ContractNo = PropertyConfigItem.builder().key("contract_no").mlName(new MultiLangEnumBridge("银企直联批量代收业务'合约号'", "BankBusinessConfig_91", "ebg-aqap-banks-bocom-dc")).mlDesc(Lists.newArrayList(new MultiLangEnumBridge("代扣接口210209的合约号", "BankBusinessConfig_92", "ebg-aqap-banks-bocom-dc"))).isHide(true).isAccNo(true).build();

    /**
     * Hidden per-account agreement number for salary or commission payroll. getOldPayrollNo
     * returns it when businessType is "0".
     */
    private static final PropertyConfigItem payroll_salary = PropertyConfigItem.builder().key("payroll_salary").mlName(new MultiLangEnumBridge("银企直联批量代发工资/佣金业务'合约号'", "BankBusinessConfig_93", "ebg-aqap-banks-bocom-dc")).mlDesc(Lists.newArrayList(new MultiLangEnumBridge("接口签订的代发工资或佣金业务的协议编号", "BankBusinessConfig_94", "ebg-aqap-banks-bocom-dc"))).isAccNo(true).isHide(true).build();
    /**
     * Hidden per-account agreement number for other payroll kinds. It is the fallback for any
     * businessType not matched as "0", "1" or "5", including null.
     */
    private static final PropertyConfigItem payroll_other = PropertyConfigItem.builder().key("payroll_other").mlName(new MultiLangEnumBridge("银企直联批量其他代发类型业务'合约号'", "BankBusinessConfig_95", "ebg-aqap-banks-bocom-dc")).mlDesc(Lists.newArrayList(new MultiLangEnumBridge("接口签订的代发其他款项的协议编号或合约号", "BankBusinessConfig_96", "ebg-aqap-banks-bocom-dc"))).isAccNo(true).isHide(true).build();
    /**
     * Hidden per-account agreement number for insurance-benefit business payments. getOldPayrollNo
     * returns it when businessType is "5".
     */
    private static final PropertyConfigItem payroll_pay = PropertyConfigItem.builder().key("payroll_pay").mlName(new MultiLangEnumBridge("银企直联批量业务支付（保险收益）业务'合约号'", "BankBusinessConfig_97", "ebg-aqap-banks-bocom-dc")).mlDesc(Lists.newArrayList(new MultiLangEnumBridge("交行银企直联批量业务支付（保险收益）业务'合约号'配置", "BankBusinessConfig_98", "ebg-aqap-banks-bocom-dc"))).isAccNo(true).isHide(true).build();
    /**
     * Hidden per-account agreement number for expense reimbursement payroll. getOldPayrollNo
     * returns it when businessType is "1".
     */
    private static final PropertyConfigItem payroll_ticket = PropertyConfigItem.builder().key("payroll_ticket").mlName(new MultiLangEnumBridge("银企直联批量代报销（网上报销）业务'合约号'", "BankBusinessConfig_99", "ebg-aqap-banks-bocom-dc")).mlDesc(Lists.newArrayList(new MultiLangEnumBridge("接口签订的报销差旅费的协议编号或合约号", "BankBusinessConfig_100", "ebg-aqap-banks-bocom-dc"))).isAccNo(true).isHide(true).build();

    /**
     * Per-account flag, "1" yes or "2" no, default "2", marking a second-level virtual cash-pool
     * account. Per its text, "yes" switches detail queries to 585047. Re-querying a date already
     * fetched after a switch duplicates details. isSecondaryAccount tests for "1".
     */
    private static final PropertyConfigItem is_secondary_account = PropertyConfigItem.builder().key("is_secondary_account").mlName(new MultiLangEnumBridge("该账号是否为蕴通现金池二级虚拟账户", "BankBusinessConfig_101", "ebg-aqap-banks-bocom-dc")).mlDesc(Lists.newArrayList(new MultiLangEnumBridge("是否为蕴通现金池二级虚拟账户：银行账户为蕴通现金池二级账户时需要修改此参数。", "BankBusinessConfig_102", "ebg-aqap-banks-bocom-dc"), new MultiLangEnumBridge("此配置影响：切换为是之后，则该账户查询交易明细接口使用585047。", "BankBusinessConfig_1021", "ebg-aqap-banks-bocom-dc"), new MultiLangEnumBridge("重要说明：如果账户在某个日期已经查询过交易明细，修改该参数后，请不要重复查询对应日期的交易明细！会引起交易明细重复。", "BankBusinessConfig_1022", "ebg-aqap-banks-bocom-dc"))).isAccNo(true).mlSourceNames(Lists.newArrayList(new MultiLangEnumBridge("是", "BankBusinessConfig_103", "ebg-aqap-banks-bocom-dc"), new MultiLangEnumBridge("否", "BankBusinessConfig_104", "ebg-aqap-banks-bocom-dc"))).sourceValues(Lists.newArrayList("1", "2")).defaultValues(Lists.newArrayList("2")).build();
    /**
     * Parent account number of a second-level virtual account. ShowByFieldAndVal shows it only
     * while is_secondary_account is "1". getUpAccount reads it per account.
     */
    private static final PropertyConfigItem up_account = PropertyConfigItem.builder().key("up_account").mlName(new MultiLangEnumBridge("蕴通现金池二级虚拟账户母账户账号", "BankBusinessConfig_105", "ebg-aqap-banks-bocom-dc")).mlDesc(Lists.newArrayList(new MultiLangEnumBridge("交行蕴通现金池二级虚拟账户对应的母账户账号。", "BankBusinessConfig_106", "ebg-aqap-banks-bocom-dc"))).showByFieldAndVal(new ShowByFieldAndVal("is_secondary_account", "1")).isAccNo(true).build();
    /**
     * Same-bank payment mode, required, default "payment_normal" (direct interfaces).
     * isPaymetByAuthorized is true only for "payment_authorized", which needs approval in web
     * banking before funds move. "pay210234" selects transfer 210234 for same-bank pay business in
     * isInterface210234Chosen.
     */
    private static final PropertyConfigItem bocom_dc_payment_model = PropertyConfigItem.builder().key("bocom_dc_payment_model")
            .mlName(new MultiLangEnumBridge("付款方式", "BankBusinessConfig_107", "ebg-aqap-banks-bocom-dc"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("付款方式:针对同行付款交易", "BankBusinessConfig_136", "ebg-aqap-banks-bocom-dc"), new MultiLangEnumBridge("1)直接交易：普通的支付(对外转账交易【210201】，对私付款【330003】)，默认方式；", "BankBusinessConfig_137", "ebg-aqap-banks-bocom-dc"), new MultiLangEnumBridge("2)网银授权交易：使用网银授权交易接口(实时网银审核【330009】，非实时网银审核【330010】，网银授权交易【210205】，代发时可选网银授权交易【330018】)，提交付款后需在网银授权后方可支付", "BankBusinessConfig_138", "ebg-aqap-banks-bocom-dc"), new MultiLangEnumBridge("3)对外转账（不拼接凭证号）：使用【210234】接口；", "BankBusinessConfig_17", "ebg-aqap-banks-bocom-dc")))
            .mlSourceNames(Lists.newArrayList(new MultiLangEnumBridge("直接交易", "BankBusinessConfig_108", "ebg-aqap-banks-bocom-dc"), new MultiLangEnumBridge("网银授权交易", "BankBusinessConfig_109", "ebg-aqap-banks-bocom-dc"), new MultiLangEnumBridge("对外转账（不拼接凭证号）", "BankBusinessConfig_16", "ebg-aqap-banks-bocom-dc")))
            .sourceValues(Lists.newArrayList("payment_normal", "payment_authorized", "pay210234"))
            .defaultValues(Lists.newArrayList("payment_normal")).mustInput(Boolean.TRUE)
            .build();

    /**
     * Hidden linked-payment routing, required. The default "linkpay" makes both
     * islinkpayToCompanyPay and isLinkpayToCommonPay false, and per its text it splits into an
     * allocation payment and an external payment. "linkpayToCompany" makes the first helper true
     * and "linkpayToCommonPay" the second.
     */
    private static final PropertyConfigItem boocm_dc_isLinkpayToCompany = PropertyConfigItem.builder().key("boocm_dc_isLinkpayToCompany")
            .mlName(new MultiLangEnumBridge("联动支付方式", "BankBusinessConfig_110", "ebg-aqap-banks-bocom-dc"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("联动支付方式:", "BankBusinessConfig_139", "ebg-aqap-banks-bocom-dc"), new MultiLangEnumBridge("1)走下拨和对外支付 ：联动支付不走普通支付，(分为下拨和对外支付两笔支付)，默认方式;", "BankBusinessConfig_140", "ebg-aqap-banks-bocom-dc"), new MultiLangEnumBridge("2)走对公 ：联动支付走对公支付(210201)，客户和银行之间有联动支付协议的.", "BankBusinessConfig_141", "ebg-aqap-banks-bocom-dc"), new MultiLangEnumBridge("3)走普通付款 ：联动支付走普通支付，由银企云判断走对公或对私.", "BankBusinessConfig_142", "ebg-aqap-banks-bocom-dc")))
            .mlSourceNames(Lists.newArrayList(new MultiLangEnumBridge("走下拨和对外支付", "BankBusinessConfig_111", "ebg-aqap-banks-bocom-dc"), new MultiLangEnumBridge("走对公", "BankBusinessConfig_112", "ebg-aqap-banks-bocom-dc"), new MultiLangEnumBridge("走普通付款", "BankBusinessConfig_113", "ebg-aqap-banks-bocom-dc")))
            .sourceValues(Lists.newArrayList("linkpay", "linkpayToCompany", "linkpayToCommonPay"))
            .defaultValues(Lists.newArrayList("linkpay")).mustInput(Boolean.TRUE).isHide(true)
            .build();

    /**
     * Whether payment summaries are truncated. Per its text, "yes" cuts them to at most 60
     * characters for interfaces such as 210201 and 330003. It uses the shared false/true choices
     * with default false and is read by isNeedSubSummary.
     */
    private static final PropertyConfigItem boocm_dc_isNeedSubSummary = PropertyConfigItem.builder().key("boocm_dc_isNeedSubSummary")
            .mlName(new MultiLangEnumBridge("付款摘要是否需要截取", "BankBusinessConfig_114", "ebg-aqap-banks-bocom-dc"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("付款摘要是否需要截取:", "BankBusinessConfig_143", "ebg-aqap-banks-bocom-dc"), new MultiLangEnumBridge("1)否 ：不截取，默认方式;", "BankBusinessConfig_144", "ebg-aqap-banks-bocom-dc"), new MultiLangEnumBridge("2)是 ：截取成长度不超过60的摘要；", "BankBusinessConfig_145", "ebg-aqap-banks-bocom-dc"), new MultiLangEnumBridge("此配置使用接口有：210202、210205、210201、330002、330003、330009、330010、210229、210234。", "BankBusinessConfig_170", "ebg-aqap-banks-bocom-dc")))
            .mlSourceNames(mlFalseTrueCN)
            .sourceValues(falseTrueEN)
            .defaultValues(defaultFalse)
            .mustInput(Boolean.TRUE)
            .build();
    /**
     * Same-bank allocation interface, required, default "210202" (fund sweep). With "210201",
     * isAllocationToCompanyPay returns true. The payment mode item then decides between corporate
     * payment 210201 and authorised payment 210205.
     */
    private static final PropertyConfigItem boocm_dc_isallocationtocompany = PropertyConfigItem.builder().key("boocm_dc_isallocationtocompany")
            .mlName(new MultiLangEnumBridge("同行划拨支付接口选择", "BankBusinessConfig_18", "ebg-aqap-banks-bocom-dc"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("同行划拨支付接口选择：", "BankBusinessConfig_79", "ebg-aqap-banks-bocom-dc"), new MultiLangEnumBridge("1)210201（对公支付）或210205（网银授权支付）；", "BankBusinessConfig_80", "ebg-aqap-banks-bocom-dc"), new MultiLangEnumBridge("2)210202（资金上划下拨），默认选项；", "BankBusinessConfig_81", "ebg-aqap-banks-bocom-dc"), new MultiLangEnumBridge("备注：切换为210201（对公支付）/210205（网银授权支付）接口后，根据付款业务参数内的付款方式选择情况，决定同行划拨是使用对公接口还是网银授权支付接口；", "BankBusinessConfig_82", "ebg-aqap-banks-bocom-dc")))
            .mlSourceNames(Lists.newArrayList(new MultiLangEnumBridge("210201（对公支付）或210205（网银授权支付）", "BankBusinessConfig_180", "ebg-aqap-banks-bocom-dc"), new MultiLangEnumBridge("210202（资金上划下拨）", "BankBusinessConfig_191", "ebg-aqap-banks-bocom-dc")))
            .sourceValues(Lists.newArrayList("210201", "210202"))
            .defaultValues(Lists.newArrayList("210202"))
            .type(BankPropertyConfigType.ALLOCATION_PAY_PARAM.getName())
            .mustInput(true)
            .build();


    /**
     * When true, per its text, individual payments send the bank the sign type for other payroll
     * (S). The default is false, read by isIndividualSignTypeForOther.
     */
    private static final PropertyConfigItem bocom_dc_individualSignTypeForOther = PropertyConfigItem.builder().key("bocom_dc_individualSignTypeForOther")
            .mlName(new MultiLangEnumBridge("对私签约类型是否默认为代发其他款项", "BankBusinessConfig_115", "ebg-aqap-banks-bocom-dc"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("对私签约类型是否默认为代发其他款项：", "BankBusinessConfig_146", "ebg-aqap-banks-bocom-dc"), new MultiLangEnumBridge("1)否,默认方式;", "BankBusinessConfig_147", "ebg-aqap-banks-bocom-dc"), new MultiLangEnumBridge("2)是;", "BankBusinessConfig_148", "ebg-aqap-banks-bocom-dc"), new MultiLangEnumBridge("备注：配置为代发其他款项后，则对付款传输给银行的签约类型为代发其他（S）。", "BankBusinessConfig_171", "ebg-aqap-banks-bocom-dc")))
            .mlSourceNames(mlFalseTrueCN)
            .sourceValues(falseTrueEN)
            .defaultValues(defaultFalse)
            .mustInput(true)
            .build();

    /**
     * Hidden payroll interface list whose source names, values and defaults are the same three
     * codes. All three are preselected, so the framework sees 330009, 210229 and 330003 as enabled
     * together.
     */
    private static final PropertyConfigItem BOCOM_DC_SALARY_SELECT = PropertyConfigItem.builder().key("SALARY_SELECT")
            .mlName(new MultiLangEnumBridge("关联接口", "BankBusinessConfig_116", "ebg-aqap-banks-bocom-dc"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("已对接的代发业务接口:", "BankBusinessConfig_117", "ebg-aqap-banks-bocom-dc"), new MultiLangEnumBridge("1)代发工资、报销差旅费、对私付款-实时-需网银授权(330009);", "BankBusinessConfig_149", "ebg-aqap-banks-bocom-dc"), new MultiLangEnumBridge("2)跨行批量代发(210229);", "BankBusinessConfig_150", "ebg-aqap-banks-bocom-dc"), new MultiLangEnumBridge("3)代发/对私支付 BTP非实时(330003);", "BankBusinessConfig_151", "ebg-aqap-banks-bocom-dc")))
            .sourceNames(Lists.newArrayList("330009", "210229", "330003"))
            .sourceValues(Lists.newArrayList("330009", "210229", "330003"))
            .defaultValues(Lists.newArrayList("330009", "210229", "330003"))
            .mustInput(true).isHide(true)
            .type(BankPropertyConfigType.PAY_FOR_SALARY_PARAM.getName())
            .build();

    /**
     * Read-only, hidden flag, default true, declaring same-bank payroll support; an operator
     * cannot change it.
     */
    private static final PropertyConfigItem BOCOM_DC_SALARY_SAME_BANK = PropertyConfigItem.builder().key("SALARY_SAME_BANK")
            .mlName(new MultiLangEnumBridge("是否支持同行代发工资", "BankBusinessConfig_118", "ebg-aqap-banks-bocom-dc"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("是否支持同行代发工资:", "BankBusinessConfig_119", "ebg-aqap-banks-bocom-dc"), new MultiLangEnumBridge("1)是;", "BankBusinessConfig_152", "ebg-aqap-banks-bocom-dc"), new MultiLangEnumBridge("2)否;", "BankBusinessConfig_153", "ebg-aqap-banks-bocom-dc")))
            .mlSourceNames(mlTrueFalseCN)
            .sourceValues(trueFalseEN)
            .defaultValues(defaultTrue)
            .readonly(true).isHide(true)
            .type(BankPropertyConfigType.PAY_FOR_SALARY_PARAM.getName())
            .build();

    /**
     * Read-only, hidden flag, default true, declaring cross-bank payroll support, built exactly
     * like the same-bank flag.
     */
    private static final PropertyConfigItem BOCOM_DC_SALARY_OTHER_BANK = PropertyConfigItem.builder().key("SALARY_OTHER_BANK")
            .mlName(new MultiLangEnumBridge("是否支持跨行代发工资", "BankBusinessConfig_120", "ebg-aqap-banks-bocom-dc"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("是否支持跨行代发工资:", "BankBusinessConfig_121", "ebg-aqap-banks-bocom-dc"), new MultiLangEnumBridge("1)是;", "BankBusinessConfig_152", "ebg-aqap-banks-bocom-dc"), new MultiLangEnumBridge("2)否;", "BankBusinessConfig_153", "ebg-aqap-banks-bocom-dc")))
            .mlSourceNames(mlTrueFalseCN)
            .sourceValues(trueFalseEN)
            .defaultValues(defaultTrue)
            .readonly(true).isHide(true)
            .type(BankPropertyConfigType.PAY_FOR_SALARY_PARAM.getName())
            .build();

    /**
     * Read-only, hidden payroll batch sizes. It has three entries, the same count as the interface
     * list in SALARY_SELECT; the repeated "500" is kept on purpose so the lists stay the same
     * length.
     */
    private static final PropertyConfigItem BOCOM_DC_SALARY_BATCH_SIZE = PropertyConfigItem.builder().key("SALARY_BATCH_SIZE")
            .mlName(new MultiLangEnumBridge("每批笔数", "BankBusinessConfig_122", "ebg-aqap-banks-bocom-dc"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("代发接口每个批次支持的笔数。", "BankBusinessConfig_123", "ebg-aqap-banks-bocom-dc")))
            .sourceNames(Lists.newArrayList("50", "500", "500"))
            .sourceValues(Lists.newArrayList("50", "500", "500"))
            .defaultValues(Lists.newArrayList("50", "500", "500"))
            .isHide(true).readonly(true)
            .type(BankPropertyConfigType.PAY_FOR_SALARY_PARAM.getName())
            .build();

    private static final PropertyConfigItem BOCOM_DC_SALARY_DETAIL = PropertyConfigItem.builder().key("SALARY_DETAIL")
            .mlName(new MultiLangEnumBridge("银企交易明细是否汇总一条明细。", "BankBusinessConfig_124", "ebg-aqap-banks-bocom-dc"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("银企交易明细是否汇总一条明细:", "BankBusinessConfig_125", "ebg-aqap-banks-bocom-dc")))
            .mlSourceNames(Lists.newArrayList(new MultiLangEnumBridge("待补充", "BankBusinessConfig_126", "ebg-aqap-banks-bocom-dc")))
            .sourceValues(Lists.newArrayList("toBeAdd"))
            .defaultValues(Lists.newArrayList("toBeAdd"))
            .readonly(true)
            .type(BankPropertyConfigType.PAY_FOR_SALARY_PARAM.getName())
            .build();

    private static final PropertyConfigItem BOCOM_DC_SALARY_DETAIL_BANK = PropertyConfigItem.builder().key("SALARY_DETAIL_BANK")
            .mlName(new MultiLangEnumBridge("网银交易明细是否汇总一条明细", "BankBusinessConfig_127", "ebg-aqap-banks-bocom-dc"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("网银交易明细是否汇总一条明细:", "BankBusinessConfig_128", "ebg-aqap-banks-bocom-dc")))
            .mlSourceNames(Lists.newArrayList(new MultiLangEnumBridge("待补充", "BankBusinessConfig_126", "ebg-aqap-banks-bocom-dc")))
            .sourceValues(Lists.newArrayList("toBeAdd"))
            .defaultValues(Lists.newArrayList("toBeAdd"))
            .readonly(true)
            .type(BankPropertyConfigType.PAY_FOR_SALARY_PARAM.getName())
            .build();

    /**
     * Default true. Per its text, it applies only to single-payment interfaces. Every resubmission
     * of one payment order, such as a retry after failure, carries the same bank serial number, so
     * the bank rejects duplicates.
     */
    private static final PropertyConfigItem PAYMENT_FIX_SERIAL_NUM = PropertyConfigItem.builder().key("payment_fix_serial_num")
            .mlName(new MultiLangEnumBridge("同笔付款单是否使用相同银行流水号", "BankBusinessConfig_129", "ebg-aqap-banks-bocom-dc"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("仅支持单笔接口，同一笔付款单提交给银行的多次付款指令（例如失败重付）可以使用银行流水号加强重复付款检验，即使用相同流水号.提交给银行，由银行端进行重复付款校验。", "BankBusinessConfig_130", "ebg-aqap-banks-bocom-dc")))
            .mlSourceNames(mlTrueFalseCN)
            .sourceValues(trueFalseEN)
            .defaultValues(defaultTrue)
            .mustInput(true)
            .build();

    /**
     * Hidden setting for how transaction-detail summaries are taken, entered through a click-text
     * input instead of a fixed choice list, so it has no source values.
     */
    private static final PropertyConfigItem BOCOM_DC_DetailDesc = PropertyConfigItem.builder().key("detail_note_select")
            .mlName(new MultiLangEnumBridge("交易明细摘要取值", "BankBusinessConfig_131", "ebg-aqap-banks-bocom-dc"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("交易明细摘要取值", "BankBusinessConfig_131", "ebg-aqap-banks-bocom-dc")))
            .inputType(ConfigInputType.CLICK_TEXT.getInputType())
            .isHide(true).build();

    /**
     * Cross-bank individual payment interface, required, default "210229" (batch payroll, which
     * needs the contract number on the account). "210201" uses external transfer. "Both" uses
     * 210201 for normal payments and 210229 for payroll, and makes isChoose210229 and
     * isChoose210201 both false. The description's three placeholders are filled with the three
     * trailing empty arguments.
     */
    private static final PropertyConfigItem PAYMENT_OTHER_INDIVIDUAL_CHOOSE = PropertyConfigItem.builder().key("PAYMENT_OTHER_INDIVIDUAL_CHOOSE").mlName(new MultiLangEnumBridge("跨行对私付款接口选择", "BankBusinessConfig_132", "ebg-aqap-banks-bocom-dc")).desc(String.format(ResManager.loadKDString("跨行对私付款接口选择：%1$s 1）跨行批量代发（210229），默认选项，该接口为代发接口，需要和银行确认签约类型，并补充账号附加属性内的合约号信息；%2$s 2）对外转账交易（210201），该接口支持对公付款及他行个人账号付款；%3$s 3）普通付款210201，代发付款210229", "BankBusinessConfig_154", "ebg-aqap-banks-bocom-dc"), "", "", "")).mlSourceNames(Lists.newArrayList(new MultiLangEnumBridge("跨行批量代发（210229）", "BankBusinessConfig_133", "ebg-aqap-banks-bocom-dc"), new MultiLangEnumBridge("对外转账交易（210201）", "BankBusinessConfig_134", "ebg-aqap-banks-bocom-dc"), new MultiLangEnumBridge("普通付款210201，代发付款210229", "BankBusinessConfig_158", "ebg-aqap-banks-bocom-dc"))).sourceValues(Lists.newArrayList("210229", "210201", "Both")).defaultValues(Lists.newArrayList("210229")).mustInput(true).build();
    /**
     * Bill back-side information query, required, default "ZL421103", which per its text returns
     * same-bank and cross-bank data. "420102" returns same-bank data only.
     */
    private static final PropertyConfigItem NOTEBACKINFO = PropertyConfigItem.builder().key("NOTEBACKINFO").mlName(new MultiLangEnumBridge("票据背面信息查询接口选择", "BocomDcMetaDataImpl_13", "ebg-aqap-banks-bocom-dc")).mlDesc(Lists.newArrayList(new MultiLangEnumBridge("ZL421103：返回行内、跨行的背面信息，默认", "BocomDcMetaDataImpl_14", "ebg-aqap-banks-bocom-dc"), new MultiLangEnumBridge("420102：只能返回行内的背面信息", "BocomDcMetaDataImpl_15", "ebg-aqap-banks-bocom-dc"))).mlSourceNames(Lists.newArrayList(new MultiLangEnumBridge("ZL421103", "", ""), new MultiLangEnumBridge("420102", "", ""))).sourceValues(Lists.newArrayList("ZL421103", "420102")).defaultValues(Lists.newArrayList("ZL421103")).type(BankPropertyConfigType.NOTE_PARAM.getName()).mustInput(true).build();
    /**
     * Cross-bank payment interface, required, default "pay210201". "pay210224" makes
     * isSupportSuperBanK true, and "pay210234" selects 210234 for cross-bank pay business in
     * isInterface210234Chosen. The first description line is shared by key with the same-bank mode
     * item.
     */
    private static final PropertyConfigItem PAYMENT_OTHER_BANK_CONFIG = PropertyConfigItem.builder()
            .key("PAYMENT_OTHER_BANK_CONFIG")
            .mlName(new MultiLangEnumBridge("跨行支付交易接口选择", "BankBusinessConfig_181", "ebg-aqap-banks-bocom-dc"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("付款方式:针对跨行付款交易", "BankBusinessConfig_182", "ebg-aqap-banks-bocom-dc"), new MultiLangEnumBridge("1)直接交易：普通的支付(对外转账交易【210201】，对私付款【330003】)，默认方式；", "BankBusinessConfig_137", "ebg-aqap-banks-bocom-dc"), new MultiLangEnumBridge("2)超级网银：使用超级网银接口【210224】接口；", "BankBusinessConfig_1480", "ebg-aqap-banks-bocom-dc"), new MultiLangEnumBridge("3)对外转账（不拼接凭证号）：使用【210234】接口；", "BankBusinessConfig_1481", "ebg-aqap-banks-bocom-dc")))
            .mlSourceNames(Lists.newArrayList(new MultiLangEnumBridge("直接交易", "BankBusinessConfig_108", "ebg-aqap-banks-bocom-dc"), new MultiLangEnumBridge("超级网银", "BankBusinessConfig_1090", "ebg-aqap-banks-bocom-dc"), new MultiLangEnumBridge("对外转账（不拼接凭证号）", "BankBusinessConfig_16", "ebg-aqap-banks-bocom-dc")))
            .sourceValues(Lists.newArrayList("pay210201", "pay210224", "pay210234"))
            .defaultValues(Lists.newArrayList("pay210201"))
            .type(BankPropertyConfigType.PAY_BIZ_PARAM.getName())
            .mustInput(true).build();
    /**
     * Payroll confidentiality flag, default "1" (confidential). Per its text, only
     * non-confidential ("0") batches produce payroll details in web banking, and it affects only
     * 330003, 330010 and 330018. getSelectFlag passes the raw string through.
     */
    private static final PropertyConfigItem PAYMENT_SELECT_FLAG = PropertyConfigItem.builder().key("PAYMENT_SELECT_FLAG")
            .mlName(new MultiLangEnumBridge("代发密薪标志选择", "BankBusinessConfig_183", "ebg-aqap-banks-bocom-dc"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("密薪时在银行网银不会生成代发明细，非密薪时才会在银行网银生成代发明细；此配置只影响代发接口330003、330010、330018。", "BankBusinessConfig_184", "ebg-aqap-banks-bocom-dc")))
            .mlSourceNames(Lists.newArrayList(new MultiLangEnumBridge("1）密薪；默认选项", "BankBusinessConfig_185", "ebg-aqap-banks-bocom-dc"), new MultiLangEnumBridge("2）非密薪；", "BankBusinessConfig_186", "ebg-aqap-banks-bocom-dc")))
            .sourceValues(Lists.newArrayList("1", "0"))
            .defaultValues(Lists.newArrayList("1"))
            .type(BankPropertyConfigType.PAY_BIZ_PARAM.getName())
            .mustInput(true).build();
    /**
     * Per-account choice of whether to also query the deposited balance, default false.
     * isQueryDepositBal reads it by account number.
     */
    private static final PropertyConfigItem QueryDepositBalance = PropertyConfigItem.builder()
            .key("QueryDepositBalance")
            .mlName(new MultiLangEnumBridge("是否需要查询上存余额", "BankBusinessConfig_12", "ebg-aqap-banks-bocom-dc"))
            .mlDesc(new MultiLangEnumBridge("是否需要查询上存余额", "BankBusinessConfig_12", "ebg-aqap-banks-bocom-dc"))
            .mlSourceNames(mlFalseTrueCN)
            .sourceValues(falseTrueEN)
            .defaultValues(defaultFalse)
            .isAccNo(true)
            .mustInput(true)
            .build();

    /**
     * True when individual payments should send the other-payroll sign type; delegates to the
     * item's boolean reading.
     */
    public static boolean isIndividualSignTypeForOther() {
        return bocom_dc_individualSignTypeForOther.getCurrentValueAsBoolean();
    }

    /**
     * True only when linked payments are set to go through corporate payment 210201. The
     * comparison ignores case, and the default "linkpay" gives false.
     */
    public static boolean islinkpayToCompanyPay() {
        return "linkpayToCompany".equalsIgnoreCase(boocm_dc_isLinkpayToCompany.getCurrentValue());
    }

    /**
     * True only when linked payments are set to run as an ordinary payment, letting the system
     * pick corporate or individual.
     */
    public static boolean isLinkpayToCommonPay() {
        return "linkpayToCommonPay".equalsIgnoreCase(boocm_dc_isLinkpayToCompany.getCurrentValue());
    }

    /**
     * Returns the payroll confidentiality value unchanged, "1" or "0" among the offered values,
     * for the caller to put into the request.
     */
    public static String getSelectFlag() {
        return PAYMENT_SELECT_FLAG.getCurrentValue();
    }

    /**
     * True when same-bank payments must go through the web-banking authorisation interfaces.
     * "payment_normal" and "pay210234" both give false.
     */
    public static boolean isPaymetByAuthorized() {
        return "payment_authorized".equalsIgnoreCase(bocom_dc_payment_model.getCurrentValue());
    }

    /**
     * True only for the plain 210229 choice. With "Both" selected this returns false, so callers
     * must handle that value on their own.
     */
    public static boolean isChoose210229() {
        return "210229".equalsIgnoreCase(PAYMENT_OTHER_INDIVIDUAL_CHOOSE.getCurrentValue());
    }

    /**
     * True only for the plain 210201 choice. Like isChoose210229 it is false for "Both", so at
     * most one of the two is true.
     */
    public static boolean isChoose210201() {
        return "210201".equalsIgnoreCase(PAYMENT_OTHER_INDIVIDUAL_CHOOSE.getCurrentValue());
    }

    /**
     * Returns the parent account configured for the given account, meaningful only when
     * isSecondaryAccount is true for it.
     */
    public static String getUpAccount(String accNo) {
        return up_account.getCurrentValueWithObjectID(accNo);
    }

    /**
     * Per-account test against "1". The default "2", or any other value, counts as not a
     * second-level account.
     */
    public static boolean isSecondaryAccount(String accNo) {
        return "1".equalsIgnoreCase(is_secondary_account.getCurrentValueWithObjectID(accNo));
    }

    /**
     * These account-type tests compare the type stored for the account with the keys registered by
     * specialAccNoTypeMl, ignoring case. An account of type "normal" makes all four false.
     */
    public static boolean isVcpAcnt(String accNo) {
        return "vcp".equalsIgnoreCase(BankAcntPropertyConfig.getAccType(accNo));
    }
    public static boolean isFixedAcnt(String accNo) {
        return "fixed".equalsIgnoreCase(BankAcntPropertyConfig.getAccType(accNo));
    }
    public static boolean isCashPoolAcnt(String accNo) {
        return "cashpool".equalsIgnoreCase(BankAcntPropertyConfig.getAccType(accNo));
    }
    /**
     * 判断是否为离岸账户
     * @param accNo
     * @return boolean true: 离岸账户
     */
    public static boolean isOsaAcnt(String accNo) {
        // Per its tips, an offshore result switches balance and detail queries to 310901, 310902
        // and 310903.
        return "osa".equalsIgnoreCase(BankAcntPropertyConfig.getAccType(accNo));
    }

    /**
     * Uses equals, not equalsIgnoreCase, which makes no difference for these numeric codes. With
     * the default "330010" it returns false.
     */
    public static boolean paySalaryBy330018() {
        return "330018".equals(SalaryAuthorityInterfaceChoose.getCurrentValue());

    }

    /**
     * Returns the collection contract number stored for the payer account.
     */
    public static String getContractNo(String payAccNo) {
        return ContractNo.getCurrentValueWithObjectID(payAccNo);
    }

    /**
     * The new single agreement number wins whenever it is set for the account. Example: if
     * new_contract_no is "1234567890", that is returned for any businessType. If it is empty, the
     * choice falls back to the older item picked by businessType.
     */
    public static String getPayrollNo(String payAccNo, String businessType) {
        String newPayrollNo = newContractNo.getCurrentValueWithObjectID(payAccNo);
        if (StringUtils.isEmpty(newPayrollNo)) {
            return getOldPayrollNo(payAccNo,businessType);
        } else {
            return newPayrollNo;
        }
    }

    /**
     * Maps business type to the older hidden items: "0" salary, "1" reimbursement, "5" insurance
     * payment, anything else other payroll. Example: businessType "3" matches none of the three
     * tests and returns payroll_other. A null type also reaches that branch, because
     * equalsIgnoreCase(null) is false.
     */
    private static String getOldPayrollNo(String payAccNo, String businessType) {
        if ("0".equalsIgnoreCase(businessType)) {
            return payroll_salary.getCurrentValueWithObjectID(payAccNo);
        }
        if ("1".equalsIgnoreCase(businessType)) {
            return payroll_ticket.getCurrentValueWithObjectID(payAccNo);
        }
        if ("5".equalsIgnoreCase(businessType)) {
            return payroll_pay.getCurrentValueWithObjectID(payAccNo);
        } else {
            return payroll_other.getCurrentValueWithObjectID(payAccNo);
        }
    }

    /**
     * When true, per its text, a KD mark is added to the payment summary so payment orders can be
     * matched to transaction details. The default is false, and it covers interfaces such as
     * 210201, 210202 and 330003.
     */
    private static final PropertyConfigItem bocom_dc_isAddKDFlagToPay = PropertyConfigItem.builder().key("bocom_dc_isAddKDFlagToPay").mlName(new MultiLangEnumBridge("支付是否需要KD标记", "BankBusinessConfig_135", "ebg-aqap-banks-bocom-dc")).mlDesc(Lists.newArrayList(new MultiLangEnumBridge("支付是否需要KD标记，用于付款单与交易明细进行匹配。", "BankBusinessConfig_155", "ebg-aqap-banks-bocom-dc"), new MultiLangEnumBridge("1)否 ：摘要不加入KD标记.默认方式;", "BankBusinessConfig_156", "ebg-aqap-banks-bocom-dc"), new MultiLangEnumBridge("2)是 ：摘要加入KD标记;", "BankBusinessConfig_157", "ebg-aqap-banks-bocom-dc"), new MultiLangEnumBridge("此配置使用接口有：210202、210205、210201、330002、330003、330009、330010、210229。", "BankBusinessConfig_179", "ebg-aqap-banks-bocom-dc"))).mlSourceNames(mlFalseTrueCN).sourceValues(falseTrueEN).defaultValues(defaultFalse).mustInput(Boolean.TRUE).build();
    /**
     * Per-account tax customer flag, "0" not a tax customer (default) or "1" tax customer. Per its
     * text, it fills the taxflg field of 410201 and 410301, the interfaces chosen by
     * detail_interface_choose's "taxMarkDetail".
     */
    private static final PropertyConfigItem bocom_dc_isTaxMark = PropertyConfigItem.builder().key("bocom_dc_isTaxMark").mlName(new MultiLangEnumBridge("是否财税库行系统缴税", "BankBusinessConfig_405", "ebg-aqap-banks-bocom-dc")).mlDesc(Lists.newArrayList(new MultiLangEnumBridge("是否财税库行系统缴税：", "BankBusinessConfig_406", "ebg-aqap-banks-bocom-dc"), new MultiLangEnumBridge("1）非缴税客户，默认选项；", "BankBusinessConfig_407", "ebg-aqap-banks-bocom-dc"), new MultiLangEnumBridge("2）缴税客户；", "BankBusinessConfig_408", "ebg-aqap-banks-bocom-dc"), new MultiLangEnumBridge("此配置使用接口及字段当日明细410201（taxflg是否财税库行系统缴税）、历史明细410301（taxflg是否财税库行系统缴税）。", "BankBusinessConfig_409", "ebg-aqap-banks-bocom-dc"))).mlSourceNames(Lists.newArrayList(new MultiLangEnumBridge("1）非缴税客户", "BankBusinessConfig_410", "ebg-aqap-banks-bocom-dc"), new MultiLangEnumBridge("2）缴税客户", "BankBusinessConfig_411", "ebg-aqap-banks-bocom-dc"))).sourceValues(Lists.newArrayList("0", "1")).defaultValues(Lists.newArrayList("0")).mustInput(Boolean.TRUE).isAccNo(true).build();
    /**
     * Default true. Per its text, the bank adds its serial number to the summary, and the
     * displayed summary is split at the "#" character. After switching to false, details must be
     * queried again to refresh stored summaries. isSubExplanation reads it.
     */
    private static final PropertyConfigItem isSubExplanation = PropertyConfigItem.builder().key("bocom_dc_isSubExplanation").mlName(new MultiLangEnumBridge("交易明细摘要是否进行截取", "BankBusinessConfig_159", "ebg-aqap-banks-bocom-dc")).mlDesc(Lists.newArrayList(new MultiLangEnumBridge("交易明细摘要是否进行截取；", "BankBusinessConfig_160", "ebg-aqap-banks-bocom-dc"), new MultiLangEnumBridge("因银行会在摘要内拼接银行流水号信息，现有交通银行摘要取值展示时，会根据“#”判断摘要内容，截掉“#”前的摘要信息后再展示摘要；", "BankBusinessConfig_161", "ebg-aqap-banks-bocom-dc"), new MultiLangEnumBridge("如需要对摘要不截取，展示全部信息，请将该参数调整为否之后，再重新查询交易明细进行数据更新；", "BankBusinessConfig_162", "ebg-aqap-banks-bocom-dc"))).mlSourceNames(mlFalseTrueCN).sourceValues(falseTrueEN).defaultValues(defaultTrue).mustInput(Boolean.TRUE).type(BankPropertyConfigType.BAL_DETAIL_PARAM.getName()).build();

    /**
     * Detail query interfaces, default "normalDetail" (current day 310201, history 310301).
     * "taxMarkDetail" switches to 410201 and 410301 for customers using tax-payment services.
     * getDetailInterfaceChoose returns the raw key.
     */
    private static final PropertyConfigItem detail_interface_choose = PropertyConfigItem.builder().key("detail_interface_choose")
            .mlName(new MultiLangEnumBridge("交易明细查询接口选择", "BankBusinessConfig_412", "ebg-aqap-banks-bocom-dc"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("交易明细查询接口选择：","BankBusinessConfig_413", "ebg-aqap-banks-bocom-dc"),
                    new MultiLangEnumBridge("1）当日310201、历史310301；默认选项；","BankBusinessConfig_414", "ebg-aqap-banks-bocom-dc"),
                    new MultiLangEnumBridge("2）当日410201、历史410301；","BankBusinessConfig_415", "ebg-aqap-banks-bocom-dc"),
                    new MultiLangEnumBridge("此配置会涉及交易明细查询数据的更新，选项2）适用于使用银企直联缴税通接口或者在柜面签署三方协议的，办理实时缴税和批量缴税业务的客户。","BankBusinessConfig_416", "ebg-aqap-banks-bocom-dc")))
            .mlSourceNames(Lists.newArrayList(
                    new MultiLangEnumBridge("1）当日310201、历史310301","BankBusinessConfig_417", "ebg-aqap-banks-bocom-dc"),
                    new MultiLangEnumBridge("2）当日410201、历史410301","BankBusinessConfig_418", "ebg-aqap-banks-bocom-dc")))
            .sourceValues(Lists.newArrayList("normalDetail", "taxMarkDetail"))
            .defaultValues(Lists.newArrayList("normalDetail"))
            .mustInput(Boolean.TRUE)
            .type(BankPropertyConfigType.BAL_DETAIL_PARAM.getName()).build();

    /**
     * Per-account country or area branch. The labels and codes come from two Utils lists that must
     * pair by position. The default "00" is the domestic branch. Per its text, any other value
     * moves balance to 430101, details to 430103 and payments to cross-border 440101/440102.
     */
    private static final PropertyConfigItem country_area_account = PropertyConfigItem.builder().key("country_area_account")
            .mlName(new MultiLangEnumBridge("国家、地区分行。", "BankBusinessConfig_505", "ebg-aqap-banks-bocom-dc"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("国家、地区分行。", "BankBusinessConfig_505", "ebg-aqap-banks-bocom-dc"),
                    new MultiLangEnumBridge("交通银行增加支持香港地区、澳门地区等地区账户的余额、明细、付款业务接口（即全球现金管理账户业务）。", "BankBusinessConfig_506", "ebg-aqap-banks-bocom-dc"),
                    new MultiLangEnumBridge("使用国际、地区分行判断是否使用全球现金管理账户。该选项为默认值境内分行时，账户还是使用现有的接口完成业务处理（详情可参考银行接口清单）。当选项切换为非境内分行时，当日余额会使用430101、明细使用430103、付款使用跨境支付接口440101、440102（根据跨境支付业务类型选择）进行提交银行。", "BankBusinessConfig_507", "ebg-aqap-banks-bocom-dc"),
                    new MultiLangEnumBridge("请谨慎修改此参数配置。", "BankBusinessConfig_508", "ebg-aqap-banks-bocom-dc")))
            .mlSourceNames(Utils.getBankCNList())
            .sourceValues(Utils.getCountryAreaCodeList())
            .defaultValues(Lists.newArrayList("00"))
            .isAccNo(true)
            .build();

    /**
     * Whether the KD mark goes into payment summaries, read as a boolean from the shared
     * false/true choice.
     */
    public static boolean isAddKDFlagToPay() {
        return bocom_dc_isAddKDFlagToPay.getCurrentValueAsBoolean();
    }

    /**
     * Whether payment summaries are cut to the length stated in the item's description before
     * sending.
     */
    public static boolean isNeedSubSummary() {
        return boocm_dc_isNeedSubSummary.getCurrentValueAsBoolean();
    }

    /**
     * True when same-bank allocation uses 210201/210205 instead of the default sweep 210202; case
     * is ignored.
     */
    public static boolean isAllocationToCompanyPay() {
        return "210201".equalsIgnoreCase(boocm_dc_isallocationtocompany.getCurrentValue());

    }

    /**
     * True only when cross-bank payments use the super online banking interface 210224.
     */
    public static boolean isSupportSuperBanK() {
        return "pay210224".equalsIgnoreCase(PAYMENT_OTHER_BANK_CONFIG.getCurrentValue());

    }

    /**
     * Combines the same-bank and cross-bank settings, so only the one matching the payee's bank
     * counts. Example: pay business, payment mode "pay210234", cross-bank payee, cross-bank item
     * "pay210201" gives condition1 false (not same bank) and condition2 false, so it returns
     * false. Calling it with a null paymentInfo fails at the first line.
     */
    public static boolean isInterface210234Chosen(PaymentInfo paymentInfo) {
        if (!"pay".equalsIgnoreCase(paymentInfo.getSubBizType())) {
            return false; // 非pay业务不走对外转账
        }
        // 同行按付款方式判断，跨行按跨行支付交易接口选择判断
        boolean condition1 = "pay210234".equalsIgnoreCase(bocom_dc_payment_model.getCurrentValue()) && paymentInfo.is2SameBank();
        boolean condition2 = "pay210234".equalsIgnoreCase(PAYMENT_OTHER_BANK_CONFIG.getCurrentValue()) && !paymentInfo.is2SameBank();
        return condition1 || condition2;
    }

    //普通联动支付和现金池间划拨支付
    public List<LinkPayConfig> getLinkPayConfigs() {
        // Declares the two linked-payment kinds this bank supports: ordinary linked payment and
        // allocation plus payment. A new list is built on every call.
        return Lists.newArrayList(LinkPayConfig.NATIVE_LINK_PAY, LinkPayConfig.ALLOCATION_AND_PAY);
    }

    /**
     * Matches the exact string "true", case-sensitive, unlike the equalsIgnoreCase checks
     * elsewhere. Any other stored value, including an unset one, gives false.
     */
    public static boolean isQueryDepositBal(String accNo) {
        return "true".equals(QueryDepositBalance.getCurrentValueWithObjectID(accNo));
    }

    /**
     * Whether detail summaries are split at "#" for display, default true.
     */
    public static boolean isSubExplanation() {
        return isSubExplanation.getCurrentValueAsBoolean();
    }

    /**
     * 获取是否缴税客户标志
     * @param acctNo 账号
     * @return 1：是缴税客户，0：不是缴税客户
     */
    public static String getTaxMark(String acctNo) {
        // Returns the account's tax flag string unchanged, for the taxflg request field.
        return bocom_dc_isTaxMark.getCurrentValueWithObjectID(acctNo);
    }

    /**
     * 获取交易明细查询接口选择标志
     * @return
     */
    public static String getDetailInterfaceChoose() {
        // Returns "normalDetail" or "taxMarkDetail" among the offered values; callers compare the
        // key to choose the interface pair.
        return detail_interface_choose.getCurrentValue();
    }

    /**
     * 获取账户的“国家、地区分行”配置值
     * @param accNo
     * @return
     */
    public static String getCountryAreaAccount(String accNo) {
        // Returns the account's branch code. Callers treat the default "00" as domestic and any
        // other code as a global cash-management account.
        return country_area_account.getCurrentValueWithObjectID(accNo);
    }
}
