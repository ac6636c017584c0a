/*
 * Declares the configurable settings for the "CIB_DC" bank version and exposes static helpers that
 * payment, salary, balance, receipt and note code query for the current choice. Each setting is a
 * static PropertyConfigItem built once at class initialisation with a key, multilingual name and
 * description, allowed values and a default. getAllPropertyConfigItems hands the framework the
 * inherited shared items, the bank-specific items and the account-type choices. Helpers read a
 * stored value through getCurrentValue or, for per-account items, getCurrentValueWithObjectID, and
 * turn it into a boolean or a string.
 */
package kd.ebg.aqap.banks.cib.dc;

import com.google.common.collect.Lists;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfigType;
import kd.ebg.aqap.common.framework.properties.LinkPayConfig;
import kd.ebg.aqap.common.framework.properties.PropertyConfigItem;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;
import kd.ebg.egf.common.utils.string.StringUtils;

/**
 * Subclass of BankPropertyConfig whose inherited lists mlFalseTrueCN, falseTrueEN, defaultFalse,
 * mlTrueFalseCN, trueFalseEN and defaultTrue supply the yes/no labels, values and defaults reused
 * by several items below.
 */
public class BankBusinessConfig extends BankPropertyConfig {
    //支付KD标记
    private static final PropertyConfigItem cib_dc_isAddKDFlagToPay = PropertyConfigItem.builder()
            .key("cib_dc_isAddKDFlagToPay")
            .mlName(new MultiLangEnumBridge("支付是否需要KD标记", "BankBusinessConfig_0", "ebg-aqap-banks-cib-dc"))
            .mlDesc(
                    Lists.newArrayList(
                            new MultiLangEnumBridge("支付是否需要KD标记，用于付款单与交易明细进行匹配。", "BankBusinessConfig_60", "ebg-aqap-banks-cib-dc"),
                            new MultiLangEnumBridge("1)是 ：摘要加入KD标记；", "BankBusinessConfig_61", "ebg-aqap-banks-cib-dc"),
                            new MultiLangEnumBridge("2)否 ：摘要不加入KD标记，默认方式；", "BankBusinessConfig_62", "ebg-aqap-banks-cib-dc"),
                            new MultiLangEnumBridge("此配置使用接口：XPMTTRNRQ、 XFERTRNRQ 、GATHERTRNRQ。", "BankBusinessConfig_620", "ebg-aqap-banks-cib-dc")
                    )
            )
            .mlSourceNames(mlFalseTrueCN)
            .sourceValues(falseTrueEN)
            .defaultValues(defaultFalse)
            .mustInput(true)
            .build();
    //收款单位
    private static final PropertyConfigItem FIRMCODE = PropertyConfigItem.builder()
            .key("firm_code")
            .mlName(new MultiLangEnumBridge("批扣业务的收款单位的'单位编号'", "BankBusinessConfig_4", "ebg-aqap-banks-cib-dc"))
            .mlDesc(
                    Lists.newArrayList(
                            new MultiLangEnumBridge("收款单位必须开通企业网上银行服务，且须到开户行办理相关委托收款手续，获取在我行系统内的托收单位编号与业务名称," +
                                    "才能做批扣业务.", "BankBusinessConfig_5", "ebg-aqap-banks-cib-dc")
                    )
            )
            .defaultValues(Lists.newArrayList())
            .isAccNo(true)//针对每个帐号，都需要配置
            .isHide(true)
            .build();

    /**
     * Per-account item (isAccNo) holding the payer's contract number for batch debit, flagged
     * hidden; its default list is empty, so getContractIdByAcnt throws for an account until a
     * value is stored for it.
     */
    private static final PropertyConfigItem CONTRACTID = PropertyConfigItem.builder()
            .key("contract_id")
            .mlName(new MultiLangEnumBridge("批扣业务的付款方的'合同号'", "BankBusinessConfig_6", "ebg-aqap-banks-cib-dc"))
            .mlDesc(
                    Lists.newArrayList(
                            new MultiLangEnumBridge("付款方必须在各自开户行进行委托业务关系登记，并将登记产生的多方协议号或合同号通知收款方;" +
                                    "收款方在此进行合同号的维护,才能做批扣业务。", "BankBusinessConfig_7", "ebg-aqap-banks-cib-dc")
                    )
            )
            .defaultValues(Lists.newArrayList())
            .isAccNo(true)//针对每个帐号，都需要配置
            .isHide(true)
            .build();

