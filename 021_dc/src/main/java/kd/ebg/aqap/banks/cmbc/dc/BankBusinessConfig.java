/*
 * Declares the configurable payment, salary and query settings for this bank connection and
 * exposes static readers that the payment and query code branch on. Each setting is a static
 * PropertyConfigItem built once when the class loads. getAllPropertyConfigItems adds them to the
 * inherited additional items, adds an account-type selector and returns the combined list. The
 * static getters turn each stored string into a boolean or an interface name by comparing it with
 * the literals declared in that item's sourceValues, so the two must stay in step. Items marked
 * isAccNo are read per account with an account number; the rest are read as one value through
 * getCurrentValue or getCurrentValues.
 */
package kd.ebg.aqap.banks.cmbc.dc;

import com.google.common.collect.Lists;

import java.util.List;

import kd.ebg.aqap.business.util.BankBusinessConfigUtil;
import kd.ebg.aqap.common.framework.properties.BankAcntPropertyConfig;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfigType;
import kd.ebg.aqap.common.framework.properties.LinkPayConfig;
import kd.ebg.aqap.common.framework.properties.PropertyConfigItem;
import kd.ebg.egf.common.constant.ConfigInputType;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;
import kd.ebg.egf.common.utils.string.StringUtils;

/**
 * Several items below reuse value and label lists inherited from BankPropertyConfig
 * (mlTrueFalseCN, trueFalseEN, defaultTrue, defaultFalse and the false-first mlFalseTrueCN and
 * falseTrueEN) rather than building their own yes/no lists.
 */
public class BankBusinessConfig extends BankPropertyConfig {

    /**
     * Account-scoped setting with no default, read by getUpAccNo through
     * getCurrentValueWithObjectID. Its description ties it to cash-pool accounts, which matches
     * the "cashpool" account type registered in getAllPropertyConfigItems.
     */
    private static final PropertyConfigItem CMBC_DC_UPACCNO = PropertyConfigItem.builder()
            .key("CMBC_DC_UPACCNO")
            .mlName(new MultiLangEnumBridge("资金池账户母账户", "BankBusinessConfig_4", "ebg-aqap-banks-cmbc-dc"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("资金池母账户：当账户类别设置为实体现金池时，查询账户余额。", "BankBusinessConfig_5", "ebg-aqap-banks-cmbc-dc"),
                    new MultiLangEnumBridge("此配置使用付款接口及字段有：XJCActFincDetail（uppAcno母账户）。", "BankBusinessConfig_14", "ebg-aqap-banks-cmbc-dc"),
                    new MultiLangEnumBridge("备注：可以在前置机程序查询此信息。如非网银审批支付，此信息可为空。", "BankBusinessConfig_17", "ebg-aqap-banks-cmbc-dc")))
            .defaultValues(null)
            .isAccNo(true)
            .build();
    /**
     * Hidden, mandatory choice between the stored values "linkpayToCompany" and "linkpay".
     * islinkpayToCompanyPay tests only the first, so the declared default "linkpay", or any other
     * value, reads as false.
     */
    private static final PropertyConfigItem cmbc_dc_isLinkpayToCompany = PropertyConfigItem.builder()
            .key("cmbc_dc_isLinkpayToCompany")
            .mlName(new MultiLangEnumBridge("联动支付是否需要走对公支付", "BankBusinessConfig_8", "ebg-aqap-banks-cmbc-dc"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("联动支付是否需要走对公支付:", "BankBusinessConfig_70", "ebg-aqap-banks-cmbc-dc"),
                    new MultiLangEnumBridge("1)是 ：联动支付走对公支付(Xfer)，客户和银行之间有联动支付协议的", "BankBusinessConfig_71", "ebg-aqap-banks-cmbc-dc"),
                    new MultiLangEnumBridge("2)否 ：联动支付不走对公支付，分为下拨和对外支付两笔支付，默认方式", "BankBusinessConfig_72", "ebg-aqap-banks-cmbc-dc")))
            .mlSourceNames(
                    Lists.newArrayList(
                            new MultiLangEnumBridge("是", "BankBusinessConfig_2", "ebg-aqap-banks-cmbc-dc"),
                            new MultiLangEnumBridge("否", "BankBusinessConfig_3", "ebg-aqap-banks-cmbc-dc")))
            .sourceValues(
                    Lists.newArrayList("linkpayToCompany", "linkpay"))
            .defaultValues(Lists.newArrayList("linkpay"))
            .mustInput(Boolean.TRUE).isHide(true)
            .build();

    /**
     * The description list is built by BankBusinessConfigUtil.getKdFlagDesc around this bank's
     * interface note, not listed inline. isAddKDFlagToPay is true only for the stored value
     * "addKDFlag", so the default "normal" means no flag.
     */
    private static final PropertyConfigItem cmbc_dc_isAddKDFlagToPay = PropertyConfigItem.builder()
            .key("cmbc_dc_isAddKDFlagToPay")
            .mlName(new MultiLangEnumBridge("支付是否需要KD标记", "BankBusinessConfig_12", "ebg-aqap-banks-cmbc-dc"))
            .mlDesc(BankBusinessConfigUtil.getKdFlagDesc(new MultiLangEnumBridge(
                    "此配置使用接口有：batchXfer 、batchTransferXfer、 Xfer 、TransferXfer。", "BankBusinessConfig_99", "ebg-aqap-banks-cmbc-dc")))
            .mlSourceNames(
                    Lists.newArrayList(
                            new MultiLangEnumBridge("是", "BankBusinessConfig_2", "ebg-aqap-banks-cmbc-dc"),
                            new MultiLangEnumBridge("否", "BankBusinessConfig_3", "ebg-aqap-banks-cmbc-dc")))
            .sourceValues(Lists.newArrayList("addKDFlag", "normal"))
            .defaultValues(Lists.newArrayList("normal"))
            .mustInput(Boolean.TRUE)
            .build();

