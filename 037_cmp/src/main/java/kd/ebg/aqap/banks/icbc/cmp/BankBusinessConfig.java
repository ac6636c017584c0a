/*
 * Defines this bank channel's configurable settings as static PropertyConfigItem definitions. Each
 * item carries a key, a multilingual label and help text, allowed values whose display labels pair
 * with them by position, defaults, and flags such as mandatory, hidden, read-only or per-account.
 * getAllPropertyConfigItems takes the base items from the parent class, appends a chosen subset of
 * these definitions, then attaches account-type options and help text to the combined list. The
 * static accessors read an item's current value and turn it into the boolean, int, string or list
 * that payment, detail, balance and receipt code branches on. Because the items are static, every
 * accessor reads shared state, and most comparisons hard-code the exact strings given in
 * sourceValues.
 */
package kd.ebg.aqap.banks.icbc.cmp;

import com.google.common.collect.Lists;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfigType;
import kd.ebg.aqap.common.framework.properties.LinkPayConfig;
import kd.ebg.aqap.common.framework.properties.PropertyConfigItem;
import kd.ebg.egf.common.constant.ConfigInputType;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;

/**
 * @description：工行集团配置类
 */
public class BankBusinessConfig extends BankPropertyConfig {

    /**
     * Hidden, mandatory choice of the private-debit interface. isPaymetByPerdis is true only for
     * "payment_perdis", compared case-insensitively. Any other value, including the default
     * "payment_normal", means the summarized-bookkeeping interface is used.
     */
    private static final PropertyConfigItem ICBC_CMP_payment_model =
            PropertyConfigItem.builder().key("ICBC_CMP_payment_model")
                    .mlName(new MultiLangEnumBridge("对私扣款交易方式","BankBusinessConfig_0","ebg-aqap-banks-icbc-cmp"))
                    .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("对私扣款交易方式:","BankBusinessConfig_106","ebg-aqap-banks-icbc-cmp"),
                            new MultiLangEnumBridge("1)批扣个人指令提交汇总记账：采用'批扣个人指令提交汇总记账'接口;默认方式","BankBusinessConfig_107","ebg-aqap-banks-icbc-cmp"),
                            new MultiLangEnumBridge("2)批扣个人指令提交：采用'批扣个人指令提交'接口。","BankBusinessConfig_108","ebg-aqap-banks-icbc-cmp")))
                    .mlSourceNames(Lists.newArrayList(new MultiLangEnumBridge("批扣个人指令提交汇总记账(PERDISCOL)","BankBusinessConfig_4","ebg-aqap-banks-icbc-cmp"),
                            new MultiLangEnumBridge("批扣个人指令提交(PERDIS)","BankBusinessConfig_5","ebg-aqap-banks-icbc-cmp")))
                    .sourceValues(Lists.newArrayList("payment_normal", "payment_perdis"))
                    .defaultValues(Lists.newArrayList("payment_normal"))
                    .mustInput(Boolean.TRUE).isHide(true)
                    .build();

    // 对私转对公
    private final static PropertyConfigItem icbc_cmp_isIndividualToCompany = PropertyConfigItem.builder().key("icbc_cmp_isIndividualToCompany")
            .mlName(new MultiLangEnumBridge("对私转对公接口付款","BankBusinessConfig_6","ebg-aqap-banks-icbc-cmp"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("对私付款(汇总记账[PAYPERCOL]，企业财务室指令[PAYPER])是否需要转对公接口实现:","BankBusinessConfig_109","ebg-aqap-banks-icbc-cmp"),
                    new MultiLangEnumBridge("1)完全切换：普通付款和代发付款对私都通过对公接口（PAYENT）实现；","BankBusinessConfig_110","ebg-aqap-banks-icbc-cmp"),
                    new MultiLangEnumBridge("2)不切换：对私不转对公付款，默认方式；","BankBusinessConfig_9","ebg-aqap-banks-icbc-cmp"),
                    new MultiLangEnumBridge("3)部分转对公：普通对私付款转对公支付接口PAYENT；代发付款使用代发接口(汇总记账[PAYPERCOL]，企业财务室指令[PAYPER])。","BankBusinessConfig_75","ebg-aqap-banks-icbc-cmp")))
            .mlSourceNames(Lists.newArrayList(new MultiLangEnumBridge("不切换","BankBusinessConfig_76","ebg-aqap-banks-icbc-cmp"), new MultiLangEnumBridge("完全切换","BankBusinessConfig_79","ebg-aqap-banks-icbc-cmp"), new MultiLangEnumBridge("部分转对公","BankBusinessConfig_80","ebg-aqap-banks-icbc-cmp")))
            .sourceValues(Lists.newArrayList("false", "true", "part")).defaultValues(defaultFalse)
            .mustInput(Boolean.TRUE).build();

    /**
     * Chooses between the advanced and the older detail-query interfaces. The stored value is
     * "senior" (the default) or "basic", paired by position with the labels new and old.
     */
    private final static PropertyConfigItem icbc_cmp_DetailType = PropertyConfigItem.builder().key("icbc_cmp_DetailType")
            .mlName(new MultiLangEnumBridge("交易明细接口选择","BankBusinessConfig_10","ebg-aqap-banks-icbc-cmp"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("工行提供了高级明细查询接口，使用该接口，可能需要另外开通:","BankBusinessConfig_111","ebg-aqap-banks-icbc-cmp"),
                    new MultiLangEnumBridge("1)新:采用'高级明细查询'接口查询交易明细。如有条件，建议使用该接口。使用该接口，可能需要另外开通;默认采用。","BankBusinessConfig_112","ebg-aqap-banks-icbc-cmp"),
                    new MultiLangEnumBridge("2)旧:采用'查询当日明细'和'查询历史明细'接口查询交易明细。","BankBusinessConfig_113","ebg-aqap-banks-icbc-cmp")))
            .mlSourceNames(Lists.newArrayList(new MultiLangEnumBridge("新","BankBusinessConfig_14","ebg-aqap-banks-icbc-cmp"), new MultiLangEnumBridge("旧","BankBusinessConfig_15","ebg-aqap-banks-icbc-cmp")))
            .sourceValues(Lists.newArrayList("senior", "basic"))
            .defaultValues(Lists.newArrayList("senior"))
            .mustInput(Boolean.TRUE).build();

    /**
     * Yes/no switch, using the inherited false/true value and label lists, that isUseZipInterface
     * reads. The help text ties the new interface to compressed data with up to 1000 transfers per
     * submission, against 150 without it. BATCH_PAY_SIZE's help text says that item only applies
     * when this switch is on.
     */
    private final static PropertyConfigItem icbc_cmp_payment_zip = PropertyConfigItem.builder().key("icbc_cmp_payment_zip")
            .mlName(new MultiLangEnumBridge("工行转账新接口","BankBusinessConfig_16","ebg-aqap-banks-icbc-cmp"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("是否采用工行转账新接口:","BankBusinessConfig_114","ebg-aqap-banks-icbc-cmp"),
                    new MultiLangEnumBridge("1)否:继续使用原来的接口(数据未压缩,一次最大提交150笔转账)","BankBusinessConfig_115","ebg-aqap-banks-icbc-cmp"),
                    new MultiLangEnumBridge("2)是:使用工行新接口(压缩交易数据,一次最大提交1000笔转账)","BankBusinessConfig_116","ebg-aqap-banks-icbc-cmp")))
            .mlSourceNames(mlFalseTrueCN)
            .sourceValues(falseTrueEN).defaultValues(defaultFalse)
            .mustInput(Boolean.TRUE).build();

    /**
     * isSinglePay reads this through getCurrentValueAsBoolean, so the stored value must be one of
     * the inherited false/true strings. The default comes from the inherited defaultFalse list,
     * which keeps corporate PAYENT payments batched.
     */
    private final static PropertyConfigItem icbc_cmp_isSinglePay = PropertyConfigItem.builder().key("icbc_cmp_isSinglePay")
            .mlName(new MultiLangEnumBridge("对公支付业务是否使用单笔付款","BankBusinessConfig_20","ebg-aqap-banks-icbc-cmp"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("对公支付PAYENT是否使用单笔付款:","BankBusinessConfig_117","ebg-aqap-banks-icbc-cmp"),
                    new MultiLangEnumBridge("1)否:对公支付需要批量提交银行，默认方式；","BankBusinessConfig_118","ebg-aqap-banks-icbc-cmp"),
                    new MultiLangEnumBridge("2)是:对公支付需要单笔提交银行。","BankBusinessConfig_119","ebg-aqap-banks-icbc-cmp")))
            .mlSourceNames(mlFalseTrueCN)
            .sourceValues(falseTrueEN).defaultValues(defaultFalse)
            .mustInput(Boolean.TRUE).build();

    // 联动对公
    private final static PropertyConfigItem icbc_cmp_isLinkpayToCompany = PropertyConfigItem.builder().key("icbc_cmp_isLinkpayToCompany")
            .mlName(new MultiLangEnumBridge("联动支付是否需要走普通支付。","BankBusinessConfig_24","ebg-aqap-banks-icbc-cmp"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("联动支付是否需要走普通支付:","BankBusinessConfig_120","ebg-aqap-banks-icbc-cmp"),
                    new MultiLangEnumBridge("1)否 ：联动支付不走普通支付,(分为下拨和对外支付两笔支付).默认方式;","BankBusinessConfig_121","ebg-aqap-banks-icbc-cmp"),
                    new MultiLangEnumBridge("2)是 ：联动支付走普通支付,客户和银行之间有联动支付协议的。","BankBusinessConfig_122","ebg-aqap-banks-icbc-cmp")))
            .mlSourceNames(Lists.newArrayList(new MultiLangEnumBridge("否","BankBusinessConfig_28","ebg-aqap-banks-icbc-cmp"), new MultiLangEnumBridge("是","BankBusinessConfig_29","ebg-aqap-banks-icbc-cmp")))
            .sourceValues(Lists.newArrayList("linkpay", "linkpayToCompany"))
            .defaultValues(Lists.newArrayList("linkpay"))
            .mustInput(Boolean.TRUE).isHide(true).build();

    /**
     * Selects which amount from the liquidity-product quota query becomes the available balance.
     * There are two accessors: one tests "QFACCTMEAS_AVAPAYAMT" and the other tests
     * "QFACCTMEAS_RESERVED2". The default "QFACCTMEAS_ABALANCE" is the case where both return
     * false. The help text limits the setting to the physical cash-pool account type, which
     * appears as "cashpool" in the account-type options added later.
     */
    private final static PropertyConfigItem icbc_cmp_AvailableBalanceType = PropertyConfigItem
            .builder().key("icbc_cmp_AvailableBalanceType")
            .mlName(new MultiLangEnumBridge("资金池账户可用余额取值","BankBusinessConfig_30","ebg-aqap-banks-icbc-cmp"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("资金池账户可用余额取值:","BankBusinessConfig_123","ebg-aqap-banks-icbc-cmp"),
                    new MultiLangEnumBridge("1)可用余额：高级全球现金管理流动性产品账户额度查询接口的'可用余额'；","BankBusinessConfig_124","ebg-aqap-banks-icbc-cmp"),
                    new MultiLangEnumBridge("2)可支付金额：高级全球现金管理流动性产品账户额度查询接口的'可支付金额'；","BankBusinessConfig_125","ebg-aqap-banks-icbc-cmp"),
                    new MultiLangEnumBridge("3)已借出款金额:高级全球现金管理流动性产品账户额度查询接口的'成员账户已借出款金额'。","BankBusinessConfig_126","ebg-aqap-banks-icbc-cmp"),
                    new MultiLangEnumBridge("此配置在账户类型为实体现金池时生效。","BankBusinessConfig_126_1","ebg-aqap-banks-icbc-cmp")))
            .mlSourceNames(Lists.newArrayList(new MultiLangEnumBridge("可用余额","BankBusinessConfig_35","ebg-aqap-banks-icbc-cmp"), new MultiLangEnumBridge("可支付金额","BankBusinessConfig_36","ebg-aqap-banks-icbc-cmp"), new MultiLangEnumBridge("已借出款金额","BankBusinessConfig_37","ebg-aqap-banks-icbc-cmp")))
            .sourceValues(Lists.newArrayList("QFACCTMEAS_ABALANCE", "QFACCTMEAS_AVAPAYAMT", "QFACCTMEAS_RESERVED2"))
            .defaultValues(Lists.newArrayList("QFACCTMEAS_ABALANCE"))
            .mustInput(Boolean.TRUE)
            .build();

    /**
     * Not mandatory, holds 0 to 200 values, and is grouped under allocation-payment parameters.
     * isLoanAccountPool needs both the paying and the receiving account in this list before the
     * entrusted-loan path applies. An empty list therefore never matches.
     */
    private final static PropertyConfigItem icbc_cmp_LoanAccount_Pool = PropertyConfigItem
            .builder().key("icbc_cmp_LoanAccount_Pool")
            .mlName(new MultiLangEnumBridge("委贷账户池","BankBusinessConfig_42","ebg-aqap-banks-icbc-cmp"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("上划或下拨付款时，当付款账号和收款账号同时配置到委贷账户池中，则会通过委贷付款接口（GCOLDIS）实现。多个账号之间用英文分号;间隔。","BankBusinessConfig_43","ebg-aqap-banks-icbc-cmp")))
            .minValueNum(0).maxValueNum(200).type(BankPropertyConfigType.ALLOCATION_PAY_PARAM.getName())
            .build();

    /**
     * Same 0 to 200 value bounds as the loan pool, but with no type set. getFundAccountPool hands
     * callers the raw list, and they decide how a receiving account that matches is routed.
     */
    private final static PropertyConfigItem icbc_cmp_FundAccount_Pool = PropertyConfigItem
            .builder().key("icbc_cmp_FundAccount_Pool")
            .mlName(new MultiLangEnumBridge("公积金账户池","BankBusinessConfig_44","ebg-aqap-banks-icbc-cmp"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("收款账号为工行公积金账号时，需要在此参数内配置公积金账号，多个账号以分号或换行间隔；当收款账号为公积金账号时，付款按跨行付款处理。","BankBusinessConfig_45","ebg-aqap-banks-icbc-cmp")))
            .minValueNum(0).maxValueNum(200)
            .build();

    // 对私和代发数据逻辑是否需要合并，及对私付款逻辑
    private final static PropertyConfigItem ICBC_CMP_ISMERGE = PropertyConfigItem.builder().key("icbc_cmp_isMerge")
            .mlName(new MultiLangEnumBridge("对私或代发付款是否需要并笔","BankBusinessConfig_46","ebg-aqap-banks-icbc-cmp"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("对私或代发付款是否需要并笔:","BankBusinessConfig_130","ebg-aqap-banks-icbc-cmp"),
                    new MultiLangEnumBridge("1)默认 ：根据业务端的付款标识mergeFlag区分，为true时，通过企业财务室提交指令汇总记账接口(PAYPERCOL)实现，否则通过企业财务室指令提交接口(PAYPER)实现。默认方式；","BankBusinessConfig_131","ebg-aqap-banks-icbc-cmp"),
                    new MultiLangEnumBridge("2)汇总记账 ：与业务端的付款标识mergeFlag无关，通过企业财务室提交指令汇总记账接口(PAYPERCOL)实现；","BankBusinessConfig_132","ebg-aqap-banks-icbc-cmp"),
                    new MultiLangEnumBridge("3)财务室指令：与业务端的付款标识mergeFlag无关，通过企业财务室指令提交接口(PAYPER)实现。","BankBusinessConfig_50","ebg-aqap-banks-icbc-cmp")))
            .mlSourceNames(Lists.newArrayList(new MultiLangEnumBridge("默认","BankBusinessConfig_51","ebg-aqap-banks-icbc-cmp"),
                    new MultiLangEnumBridge("汇总记账","BankBusinessConfig_52","ebg-aqap-banks-icbc-cmp"),
                    new MultiLangEnumBridge("财务室指令","BankBusinessConfig_53","ebg-aqap-banks-icbc-cmp")
                    ))
            .sourceValues(Lists.newArrayList("eas", "summary", "finance"))
            .defaultValues(Lists.newArrayList("eas"))
            .mustInput(Boolean.TRUE).build();


    /**
     * Hidden click-text item with the key "detail_note_select". It has no sourceValues or default,
     * so choosePS returns whatever text was entered, without checking it against a list.
     */
    private final static PropertyConfigItem ICBC_CMP_P_S_CHOOSE = PropertyConfigItem.builder().key("detail_note_select")
            .mlName(new MultiLangEnumBridge("交易明细摘要取值","BankBusinessConfig_54","ebg-aqap-banks-icbc-cmp"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("交易明细摘要取值","BankBusinessConfig_54","ebg-aqap-banks-icbc-cmp")))
            .inputType(ConfigInputType.CLICK_TEXT.getInputType()).isHide(true)
            .build();

    /**
     * Mandatory, grouped under balance/detail parameters, with the default "orderNo".
     * chooseBizRefNo returns the raw value, so callers receive "timeStamp", "orderNo" or
     * "onlySequence" and must match those spellings exactly.
     */
    private static final PropertyConfigItem ICBC_CMP_BIZREFNO_CHOOSE = PropertyConfigItem.builder().key("ICBC_CMP_BIZREFNO_CHOOSE")
            .mlName(new MultiLangEnumBridge("交易明细业务参考号取值","BankBusinessConfig_55","ebg-aqap-banks-icbc-cmp"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("交易明细业务参考号取值（QHISD）:","BankBusinessConfig_133","ebg-aqap-banks-icbc-cmp"),
                    new MultiLangEnumBridge("1)时间戳：查询交易明细时，字段bizRefNo使用银行返回的时间戳(Time字段)；","BankBusinessConfig_134","ebg-aqap-banks-icbc-cmp"),
                    new MultiLangEnumBridge("2)指令编号：查询交易明细时，字段bizRefNo使用银行返回的指令编号，默认方式；","BankBusinessConfig_135","ebg-aqap-banks-icbc-cmp"),
                    new MultiLangEnumBridge("3)银行交易流水号:查询交易明细时，字段bizRefNo使用银行返回的银行交易流水号。","BankBusinessConfig_153","ebg-aqap-banks-icbc-cmp")))
            .mlSourceNames(Lists.newArrayList(new MultiLangEnumBridge("时间戳","BankBusinessConfig_59","ebg-aqap-banks-icbc-cmp"),
                    new MultiLangEnumBridge("指令编号","BankBusinessConfig_60","ebg-aqap-banks-icbc-cmp"),
                    new MultiLangEnumBridge("银行交易流水号","BankBusinessConfig_154","ebg-aqap-banks-icbc-cmp")))
            .sourceValues(Lists.newArrayList("timeStamp", "orderNo", "onlySequence"))
            .defaultValues(Lists.newArrayList("orderNo"))
            .mustInput(Boolean.TRUE)
            .type(BankPropertyConfigType.BAL_DETAIL_PARAM.getName())
            .build();

    /**
     * Stored under the key "RECEIPT_FORMAT" with the values "XML" or "FILE". isReceiptMethod turns
     * this into a boolean that is true only for "XML", ignoring case, so "FILE" and any other
     * value give false.
     */
    private static final PropertyConfigItem ICBC_CMP_RECEIPTMETHOD = PropertyConfigItem
            .builder().key("RECEIPT_FORMAT")
            .mlName(new MultiLangEnumBridge("回单获取方式","BankBusinessConfig_61","ebg-aqap-banks-icbc-cmp"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("获取回单选用的方式:","BankBusinessConfig_136","ebg-aqap-banks-icbc-cmp"),
                    new MultiLangEnumBridge("1)报文：通过XML报文获取回单信息通过套打模板生成，默认方式","BankBusinessConfig_137","ebg-aqap-banks-icbc-cmp"),
                    new MultiLangEnumBridge("2)文件：通过获取银行推送的回单zip文件包获取，需要使用金蝶银企电子回单系统。","BankBusinessConfig_138","ebg-aqap-banks-icbc-cmp"))
            )
            .mlSourceNames(Lists.newArrayList(new MultiLangEnumBridge("报文","BankBusinessConfig_65","ebg-aqap-banks-icbc-cmp"), new MultiLangEnumBridge("文件","BankBusinessConfig_66","ebg-aqap-banks-icbc-cmp")))
            .sourceValues(Lists.newArrayList("XML", "FILE"))
            .defaultValues(Lists.newArrayList("FILE"))
            .mustInput(Boolean.TRUE)
            .type(BankPropertyConfigType.RECEIPT_PARAM.getName())
            .build();

    /**
     * Controls whether fund allocation (GCOLDIS) sets the settlement flag. It uses the inherited
     * true/false value list and the defaultTrue list. chooseAllocationMethod parses the value with
     * Boolean.parseBoolean, so only "true", in any case, turns settlement on.
     */
    private static final PropertyConfigItem ICBC_CMP_ALLOCATION_METHOD = PropertyConfigItem
            .builder().key("ICBC_CMP_ALLOCATION_METHOD")
            .mlName(new MultiLangEnumBridge("资金划拨是否开启结算功能","BankBusinessConfig_67","ebg-aqap-banks-icbc-cmp"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("资金划拨(GCOLDIS)是否开启结算功能:","BankBusinessConfig_139","ebg-aqap-banks-icbc-cmp"),
                    new MultiLangEnumBridge("1)结算：使用结算功能，字段DayCalFlag为1，默认方式","BankBusinessConfig_140","ebg-aqap-banks-icbc-cmp"),
                    new MultiLangEnumBridge("2)不结算：不使用结算功能，字段DayCalFlag为空。","BankBusinessConfig_141","ebg-aqap-banks-icbc-cmp")))
            .mlSourceNames(Lists.newArrayList(new MultiLangEnumBridge("结算","BankBusinessConfig_71","ebg-aqap-banks-icbc-cmp"), new MultiLangEnumBridge("不结算","BankBusinessConfig_72","ebg-aqap-banks-icbc-cmp")))
            .sourceValues(trueFalseEN).defaultValues(defaultTrue)
            .mustInput(Boolean.TRUE)
            .type(BankPropertyConfigType.ALLOCATION_PAY_PARAM.getName())
            .build();

    /**
     * Mandatory pay-business switch with the default from defaultFalse. When isPostScriptIntercept
     * returns true, the help text says postscripts are cut to 60 characters for cross-bank and 100
     * for same-bank payments on PAYENT, PAYPERCOL and PAYPER.
     */
    private static final PropertyConfigItem ICBC_CMP_POSTSCRIPT_INTERCEPT = PropertyConfigItem
            .builder().key("ICBC_CMP_PostScript_Intercept")
            .mlName(new MultiLangEnumBridge("工行附言是否需要截取","BankBusinessConfig_73","ebg-aqap-banks-icbc-cmp"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("工行附言是否需要截取:","BankBusinessConfig_142","ebg-aqap-banks-icbc-cmp"),
                    new MultiLangEnumBridge("1)是：附言进行截取，跨行截取长度为60，同行截取长度为100；","BankBusinessConfig_143","ebg-aqap-banks-icbc-cmp"),
                    new MultiLangEnumBridge("2)否：附言不进行截取，直接打包发送给银行，默认方式。","BankBusinessConfig_144","ebg-aqap-banks-icbc-cmp"),
                    new MultiLangEnumBridge("此配置使用付款接口及字段有：PAYENT(PostScript)、PAYPERCOL(PostScript)、PAYPER(PostScript)。","BankBusinessConfig_144_1","ebg-aqap-banks-icbc-cmp")))
            .mlSourceNames(mlTrueFalseCN).sourceValues(trueFalseEN)
            .defaultValues(defaultFalse).mustInput(Boolean.TRUE)
            .type(BankPropertyConfigType.PAY_BIZ_PARAM.getName())
            .build();


    // 前置机连通性校验使用的账号
    private static final PropertyConfigItem ICBC_CMP_PING_ACCNO = PropertyConfigItem
            .builder().key("ICBC_CMP_PING_ACCNO")
            .mlName(new MultiLangEnumBridge("前置机连通性校验使用的账号。","BankBusinessConfig_77","ebg-aqap-banks-icbc-cmp"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("前置机连通性校验使用的账号。","BankBusinessConfig_77","ebg-aqap-banks-icbc-cmp")))
            .minValueNum(0).maxValueNum(1)
            .isHide(true)
            .build();

    /**
     * Hidden batch limit for PAYENT submissions, offering only "5" or "150", with "150" as the
     * default. getPayentBatchNum returns it as an int, for example "150" gives 150.
     */
    private static final PropertyConfigItem ICBC_CMP_PAYNET_BATCH_NUM = PropertyConfigItem.builder().key("ICBC_CMP_PAYNET_BATCH_NUM")
            .mlName(new MultiLangEnumBridge("支付指令提交接口单批最大付款笔数。","BankBusinessConfig_78","ebg-aqap-banks-icbc-cmp"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("支付指令提交接口一个批次最大的付款笔数:","BankBusinessConfig_145","ebg-aqap-banks-icbc-cmp"),
                    new MultiLangEnumBridge("1)5笔作为一个批次","BankBusinessConfig_146","ebg-aqap-banks-icbc-cmp"),
                    new MultiLangEnumBridge("2)150笔作为一个批次，默认方式。","BankBusinessConfig_147","ebg-aqap-banks-icbc-cmp")))
            .mlSourceNames(Lists.newArrayList(new MultiLangEnumBridge("5笔","BankBusinessConfig_82","ebg-aqap-banks-icbc-cmp"),
                    new MultiLangEnumBridge("150笔","BankBusinessConfig_83","ebg-aqap-banks-icbc-cmp")))
            .sourceValues(Lists.newArrayList("5", "150"))
            .defaultValues(Lists.newArrayList("150"))
            .mustInput(Boolean.TRUE)
            .isHide(true)
            .build();

    //工行委贷接口协议号
    private final static PropertyConfigItem icbc_cmp_allocation_No = PropertyConfigItem
            .builder().key("icbc_cmp_allocation_No")
            .mlName(new MultiLangEnumBridge("委贷接口协议号","BankBusinessConfig_84","ebg-aqap-banks-icbc-cmp"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("工商银行委贷接口协议号,在做资金归集或是下拨操作时需要提供委贷的协议号，如果该协议号不维护则代发走对公接口。","BankBusinessConfig_85","ebg-aqap-banks-icbc-cmp")))
            .minValueNum(0).maxValueNum(200).isAccNo(true)
            .build();

    /**
     * 为工资代发
     */
    private static final PropertyConfigItem ICBC_CMP_SALARY_SELECT = PropertyConfigItem.builder().key("SALARY_SELECT")
            .mlName(new MultiLangEnumBridge("关联接口","BankBusinessConfig_86","ebg-aqap-banks-icbc-cmp"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("已对接的代发业务接口:","BankBusinessConfig_87","ebg-aqap-banks-icbc-cmp"),
                    new MultiLangEnumBridge("1)对私支付/代发,汇总记账(PAYPERCOL);","BankBusinessConfig_148","ebg-aqap-banks-icbc-cmp"))
            )
            .mlSourceNames(Lists.newArrayList(new MultiLangEnumBridge("对私支付/代发,汇总记账(PAYPERCOL)","BankBusinessConfig_89","ebg-aqap-banks-icbc-cmp")))
            .sourceValues(Lists.newArrayList(ResManager.loadKDString("对私支付/代发,汇总记账(PAYPERCOL)","BankBusinessConfig_89","ebg-aqap-banks-icbc-cmp")))
            .defaultValues(Lists.newArrayList(ResManager.loadKDString("对私支付/代发,汇总记账(PAYPERCOL)","BankBusinessConfig_89","ebg-aqap-banks-icbc-cmp")))
            .mustInput(true)
            .type(BankPropertyConfigType.PAY_FOR_SALARY_PARAM.getName())
            .build();

    /**
     * Read-only salary-payment flag for same-bank payroll. It uses the inherited true/false lists
     * with the defaultTrue list, so users see the value but cannot change it.
     */
    private static final PropertyConfigItem ICBC_CMP_SALARY_SAME_BANK = PropertyConfigItem.builder().key("SALARY_SAME_BANK")
            .mlName(new MultiLangEnumBridge("是否支持同行代发工资","BankBusinessConfig_90","ebg-aqap-banks-icbc-cmp"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("是否支持同行代发工资:","BankBusinessConfig_91","ebg-aqap-banks-icbc-cmp"),
                    new MultiLangEnumBridge("1)是;","BankBusinessConfig_149","ebg-aqap-banks-icbc-cmp"),
                    new MultiLangEnumBridge("2)否;","BankBusinessConfig_150","ebg-aqap-banks-icbc-cmp")))
            .mlSourceNames(mlTrueFalseCN).sourceValues(trueFalseEN)
            .defaultValues(defaultTrue).readonly(true)
            .type(BankPropertyConfigType.PAY_FOR_SALARY_PARAM.getName())
            .build();

    /**
     * Read-only counterpart of the same-bank flag for cross-bank payroll, built from the same
     * inherited lists and defaults.
     */
    private static final PropertyConfigItem ICBC_CMP_SALARY_OTHER_BANK = PropertyConfigItem.builder().key("SALARY_OTHER_BANK")
            .mlName(new MultiLangEnumBridge("是否支持跨行代发工资。","BankBusinessConfig_94","ebg-aqap-banks-icbc-cmp"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("是否支持跨行代发工资:","BankBusinessConfig_95","ebg-aqap-banks-icbc-cmp"),
                    new MultiLangEnumBridge("1)是;","BankBusinessConfig_149","ebg-aqap-banks-icbc-cmp"),
                    new MultiLangEnumBridge("2)否;","BankBusinessConfig_150","ebg-aqap-banks-icbc-cmp")))
            .mlSourceNames(mlTrueFalseCN).sourceValues(trueFalseEN)
            .defaultValues(defaultTrue).readonly(true)
            .type(BankPropertyConfigType.PAY_FOR_SALARY_PARAM.getName())
            .build();

    /**
     * Fixed, hidden, read-only batch size. Its single option "200" serves as label, value and
     * default, which is why it uses plain sourceNames instead of multilingual labels.
     */
    private static final PropertyConfigItem ICBC_CMP_SALARY_BATCH_SIZE = PropertyConfigItem.builder().key("SALARY_BATCH_SIZE")
            .mlName(new MultiLangEnumBridge("每批笔数","BankBusinessConfig_96","ebg-aqap-banks-icbc-cmp"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("代发接口每个批次支持的笔数。","BankBusinessConfig_97","ebg-aqap-banks-icbc-cmp")))
            .sourceNames(Lists.newArrayList("200"))
            .sourceValues(Lists.newArrayList("200"))
            .defaultValues(Lists.newArrayList("200"))
            .readonly(true)
            .isHide(true)
            .type(BankPropertyConfigType.PAY_FOR_SALARY_PARAM.getName())
            .build();
    /**
     * Read-only salary item with a single option. Its value and default come from
     * ResManager.loadKDString with the same resource key as its label, so the stored value is the
     * label text itself.
     */
    private static final PropertyConfigItem ICBC_CMP_SALARY_DETAIL = PropertyConfigItem.builder().key("SALARY_DETAIL")
            .mlName(new MultiLangEnumBridge("银企交易明细是否汇总一条明细。","BankBusinessConfig_98","ebg-aqap-banks-icbc-cmp"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("银企交易明细是否汇总一条明细。","BankBusinessConfig_99","ebg-aqap-banks-icbc-cmp")))
            .mlSourceNames(Lists.newArrayList(new MultiLangEnumBridge("待补充","BankBusinessConfig_100","ebg-aqap-banks-icbc-cmp")))
            .sourceValues(Lists.newArrayList(ResManager.loadKDString("待补充","BankBusinessConfig_100","ebg-aqap-banks-icbc-cmp")))
            .defaultValues(Lists.newArrayList(ResManager.loadKDString("待补充","BankBusinessConfig_100","ebg-aqap-banks-icbc-cmp")))
            .readonly(true)
            .type(BankPropertyConfigType.PAY_FOR_SALARY_PARAM.getName())
            .build();
    /**
     * Online-banking counterpart of SALARY_DETAIL, built the same way with one read-only option
     * drawn from the same resource key.
     */
    private static final PropertyConfigItem ICBC_CMP_SALARY_DETAIL_BANK = PropertyConfigItem.builder().key("SALARY_DETAIL_BANK")
            .mlName(new MultiLangEnumBridge("网银交易明细是否汇总一条明细。","BankBusinessConfig_101","ebg-aqap-banks-icbc-cmp"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("网银交易明细是否汇总一条明细:","BankBusinessConfig_102","ebg-aqap-banks-icbc-cmp")))
            .mlSourceNames(Lists.newArrayList(new MultiLangEnumBridge("待补充","BankBusinessConfig_100","ebg-aqap-banks-icbc-cmp")))
            .sourceValues(Lists.newArrayList(ResManager.loadKDString("待补充","BankBusinessConfig_100","ebg-aqap-banks-icbc-cmp")))
            .defaultValues(Lists.newArrayList(ResManager.loadKDString("待补充","BankBusinessConfig_100","ebg-aqap-banks-icbc-cmp")))
            .readonly(true)
            .type(BankPropertyConfigType.PAY_FOR_SALARY_PARAM.getName())
            .build();

    // 附言/摘要上送规则选择
    private static final PropertyConfigItem POSTSCRIPT_OR_PURPOSE = buildPOP(
            Lists.newArrayList(
                    new MultiLangEnumBridge("付款时附言/摘要上送规则选择：","BankBusinessConfig_200","ebg-aqap-banks-icbc-cmp"),
                    new MultiLangEnumBridge("1.附言/摘要都上送，默认选项；","BankBusinessConfig_201","ebg-aqap-banks-icbc-cmp"),
                    new MultiLangEnumBridge("2.只上送附言PostScript；","BankBusinessConfig_202","ebg-aqap-banks-icbc-cmp"),
                    new MultiLangEnumBridge("3.只上送摘要Summary；","BankBusinessConfig_203","ebg-aqap-banks-icbc-cmp"),
                    new MultiLangEnumBridge("此配置影响付款接口有：付款指令接口PAYENT、企业财务室指令提交PAYPER、企业财务指令提交汇总接口PAYPERCOL。","BankBusinessConfig_204","ebg-aqap-banks-icbc-cmp")
            ),
            Lists.newArrayList(
                    new MultiLangEnumBridge("附言/摘要都上送","BankBusinessConfig_205","ebg-aqap-banks-icbc-cmp"),
                    new MultiLangEnumBridge("只上送附言","BankBusinessConfig_206","ebg-aqap-banks-icbc-cmp"),
                    new MultiLangEnumBridge("只上送摘要","BankBusinessConfig_207","ebg-aqap-banks-icbc-cmp")
            ),
            Lists.newArrayList("1", "2", "3"),
            Lists.newArrayList("1"));

    /**
     * Mandatory yes/no switch read by isCollectTodayDetail, with its default taken from
     * defaultTrue. The help text explains the effect on PAYPERCOL: yes makes one summary detail
     * per day for salaries and one for reimbursements. No makes one summary detail per payroll
     * order, capped at 994 per day.
     */
    private static final PropertyConfigItem IS_COLLECT_TODAY_DETAIL = PropertyConfigItem.builder().key("is_collect_today_detail")
            .mlName(new MultiLangEnumBridge("代发付款是否按天汇总明细","BankBusinessConfig_21","ebg-aqap-banks-icbc-cmp"))
            .mlDesc(new MultiLangEnumBridge("汇总接口PAYPERCOL时，选择是，代发工资一天汇总生成一笔明细，代发报销一天汇总生成一笔明细；选择否，每一笔代发单生成一笔汇总明细，一天最大只能汇总994笔","BankBusinessConfig_22","ebg-aqap-banks-icbc-cmp"))
            .mlSourceNames(mlFalseTrueCN)
            .sourceValues(falseTrueEN).defaultValues(defaultTrue)
            .type(BankPropertyConfigType.PAY_BIZ_PARAM.getName())
            .mustInput(true)
            .build();

    /**
     * Integer item bounded from 200 to 5000, with the default "200". getBatchSize returns it as an
     * int, for example 200, for sizing PAYPERCOL batches.
     */
    private static final PropertyConfigItem BATCH_PAY_SIZE = PropertyConfigItem
            .builder().key("batch_pay_size")
            .mlName(new MultiLangEnumBridge("代发付款笔数上限","BankBusinessConfig_18","ebg-aqap-banks-icbc-cmp"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("当【工行转账新接口】=是时生效，代发接口PAYPERCOL一批最大笔数，默认200，调整前建议与银行确认","BankBusinessConfig_19","ebg-aqap-banks-icbc-cmp")))
            .defaultValues(Lists.newArrayList("200"))
            .set2Integer()
            .mustInput(true)
            .set2MaxValueNum(5000).set2MinValueNum(200)
            .type(BankPropertyConfigType.PAY_BIZ_PARAM.getName())
            .build();

    /**
     * Marked isAccNo, mandatory, with its default from defaultFalse. isQueryDepositBal reads it
     * with getCurrentValueWithObjectID, passing the account number.
     */
    private final static PropertyConfigItem QueryDepositBalance = PropertyConfigItem.builder()
            .key("QueryDepositBalance")
            .mlName(
                    new MultiLangEnumBridge("是否需要查询上存余额",
                            "BankBusinessConfig_208",
                            "ebg-aqap-banks-icbc-cmp"))
            .mlDesc(new MultiLangEnumBridge("是否需要查询上存余额",
                    "BankBusinessConfig_208",
                    "ebg-aqap-banks-icbc-cmp"))
            .mlSourceNames(mlFalseTrueCN)
            .sourceValues(falseTrueEN).defaultValues(defaultFalse)
            .isAccNo(true)
            .mustInput(true)
            .build();

    /**
     * Free-text field of up to 1024 characters that lists reserve-fund accounts. Groups are
     * separated by ';' and the six fields inside a group by ','. Only the account number and the
     * account type are required. The help-text sample holds two groups, the second with only those
     * two fields and trailing empty fields. getReserveFundAccountPool returns the whole string
     * unparsed.
     */
    private static final PropertyConfigItem reserveFundAccountPool = PropertyConfigItem
            .builder().key("reserveFundAccountPool")
            .mlName(new MultiLangEnumBridge("备付金账户池","BankBusinessConfig_209","ebg-aqap-banks-icbc-cmp"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("备付金账户池，当收款账户命中该账户池，则使用DJGSHK付款接口。","BankBusinessConfig_300","ebg-aqap-banks-icbc-cmp"),
                    new MultiLangEnumBridge("在此处配置备付金相关账户信息，以下内容为一组内容：备付金账号,账户类型,资金性质,发行人证券代码,入账资金性质,席位号，各内容以英文逗号隔开。","BankBusinessConfig_301","ebg-aqap-banks-icbc-cmp"),
                    new MultiLangEnumBridge("各组信息以英文分号;隔开。备付金账号、账户类型必须有，其他的任一信息没有则为空。","BankBusinessConfig_302","ebg-aqap-banks-icbc-cmp"),
                    new MultiLangEnumBridge("格式参考：45896589,1,1,895623,01,8956235689;568923412,1,,,","BankBusinessConfig_303","ebg-aqap-banks-icbc-cmp")))
            .inputType(ConfigInputType.TEXT.getInputType())
            .set2MaxValueNum(1024)
            .type(BankPropertyConfigType.PAY_BIZ_PARAM.getName())
            .build();
    /**
     * Chooses what historical balance queries report as the available balance for ordinary
     * accounts. The stored value is "b" (labelled balance) or "e" (labelled empty), with "e"
     * listed as the default. qbq turns this into a boolean.
     */
    private static final PropertyConfigItem HisBalanceInquiryQBQYE = PropertyConfigItem.builder()
            .key("HisBalanceInquiryQBQYE")
            .mlName(new MultiLangEnumBridge("历史余额查询可用余额取值", "BankBusinessConfig_304", "ebg-aqap-banks-icbc-cmp"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("历史余额查询可用余额取值。", "BankBusinessConfig_305", "ebg-aqap-banks-icbc-cmp"),
                    new MultiLangEnumBridge("1)余额，默认选项。", "BankBusinessConfig_306", "ebg-aqap-banks-icbc-cmp"),
                    new MultiLangEnumBridge("2)空。", "BankBusinessConfig_307", "ebg-aqap-banks-icbc-cmp"),
                    new MultiLangEnumBridge("该参数适用于普通户历史日期余额查询内的可用余额。", "BankBusinessConfig_308", "ebg-aqap-banks-icbc-cmp"),
                    new MultiLangEnumBridge("选择为余额时则查询历史余额时，返回给业务端的可用余额与余额一致。", "BankBusinessConfig_309", "ebg-aqap-banks-icbc-cmp"),
                    new MultiLangEnumBridge("选择为空则查询历史余额时，返回给业务端的可用余额为空值。", "BankBusinessConfig_310", "ebg-aqap-banks-icbc-cmp")))
            .mlSourceNames(Lists.newArrayList(
                    new MultiLangEnumBridge("余额", "BankBusinessConfig_311", "ebg-aqap-banks-icbc-cmp"),
                    new MultiLangEnumBridge("空", "BankBusinessConfig_312", "ebg-aqap-banks-icbc-cmp")))
            .sourceValues(Lists.newArrayList("b", "e"))
            .defaultValues(Lists.newArrayList("e"))
            .type(BankPropertyConfigType.BAL_DETAIL_PARAM.getName())
            .mustInput(true)
            .build();

    public static boolean qbq() {
        // True only when the value is "b", ignoring case. Both "e" and an unset value give false.
        return "b".equalsIgnoreCase(HisBalanceInquiryQBQYE.getCurrentValue());
    }

    /**
     * Fixed version identifier that links this configuration to this bank channel.
     */
    public String getBankVersionID() {
        return "ICBC_CMP";
    }

    /**
     * Builds the complete list of settings. It takes the parent's base items, using the five flags
     * passed here, and then appends this channel's items in the order listed. Items declared above
     * but absent from the list are not part of what this method returns.
     */
    @Override
    public List<PropertyConfigItem> getAllPropertyConfigItems() {
        // 基础配置
        List<PropertyConfigItem> allPropertyConfigItems = getBankAddtionalPropertyConfigItems(true, false, false, true, true);
        // 新增的配置
        List<PropertyConfigItem> propertyConfigItems = Lists.newArrayList(
                icbc_cmp_AvailableBalanceType,
                icbc_cmp_LoanAccount_Pool,
                icbc_cmp_FundAccount_Pool,
                icbc_cmp_allocation_No,
                ICBC_CMP_ISMERGE,
                ICBC_CMP_P_S_CHOOSE,
                ICBC_CMP_BIZREFNO_CHOOSE,
                ICBC_CMP_RECEIPTMETHOD,
                ICBC_CMP_ALLOCATION_METHOD,
                ICBC_CMP_POSTSCRIPT_INTERCEPT,
                ICBC_CMP_PING_ACCNO,
                icbc_cmp_payment_zip,
                ICBC_CMP_payment_model,
                icbc_cmp_isSinglePay,
                icbc_cmp_isLinkpayToCompany,
                icbc_cmp_isIndividualToCompany,
                ICBC_CMP_PAYNET_BATCH_NUM,
                ICBC_CMP_SALARY_SELECT,
                ICBC_CMP_SALARY_BATCH_SIZE,
                POSTSCRIPT_OR_PURPOSE,
                BATCH_PAY_SIZE,
                IS_COLLECT_TODAY_DETAIL,
                QueryDepositBalance,
                reserveFundAccountPool,
                HisBalanceInquiryQBQYE
        );
        // Appends after the base items, so base settings always come first in the returned list.
        allPropertyConfigItems.addAll(propertyConfigItems);

        // Adds the account-type choice to the combined list. The four labels pair by position with
        // "normal", "fixed", "vcp" and "cashpool". The last value is the cash-pool type that the
        // available-balance setting refers to.
        specialAccNoTypeMl(allPropertyConfigItems, Lists.newArrayList(
                new MultiLangEnumBridge("普通类", "BankBusinessConfig_103", "ebg-aqap-banks-icbc-cmp"),
                new MultiLangEnumBridge("定期户", "BankBusinessConfig_104", "ebg-aqap-banks-icbc-cmp"),
                new MultiLangEnumBridge("虚拟现金池", "BankBusinessConfig_105", "ebg-aqap-banks-icbc-cmp"),
                new MultiLangEnumBridge("实体现金池", "BankBusinessConfig_199", "ebg-aqap-banks-icbc-cmp")
        ), Lists.newArrayList("normal", "fixed", "vcp", "cashpool"));

        // Attaches account-type help text to the same list. It explains that fixed accounts only
        // support the current-day balance, and that physical cash pools use QACCBAL for the
        // balance and QFACCTMEAS for the available balance.
        setAccTypeDesc(allPropertyConfigItems, Lists.newArrayList(
                new MultiLangEnumBridge("账户类别："
                        + "账户切换后对业务的处理差异如下", "AccountTypeTips_0",
                        "ebg-aqap-banks-icbc-cmp"),
                new MultiLangEnumBridge("1）普通类："
                        + "普通账户类型，使用标准接口完成业务处理。",
                        "AccountTypeTips_1",
                        "ebg-aqap-banks-icbc-cmp"),
                new MultiLangEnumBridge("2）定期户："
                        + "定期产品账户仅支持查询当日余额，无法查询历史余额。",
                        "AccountTypeTips_2",
                        "ebg-aqap-banks-icbc-cmp"),
                new MultiLangEnumBridge("3）虚拟现金池："
                        + "虚拟现金池账户，无特殊化处理。",
                        "AccountTypeTips_3",
                        "ebg-aqap-banks-icbc-cmp"),
                new MultiLangEnumBridge("4）实体现金池："
                        + "实体现金池账户，使用QACCBAL查询账户余额、"
                        + "查询账户可用余额使用QFACCTMEAS接口完成。",
                        "AccountTypeTips_4",
                        "ebg-aqap-banks-icbc-cmp"),
                new MultiLangEnumBridge("注：如需更改账户类型，"
                        + "账户类型同步需要从“账户管理”模块变更。",
                        "AccountTypeTips_5",
                        "ebg-aqap-banks-icbc-cmp"),
                new MultiLangEnumBridge( "业务接口可以查看银行接口支持列表。",
                        "AccountTypeTips_6",
                        "ebg-aqap-banks-icbc-cmp")
        ));
        // Returns the list built from the parent's base items, so additions made by both helper
        // calls are part of it.
        return allPropertyConfigItems;
    }

    /**
     * True selects the plain PERDIS interface for private debits. False, including for the
     * default, selects the summarized PERDISCOL interface.
     */
    public static boolean isPaymetByPerdis() {
        return "payment_perdis".equalsIgnoreCase(ICBC_CMP_payment_model.getCurrentValue());
    }

    /**
     * Value read through the item's boolean conversion, so the inherited false/true strings decide
     * the result.
     */
    public static boolean isSinglePay() {
        return icbc_cmp_isSinglePay.getCurrentValueAsBoolean();
    }

    /**
     * Returns "1", "2" or "3" unchanged, meaning send both postscript and summary, only the
     * postscript, or only the summary. The default is "1".
     */
    public static String popResult() {
        return POSTSCRIPT_OR_PURPOSE.getCurrentValue();
    }

    /**
     * Declares two supported linked-payment modes: allocation followed by payment, and native
     * linked payment.
     */
    public List<LinkPayConfig> getLinkPayConfigs() {
        return Lists.newArrayList(LinkPayConfig.ALLOCATION_AND_PAY, LinkPayConfig.NATIVE_LINK_PAY);
    }

    /**
     * True only for "linkpayToCompany", ignoring case, which sends linked payments through
     * ordinary payment. The hidden default "linkpay" gives false.
     */
    public static boolean islinkpayToCommonPay() {
        return "linkpayToCompany".equalsIgnoreCase(icbc_cmp_isLinkpayToCompany.getCurrentValue());
    }

    /**
     * Returns the raw value "false", "true" or "part", so callers must tell three cases apart. A
     * Boolean.parseBoolean on "part" would give false and lose the partial mode.
     */
    public static String isIndividualToCompany() {
        return icbc_cmp_isIndividualToCompany.getCurrentValue();
    }

    /**
     * Returns the configured list of entrusted-loan accounts, as given by the item's
     * getCurrentValues.
     */
    public static List<String> getLoanAccountPool() {
        return icbc_cmp_LoanAccount_Pool.getCurrentValues();
    }

    /**
     * Example: with the pool holding accounts A and B, a transfer from A to B returns true, while
     * a transfer from A to C returns false because the receiving account is missing.
     */
    public static boolean isLoanAccountPool(String payAccNo, String payeeAccNo) {
        List<String> loanAccountPool = getLoanAccountPool();
        return loanAccountPool.contains(payAccNo) && loanAccountPool.contains(payeeAccNo);
    }

    /**
     * Returns the configured fund accounts, as given by getCurrentValues.
     */
    public static List<String> getFundAccountPool() {
        return icbc_cmp_FundAccount_Pool.getCurrentValues();
    }

    /**
     * True only for the "payable amount" option. It is checked alongside the next method, and if
     * both are false the default available balance is used.
     */
    public static boolean isAvailableBalanceFromQFACCTMEASAvaPayAmt() {
        return "QFACCTMEAS_AVAPAYAMT".equalsIgnoreCase(icbc_cmp_AvailableBalanceType.getCurrentValue());
    }

    /**
     * True only for the lent-amount option, stored as "QFACCTMEAS_RESERVED2".
     */
    public static boolean isAvailableBalanceFromQFACCTMEASReserved2() {
        return "QFACCTMEAS_RESERVED2".equalsIgnoreCase(icbc_cmp_AvailableBalanceType.getCurrentValue());
    }

    /**
     * Looks up the entrusted-loan agreement number for one account, because the item is marked
     * isAccNo and read by object ID. The help text says that without a number, the payment goes
     * through the corporate interface.
     */
    public static String getAllocationNo(String accNO) {
        return icbc_cmp_allocation_No.getCurrentValueWithObjectID(accNO);
    }

    /**
     * Any exception while reading the setting makes this return true, selecting the new compressed
     * interface, instead of the item's false default.
     */
    public static boolean isUseZipInterface() {
        try {
            return "true".equalsIgnoreCase(icbc_cmp_payment_zip.getCurrentValue());
        } catch (Exception e) {
            return true;
        }
    }

    /**
     * Exactly one of isEas, isSummary and isFinance is true when the value is "eas", "summary" or
     * "finance". "eas", the default, leaves the choice to the business side's mergeFlag.
     */
    public static boolean isEas() {
        return "eas".equalsIgnoreCase(ICBC_CMP_ISMERGE.getCurrentValue());
    }

    /**
     * True forces PAYPERCOL summary bookkeeping, whatever the value of mergeFlag.
     */
    public static boolean isSummary() {
        return "summary".equalsIgnoreCase(ICBC_CMP_ISMERGE.getCurrentValue());
    }

    /**
     * True forces the PAYPER finance-office instruction interface, whatever the value of
     * mergeFlag.
     */
    public static boolean isFinance() {
        return "finance".equalsIgnoreCase(ICBC_CMP_ISMERGE.getCurrentValue());
    }

    /**
     * Returns the free text entered for the hidden summary-selection item.
     */
    public static String choosePS() {
        return ICBC_CMP_P_S_CHOOSE.getCurrentValue();
    }

    /**
     * Returns the raw bizRefNo source option for callers to compare with "timeStamp", "orderNo" or
     * "onlySequence".
     */
    public static String chooseBizRefNo() {
        return ICBC_CMP_BIZREFNO_CHOOSE.getCurrentValue();
    }

    /**
     * True means receipts are built from XML messages. False means the receipt file path.
     */
    public static boolean isReceiptMethod() {
        return ICBC_CMP_RECEIPTMETHOD.getCurrentValue().equalsIgnoreCase("XML");
    }

    /**
     * Boolean.parseBoolean gives true only for "true", ignoring case. Any other string, or null,
     * gives false, which leaves the DayCalFlag field empty.
     */
    public static Boolean chooseAllocationMethod() {
        return Boolean.parseBoolean(ICBC_CMP_ALLOCATION_METHOD.getCurrentValue());
    }

    /**
     * True only for "true", ignoring case, which turns on postscript trimming.
     */
    public static boolean isPostScriptIntercept() {
        return "true".equalsIgnoreCase(ICBC_CMP_POSTSCRIPT_INTERCEPT.getCurrentValue());
    }

    /**
     * Returns the single account number (at most one value) used to check front-end machine
     * connectivity.
     */
    public static String getPingAccNo() {
        return ICBC_CMP_PING_ACCNO.getCurrentValue();
    }

    /**
     * Converts the stored "5" or "150" to an int batch limit.
     */
    public static int getPayentBatchNum() {
        return ICBC_CMP_PAYNET_BATCH_NUM.getCurrentValueAsInt();
    }

    /**
     * Reads the daily-summary switch as a boolean. The default comes from defaultTrue.
     */
    public static boolean isCollectTodayDetail() {
        return IS_COLLECT_TODAY_DETAIL.getCurrentValueAsBoolean();
    }

    /**
     * Returns the configured PAYPERCOL batch size, between 200 and 5000.
     */
    public static int getBatchSize(){
        return BATCH_PAY_SIZE.getCurrentValueAsInt();
    }

    /**
     * Uses case-sensitive equals, unlike the other accessors, so only the exact lowercase "true"
     * stored for that account turns on the deposit-balance query.
     */
    public static boolean isQueryDepositBal(String accNo) {
        // 查询上存
        return "true".equals(QueryDepositBalance.getCurrentValueWithObjectID(accNo));
    }

    /**
     * Always returns true, turning on three-factor checking for this channel.
     */
    public boolean showIsCheckWith3Factor() {
        return true;
    }

    /**
     * Returns the unparsed reserve-fund groups. The caller splits them on ';' and then ','.
     */
    public static String getReserveFundAccountPool() {
        return reserveFundAccountPool.getCurrentValue();
    }
}