    /**
     * Per-account merchant number for the "pay for other" flow, flagged hidden with an empty
     * default; it is read only through getMrchnoByAcnt, which rejects an empty value.
     */
    private static final PropertyConfigItem MRCHNO = PropertyConfigItem.builder()
            .key("mrchno")
            .mlName(new MultiLangEnumBridge("代发其他接口的的'商户号'", "BankBusinessConfig_8", "ebg-aqap-banks-cib-dc"))
            .mlDesc(
                    Lists.newArrayList(
                            new MultiLangEnumBridge("代发其他接口的的'商户号',做代发其他业务时此项必填", "BankBusinessConfig_9", "ebg-aqap-banks-cib-dc")
                    )
            )
            .defaultValues(Lists.newArrayList())
            .isAccNo(true)
            .isHide(true)
            .build();

    /**
     * Chooses the request type that carries allocation payments. mlSourceNames and sourceValues
     * are index-aligned, so label 0 maps to XPMTTRNRQ and label 1 to XFERTRNRQ.
     * isAllocationToCompany is true only for XFERTRNRQ, so the default XPMTTRNRQ makes it false.
     */
    private static final PropertyConfigItem CIB_DC_ALLOCATION = PropertyConfigItem.builder()
            .key("cib_dc_allocation")
            .mlName(new MultiLangEnumBridge("划拨支付接口选择", "BankBusinessConfig_10", "ebg-aqap-banks-cib-dc"))
            .mlDesc(
                    Lists.newArrayList(
                            new MultiLangEnumBridge("划拨支付接口选择:", "BankBusinessConfig_63", "ebg-aqap-banks-cib-dc"),
                            new MultiLangEnumBridge("1)划拨集团支付接口：XPMTTRNRQ，默认方式", "BankBusinessConfig_64", "ebg-aqap-banks-cib-dc"),
                            new MultiLangEnumBridge("2)划拨选择转账汇款接口：XFERTRNRQ", "BankBusinessConfig_65", "ebg-aqap-banks-cib-dc")
                    )
            )
            .mlSourceNames(
                    Lists.newArrayList(
                            new MultiLangEnumBridge("划拨集团支付接口","BankBusinessConfig_14", "ebg-aqap-banks-cib-dc"),
                            new MultiLangEnumBridge("划拨选择转账汇款接口","BankBusinessConfig_15", "ebg-aqap-banks-cib-dc")
                    )
            )
            .sourceValues(Lists.newArrayList("XPMTTRNRQ", "XFERTRNRQ"))
            .defaultValues(Lists.newArrayList("XPMTTRNRQ"))
            .mustInput(true)
            .build();

    /**
     * Receipt retrieval mode, stored as "XML" or "FILE" with FILE as the default value in code.
     * getReceiptFormat returns the raw value and isReceiptMethod tests it against XML. The type
     * tag places it in the RECEIPT_PARAM group.
     */
    private static final PropertyConfigItem CIB_DC_RECEIPT_FORMAT = PropertyConfigItem.builder()
            .key("RECEIPT_FORMAT")
            .mlName(new MultiLangEnumBridge("回单获取方式", "BankBusinessConfig_16", "ebg-aqap-banks-cib-dc"))
            .mlDesc(
                    Lists.newArrayList(
                            new MultiLangEnumBridge("获取回单选用的方式:", "BankBusinessConfig_66", "ebg-aqap-banks-cib-dc"),
                            new MultiLangEnumBridge("1)报文：通过XML报文获取回单信息通过套打模板生成，默认方式", "BankBusinessConfig_67", "ebg-aqap-banks-cib-dc"),
                            new MultiLangEnumBridge("2)文件：通过获取银行推送的回单zip文件包获取，需要使用示例银企电子回单系统。", "BankBusinessConfig_68", "ebg-aqap-banks-cib-dc")
                    )
            )
            .mlSourceNames(
                    Lists.newArrayList(
                            new MultiLangEnumBridge("报文", "BankBusinessConfig_20", "ebg-aqap-banks-cib-dc"),
                            new MultiLangEnumBridge("文件", "BankBusinessConfig_21", "ebg-aqap-banks-cib-dc")
                    )
            )
            .sourceValues(Lists.newArrayList("XML", "FILE"))
            .defaultValues(Lists.newArrayList("FILE"))
            .type(BankPropertyConfigType.RECEIPT_PARAM.getName())
            .build();