    /**
     * Stored as one comma-separated string, as the default shows, and read by getPayeeAcctType.
     * That method splits only on ASCII and full-width commas, so line breaks in the text area do
     * not separate prefixes.
     */
    private static final PropertyConfigItem inner_bank_cardno_prefix_list = PropertyConfigItem.builder()
            .key("inner_bank_cardno_prefix_list")
            .mlName(new MultiLangEnumBridge("民生行内卡号前缀列表", "BankBusinessConfig_16", "ebg-aqap-banks-cmbc-dc"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("支持添加多个值，值之间使用逗号分隔，不支持换行分隔。", "BankBusinessConfig_76", "ebg-aqap-banks-cmbc-dc"),
                    new MultiLangEnumBridge("配置后，如果'收款账号'值与该列表中的前缀匹配，同行对私单笔费用报销(CostReimb,CostReimbGroup)", "BankBusinessConfig_77", "ebg-aqap-banks-cmbc-dc"),
                    new MultiLangEnumBridge("交易认为是对卡号支付‘1’；不匹配则处理为对折支付‘2’；", "BankBusinessConfig_78", "ebg-aqap-banks-cmbc-dc")))
            .minValueNum(0)
            .maxValueNum(1024)
            .inputType(ConfigInputType.TEXTAREA.name())
            .defaultValues(Lists.newArrayList("415599,622622,622615,622616,622617,622618,622619,622620,421393,427570,427571,421865,472067,472068,488888,621691"))
            .type(BankPropertyConfigType.PAY_BIZ_PARAM.getName())
            .build();

    /**
     * Read as a list through getCurrentValues by isCompanySubAc, which splits each entry on
     * commas. With the empty default, that method returns false for every account until numbers
     * are entered.
     */
    private static final PropertyConfigItem inner_bank_subac_list = PropertyConfigItem.builder()
            .key("inner_bank_subac_list")
            .mlName(new MultiLangEnumBridge("民生银行子公司账户池", "BankBusinessConfig_20", "ebg-aqap-banks-cmbc-dc"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("民生银行子公司账户池，与账户附加属性内的“是否子公司账户”同时生效。", "BankBusinessConfig_205", "ebg-aqap-banks-cmbc-dc"),
                    new MultiLangEnumBridge("支持添加多个值，值之间使用逗号分隔，同时也支持换行分隔。如账户较多，请使用账户附加属性内的“是否子公司账户”维护。", "BankBusinessConfig_79", "ebg-aqap-banks-cmbc-dc"),
                    new MultiLangEnumBridge("配置后，如果付款账号能匹配，则认为是公司子账号", "BankBusinessConfig_80", "ebg-aqap-banks-cmbc-dc"),
                    new MultiLangEnumBridge("在对行内付款时，将调用操作子公司账户单笔费用报销(CostReimbGroup)接口。", "BankBusinessConfig_23", "ebg-aqap-banks-cmbc-dc"),
                    new MultiLangEnumBridge("如果账户类型为虚拟户或银行参数配置“对公对私是否使用制单转账交易接口”配置为是，则无法使用该接口。", "BankBusinessConfig_206", "ebg-aqap-banks-cmbc-dc")
            ))
            .minValueNum(0)
            .maxValueNum(1024)
            .inputType(ConfigInputType.TEXTAREA.name())
            .defaultValues(Lists.newArrayList()).build();

    /**
     * Public, account-scoped yes/no flag built from the inherited true/false lists, default false.
     * Its description says it takes effect together with inner_bank_subac_list.
     */
    public static final PropertyConfigItem is_sub_account = PropertyConfigItem.builder()
            .key("is_sub_account")
            .mlName(new MultiLangEnumBridge("是否子公司账户", "BankBusinessConfig_200", "ebg-aqap-banks-cmbc-dc"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("是否子公司账户：", "BankBusinessConfig_201", "ebg-aqap-banks-cmbc-dc"),
                    new MultiLangEnumBridge("1）是；", "BankBusinessConfig_202", "ebg-aqap-banks-cmbc-dc"),
                    new MultiLangEnumBridge("2）否，默认选项。", "BankBusinessConfig_203", "ebg-aqap-banks-cmbc-dc"),
                    new MultiLangEnumBridge("如果是子公司账户，在对行内对私付款时，将调用操作子公司账户单笔费用报销(CostReimbGroup)接口。", "BankBusinessConfig_204", "ebg-aqap-banks-cmbc-dc"),
                    new MultiLangEnumBridge("如果账户类型为虚拟户或银行参数配置“对公对私是否使用制单转账交易接口”配置为是，则无法使用该接口。", "BankBusinessConfig_206", "ebg-aqap-banks-cmbc-dc")
            ))
            .mlSourceNames(mlTrueFalseCN)
            .sourceValues(trueFalseEN)
            .defaultValues(defaultFalse)
            .isAccNo(true)
            .build();

    /**
     * isCompany2Batch compares the stored value with "true" ignoring case, so the default "true"
     * sends company payments to the batch interface.
     */
    private static final PropertyConfigItem cmbc_dc_is2BatchPay = PropertyConfigItem.builder()
            .key("cmbc_dc_is2BatchPay")
            .mlName(new MultiLangEnumBridge("对公支付是否使用批量接口", "BankBusinessConfig_24", "ebg-aqap-banks-cmbc-dc"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("对公支付(Xfer)是否使用批量接口(batchXfer):", "BankBusinessConfig_81", "ebg-aqap-banks-cmbc-dc"),
                    new MultiLangEnumBridge("1)是 ：对公支付走批量支付接口.默认方式;", "BankBusinessConfig_82", "ebg-aqap-banks-cmbc-dc"),
                    new MultiLangEnumBridge("2)否 ：对公支付不走批量支付接口.", "BankBusinessConfig_83", "ebg-aqap-banks-cmbc-dc")))
            .mlSourceNames(
                    Lists.newArrayList(
                            new MultiLangEnumBridge("是", "BankBusinessConfig_2", "ebg-aqap-banks-cmbc-dc"),
                            new MultiLangEnumBridge("否", "BankBusinessConfig_3", "ebg-aqap-banks-cmbc-dc")))
            .sourceValues(Lists.newArrayList("true", "false"))
            .defaultValues(Lists.newArrayList("true"))
            .mustInput(Boolean.TRUE)
            .build();

    /**
     * Read with Boolean.parseBoolean in isUseOnlinePay, so only "true" in any letter case gives
     * true, and a null value gives false.
     */
    private static final PropertyConfigItem cmbc_dc_useOnline = PropertyConfigItem.builder()
            .key("cmbc_dc_useOnline")
            .mlName(new MultiLangEnumBridge("对公对私是否使用制单转账交易接口", "BankBusinessConfig_28", "ebg-aqap-banks-cmbc-dc"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("对公对私是否使用制单转账交易接口(TransferXfer)", "BankBusinessConfig_84", "ebg-aqap-banks-cmbc-dc"),
                    new MultiLangEnumBridge("1)是 ：使用制单转账交易接口,网银审批接口", "BankBusinessConfig_85", "ebg-aqap-banks-cmbc-dc"),
                    new MultiLangEnumBridge("2)否 ：不使用制单转账交易接口，默认方式", "BankBusinessConfig_31", "ebg-aqap-banks-cmbc-dc")))
            .mlSourceNames(Lists.newArrayList(new MultiLangEnumBridge("是", "BankBusinessConfig_2", "ebg-aqap-banks-cmbc-dc"), new MultiLangEnumBridge("否", "BankBusinessConfig_3", "ebg-aqap-banks-cmbc-dc")))
            .sourceValues(Lists.newArrayList("true", "false"))
            .defaultValues(Lists.newArrayList("false"))
            .mustInput(Boolean.TRUE)
            .build();

    /**
     * isDiffBankIndividual2Batch parses this with Boolean.parseBoolean. With the default "true",
     * cross-bank personal payments use the batch route.
     */
    private static final PropertyConfigItem cmbc_dc_isDiffBankIndividual2BatchPay = PropertyConfigItem.builder()
            .key("cmbc_dc_isDiffBankIndividual2BatchPay")
            .mlName(new MultiLangEnumBridge("跨行对私支付是否使用批量接口", "BankBusinessConfig_32", "ebg-aqap-banks-cmbc-dc"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("跨行对私支付是否使用批量接口:", "BankBusinessConfig_86", "ebg-aqap-banks-cmbc-dc"),
                    new MultiLangEnumBridge("1)是 ：跨行对私支付走批量支付接口(batchXfer)，默认方式", "BankBusinessConfig_87", "ebg-aqap-banks-cmbc-dc"),
                    new MultiLangEnumBridge("2)否 ：跨行对私支付不走批量支付接口，走转账接口(Xfer)", "BankBusinessConfig_35", "ebg-aqap-banks-cmbc-dc")))
            .mlSourceNames(
                    Lists.newArrayList(
                            new MultiLangEnumBridge("是", "BankBusinessConfig_2", "ebg-aqap-banks-cmbc-dc"),
                            new MultiLangEnumBridge("否", "BankBusinessConfig_3", "ebg-aqap-banks-cmbc-dc")))
            .sourceValues(Lists.newArrayList("true", "false"))
            .defaultValues(Lists.newArrayList("true"))
            .mustInput(Boolean.TRUE)
            .build();

    /**
     * Typed as a payment business parameter. isCyberFlag exposes only the yes/no choice as a
     * boolean, with default "false". The amount-dependent route codes listed in the description
     * are not derived in this class.
     */
    private static final PropertyConfigItem cmbc_dc_localflag = PropertyConfigItem.builder()
            .key("cmbc_dc_localflag")
            .mlName(new MultiLangEnumBridge("汇款路由", "BankBusinessConfig_36", "ebg-aqap-banks-cmbc-dc"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("1)是：使用网银互联汇路(虚账户批量付款(B2EVirtualBatchXfer)和批量付款(batchXfer)、批量费用报销（batchCostReimb）字段 fileContent中汇路字段为11)", "BankBusinessConfig_88", "ebg-aqap-banks-cmbc-dc"),
                    new MultiLangEnumBridge("注意：当使用网银互联汇路时，若付款金额小于一百万元，虚账户对外转账(B2EVirtualAcctTransToEntAcct)的PayChannel字段为3；联动支付交易(topXfer)、网银审批转账交易(TransferXfer)和转账交易(Xfer)的localFlag字段为5；", "BankBusinessConfig_109", "ebg-aqap-banks-cmbc-dc"),
                    new MultiLangEnumBridge("若付款大于一百万元，虚账户对外转账(B2EVirtualAcctTransToEntAcct)的PayChannel字段为1；联汇路动支付交易(topXfer)、网银审批转账交易(TransferXfer)和转账交易(Xfer)的localFlag字段为3；", "BankBusinessConfig_110", "ebg-aqap-banks-cmbc-dc"),
                    new MultiLangEnumBridge("2)否：使用小额汇路(虚账户批量付款(B2EVirtualBatchXfer)和批量付款(batchXfer)字段 fileContent中汇路字段为6)，默认方式;", "BankBusinessConfig_111", "ebg-aqap-banks-cmbc-dc"),
                    new MultiLangEnumBridge("注意：当使用小额汇路时，若付款金额小于一百万元，虚账户对外转账(B2EVirtualAcctTransToEntAcct)的PayChannel字段为2；联动支付交易(topXfer)、网银审批转账交易(TransferXfer)和转账交易(Xfer)的localFlag字段为2；批量费用报销（batchCostReimb）的汇路字段为6；", "BankBusinessConfig_112", "ebg-aqap-banks-cmbc-dc"),
                    new MultiLangEnumBridge("若付款大于一百万元，虚账户对外转账(B2EVirtualAcctTransToEntAcct)的PayChannel字段为1；联动支付交易(topXfer)、网银审批转账交易(TransferXfer)和转账交易(Xfer)的localFlag字段为3；批量费用报销（batchCostReimb）的汇路字段为7；", "BankBusinessConfig_113", "ebg-aqap-banks-cmbc-dc")
            ))
            .mlSourceNames(
                    Lists.newArrayList(
                            new MultiLangEnumBridge("是", "BankBusinessConfig_2", "ebg-aqap-banks-cmbc-dc"),
                            new MultiLangEnumBridge("否", "BankBusinessConfig_3", "ebg-aqap-banks-cmbc-dc")))
            .sourceValues(Lists.newArrayList("true", "false"))
            .defaultValues(Lists.newArrayList("false"))
            .mustInput(Boolean.TRUE)
            .type(BankPropertyConfigType.PAY_BIZ_PARAM.getName())
            .build();