    /**
     * Salary interface choice, tagged PAY_BIZ_PARAM. isChooseNewSalary returns true only when the
     * stored value is ASYNPAYOFFTRNRQ, so the default RPAYOFFTRNRQ keeps the first option in
     * effect.
     */
    private static final PropertyConfigItem CIB_DC_SALARY_INTERFACE = PropertyConfigItem.builder()
            .key("cib_dc_salary_interface")
            .mlName(new MultiLangEnumBridge("代发工资接口选择", "BankBusinessConfig_22", "ebg-aqap-banks-cib-dc"))
            .mlDesc(
                    Lists.newArrayList(
                            new MultiLangEnumBridge("同行代发工资接口选择:", "BankBusinessConfig_69", "ebg-aqap-banks-cib-dc"),
                            new MultiLangEnumBridge("1)工资发放（RPAYOFFTRNRQ），默认方式", "BankBusinessConfig_70", "ebg-aqap-banks-cib-dc"),
                            new MultiLangEnumBridge("2)异步代发工资（ASYNPAYOFFTRNRQ）", "BankBusinessConfig_71", "ebg-aqap-banks-cib-dc")
                    )
            )
            .mlSourceNames(
                    Lists.newArrayList(
                            new MultiLangEnumBridge("工资发放（RPAYOFFTRNRQ）","BankBusinessConfig_26", "ebg-aqap-banks-cib-dc"),
                            new MultiLangEnumBridge("异步代发工资（ASYNPAYOFFTRNRQ）","BankBusinessConfig_27", "ebg-aqap-banks-cib-dc")
                    )
            )
            .sourceValues(Lists.newArrayList("RPAYOFFTRNRQ","ASYNPAYOFFTRNRQ"))
            .defaultValues(Lists.newArrayList("RPAYOFFTRNRQ"))
            .mustInput(true)
            .type(BankPropertyConfigType.PAY_BIZ_PARAM.getName())
            .build();

    private static final PropertyConfigItem cib_dc_SALARY_SELECT = PropertyConfigItem.builder()
            .key("SALARY_SELECT")
            .mlName(new MultiLangEnumBridge("关联接口", "BankBusinessConfig_28", "ebg-aqap-banks-cib-dc"))
            .mlDesc(
                    Lists.newArrayList(
                            new MultiLangEnumBridge("已对接的代发业务接口:", "BankBusinessConfig_29", "ebg-aqap-banks-cib-dc"),
                            new MultiLangEnumBridge("1)代发工资(RPAYOFFTRNRQ);", "BankBusinessConfig_72", "ebg-aqap-banks-cib-dc")
                    )
            )
            .mlSourceNames(
                    Lists.newArrayList(
                            new MultiLangEnumBridge("代发工资(RPAYOFFTRNRQ)", "BankBusinessConfig_31", "ebg-aqap-banks-cib-dc"),
                            new MultiLangEnumBridge("异步代发工资(ASYNPAYOFFTRNRQ)", "BankBusinessConfig_32", "ebg-aqap-banks-cib-dc")
                    )
            )
            .sourceValues(Lists.newArrayList("(RPAYOFFTRNRQ)", "(ASYNPAYOFFTRNRQ)"))
            .defaultValues(Lists.newArrayList("(RPAYOFFTRNRQ)"))
            .mustInput(true)
            .type(BankPropertyConfigType.PAY_FOR_SALARY_PARAM.getName())
            .build();

    private static final PropertyConfigItem cib_dc_SALARY_SAME_BANK = PropertyConfigItem.builder()
            .key("SALARY_SAME_BANK")
            .mlName(new MultiLangEnumBridge("是否支持同行代发工资", "BankBusinessConfig_33", "ebg-aqap-banks-cib-dc"))
            .mlDesc(
                    Lists.newArrayList(
                            new MultiLangEnumBridge("是否支持同行代发工资:", "BankBusinessConfig_34", "ebg-aqap-banks-cib-dc"),
                            new MultiLangEnumBridge("1)是;", "BankBusinessConfig_73", "ebg-aqap-banks-cib-dc"),
                            new MultiLangEnumBridge("2)否;", "BankBusinessConfig_74", "ebg-aqap-banks-cib-dc")
                    )
            )
            .mlSourceNames(mlTrueFalseCN)
            .sourceValues(trueFalseEN)
            .defaultValues(defaultTrue)
            .readonly(true)
            .type(BankPropertyConfigType.PAY_FOR_SALARY_PARAM.getName())
            .build();