    /**
     * Uses the inherited false-first labels and values with default false. isSalary2NewInterface
     * reads it through getCurrentValueAsBoolean rather than by string comparison.
     */
    private static final PropertyConfigItem cmbc_dc_isSalary2NewInterface = PropertyConfigItem.builder()
            .key("cmbc_dc_isSalary2NewInterface")
            .mlName(new MultiLangEnumBridge("代发是否使用新接口", "BankBusinessConfig_42", "ebg-aqap-banks-cmbc-dc"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("代发是否使用新接口:", "BankBusinessConfig_93", "ebg-aqap-banks-cmbc-dc"),
                    new MultiLangEnumBridge("1)是 ：代发使用新接口(batchCostReimbNew)；", "BankBusinessConfig_94", "ebg-aqap-banks-cmbc-dc"),
                    new MultiLangEnumBridge("2)否 ：代发使用旧接口(batchCostReimb)，默认方式", "BankBusinessConfig_45", "ebg-aqap-banks-cmbc-dc")))
            .mlSourceNames(mlFalseTrueCN)
            .sourceValues(falseTrueEN)
            .defaultValues(defaultFalse)
            .type(BankPropertyConfigType.PAY_BIZ_PARAM.getName())
            .build();

    /**
     * The stored key is "SALARY_SELECT", without the field's CMBC_DC_ prefix, and the key is what
     * identifies the value. Both interface values are listed as defaults, so this item can hold
     * more than one selected value.
     */
    private static final PropertyConfigItem CMBC_DC_SALARY_SELECT = PropertyConfigItem.builder()
            .key("SALARY_SELECT")
            .mlName(new MultiLangEnumBridge("关联接口", "BankBusinessConfig_46", "ebg-aqap-banks-cmbc-dc"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("已对接的代发业务接口:", "BankBusinessConfig_47", "ebg-aqap-banks-cmbc-dc"),
                    new MultiLangEnumBridge("1)转账交易(Xfer);", "BankBusinessConfig_95", "ebg-aqap-banks-cmbc-dc"),
                    new MultiLangEnumBridge("2)转账交易(CostReimbGroup);", "BankBusinessConfig_96", "ebg-aqap-banks-cmbc-dc")))
            .mlSourceNames(Lists.newArrayList(
                    new MultiLangEnumBridge("转账交易(Xfer)", "BankBusinessConfig_50", "ebg-aqap-banks-cmbc-dc"),
                    new MultiLangEnumBridge("转账交易(CostReimbGroup)", "BankBusinessConfig_51", "ebg-aqap-banks-cmbc-dc")))
            .sourceValues(Lists.newArrayList("Xfer", "CostReimbGroup"))
            .defaultValues(Lists.newArrayList("Xfer", "CostReimbGroup"))
            .mustInput(true)
            .type(BankPropertyConfigType.PAY_FOR_SALARY_PARAM.getName())
            .isHide(true)
            .build();

    /**
     * Hidden, read-only salary setting fixed at the inherited true default. Users cannot switch
     * same-bank salary support off.
     */
    private static final PropertyConfigItem CMBC_DC_SALARY_SAME_BANK = PropertyConfigItem.builder()
            .key("SALARY_SAME_BANK")
            .mlName(new MultiLangEnumBridge("是否支持同行代发工资", "BankBusinessConfig_52", "ebg-aqap-banks-cmbc-dc"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("是否支持同行代发工资:", "BankBusinessConfig_53", "ebg-aqap-banks-cmbc-dc"),
                    new MultiLangEnumBridge("1)是;", "BankBusinessConfig_97", "ebg-aqap-banks-cmbc-dc"),
                    new MultiLangEnumBridge("2)否;", "BankBusinessConfig_98", "ebg-aqap-banks-cmbc-dc")))
            .mlSourceNames(mlTrueFalseCN)
            .sourceValues(trueFalseEN)
            .defaultValues(defaultTrue)
            .readonly(true)
            .type(BankPropertyConfigType.PAY_FOR_SALARY_PARAM.getName())
            .isHide(true)
            .build();

    /**
     * Same shape as CMBC_DC_SALARY_SAME_BANK but for cross-bank salary: hidden, read-only and
     * defaulting to true.
     */
    private static final PropertyConfigItem CMBC_DC_SALARY_OTHER_BANK = PropertyConfigItem.builder()
            .key("SALARY_OTHER_BANK")
            .mlName(new MultiLangEnumBridge("是否支持跨行代发工资", "BankBusinessConfig_56", "ebg-aqap-banks-cmbc-dc"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("是否支持跨行代发工资:", "BankBusinessConfig_57", "ebg-aqap-banks-cmbc-dc"),
                    new MultiLangEnumBridge("1)是;", "BankBusinessConfig_97", "ebg-aqap-banks-cmbc-dc"),
                    new MultiLangEnumBridge("2)否;", "BankBusinessConfig_98", "ebg-aqap-banks-cmbc-dc")))
            .mlSourceNames(mlTrueFalseCN)
            .sourceValues(trueFalseEN)
            .defaultValues(defaultTrue)
            .readonly(true)
            .type(BankPropertyConfigType.PAY_FOR_SALARY_PARAM.getName())
            .isHide(true)
            .build();

    /**
     * The names, values and defaults all hold only "1", and the item is read-only and hidden. The
     * batch size shown for salary payments therefore cannot be changed.
     */
    private static final PropertyConfigItem CMBC_DC_SALARY_BATCH_SIZE = PropertyConfigItem.builder()
            .key("SALARY_BATCH_SIZE")
            .mlName(new MultiLangEnumBridge("每批笔数", "BankBusinessConfig_58", "ebg-aqap-banks-cmbc-dc"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("代发接口每个批次支持的笔数。", "BankBusinessConfig_59", "ebg-aqap-banks-cmbc-dc")))
            .sourceNames(Lists.newArrayList("1", "1"))
            .sourceValues(Lists.newArrayList("1", "1"))
            .defaultValues(Lists.newArrayList("1", "1"))
            .readonly(true)
            .type(BankPropertyConfigType.PAY_FOR_SALARY_PARAM.getName())
            .isHide(true)
            .build();

    /**
     * Read-only salary setting whose only label, value and default is "tobeAdd".
     */
    private static final PropertyConfigItem CMBC_DC_SALARY_DETAIL = PropertyConfigItem.builder()
            .key("SALARY_DETAIL")
            .mlName(new MultiLangEnumBridge("银企交易明细是否汇总一条明细", "BankBusinessConfig_60", "ebg-aqap-banks-cmbc-dc"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("银企交易明细是否汇总一条明细:", "BankBusinessConfig_61", "ebg-aqap-banks-cmbc-dc")))
            .mlSourceNames(Lists.newArrayList(new MultiLangEnumBridge("待补充", "BankBusinessConfig_62", "ebg-aqap-banks-cmbc-dc")))
            .sourceValues(Lists.newArrayList("tobeAdd"))
            .defaultValues(Lists.newArrayList("tobeAdd"))
            .readonly(true)
            .type(BankPropertyConfigType.PAY_FOR_SALARY_PARAM.getName())
            .build();

    /**
     * Same single read-only value "tobeAdd" as CMBC_DC_SALARY_DETAIL, for the online-banking side.
     */
    private static final PropertyConfigItem CMBC_DC_SALARY_DETAIL_BANK = PropertyConfigItem.builder()
            .key("SALARY_DETAIL_BANK")
            .mlName(new MultiLangEnumBridge("网银交易明细是否汇总一条明细", "BankBusinessConfig_63", "ebg-aqap-banks-cmbc-dc"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("网银交易明细是否汇总一条明细:", "BankBusinessConfig_64", "ebg-aqap-banks-cmbc-dc")))
            .mlSourceNames(Lists.newArrayList(new MultiLangEnumBridge("待补充", "BankBusinessConfig_62", "ebg-aqap-banks-cmbc-dc")))
            .sourceValues(Lists.newArrayList("tobeAdd"))
            .defaultValues(Lists.newArrayList("tobeAdd"))
            .readonly(true)
            .type(BankPropertyConfigType.PAY_FOR_SALARY_PARAM.getName())
            .build();

    /**
     * Key is the lower-case "payment_fix_serial_num". It is mandatory and defaults to true, and
     * its description limits it to single-payment interfaces.
     */
    private static final PropertyConfigItem PAYMENT_FIX_SERIAL_NUM = PropertyConfigItem.builder()
            .key("payment_fix_serial_num")
            .mlName(new MultiLangEnumBridge("同笔付款单是否使用相同银行流水号", "BankBusinessConfig_65", "ebg-aqap-banks-cmbc-dc"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("仅支持单笔接口，同一笔付款单提交给银行的多次付款指令（例如失败重付）可以使用银行流水号加强重复付款检验，即使用相同流水号.提交给银行，由银行端进行重复付款校验。", "BankBusinessConfig_66", "ebg-aqap-banks-cmbc-dc")))
            .mlSourceNames(mlTrueFalseCN)
            .sourceValues(trueFalseEN)
            .defaultValues(defaultTrue)
            .mustInput(true)
            .build();

    /**
     * getDetailInterface returns this value unchanged, so callers must compare it with
     * "detailLoad" or "trsDtlDownLoad" exactly as spelled here. The description warns that
     * switching can duplicate details that were already downloaded.
     */
    private static final PropertyConfigItem cmbc_detail_select = PropertyConfigItem.builder()
            .key("cmbc_detail_select")
            .mlName(new MultiLangEnumBridge("交易明细查询接口选择", "BankBusinessConfig_9", "ebg-aqap-banks-cmbc-dc"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("交易明细查询接口选择：（请勿随意切换，可能会造成已下载的交易明细重复，需要删除重复交易明细后重新下载）", "BankBusinessConfig_10", "ebg-aqap-banks-cmbc-dc"),
                    new MultiLangEnumBridge("1）detailLoad（交易明细查询）：老接口，默认选项", "BankBusinessConfig_11", "ebg-aqap-banks-cmbc-dc"),
                    new MultiLangEnumBridge("2）trsDtlDownLoad（银企直联明细下载(新)）：新接口", "BankBusinessConfig_13", "ebg-aqap-banks-cmbc-dc")))
            .sourceNames(Lists.newArrayList("detailLoad", "trsDtlDownLoad"))
            .sourceValues(Lists.newArrayList("detailLoad", "trsDtlDownLoad"))
            .defaultValues(Lists.newArrayList("detailLoad"))
            .mustInput(Boolean.TRUE)
            .build();