    private static final PropertyConfigItem cib_dc_SALARY_OTHER_BANK = PropertyConfigItem.builder()
            .key("SALARY_OTHER_BANK")
            .mlName(new MultiLangEnumBridge("是否支持跨行代发工资", "BankBusinessConfig_37", "ebg-aqap-banks-cib-dc"))
            .mlDesc(
                    Lists.newArrayList(
                            new MultiLangEnumBridge("是否支持跨行代发工资:", "BankBusinessConfig_38", "ebg-aqap-banks-cib-dc"),
                            new MultiLangEnumBridge("1)是;", "BankBusinessConfig_73", "ebg-aqap-banks-cib-dc"),
                            new MultiLangEnumBridge("2)否;", "BankBusinessConfig_74", "ebg-aqap-banks-cib-dc")
                    )
            )
            .mlSourceNames(mlTrueFalseCN)
            .sourceValues(trueFalseEN)
            .defaultValues(defaultTrue)
            .readonly(true)
            .type(BankPropertyConfigType.PAY_FOR_SALARY_PARAM.getName())
            .build();

    private static final PropertyConfigItem cib_dc_SALARY_BATCH_SIZE = PropertyConfigItem.builder()
            .key("SALARY_BATCH_SIZE")
            .mlName(new MultiLangEnumBridge("每批笔数", "BankBusinessConfig_39", "ebg-aqap-banks-cib-dc"))
            .mlDesc(
                    Lists.newArrayList(
                            new MultiLangEnumBridge("代发接口每个批次支持的笔数。", "BankBusinessConfig_40", "ebg-aqap-banks-cib-dc")
                    )
            )
            .sourceNames(Lists.newArrayList("100"))
            .sourceValues(Lists.newArrayList("100"))
            .defaultValues(Lists.newArrayList("100"))
            .readonly(true)
            .type(BankPropertyConfigType.PAY_FOR_SALARY_PARAM.getName())
            .build();

    private static final PropertyConfigItem cib_dc_SALARY_DETAIL = PropertyConfigItem.builder()
            .key("SALARY_DETAIL")
            .mlName(new MultiLangEnumBridge("银企交易明细是否汇总一条明细", "BankBusinessConfig_41", "ebg-aqap-banks-cib-dc"))
            .mlDesc(
                    Lists.newArrayList(
                            new MultiLangEnumBridge("银企交易明细是否汇总一条明细:", "BankBusinessConfig_42", "ebg-aqap-banks-cib-dc")
                    )
            )
            .mlSourceNames(
                    Lists.newArrayList(
                            new MultiLangEnumBridge("待补充", "BankBusinessConfig_43", "ebg-aqap-banks-cib-dc")
                    )
            )
            .sourceValues(Lists.newArrayList("tobeAdd"))
            .defaultValues(Lists.newArrayList("tobeAdd"))
            .readonly(true)
            .type(BankPropertyConfigType.PAY_FOR_SALARY_PARAM.getName())
            .build();

    private static final PropertyConfigItem cib_dc_SALARY_DETAIL_BANK = PropertyConfigItem.builder()
            .key("SALARY_DETAIL_BANK")
            .mlName(new MultiLangEnumBridge("网银交易明细是否汇总一条明细", "BankBusinessConfig_44", "ebg-aqap-banks-cib-dc"))
            .mlDesc(
                    Lists.newArrayList(
                            new MultiLangEnumBridge("网银交易明细是否汇总一条明细:", "BankBusinessConfig_45", "ebg-aqap-banks-cib-dc")
                    )
            )
            .mlSourceNames(
                    Lists.newArrayList(
                            new MultiLangEnumBridge("待补充", "BankBusinessConfig_43", "ebg-aqap-banks-cib-dc")
                    )
            )
            .sourceValues(Lists.newArrayList("tobeAdd"))
            .defaultValues(Lists.newArrayList("tobeAdd"))
            .readonly(true)
            .type(BankPropertyConfigType.PAY_FOR_SALARY_PARAM.getName())
            .build();

    /**
     * Chooses which bank field fills bizRefNo in transaction detail queries, either SRVRTID or
     * ATTACHINFO. isAttachInfo compares with case-sensitive equals, unlike the equalsIgnoreCase
     * helpers, so the default ATTACHINFO gives true and SRVRTID gives false.
     */
    private static final PropertyConfigItem CIB_DC_NOTENO = PropertyConfigItem.builder()
            .key("CIB_DC_NOTENO")
            .mlName(new MultiLangEnumBridge("交易明细业务参考号取值", "BankBusinessConfig_80", "ebg-aqap-banks-cib-dc"))
            .mlDesc(
                    Lists.newArrayList(
                            new MultiLangEnumBridge("交易明细业务参考号取值:", "BankBusinessConfig_180", "ebg-aqap-banks-cib-dc"),
                            new MultiLangEnumBridge("1)柜台流水号：查询交易明细时，字段bizRefNo使用银行SRVRTID柜台流水号。", "BankBusinessConfig_81", "ebg-aqap-banks-cib-dc"),
                            new MultiLangEnumBridge("2)银行交易流水号：查询交易明细时，字段bizRefNo使用银行返回的ATTACHINFO银行交易流水号,默认方式。", "BankBusinessConfig_82", "ebg-aqap-banks-cib-dc")
                    )
            )
            .mlSourceNames(
                    Lists.newArrayList(
                            new MultiLangEnumBridge("柜台流水号", "BankBusinessConfig_83", "ebg-aqap-banks-cib-dc"),
                            new MultiLangEnumBridge("银行交易流水号。", "BankBusinessConfig_84", "ebg-aqap-banks-cib-dc")
                    )
            )
            .sourceValues(Lists.newArrayList("SRVRTID", "ATTACHINFO"))
            .defaultValues(Lists.newArrayList("ATTACHINFO"))
            .type(BankPropertyConfigType.BAL_DETAIL_PARAM.getName())
            .mustInput(true)
            .build();