    /**
     * isCostReimbToSingleAgencyPay is true for the stored value "CostReimb", the default.
     * Selecting "Xfer" makes it false.
     */
    private static final PropertyConfigItem CMBC_SINGLE_AGENCY_PAY_SELECT = PropertyConfigItem.builder()
            .key("CMBC_SINGLE_AGENCY_PAY_SELECT")
            .mlName(new MultiLangEnumBridge("单笔同行代发其他接口选择", "BankBusinessConfig_100", "ebg-aqap-banks-cmbc-dc"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("单笔同行代发其他接口选择，切换后则同行代发报销单据通过选择的接口进行付款请求提交银行。", "BankBusinessConfig_101", "ebg-aqap-banks-cmbc-dc"),
                    new MultiLangEnumBridge("1）单笔费用报销(CostReimb)，默认选项；", "BankBusinessConfig_102", "ebg-aqap-banks-cmbc-dc"),
                    new MultiLangEnumBridge("2）单笔转账交易(Xfer)。", "BankBusinessConfig_103", "ebg-aqap-banks-cmbc-dc")
            ))
            .sourceNames(Lists.newArrayList("CostReimb", "Xfer"))
            .mlSourceNames(Lists.newArrayList(
                    new MultiLangEnumBridge("单笔费用报销(CostReimb)", "BankBusinessConfig_104", "ebg-aqap-banks-cmbc-dc"),
                    new MultiLangEnumBridge("单笔转账交易(Xfer)", "BankBusinessConfig_105", "ebg-aqap-banks-cmbc-dc")
            ))
            .sourceValues(Lists.newArrayList("CostReimb", "Xfer"))
            .defaultValues(Lists.newArrayList("CostReimb"))
            .type(BankPropertyConfigType.PAY_BIZ_PARAM.getName())
            .build();

    /**
     * Account-scoped flag with default false. isQueryDepositBal accepts only the exact lower-case
     * string "true".
     */
    private static final PropertyConfigItem QueryDepositBalance = PropertyConfigItem.builder()
            .key("QueryDepositBalance")
            .mlName(new MultiLangEnumBridge("是否需要查询上存余额", "BankBusinessConfig_15", "ebg-aqap-banks-cmbc-dc"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("设置为是，则查询余额时，还需使用SignUpActFincDetailB2e接口查询账户的上存余额", "BankBusinessConfig_21", "ebg-aqap-banks-cmbc-dc")))
            .mlSourceNames(mlFalseTrueCN)
            .sourceValues(falseTrueEN)
            .defaultValues(defaultFalse)
            .isAccNo(true)
            .mustInput(true)
            .build();

    /**
     * Account-scoped customer number with no default, read by getCustomNo for the account passed
     * in.
     */
    private static final PropertyConfigItem CMBC_DC_CUSTOM_NO = PropertyConfigItem.builder()
            .key("CMBC_DC_CUSTOM_NO")
            .mlName(new MultiLangEnumBridge("网银客户号", "BankBusinessConfig_106", "ebg-aqap-banks-cmbc-dc"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("网银客户号，成员公司客户号，余额对账查询时使用。", "BankBusinessConfig_107", "ebg-aqap-banks-cmbc-dc"),
                    new MultiLangEnumBridge("此配置使用接口及字段有：QryVerifyAccRecList 对账单回执列表查询（余额对账）（customNo 成员客户号）", "BankBusinessConfig_108", "ebg-aqap-banks-cmbc-dc")
            ))
            .defaultValues(null)
            .isAccNo(true)
            .build();

    /**
     * Two custom labels are placed over the inherited falseTrueEN values. Labels and values appear
     * to pair by position, so reordering either list would change which rule getDSFK_ZYYT_SFCS
     * reports as true.
     */
    private static final PropertyConfigItem DSFK_ZYYT_SFCS = PropertyConfigItem.builder()
            .key("dsfk_zyyt_sfcs")
            .mlName(new MultiLangEnumBridge("对私付款用途备注信息传输规则", "BankBusinessConfig_120", "ebg-aqap-banks-cmbc-dc"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("对私付款用途备注信息传输规则：仅适用于对私付款业务，针对银行返回交易明细摘要内容期望不要用途和转账附言拼接的场景下使用。", "BankBusinessConfig_121", "ebg-aqap-banks-cmbc-dc"),
                    new MultiLangEnumBridge("（1）银行常用用途+转账附言，默认规则。", "BankBusinessConfig_122", "ebg-aqap-banks-cmbc-dc"),
                    new MultiLangEnumBridge("（2）银行常用用途+摘要。", "BankBusinessConfig_124", "ebg-aqap-banks-cmbc-dc"),
                    new MultiLangEnumBridge("Xfer（explain）、tranferxfer（explain）、batchXfer（备注、常用用途）、batchtransferxfer（备注、常用用途）、batchCostReimb（用途、备注）、CostReimb（explain）、CostReimbGroup（explain）、batchCostReimbNew（备注、用途）、BatchTransferCostReimb（用途、备注）。", "BankBusinessConfig_123", "ebg-aqap-banks-cmbc-dc")
            ))
            .mlSourceNames(Lists.newArrayList(
                    new MultiLangEnumBridge("银行常用用途+转账附言", "BankBusinessConfig_125", "ebg-aqap-banks-cmbc-dc"),
                    new MultiLangEnumBridge("银行常用用途+摘要", "BankBusinessConfig_126", "ebg-aqap-banks-cmbc-dc")
            ))
            .sourceValues(falseTrueEN)
            .defaultValues(defaultFalse)
            .type(BankPropertyConfigType.PAY_BIZ_PARAM.getName())
            .mustInput(true)
            .build();

    /**
     * Identifier string returned for this bank configuration.
     */
    @Override
    public String getBankVersionID() {
        return "CMBC_DC";
    }

    /**
     * Builds the full settings list: inherited additional items first, then this bank's items,
     * then the account-type selector and its description attached onto that list.
     */
    @Override
    public List<PropertyConfigItem> getAllPropertyConfigItems() {

        // The five boolean flags are passed through to the inherited builder unchanged; the
        // returned list is then extended in place.
        List<PropertyConfigItem> bankProp = getBankAddtionalPropertyConfigItems(true, false, false, true, true);

        // Appends the bank-specific items in the order given here; the two account-type steps
        // below work on the combined list.
        bankProp.addAll(Lists.newArrayList(PAYMENT_FIX_SERIAL_NUM
                , CMBC_DC_UPACCNO
                , cmbc_dc_isLinkpayToCompany
                , cmbc_dc_isAddKDFlagToPay
                , inner_bank_cardno_prefix_list
                , inner_bank_subac_list
                , cmbc_dc_is2BatchPay
                , cmbc_dc_useOnline
                , cmbc_dc_isDiffBankIndividual2BatchPay
                , cmbc_dc_localflag
                , cmbc_dc_isSalary2NewInterface
                , CMBC_DC_SALARY_SELECT
                , CMBC_DC_SALARY_SAME_BANK
                , CMBC_DC_SALARY_OTHER_BANK
                , CMBC_DC_SALARY_BATCH_SIZE
                , cmbc_detail_select
                , CMBC_SINGLE_AGENCY_PAY_SELECT
                , QueryDepositBalance
                , CMBC_DC_CUSTOM_NO
                , is_sub_account
                , DSFK_ZYYT_SFCS
        ));

        // These five labels pair by position with the five values on the next line, for example
        // the fourth label "虚拟账户" pairs with "virtual".
        List<MultiLangEnumBridge> sourceNames = Lists.newArrayList(
                new MultiLangEnumBridge("普通类", "BankBusinessConfig_67", "ebg-aqap-banks-cmbc-dc"),
                new MultiLangEnumBridge("实体现金池", "BankBusinessConfig_68", "ebg-aqap-banks-cmbc-dc"),
                new MultiLangEnumBridge("定期户", "BankBusinessConfig_69", "ebg-aqap-banks-cmbc-dc"),
                new MultiLangEnumBridge("虚拟账户", "BankBusinessConfig_0", "ebg-aqap-banks-cmbc-dc"),
                new MultiLangEnumBridge("保证金账户", "BankBusinessConfig_6", "ebg-aqap-banks-cmbc-dc"));
        // isVirtualAccount, isMarginAccount and isFixedAcnt compare
        // BankAcntPropertyConfig.getAccType against "virtual", "margin" and "fixed", ignoring
        // case. Renaming one of these values would make the matching check always return false.
        List<String> sourceValues = Lists.newArrayList("normal", "cashpool", "fixed", "virtual", "margin");
        // Attaches the account-type selector, built from the paired labels and values, to
        // bankProp.
        BankPropertyConfig.specialAccNoTypeMl(bankProp, sourceNames, sourceValues);

        // Sets the explanatory text shown for the account-type selector. For each type it names
        // the interface used for balance queries and notes that only the cash-pool, fixed, virtual
        // and margin types lack history balances.
        setAccTypeDesc(bankProp, Lists.newArrayList(
                new MultiLangEnumBridge("账户类别：账户切换后对业务的处理差异如下", "AccountTypeTips_0", "ebg-aqap-banks-cmbc-dc"),
                new MultiLangEnumBridge("1）普通类：普通账户类型，使用标准接口完成业务处理。", "AccountTypeTips_1", "ebg-aqap-banks-cmbc-dc"),
                new MultiLangEnumBridge("2）实体现金池：实体现金池账户，仅支持查询当日余额，无法查询历史余额。使用XJCActFincDetail完成余额查询。", "AccountTypeTips_2", "ebg-aqap-banks-cmbc-dc"),
                new MultiLangEnumBridge("3）定期户：定期产品账户，仅支持查询当日余额，无法查询历史余额。使用queryRegularList完成余额查询。", "AccountTypeTips_3", "ebg-aqap-banks-cmbc-dc"),
                new MultiLangEnumBridge("4）虚拟账户：虚拟账户，仅支持查询当日余额，无法查询历史余额。使用B2EVirtualAcctQry完成余额查询。", "AccountTypeTips_4", "ebg-aqap-banks-cmbc-dc"),
                new MultiLangEnumBridge("5）保证金账户：保证金账户，仅支持查询当日余额，无法查询历史余额。使用qryEnsuAcct完成余额查询。", "AccountTypeTips_5", "ebg-aqap-banks-cmbc-dc"),
                new MultiLangEnumBridge("注：如需更改账户类型，账户类型同步需要从“账户管理”模块变更。", "AccountTypeTips_6", "ebg-aqap-banks-cmbc-dc"),
                new MultiLangEnumBridge("业务接口可以查看银行接口支持列表。", "AccountTypeTips_7", "ebg-aqap-banks-cmbc-dc")
        ));
        // Returns the list after both account-type steps have modified it.
        return bankProp;
    }

    /**
     * Delegates to getCurrentValueAsBoolean. See DSFK_ZYYT_SFCS for how the two labels map onto
     * true and false.
     */
    public static boolean getDSFK_ZYYT_SFCS() {
        return DSFK_ZYYT_SFCS.getCurrentValueAsBoolean();
    }

    /**
     * Looks up the customer number stored for this account number, since the item is
     * account-scoped.
     */
    public static String getCustomNo(String accNo) {
        return CMBC_DC_CUSTOM_NO.getCurrentValueWithObjectID(accNo);
    }

    /**
     * equalsIgnoreCase returns false on a null argument, so an unset value reads as "not
     * CostReimb".
     */
    public static boolean isCostReimbToSingleAgencyPay() {
        return "CostReimb".equalsIgnoreCase(CMBC_SINGLE_AGENCY_PAY_SELECT.getCurrentValue());
    }