    /**
     * Yes/no switch with default true for reusing one bank serial number across repeated
     * submissions of the same payment order. This class exposes no accessor for it; it reaches the
     * framework only through getAllPropertyConfigItems.
     */
    private static final PropertyConfigItem PAYMENT_FIX_SERIAL_NUM = PropertyConfigItem.builder()
            .key("payment_fix_serial_num")
            .mlName(new MultiLangEnumBridge("同笔付款单是否使用相同银行流水号。", "BankBusinessConfig_90", "ebg-aqap-banks-cib-dc"))
            .mlDesc(
                    Lists.newArrayList(
                            new MultiLangEnumBridge("仅支持单笔接口，同一笔付款单提交给银行的多次付款指令（例如失败重付）可以使用银行流水号加强重复付款检验，即使用相同流水号." +
                                    "提交给银行，由银行端进行重复付款校验。", "BankBusinessConfig_91", "ebg-aqap-banks-cib-dc")
                    )
            )
            .mlSourceNames(mlTrueFalseCN)
            .sourceValues(trueFalseEN)
            .defaultValues(defaultTrue)
            .mustInput(true)
            .build();

    /**
     * Public names of the two ordinary-account balance request types. They equal the sourceValues
     * of CIB_DC_PTHYECXJKXZ exactly, so callers can pass them straight to selectBalanceAPI.
     */
    public static final String SCUSTSTMTTRNRQ = "SCUSTSTMTTRNRQ";
    public static final String CURRACCTQUERYTRNRQ = "CURRACCTQUERYTRNRQ";
    /**
     * Balance query interface for ordinary accounts, holding one of the two constants above with
     * SCUSTSTMTTRNRQ as the default.
     */
    private static final PropertyConfigItem CIB_DC_PTHYECXJKXZ = PropertyConfigItem.builder()
            .key("cib_dc_pthyecxjkxz")
            .mlName(new MultiLangEnumBridge("普通户余额查询接口选择", "BankBusinessConfig_85", "ebg-aqap-banks-cib-dc"))
            .mlDesc(
                    Lists.newArrayList(
                            new MultiLangEnumBridge("普通账户余额查询接口选择：用于普通户账户实时余额查询。", "BankBusinessConfig_171", "ebg-aqap-banks-cib-dc"),
                            new MultiLangEnumBridge("1)账户余额查询（SCUSTSTMTTRNRQ），默认选项。", "BankBusinessConfig_172", "ebg-aqap-banks-cib-dc"),
                            new MultiLangEnumBridge("2)活期账户信息查询（CURRACCTQUERYTRNRQ）。", "BankBusinessConfig_173", "ebg-aqap-banks-cib-dc")
                    )
            )
            .mlSourceNames(
                    Lists.newArrayList(
                            new MultiLangEnumBridge("账户余额查询（SCUSTSTMTTRNRQ）", "BankBusinessConfig_86", "ebg-aqap-banks-cib-dc"),
                            new MultiLangEnumBridge("活期账户信息查询（CURRACCTQUERYTRNRQ）", "BankBusinessConfig_87", "ebg-aqap-banks-cib-dc")
                    )
            )
            .sourceValues(Lists.newArrayList("SCUSTSTMTTRNRQ", "CURRACCTQUERYTRNRQ"))
            .defaultValues(Lists.newArrayList("SCUSTSTMTTRNRQ"))
            .type(BankPropertyConfigType.BAL_DETAIL_PARAM.getName())
            .mustInput(true)
            .build();

    /**
     * 实时余额查询接口选择
     * @param apiName 接口名称
     */
    public static boolean selectBalanceAPI(String apiName){
        // Compares the stored value with apiName ignoring case. With the default stored value,
        // passing SCUSTSTMTTRNRQ gives true and CURRACCTQUERYTRNRQ gives false. The stored value
        // is the receiver, so it must be non-null; a null apiName simply yields false.
        return CIB_DC_PTHYECXJKXZ.getCurrentValue().equalsIgnoreCase(apiName);
    }

    /**
     * 是否在线融资出票
     */
    public static boolean isOnlineRegister(){
        // CIB_DC_ISONLINE is declared further down. That is legal because a method body may refer
        // to any static field, and all static initialisers have run before this method can be
        // called. With the literal on the left, a null value yields false, so only an exact
        // "online" gives true and the default "normal" gives false.
        return "online".equals(CIB_DC_ISONLINE.getCurrentValue());
    }

    /**
     * 业务参考号是否取银行交易流水号
     */
    public static boolean isAttachInfo(){
        // Literal-first equals, so a null stored value yields false instead of throwing;
        // "attachinfo" in lower case would also yield false.
        return "ATTACHINFO".equals(CIB_DC_NOTENO.getCurrentValue());
    }

    /**
     * Balance interface for fixed-term accounts, stored as the short codes "tqt" and "tpqt" rather
     * than request names. By position, mlSourceNames labels tqt as TIMEQUERYTRNRQ and tpqt as
     * TIMEDEPOSITQUERYTRNRQ. The account-type text set in getAllPropertyConfigItems says this
     * choice governs accounts typed "fixed".
     */
    private static final PropertyConfigItem CIB_DC_BAL_INTERFACE = PropertyConfigItem.builder().
            mlName(new MultiLangEnumBridge("定期户余额查询接口选择", "BankBusinessConfig_12", "ebg-aqap-banks-cib-dc"))
            .key("CIB_DC_BAL_INTERFACE")
            .mlDesc(
                    Lists.newArrayList(
                            new MultiLangEnumBridge("定期户余额查询接口选择：", "BankBusinessConfig_13", "ebg-aqap-banks-cib-dc"),
                            new MultiLangEnumBridge("1)定期账户查询TIMEQUERYTRNRQ，默认选项；", "BankBusinessConfig_140", "ebg-aqap-banks-cib-dc"),
                            new MultiLangEnumBridge("2)定期存款信息查询TIMEDEPOSITQUERYTRNRQ；", "BankBusinessConfig_150", "ebg-aqap-banks-cib-dc")
                    ))
            .mlSourceNames(
                    Lists.newArrayList(
                            new MultiLangEnumBridge("定期账户查询TIMEQUERYTRNRQ", "BankBusinessConfig_160", "ebg-aqap-banks-cib-dc"),
                            new MultiLangEnumBridge("定期存款信息查询TIMEDEPOSITQUERYTRNRQ", "BankBusinessConfig_170", "ebg-aqap-banks-cib-dc")
                    )
            )
            .sourceValues(Lists.newArrayList("tqt", "tpqt"))
            .defaultValues(Lists.newArrayList("tqt"))
            .type(BankPropertyConfigType.BAL_DETAIL_PARAM.getName())
            .mustInput(true)
            .build();

    /**
     * 是否为默认的定期户查询接口
     */
    public static boolean isDefaultBalInterface(){
        // True for "tqt" in any letter case, such as "TQT". It is false for "tpqt", and the stored
        // value must be non-null because it is the argument, not the receiver.
        return "tqt".equalsIgnoreCase(CIB_DC_BAL_INTERFACE.getCurrentValue());
    }

    /**
     * Note issuing mode read by isOnlineRegister. Its values are "online" and "normal", with
     * "normal" as the default; mustInput requires a value to be chosen.
     */
    private static final PropertyConfigItem CIB_DC_ISONLINE = PropertyConfigItem.builder()
            .mlName(new MultiLangEnumBridge("银票出票方式", "BankBusinessConfig_46", "ebg-aqap-banks-cib-dc"))
            .key("CIB_DC_ISONLINE")
            .mlDesc(
                    Lists.newArrayList(
                            new MultiLangEnumBridge("银票出票方式:", "BankBusinessConfig_75", "ebg-aqap-banks-cib-dc"),
                            new MultiLangEnumBridge("1)在线融资出票", "BankBusinessConfig_76", "ebg-aqap-banks-cib-dc"),
                            new MultiLangEnumBridge("2)普通出票，默认采用", "BankBusinessConfig_77", "ebg-aqap-banks-cib-dc")
                    ))
            .mlSourceNames(
                    Lists.newArrayList(
                            new MultiLangEnumBridge("在线融资出票", "BankBusinessConfig_50", "ebg-aqap-banks-cib-dc"),
                            new MultiLangEnumBridge("普通出票", "BankBusinessConfig_51", "ebg-aqap-banks-cib-dc")
                    )
            )
            .sourceValues(Lists.newArrayList("online", "normal"))
            .defaultValues(Lists.newArrayList("normal"))
            .type(BankPropertyConfigType.NOTE_PARAM.getName())
            .mustInput(true)
            .build();