    /**
     * Returns true only when the stored value is "linkpayToCompany", ignoring case; any other
     * value, including the default "linkpay", returns false.
     */
    public static boolean islinkpayToCompanyPay() throws EBServiceException {

        return "linkpayToCompany".equalsIgnoreCase(cmbc_dc_isLinkpayToCompany.getCurrentValue());
    }

    /**
     * Boolean view of the salary interface switch; false means the default older batch interface.
     */
    public static boolean isSalary2NewInterface() throws EBServiceException {

        return cmbc_dc_isSalary2NewInterface.getCurrentValueAsBoolean();
    }

    /**
     * Boolean.parseBoolean returns false for null and for anything other than "true" in any case.
     */
    public static boolean isUseOnlinePay() throws EBServiceException {

        return Boolean.parseBoolean(cmbc_dc_useOnline.getCurrentValue());
    }

    /**
     * Returns true only for "addKDFlag", ignoring case; the default "normal" returns false.
     */
    public static boolean isAddKDFlagToPay() throws EBServiceException {

        return "addKDFlag".equalsIgnoreCase(cmbc_dc_isAddKDFlagToPay.getCurrentValue());
    }

    /**
     * Uses a case-insensitive comparison with "true", so "TRUE" counts as set and null does not.
     */
    public static boolean isCompany2Batch() throws EBServiceException {

        return "true".equalsIgnoreCase(cmbc_dc_is2BatchPay.getCurrentValue());
    }

    /**
     * Same parsing rule as isUseOnlinePay.
     */
    public static boolean isDiffBankIndividual2Batch() {
        return Boolean.parseBoolean(cmbc_dc_isDiffBankIndividual2BatchPay.getCurrentValue());
    }

    /**
     * true selects the online-banking interconnection route and false, the default, the
     * small-amount route, as the item's labels describe.
     */
    public static boolean isCyberFlag() {
        return Boolean.parseBoolean(cmbc_dc_localflag.getCurrentValue());
    }

    /**
     * Returns "1" when the payee account starts with a configured same-bank card prefix, and "2"
     * otherwise. An empty payee account returns "2" before the list is read.
     */
    public static String getPayeeAcctType(String oppAccNo) {
        if (StringUtils.isEmpty(oppAccNo)) {
            return "2";
        }
        // A null setting skips the loop and falls through to "2".
        String values = inner_bank_cardno_prefix_list.getCurrentValue();

        if (null != values) {
            // Splits on either an ASCII comma or a full-width comma. For example, "123，456" gives
            // the prefixes "123" and "456".
            String[] lines = values.split(",|，");
            for (int i = 0; i < lines.length; i++) {
                // Prefixes are trimmed and blanks skipped, so "123, ,456" still matches "4567890"
                // on "456" and returns "1". The payee number itself is not trimmed.
                if (!StringUtils.isEmpty(lines[i].trim()) && oppAccNo.startsWith(lines[i].trim())) {
                    return "1";
                }
            }
        }
        return "2";
    }

    /**
     * Checks whether an account number appears in the sub-account list. For example, the entries
     * ["A1,A2", "B1"] with accNo "a2" return true, because the comparison ignores case.
     */
    public static boolean isCompanySubAc(String accNo) {
        List<String> values = inner_bank_subac_list.getCurrentValues();

        if (null != values) {
            for (int j = 0; j < values.size(); j++) {
                // Each list entry may itself hold several comma-separated numbers, split on ASCII
                // or full-width commas, just as getPayeeAcctType splits the prefix list.
                String[] lines = values.get(j).split(",|，");
                for (int i = 0; i < lines.length; i++) {
                    // The emptiness test runs on the untrimmed piece, and only then is it trimmed
                    // for the case-insensitive equality check.
                    if (!StringUtils.isEmpty(lines[i]) && accNo.equalsIgnoreCase(lines[i].trim())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Compares the account's type with the "virtual" value registered in
     * getAllPropertyConfigItems, ignoring case.
     */
    public static boolean isVirtualAccount(String accNo) {
        return "virtual".equalsIgnoreCase(BankAcntPropertyConfig.getAccType(accNo));
    }

    /**
     * Per-account lookup of the cash-pool parent account; no default is declared.
     */
    public static String getUpAccNo(String accNo) {
        return CMBC_DC_UPACCNO.getCurrentValueWithObjectID(accNo);
    }

    /**
     * Matches the "margin" account-type value, ignoring case.
     */
    public static boolean isMarginAccount(String accNo) {
        return "margin".equalsIgnoreCase(BankAcntPropertyConfig.getAccType(accNo));
    }

    /**
     * Matches the "fixed" account-type value, ignoring case.
     */
    public static boolean isFixedAcnt(String accNo) {
        return "fixed".equalsIgnoreCase(BankAcntPropertyConfig.getAccType(accNo));
    }

    /**
     * Returns the raw selected interface name; see cmbc_detail_select for the two accepted
     * strings.
     */
    public static String getDetailInterface() {
        return cmbc_detail_select.getCurrentValue();
    }

    /**
     * Builds a new list on each call, naming the allocation-and-pay mode first and the native
     * link-pay mode second.
     */
    @Override
    public List<LinkPayConfig> getLinkPayConfigs() {
        return Lists.newArrayList(LinkPayConfig.ALLOCATION_AND_PAY, LinkPayConfig.NATIVE_LINK_PAY);
    }

    /**
     * Uses case-sensitive equals, unlike isCompany2Batch, so only the exact string "true" stored
     * for this account enables the extra deposit-balance query.
     */
    public static boolean isQueryDepositBal(String accNo) {
        return "true".equals(QueryDepositBalance.getCurrentValueWithObjectID(accNo));
    }

}