    /**
     * Discount channel for notes whose labels load from the "ebg-note-banks-cib-dc" resource
     * bundle. Its values reuse "normal" and "online", but in the reverse order of CIB_DC_ISONLINE,
     * so index 0 here is normal and labels must stay aligned with that order.
     */
    private static final PropertyConfigItem CIB_DC_DISOUNT_TYPE = PropertyConfigItem.builder()
            .mlName(new MultiLangEnumBridge("银票贴现通道","BankBusinessConfig_100", "ebg-note-banks-cib-dc") )
            .key("CIB_DC_DISOUNT_TYPE")
            .mlDesc(
                    Lists.newArrayList(
                            new MultiLangEnumBridge("银票贴现通道:","BankBusinessConfig_101", "ebg-note-banks-cib-dc"),
                            new MultiLangEnumBridge("1)普通贴现，默认采用", "BankBusinessConfig_102", "ebg-note-banks-cib-dc"),
                            new MultiLangEnumBridge("2)兴e贴", "BankBusinessConfig_103", "ebg-note-banks-cib-dc")
                    ))
            .mlSourceNames(Lists.newArrayList(
                    new MultiLangEnumBridge("普通贴现","BankBusinessConfig_104", "ebg-note-banks-cib-dc"),
                    new MultiLangEnumBridge("兴e贴", "BankBusinessConfig_105", "ebg-note-banks-cib-dc")
            ))
            .sourceValues(
                    Lists.newArrayList("normal","online")
            )
            .defaultValues(
                    Lists.newArrayList("normal")
            )
            .type(BankPropertyConfigType.NOTE_PARAM.getName())
            .build();

    /**
     * Returns the raw receipt mode, "XML" or "FILE" (default FILE), without interpretation;
     * isReceiptMethod builds its check on this value.
     */
    public static String getReceiptFormat() {
        return CIB_DC_RECEIPT_FORMAT.getCurrentValue();
    }



    /**
     * Looks up the merchant number stored for this payer account. StringUtils.isEmpty treats null
     * and "" alike, so an account that was never configured fails with an EBServiceException. The
     * localized message has the account number inserted by String.format so the operator knows
     * which entry to maintain.
     */
    public static String getMrchnoByAcnt(String accNo) throws EBServiceException {
        String mrchno =  MRCHNO.getCurrentValueWithObjectID(accNo);
        // Failing here keeps an empty merchant number out of the outgoing request.
        if (StringUtils.isEmpty(mrchno)){
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("代发其他：付款方账号[%s]对应的'商户号'为空,请进行维护.","BankBusinessConfig_52", "ebg-aqap-banks-cib-dc"), accNo));
        }
        return mrchno;
    }

    /**
     * Uses the same lookup-or-throw pattern for the collecting unit code (FIRMCODE, key
     * firm_code), keyed by the collecting account's number. The error text names that account
     * through the %s placeholder.
     */
    public static String getFirmCodeByAcnt(String accNo) throws EBServiceException {
        String firmcode = FIRMCODE.getCurrentValueWithObjectID(accNo);
        if (StringUtils.isEmpty(firmcode)){
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("批扣业务付款：获取收款方(委托收款方)账号[%s]对应的'单位编号'为空,请进行维护.","BankBusinessConfig_54", "ebg-aqap-banks-cib-dc"), accNo));
        }
        return firmcode;
    }

    /**
     * Uses the same lookup-or-throw pattern for the payer contract number (CONTRACTID, key
     * contract_id), keyed by the payer account whose number appears in the error message.
     */
    public static String getContractIdByAcnt(String accNo) throws EBServiceException {
        String contractid = CONTRACTID.getCurrentValueWithObjectID(accNo);
        if (StringUtils.isEmpty(contractid)){
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("批扣业务付款：获取付款方（被托收方）账号[%s]对应的'合同号'为空,请进行维护.","BankBusinessConfig_56", "ebg-aqap-banks-cib-dc"), accNo));
        }
        return contractid;
    }

    /**
     * Reads the KD-flag switch as a boolean; its values come from falseTrueEN with defaultFalse as
     * default. Per its own description, it decides whether the payment summary gets the KD mark
     * used to match payment orders with transaction details.
     */
    public static boolean isAddKDFlagToPay() throws EBServiceException {
        return cib_dc_isAddKDFlagToPay.getCurrentValueAsBoolean();
    }

    /**
     * Version identifier this configuration reports to the framework; it is a constant and does
     * not depend on any stored value.
     */
    @Override
    public String getBankVersionID() {
        return "CIB_DC";
    }

    @Override
    public List<PropertyConfigItem> getAllPropertyConfigItems() {
        // Starts from the shared items of the base class, passing the five boolean flags through
        // unchanged. The returned list is extended in place by addAll, so it must be mutable; the
        // thirteen bank-specific items are appended after the shared ones.
        List<PropertyConfigItem> list =
                this.getBankAddtionalPropertyConfigItems(true, false, false, true, true);
        //银行特色配置项
        list.addAll(Lists.newArrayList(cib_dc_isAddKDFlagToPay,FIRMCODE,CONTRACTID,MRCHNO,
                CIB_DC_ALLOCATION,CIB_DC_RECEIPT_FORMAT,CIB_DC_ISONLINE,CIB_DC_SALARY_INTERFACE,
                CIB_DC_NOTENO, CIB_DC_BAL_INTERFACE, CIB_DC_PTHYECXJKXZ, CIB_DC_DISOUNT_TYPE,PAYMENT_FIX_SERIAL_NUM));

        // Adds the account-type choices. The label list and value list are index-aligned, so "普通类"
        // maps to "normal" and "定期户" to "fixed"; keep both orders in step when adding a type.
        specialAccNoTypeMl(list,
                Lists.newArrayList(
                        new MultiLangEnumBridge("普通类", "BankBusinessConfig_58", "ebg-aqap-banks-cib-dc"),//普通账户
                        new MultiLangEnumBridge("定期户", "BankBusinessConfig_59", "ebg-aqap-banks-cib-dc")//定期账户
                ),
                Lists.newArrayList("normal", "fixed"));
        // Attaches the explanatory text for the account-type choice to the same list. The text
        // tells users that "fixed" accounts query balances through the interface chosen in
        // CIB_DC_BAL_INTERFACE and that the type itself is changed in account management.
        setAccTypeDesc(list,
                Lists.newArrayList(
                        new MultiLangEnumBridge("账户类别：账户切换后对业务的处理差异如下","AccountTypeTips_0", "ebg-aqap-banks-cib-dc"),
                        new MultiLangEnumBridge("1）普通类：普通账户类型，使用标准接口完成业务处理。","AccountTypeTips_1", "ebg-aqap-banks-cib-dc"),
                        new MultiLangEnumBridge("2）定期户：定期产品账户使用单独接口完成余额查询，余额查询接口根据“银行参数配置”-“定期户余额查询接口选择”参数配置决定。","AccountTypeTips_2", "ebg-aqap-banks-cib-dc"),
                        new MultiLangEnumBridge("注：如需更改账户类型，账户类型同步需要从“账户管理”模块变更。","AccountTypeTips_3", "ebg-aqap-banks-cib-dc"),
                        new MultiLangEnumBridge("业务接口可以查看银行接口支持列表。","AccountTypeTips_4", "ebg-aqap-banks-cib-dc")
                )
        );
        return list;
    }

    /**
     * True only when the allocation item holds XFERTRNRQ in any letter case; the default XPMTTRNRQ
     * yields false.
     */
    public static boolean isAllocationToCompany() {
        return "XFERTRNRQ".equalsIgnoreCase(CIB_DC_ALLOCATION.getCurrentValue());
    }

    /**
     * True when the stored mode is XML ignoring case, so the default FILE gives false. The value
     * from getReceiptFormat is the receiver, so a null stored value would throw here rather than
     * return false.
     */
    public static boolean isReceiptMethod() {
        return getReceiptFormat().equalsIgnoreCase("XML");
    }


    /**
     * True only for ASYNPAYOFFTRNRQ ignoring case; the default RPAYOFFTRNRQ, or any other value,
     * returns false.
     */
    public static boolean isChooseNewSalary(){
        return "ASYNPAYOFFTRNRQ".equalsIgnoreCase(CIB_DC_SALARY_INTERFACE.getCurrentValue());
    }

    /**
     * Declares two link-pay modes, the native one and allocation-and-pay. A new list is built on
     * every call, so callers may modify the result without affecting later calls.
     */
    @Override
    public List<LinkPayConfig> getLinkPayConfigs() {
        return Lists.newArrayList(LinkPayConfig.NATIVE_LINK_PAY, LinkPayConfig.ALLOCATION_AND_PAY);
    }
}
