/*
 * Declares the bank-specific configuration items for the ABC_DC direct-connect channel and exposes
 * static getters that turn their stored values into flags, codes and account lists for the
 * payment, salary, balance, detail and receipt code. Each item is a static PropertyConfigItem
 * built once when the class initializes, and every getter reads that shared item's current value,
 * either globally or per account number. The only writer is setNotePoolMembersInfo.
 * getAllPropertyConfigItems starts from the inherited item list, swaps in a bank-specific
 * area-code item, attaches the account-type choices and tips, and appends the items declared here.
 */
package kd.ebg.aqap.banks.abc.dc;

import com.google.common.base.Objects;
import com.google.common.collect.Lists;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfigType;
import kd.ebg.aqap.common.framework.properties.LinkPayConfig;
import kd.ebg.aqap.common.framework.properties.PropertyConfigItem;
import kd.ebg.egf.common.constant.ConfigInputType;
import kd.ebg.egf.common.constant.PropertiesConstants;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The items are static and shared by all instances, and most getters are static, so callers can
 * read a setting without holding an instance. Instance methods supply the version ID, the item
 * list and the link-pay modes to the framework.
 */
public class BankBusinessConfig extends BankPropertyConfig {
    /**
     * Not static, so each instance gets its own reference, though it is bound to this class.
     */
    protected final Logger logger = LoggerFactory.getLogger(BankBusinessConfig.class);
    /**
     * ABC_EB_FRONT and ABC_DC_FRONT are the two values ABC_DC_FRONTSWITCH can store, with
     * ABC_DC_FRONT as its default. Code comparing the result of getABC_DC_Front() should compare
     * against these constants rather than against literal strings.
     */
    public static final String ABC_EB_FRONT = "front_abc_eb";
    public static final String ABC_DC_FRONT = "front_abc_dc";
    public static final String SHANGHAISALARY = "shanghaisalary";
    public static final String BATHSALARY = "bathsalary";
    /**
     * Used as the stored value and the default for the "no" choice of the Shanghai batch switch,
     * so isShangHaiPaybatch() returns false while this value is set.
     */
    public static final String NORMALPAY = "normalpay";
    //回单是否总行推送
    public static final String IS_PUSHED_FROM_MASTER = "isPushedFromMaster";
    //集团账户池
    private static final PropertyConfigItem ABC_DC_GroupAcntPool = PropertyConfigItem.builder()
            .key("ABC_DC_GroupAcntPool")
            .mlName(new MultiLangEnumBridge("集团账户池", "BankBusinessConfig_0", "ebg-aqap-banks-abc-dc"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("普通付款时，当付款账号和收款账号同时配置到集团账户池中，则属于集团资金池内账户，会通过集团内汇兑接口（GCOLDIS）实现，多个账号时使用分号、换行间隔。", "BankBusinessConfig_1", "ebg-aqap-banks-abc-dc")
            ))
            .minValueNum(0)
            .maxValueNum(200)
            .type(BankPropertyConfigType.PAY_BIZ_PARAM.getName())
            .build();

    //内部结算账户池
    private static final PropertyConfigItem ABC_DC_InnerAcntPool = PropertyConfigItem.builder()
            .key("ABC_DC_InnerAcntPool")
            .mlName(new MultiLangEnumBridge("农行内部结算账号池", "BankBusinessConfig_2", "ebg-aqap-banks-abc-dc"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("农行内部结算账号池，结算账号对此类账号付款时,即使同是农行也需要设置跨行标识。", "BankBusinessConfig_3", "ebg-aqap-banks-abc-dc"),
                    new MultiLangEnumBridge("此配置使用付款接口有：CFRT07、CFRT02、CFRT01、CFRT21。", "BankBusinessConfig_331", "ebg-aqap-banks-abc-dc")
            ))
            .minValueNum(0)
            .maxValueNum(200)
            .type(BankPropertyConfigType.PAY_BIZ_PARAM.getName())
            .build();

    // 农行电票集团成员信息池
    private static final PropertyConfigItem ABC_DC_NotePoolInfo = PropertyConfigItem.builder()
            .key("ABC_DC_NotePoolInfo")
            .mlName(new MultiLangEnumBridge("农行电票集团成员信息池", "BankBusinessConfig_4", "ebg-aqap-banks-abc-dc"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("配置农行持票成员名称与id，在做票据池交易时需要。与农行签约票据池业务农行提供id。", "BankBusinessConfig_5", "ebg-aqap-banks-abc-dc")
            ))
            .minValueNum(0)
            .maxValueNum(200)
            .type(BankPropertyConfigType.PAY_BIZ_PARAM.getName())
            .isHide(true)
            .build();

    // 农行前置机配置
    private static final PropertyConfigItem ABC_DC_FRONTSWITCH = PropertyConfigItem.builder()
            .key("ABC_DC_FRONTSWITCH")
            .mlName(new MultiLangEnumBridge("农行前置机配置", "BankBusinessConfig_6", "ebg-aqap-banks-abc-dc"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("当银行前置机切换时需要,将此配置成相应的前置机。", "BankBusinessConfig_7", "ebg-aqap-banks-abc-dc")
            ))
            .mlSourceNames(Lists.newArrayList(
                    new MultiLangEnumBridge("农行公网版前置机（ABC_DC）", "BankBusinessConfig_8", "ebg-aqap-banks-abc-dc"),
                    new MultiLangEnumBridge("农行直联版前置机（ABC_EB）", "BankBusinessConfig_9", "ebg-aqap-banks-abc-dc")
            ))
            .sourceValues(Lists.newArrayList(
                    ABC_DC_FRONT,
                    ABC_EB_FRONT
            ))
            .defaultValues(Lists.newArrayList(ABC_DC_FRONT))
            .type(BankPropertyConfigType.PAY_BIZ_PARAM.getName())
            .mustInput(true)
            .build();

    //付款状态同步接口选择
    private static final PropertyConfigItem abc_dc_payStateTrans = PropertyConfigItem.builder()
            .key("abc_dc_payStateTrans")
            .mlName(new MultiLangEnumBridge("付款状态同步接口选择", "BankBusinessConfig_10", "ebg-aqap-banks-abc-dc"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("付款状态同步接口选择：", "BankBusinessConfig_74", "ebg-aqap-banks-abc-dc"),
                    new MultiLangEnumBridge("1)CQRT04：CQRT04接口(非落地)，银行未提供交易失败的状态码，建议切换CQRT71使用；", "BankBusinessConfig_75", "ebg-aqap-banks-abc-dc"),
                    new MultiLangEnumBridge("2)CQRT71：CQRT71接口，默认方式。", "BankBusinessConfig_13", "ebg-aqap-banks-abc-dc")
            ))
            .sourceNames(Lists.newArrayList(
                    "CQRT04",
                    "CQRT71"
            ))
            .sourceValues(Lists.newArrayList(
                    "CQRT04",
                    "CQRT71"
            ))
            .defaultValues(Lists.newArrayList("CQRT71"))
            .type(BankPropertyConfigType.PAY_BIZ_PARAM.getName())
            .mustInput(true)
            .build();

    //支付是否需要加KD标记
    private static final PropertyConfigItem abc_dc_isAddKDFlagToPay = PropertyConfigItem.builder()
            .key("abc_dc_isAddKDFlagToPay")
            .mlName(new MultiLangEnumBridge("支付是否需要KD标记", "BankBusinessConfig_14", "ebg-aqap-banks-abc-dc"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("支付是否需要KD标记，用于付款单与交易明细进行匹配。", "BankBusinessConfig_76", "ebg-aqap-banks-abc-dc"),
                    new MultiLangEnumBridge("1)是 ：摘要加入KD标记；", "BankBusinessConfig_761", "ebg-aqap-banks-abc-dc"),
                    new MultiLangEnumBridge("2)否 ：摘要不加入KD标记，默认方式。", "BankBusinessConfig_762", "ebg-aqap-banks-abc-dc"),
                    new MultiLangEnumBridge("此配置使用付款接口有：CFRT03、CFRT02、CFRT21、GFRB10、GFRB13、C602。", "BankBusinessConfig_77", "ebg-aqap-banks-abc-dc")
            ))
            .mlSourceNames(mlFalseTrueCN)
            .sourceValues(falseTrueEN)
            .defaultValues(defaultFalse)
            .type(BankPropertyConfigType.PAY_BIZ_PARAM.getName())
            .mustInput(true)
            .build();

    //划拨是否需要走普通支付
    private static final PropertyConfigItem ABC_DC_ISALLOCATIONTOCOMPANY = PropertyConfigItem.builder()
            .key("abc_dc_isAllocationToCompany")
            .mlName(new MultiLangEnumBridge("划拨是否需要走普通支付", "BankBusinessConfig_18", "ebg-aqap-banks-abc-dc"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("划拨(自主归集 (CFRT00交易))是否需要走普通支付(汇兑-单笔对公 (CFRT02交易)，汇兑-单笔对私 (CFRT21交易)):", "BankBusinessConfig_79", "ebg-aqap-banks-abc-dc"),
                    new MultiLangEnumBridge("1)是 ：划拨走普通支付;", "BankBusinessConfig_80", "ebg-aqap-banks-abc-dc"),
                    new MultiLangEnumBridge("2)否 ：划拨不走普通支付，默认方式.", "BankBusinessConfig_81", "ebg-aqap-banks-abc-dc")
            ))
            .mlSourceNames(mlTrueFalseCN)
            .sourceValues(Lists.newArrayList("AllocationToCompany", "Allocation"))
            .defaultValues(Lists.newArrayList("Allocation"))
            .type(BankPropertyConfigType.ALLOCATION_PAY_PARAM.getName())
            .mustInput(true)
            .build();

    //是否需要上海代发接口
    private static final PropertyConfigItem ABC_DC_ISSHANGHAIPAYBATCH = PropertyConfigItem.builder()
            .key("abc_dc_isShangHaiPaybatch")
            .mlName(new MultiLangEnumBridge("是否需要走上海农行批量代发接口", "BankBusinessConfig_22", "ebg-aqap-banks-abc-dc"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("是否需要走上海农行批量代发接口:", "BankBusinessConfig_82", "ebg-aqap-banks-abc-dc"),
                    new MultiLangEnumBridge("1)是 ：上海农行批量代发[SH04]，该接口只支持上海农行的同行支付;", "BankBusinessConfig_83", "ebg-aqap-banks-abc-dc"),
                    new MultiLangEnumBridge("2)否 ：普通支付，默认方式", "BankBusinessConfig_25", "ebg-aqap-banks-abc-dc")
            ))
            .mlSourceNames(mlTrueFalseCN)
            .sourceValues(Lists.newArrayList("shanghaiPayBatch", NORMALPAY))
            .defaultValues(Lists.newArrayList(NORMALPAY))
            .type(BankPropertyConfigType.PAY_BIZ_PARAM.getName())
            .isHide(true)
            .mustInput(true)
            .build();

    //普通支付是否需要走批量
    private static final PropertyConfigItem ABC_DC_ISTRANS2BATCHPAY = PropertyConfigItem.builder()
            .key("abc_dc_istrans2batchpay")
            .mlName(new MultiLangEnumBridge("普通支付是否需要走批量接口。", "BankBusinessConfig_26", "ebg-aqap-banks-abc-dc"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("普通支付是否需要走批量接口(IBBF02、IBBF01)，批量接口需要与银行开通:", "BankBusinessConfig_84", "ebg-aqap-banks-abc-dc"),
                    new MultiLangEnumBridge("1)是 ：走批量支付接口；", "BankBusinessConfig_85", "ebg-aqap-banks-abc-dc"),
                    new MultiLangEnumBridge("2)否 ：不走批量支付，默认方式（CFRT21、CFRT02）。", "BankBusinessConfig_29", "ebg-aqap-banks-abc-dc")
            ))
            .mlSourceNames(mlTrueFalseCN)
            .sourceValues(Lists.newArrayList("batch", "single"))
            .defaultValues(Lists.newArrayList("single"))
            .type(BankPropertyConfigType.PAY_BIZ_PARAM.getName())
            .mustInput(true)
            .build();

    //代扣接口选择
    private static final PropertyConfigItem ABC_DC_INCOMEINTERFACE = PropertyConfigItem.builder()
            .key("ABC_DC_INCOMEINTERFACE")
            .mlName(new MultiLangEnumBridge("代扣接口选择", "BankBusinessConfig_30", "ebg-aqap-banks-abc-dc"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("代扣接口选择:", "BankBusinessConfig_86", "ebg-aqap-banks-abc-dc"),
                    new MultiLangEnumBridge("1)CFRT73：单笔代扣 (CFRT73交易)，默认方式", "BankBusinessConfig_87", "ebg-aqap-banks-abc-dc"),
                    new MultiLangEnumBridge("2)CFRB18：CFRB18交易", "BankBusinessConfig_33", "ebg-aqap-banks-abc-dc")
            ))
            .sourceNames(Lists.newArrayList(
                    "CFRT73",
                    "CFRB18"
            ))
            .sourceValues(Lists.newArrayList(
                    "CFRT73",
                    "CFRB18"
            ))
            .defaultValues(Lists.newArrayList("CFRT73"))
            .type(BankPropertyConfigType.PAY_BIZ_PARAM.getName())
            .isHide(true)
            .mustInput(true)
            .build();

    //代扣接口是否需要校验手机号
    private static final PropertyConfigItem ABC_DC_INCOMERECINDWAY = PropertyConfigItem.builder()
            .key("ABC_DC_INCOMERECINDWAY")
            .mlName(new MultiLangEnumBridge("代扣接口是否需要校验手机号", "BankBusinessConfig_34", "ebg-aqap-banks-abc-dc"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("CFRB18代扣接口付款是否需要校验手机号:", "BankBusinessConfig_88", "ebg-aqap-banks-abc-dc"),
                    new MultiLangEnumBridge("1)是 ：校验，字段RecInd为1，默认方式", "BankBusinessConfig_89", "ebg-aqap-banks-abc-dc"),
                    new MultiLangEnumBridge("2)否 ：不校验，字段RecInd为0", "BankBusinessConfig_37", "ebg-aqap-banks-abc-dc")
            ))
            .mlSourceNames(mlTrueFalseCN)
            .sourceValues(trueFalseEN)
            .defaultValues(defaultTrue)
            .type(BankPropertyConfigType.PAY_BIZ_PARAM.getName())
            .mustInput(true)
            .isHide(true)
            .build();

    //代发工资业务单笔付款笔数上限
    private static final PropertyConfigItem ABC_DC_SALARYBATCHSIZE = PropertyConfigItem.builder()
            .key("ABC_DC_SALARYBATCHSIZE")
            .mlName(new MultiLangEnumBridge("代发工资业务单笔付款笔数上限", "BankBusinessConfig_38", "ebg-aqap-banks-abc-dc"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("代发工资业务单笔付款笔数上限，默认500:", "BankBusinessConfig_90", "ebg-aqap-banks-abc-dc"),
                    new MultiLangEnumBridge("1)是 ：校验，字段RecInd为1，默认方式", "BankBusinessConfig_89", "ebg-aqap-banks-abc-dc"),
                    new MultiLangEnumBridge("2)否 ：不校验，字段RecInd为0", "BankBusinessConfig_37", "ebg-aqap-banks-abc-dc")
            ))
            .sourceNames(Lists.newArrayList("500", "1000", "2000"))
            .sourceValues(Lists.newArrayList("500", "1000", "2000"))
            .defaultValues(Lists.newArrayList("500"))
            .type(BankPropertyConfigType.PAY_BIZ_PARAM.getName())
            .mustInput(true)
            .isHide(true)
            .build();

    //代发合约类型
    private static final PropertyConfigItem ABC_DC_INCOME_NVOUCHERTYPE = PropertyConfigItem.builder()
            .key("ABC_DC_INCOME_NVOUCHERTYPE")
            .mlName(new MultiLangEnumBridge("代发合约类型", "BankBusinessConfig_40", "ebg-aqap-banks-abc-dc"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("代发合约类型，代发业务时使用。", "BankBusinessConfig_305", "ebg-aqap-banks-abc-dc"),
                    new MultiLangEnumBridge("此配置使用接口及字段有：（IBBF01）他行非汇总批量代发（NVoucherType（合约类型））、（IBBF02）本行非汇总批量代发（NVoucherType（合约类型））、IBAF04（本行汇总批量代发（实时））（NVoucherType（合约类型）。", "BankBusinessConfig_306", "ebg-aqap-banks-abc-dc")
            ))
            .isAccNo(true)
            .build();

    //代扣合约账号
    private static final PropertyConfigItem ABC_DC_INCOME_NFACCNO = PropertyConfigItem.builder()
            .key("ABC_DC_INCOME_NFACCNO")
            .mlName(new MultiLangEnumBridge("CFRB18合约账号", "BankBusinessConfig_41", "ebg-aqap-banks-abc-dc"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("CFRB18合约账号", "BankBusinessConfig_41", "ebg-aqap-banks-abc-dc")
            ))
            .isAccNo(true)
            .isHide(true)
            .build();

    //合约账号
    private static final PropertyConfigItem ABC_DC_NFACCNO = PropertyConfigItem.builder()
            .key("ABC_DC_NFACCNO")
            .mlName(new MultiLangEnumBridge("合约账号", "BankBusinessConfig_280", "ebg-aqap-banks-abc-dc"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("代发合约类型，代发业务时使用。", "BankBusinessConfig_281", "ebg-aqap-banks-abc-dc"),
                    new MultiLangEnumBridge("此配置使用接口及字段有：（IBBF01）他行非汇总批量代发（NVoucherType（合约类型））、（IBBF02）本行非汇总批量代发（NVoucherType（合约类型））、IBAF04（本行汇总批量代发（实时））（NVoucherType（合约类型））、IBBF23（他行汇总批量代发）（NVoucherType（合约类型））。", "BankBusinessConfig_282", "ebg-aqap-banks-abc-dc")
            ))
            .isAccNo(true)
            .build();

    // IBAF04接口NVoucherType
    private static final PropertyConfigItem ABC_DC_IBAF04_NVOUCHERTYPE = PropertyConfigItem.builder()
            .key("ABC_DC_IBAF04_NVOUCHERTYPE")
            .mlName(new MultiLangEnumBridge("IBAF04接口合约类型", "BankBusinessConfig_224", "ebg-aqap-banks-abc-dc"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("代发合约类型，代发业务时使用。", "BankBusinessConfig_225", "ebg-aqap-banks-abc-dc"),
                    new MultiLangEnumBridge("此配置使用接口及字段有：（IBBF01）他行非汇总批量代发（NVoucherType（合约类型））、（IBBF02）本行非汇总批量代发（NVoucherType（合约类型））、IBAF04（本行汇总批量代发（实时））（NVoucherType（合约类型））、IBBF23（他行汇总批量代发）（NVoucherType（合约类型））。", "BankBusinessConfig_307", "ebg-aqap-banks-abc-dc")
            ))
            .isAccNo(true)
            .build();

    // IBBF23接口NVoucherType
    private static final PropertyConfigItem ABC_DC_IBBF23_NVOUCHERTYPE = PropertyConfigItem.builder()
            .key("ABC_DC_IBBF23_NVOUCHERTYPE")
            .mlName(new MultiLangEnumBridge("IBBF23接口合约类型", "BankBusinessConfig_226", "ebg-aqap-banks-abc-dc"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("代发合约类型，代发业务时使用。", "BankBusinessConfig_225", "ebg-aqap-banks-abc-dc"),
                    new MultiLangEnumBridge("此配置使用接口及字段有：（IBBF01）他行非汇总批量代发（NVoucherType（合约类型））、（IBBF02）本行非汇总批量代发（NVoucherType（合约类型））、IBAF04（本行汇总批量代发（实时））（NVoucherType（合约类型））、IBBF23（他行汇总批量代发）（NVoucherType（合约类型））。", "BankBusinessConfig_307", "ebg-aqap-banks-abc-dc")
            ))
            .isAccNo(true)
            .build();

    //付款交易接口方式code选择
    private static final PropertyConfigItem ABC_DC_PAYTRANSCODE = PropertyConfigItem.builder()
            .key("abc_dc_payTransCode")
            .mlName(new MultiLangEnumBridge("付款交易接口方式code选择", "BankBusinessConfig_42", "ebg-aqap-banks-abc-dc"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("付款交易接口方式code选择,不同的业务返回的code字段不一样:", "BankBusinessConfig_91", "ebg-aqap-banks-abc-dc"),
                    new MultiLangEnumBridge("1)TransCode，默认方式 ", "BankBusinessConfig_92", "ebg-aqap-banks-abc-dc"),
                    new MultiLangEnumBridge("2)CCTransCode", "", "")
            ))
            .sourceNames(Lists.newArrayList(
                    "TransCode",
                    "CCTransCode"
            ))
            .sourceValues(Lists.newArrayList(
                    "TransCode",
                    "CCTransCode"
            ))
            .defaultValues(Lists.newArrayList("TransCode"))
            .type(BankPropertyConfigType.PAY_BIZ_PARAM.getName())
            .mustInput(true)
            .isHide(true)
            .build();

    //回单是否总行推送
    private static final PropertyConfigItem ABC_DC_PUSH_WAY = PropertyConfigItem.builder()
            .key(IS_PUSHED_FROM_MASTER)
            .mlName(new MultiLangEnumBridge("回单是否从总行推送", "BankBusinessConfig_45", "ebg-aqap-banks-abc-dc"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("总行文件格式和分行不同：比如总行11123412300001234_20200101_CommonSingle_1.zip，分行20200101.zip。请根据实际情况选择，否则无法解析。", "BankBusinessConfig_46", "ebg-aqap-banks-abc-dc")
            ))
            .mlSourceNames(Lists.newArrayList(mlTrueFalseCN))
            .sourceValues(Lists.newArrayList(trueFalseEN))
            .defaultValues(Lists.newArrayList(defaultTrue))
            .type(BankPropertyConfigType.RECEIPT_PARAM.getName())
            .mustInput(true)
            .build();

    //关联接口
    private static final PropertyConfigItem ABC_DC_SALARY_SELECT = PropertyConfigItem.builder()
            .key("SALARY_SELECT")
            .mlName(new MultiLangEnumBridge("关联接口", "BankBusinessConfig_47", "ebg-aqap-banks-abc-dc"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("已对接的代发业务接口:", "BankBusinessConfig_48", "ebg-aqap-banks-abc-dc"),
                    new MultiLangEnumBridge("1)代发工资-农行账户(CFRT03);", "BankBusinessConfig_93", "ebg-aqap-banks-abc-dc")
            ))
            .mlSourceNames(Lists.newArrayList(
                    new MultiLangEnumBridge("代发工资-农行账户(CFRT03)", "BankBusinessConfig_50", "ebg-aqap-banks-abc-dc")
            ))
            .sourceValues(Lists.newArrayList(
                    "CFRT03"
            ))
            .defaultValues(Lists.newArrayList("CFRT03"))
            .mustInput(true)
            .type(BankPropertyConfigType.PAY_FOR_SALARY_PARAM.getName())
            .build();

    //是否支持同行代发工资
    private static final PropertyConfigItem ABC_DC_SALARY_SAME_BANK = PropertyConfigItem.builder()
            .key("SALARY_SAME_BANK")
            .mlName(new MultiLangEnumBridge("是否支持同行代发工资", "BankBusinessConfig_51", "ebg-aqap-banks-abc-dc"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("是否支持同行代发工资:", "BankBusinessConfig_52", "ebg-aqap-banks-abc-dc"),
                    new MultiLangEnumBridge("1)是;", "BankBusinessConfig_94", "ebg-aqap-banks-abc-dc"),
                    new MultiLangEnumBridge("2)否;", "BankBusinessConfig_95", "ebg-aqap-banks-abc-dc")
            ))
            .mlSourceNames(mlTrueFalseCN)
            .sourceValues(trueFalseEN)
            .defaultValues(defaultTrue)
            .readonly(true)
            .isHide(true)
            .type(BankPropertyConfigType.PAY_FOR_SALARY_PARAM.getName())
            .build();

    //是否支持跨行代发工资
    private static final PropertyConfigItem ABC_DC_SALARY_OTHER_BANK = PropertyConfigItem.builder()
            .key("SALARY_OTHER_BANK")
            .mlName(new MultiLangEnumBridge("是否支持跨行代发工资", "BankBusinessConfig_55", "ebg-aqap-banks-abc-dc"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("是否支持跨行代发工资:", "BankBusinessConfig_56", "ebg-aqap-banks-abc-dc"),
                    new MultiLangEnumBridge("1)是;", "BankBusinessConfig_94", "ebg-aqap-banks-abc-dc"),
                    new MultiLangEnumBridge("2)否;", "BankBusinessConfig_95", "ebg-aqap-banks-abc-dc")
            ))
            .mlSourceNames(mlTrueFalseCN)
            .sourceValues(trueFalseEN)
            .defaultValues(defaultTrue)
            .readonly(true)
            .isHide(true)
            .type(BankPropertyConfigType.PAY_FOR_SALARY_PARAM.getName())
            .build();

    //每批笔数
    private static final PropertyConfigItem ABC_DC_SALARY_BATCH_SIZE = PropertyConfigItem.builder()
            .key("SALARY_BATCH_SIZE")
            .mlName(new MultiLangEnumBridge("每批笔数", "BankBusinessConfig_57", "ebg-aqap-banks-abc-dc"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("代发接口每个批次支持的笔数。", "BankBusinessConfig_58", "ebg-aqap-banks-abc-dc")
            ))
            .sourceNames(Lists.newArrayList("100"))
            .sourceValues(Lists.newArrayList("100"))
            .defaultValues(Lists.newArrayList("100"))
            .readonly(true)
            .isHide(true)
            .type(BankPropertyConfigType.PAY_FOR_SALARY_PARAM.getName())
            .build();

    //银企交易明细是否汇总一条明细。
    private static final PropertyConfigItem ABC_DC_SALARY_DETAIL = PropertyConfigItem.builder()
            .key("SALARY_DETAIL")
            .mlName(new MultiLangEnumBridge("银企交易明细是否汇总一条明细。", "BankBusinessConfig_59", "ebg-aqap-banks-abc-dc"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("银企交易明细是否汇总一条明细:", "BankBusinessConfig_60", "ebg-aqap-banks-abc-dc")
            ))
            .mlSourceNames(Lists.newArrayList(
                    new MultiLangEnumBridge("待补充", "BankBusinessConfig_61", "ebg-aqap-banks-abc-dc")
            ))
            .sourceValues(Lists.newArrayList(
                    "toBeAdd"
            ))
            .defaultValues(Lists.newArrayList("toBeAdd"))
            .readonly(true)
            .type(BankPropertyConfigType.PAY_FOR_SALARY_PARAM.getName())
            .build();

    //网银交易明细是否汇总一条明细
    private static final PropertyConfigItem ABC_DC_SALARY_DETAIL_BANK = PropertyConfigItem.builder()
            .key("SALARY_DETAIL_BANK")
            .mlName(new MultiLangEnumBridge("网银交易明细是否汇总一条明细", "BankBusinessConfig_62", "ebg-aqap-banks-abc-dc"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("网银交易明细是否汇总一条明细:", "BankBusinessConfig_63", "ebg-aqap-banks-abc-dc")
            ))
            .mlSourceNames(Lists.newArrayList(
                    new MultiLangEnumBridge("待补充", "BankBusinessConfig_61", "ebg-aqap-banks-abc-dc")
            ))
            .sourceValues(Lists.newArrayList("toBeAdd"))
            .defaultValues(Lists.newArrayList("toBeAdd"))
            .readonly(true)
            .type(BankPropertyConfigType.PAY_FOR_SALARY_PARAM.getName())
            .build();

    //CQRT71交易当银行返回交易拒绝时是否认为交易失败。
    private static final PropertyConfigItem ABC_DC_CQRT71_PARSER = PropertyConfigItem.builder()
            .key("ABC_DC_CQRT71_PARSER")
            .mlName(new MultiLangEnumBridge("CQRT71交易当银行返回交易拒绝时是否认为交易失败。", "BankBusinessConfig_64", "ebg-aqap-banks-abc-dc"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("CQRT71交易当银行返回交易拒绝时是否认为交易失败。", "BankBusinessConfig_64", "ebg-aqap-banks-abc-dc"),
                    new MultiLangEnumBridge("1)否 ：不认为交易失败，状态为交易未确认，默认方式；", "BankBusinessConfig_96", "ebg-aqap-banks-abc-dc"),
                    new MultiLangEnumBridge("2)是 ：认为为交易失败。", "BankBusinessConfig_67", "ebg-aqap-banks-abc-dc")
            ))
            .mlSourceNames(Lists.newArrayList(
                    new MultiLangEnumBridge("是", "BankBusinessConfig_68", "ebg-aqap-banks-abc-dc"),
                    new MultiLangEnumBridge("否", "BankBusinessConfig_69", "ebg-aqap-banks-abc-dc")
            ))
            .sourceValues(Lists.newArrayList("true", "false"))
            .defaultValues(Lists.newArrayList("false"))
            .type(BankPropertyConfigType.PAY_BIZ_PARAM.getName())
            .build();

    //交易明细摘要取值
    private static final PropertyConfigItem ABC_DC_DetailDesc = PropertyConfigItem.builder()
            .key("detail_note_select")
            .mlName(new MultiLangEnumBridge("交易明细摘要取值", "BankBusinessConfig_70", "ebg-aqap-banks-abc-dc"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("交易明细摘要取值。", "BankBusinessConfig_701", "ebg-aqap-banks-abc-dc")
            ))
            .inputType(ConfigInputType.CLICK_TEXT.getInputType())
            .isHide(true)
            .build();

    //代理支付是否落地
    public static final PropertyConfigItem abc_dc_agent_waitFlag = PropertyConfigItem.builder()
            .key("abc_dc_agent_waitFlag")
            .mlName(new MultiLangEnumBridge("代理支付是否落地", "BankBusinessConfig_99", "ebg-aqap-banks-abc-dc"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("代理支付是否落地:", "BankBusinessConfig_100", "ebg-aqap-banks-abc-dc"),
                    new MultiLangEnumBridge("1)是 ：落地，默认方式；", "BankBusinessConfig_101", "ebg-aqap-banks-abc-dc"),
                    new MultiLangEnumBridge("2)否 ：不落地。", "BankBusinessConfig_102", "ebg-aqap-banks-abc-dc"),
                    new MultiLangEnumBridge("此配置使用接口及字段有：CFRT07（WaitFlag）。", "BankBusinessConfig_103", "ebg-aqap-banks-abc-dc")
            ))
            .mlSourceNames(mlTrueFalseCN)
            .sourceValues(trueFalseEN)
            .defaultValues(defaultTrue)
            .mustInput(true)
            .build();

    //交易明细接口选择
    private static final PropertyConfigItem ABC_DC_DETAIL_SELECT = PropertyConfigItem.builder()
            .key("abc_dc_detail_select")
            .mlName(new MultiLangEnumBridge("交易明细接口选择","BankBusinessConfig_250","ebg-aqap-banks-abc-dc"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("交易明细查询接口选择：","BankBusinessConfig_251", "ebg-aqap-banks-abc-dc"),
                    new MultiLangEnumBridge("1）CQRA10，默认方式；","BankBusinessConfig_2512","ebg-aqap-banks-abc-dc"),
                    new MultiLangEnumBridge("2）CQRA18，可返回多级账簿号。","BankBusinessConfig_2513","ebg-aqap-banks-abc-dc")

            ))
            .mlSourceNames(Lists.newArrayList(
                    new MultiLangEnumBridge("交易明细查询CQRA10","BankBusinessConfig_252","ebg-aqap-banks-abc-dc"),
                    new MultiLangEnumBridge("交易明细查询（含账簿号）CQRA18","BankBusinessConfig_253","ebg-aqap-banks-abc-dc")
            ))
            .sourceValues(Lists.newArrayList(
                    "CQRA10",
                    "CQRA18"
            ))
            .defaultValues(Lists.newArrayList(
                    "CQRA10"
            ))
            .mustInput(true)
            .type(BankPropertyConfigType.BAL_DETAIL_PARAM.getName())
            .build();

    /**
     * A per-account item (isAccNo), so every account number has its own value. Its description
     * asks for a value only on fixed and notice-deposit accounts and leaves it empty otherwise. It
     * is read through getZZHXH.
     */
    private static final PropertyConfigItem ABC_DC_ZZHXH = PropertyConfigItem.builder()
            .key("ABC_DC_ZZHXH")
            .mlName(new MultiLangEnumBridge("子账户序号", "BankBusinessConfig_301", "ebg-aqap-banks-abc-dc"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("定期户、通知存款户查询余额时需要，有则填，无则空。", "BankBusinessConfig_302", "ebg-aqap-banks-abc-dc")
            ))
            .isAccNo(true)
            .build();

    /**
     * Looks up the sub-account sequence stored for this account number. Balance queries for fixed
     * and notice-deposit accounts are the consumers the item's description names.
     */
    public static String getZZHXH(String accNo) {
        return ABC_DC_ZZHXH.getCurrentValueWithObjectID(accNo);
    }

    //是否需要查询上存余额
    private static final PropertyConfigItem abc_dc_QueryDepositBalance = PropertyConfigItem.builder()
            .key("abc_dc_QueryDepositBalance")
            .mlName(new MultiLangEnumBridge("是否需要查询上存余额", "BankBusinessConfig_15", "ebg-aqap-banks-abc-dc"))
            .mlDesc(new MultiLangEnumBridge("是否需要查询上存余额", "BankBusinessConfig_15", "ebg-aqap-banks-abc-dc"))
            .mlSourceNames(mlFalseTrueCN)
            .sourceValues(falseTrueEN)
            .defaultValues(defaultFalse)
            .isAccNo(true)
            .mustInput(true)
            .build();

    /**
     * Identifier under which this configuration set is registered. It matches the ABC_DC prefix
     * used by the item keys.
     */
    public String getBankVersionID() {
        return "ABC_DC";
    }

    @Override
    public List<PropertyConfigItem> getAllPropertyConfigItems() {
        // The five flags are passed through to the inherited builder unchanged. The list it
        // returns is extended in place by every step below, so the order of these steps decides
        // the order of the items.
        List<PropertyConfigItem> list = getBankAddtionalPropertyConfigItems(true, false, true, true, true);
        // The inherited "bank_area_code" item is removed before a bank-specific item with the same
        // key is added. Without the removal the list would hold two items with that key.
        this.removePropertyConfigItemByKey(list, "bank_area_code");
        //省市代码配置项
        PropertyConfigItem item = PropertyConfigItem.builder()
                .key("bank_area_code")
                .mlName(new MultiLangEnumBridge("省市代码", "BankBusinessConfig_303", "ebg-aqap-banks-abc-dc"))
                .mlDesc(Lists.newArrayList(
                        new MultiLangEnumBridge("省市代码：农业银行省市代码。", "BankBusinessConfig_304", "ebg-aqap-banks-abc-dc"),
                        new MultiLangEnumBridge("备注：省市代码信息默认从业务请求时获取。", "BankBusinessConfig_308", "ebg-aqap-banks-abc-dc")
                ))
                .isAccNo(true)
                .build();
        // Adds the single area-code item. Because it is per-account, each account can have its own
        // province and city code, and its description says the code is normally taken from the
        // business request.
        list.addAll(Lists.newArrayList(item));

        //账户类型ml
        specialAccNoTypeMl(list, Lists.newArrayList(
                new MultiLangEnumBridge("普通类", "BankBusinessConfig_71", "ebg-aqap-banks-abc-dc"),
                new MultiLangEnumBridge("定期户", "BankBusinessConfig_72", "ebg-aqap-banks-abc-dc"),
                new MultiLangEnumBridge("归集户", "BankBusinessConfig_73", "ebg-aqap-banks-abc-dc"),
                new MultiLangEnumBridge("通知存款户", "BankBusinessConfig_300", "ebg-aqap-banks-abc-dc")
        ), Lists.newArrayList("normal", "fixed", "aggregators", "tzck"));
        //集团账户池、内部结算账号池、前置机等配置
        list.addAll(Lists.newArrayList(
                ABC_DC_GroupAcntPool,
                ABC_DC_InnerAcntPool,
                ABC_DC_NotePoolInfo,
                ABC_DC_FRONTSWITCH,
                abc_dc_isAddKDFlagToPay,
                abc_dc_payStateTrans,
                ABC_DC_ISALLOCATIONTOCOMPANY,
                ABC_DC_ISSHANGHAIPAYBATCH,
                ABC_DC_ISTRANS2BATCHPAY,
                ABC_DC_INCOMEINTERFACE,
                ABC_DC_INCOMERECINDWAY,
                ABC_DC_SALARYBATCHSIZE,
                ABC_DC_INCOME_NVOUCHERTYPE,
                ABC_DC_INCOME_NFACCNO,
                ABC_DC_PAYTRANSCODE,
                ABC_DC_PUSH_WAY,
                ABC_DC_SALARY_SELECT,
                ABC_DC_SALARY_SAME_BANK,
                ABC_DC_SALARY_OTHER_BANK,
                ABC_DC_SALARY_BATCH_SIZE,
                ABC_DC_CQRT71_PARSER,
                ABC_DC_DetailDesc,
                abc_dc_agent_waitFlag,
                ABC_DC_NFACCNO,
                ABC_DC_IBAF04_NVOUCHERTYPE,
                ABC_DC_DETAIL_SELECT,
                ABC_DC_ZZHXH,
                abc_dc_QueryDepositBalance,
                ABC_DC_OVERSEA_ACCTYPE,
                ABC_DC_IBBF23_NVOUCHERTYPE
        ));
        //账户类型说明
        setAccTypeDesc(list, Lists.newArrayList(
                new MultiLangEnumBridge("账户类别：账户切换后对业务的处理差异如下", "AccountTypeTips_0", "ebg-aqap-banks-abc-dc"),
                new MultiLangEnumBridge("1）普通类：普通账户类型，使用标准接口完成业务处理。", "AccountTypeTips_1", "ebg-aqap-banks-abc-dc"),
                new MultiLangEnumBridge("2）定期户：定期产品账户仅支持查询当日余额，无法查询历史余额。使用CQRA08完成余额查询。", "AccountTypeTips_2", "ebg-aqap-banks-abc-dc"),
                new MultiLangEnumBridge("3）归集户：资金归集户余额查询将切换使用CQRA04、CQRB13接口完成账户当日/历史余额查询。", "AccountTypeTips_3", "ebg-aqap-banks-abc-dc"),
                new MultiLangEnumBridge("4）通知存款户：通知存款账户仅支持查询当日余额，无法查询历史余额。使用CQRA07完成余额查询。", "AccountTypeTips_4", "ebg-aqap-banks-abc-dc"),
                new MultiLangEnumBridge("注：如需更改账户类型，账户类型同步需要从“账户管理”模块变更。", "AccountTypeTips_5", "ebg-aqap-banks-abc-dc"),
                new MultiLangEnumBridge("业务接口可以查看银行接口支持列表。", "AccountTypeTips_6", "ebg-aqap-banks-abc-dc")
        ));
        // A new list is built on every call. Only the static items inside it are shared, so
        // changes a caller makes to this list are not kept for later calls.
        return list;
    }

    /**
     * Declared below getAllPropertyConfigItems but still safe to use there, because all static
     * fields are initialized when the class loads, before any instance method runs. The labels and
     * the codes are paired by position, so "01" is the first label and "D0", the default, is the
     * second. Keep the two lists the same length and in the same order.
     */
    private static final PropertyConfigItem ABC_DC_OVERSEA_ACCTYPE = PropertyConfigItem.builder()
            .key("ABC_DC_OVERSEA_ACCTYPE")
            .mlName(new MultiLangEnumBridge("外币账户类型", "BankBusinessConfig_200", "ebg-aqap-banks-abc-dc"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("外币账户类型", "BankBusinessConfig_200", "ebg-aqap-banks-abc-dc")
            ))
            .mlSourceNames(Lists.newArrayList(
                    new MultiLangEnumBridge("结售汇户", "BankBusinessConfig_201", "ebg-aqap-banks-abc-dc"),
                    new MultiLangEnumBridge("现汇户", "BankBusinessConfig_202", "ebg-aqap-banks-abc-dc"),
                    new MultiLangEnumBridge("待核查户", "BankBusinessConfig_203", "ebg-aqap-banks-abc-dc"),
                    new MultiLangEnumBridge("资本户", "BankBusinessConfig_204", "ebg-aqap-banks-abc-dc"),
                    new MultiLangEnumBridge("外债户", "BankBusinessConfig_205", "ebg-aqap-banks-abc-dc"),
                    new MultiLangEnumBridge("外债户1", "BankBusinessConfig_206", "ebg-aqap-banks-abc-dc"),
                    new MultiLangEnumBridge("外债户2", "BankBusinessConfig_207", "ebg-aqap-banks-abc-dc"),
                    new MultiLangEnumBridge("外债户3", "BankBusinessConfig_208", "ebg-aqap-banks-abc-dc"),
                    new MultiLangEnumBridge("保证金户", "BankBusinessConfig_209", "ebg-aqap-banks-abc-dc"),
                    new MultiLangEnumBridge("贷款专户", "BankBusinessConfig_210", "ebg-aqap-banks-abc-dc"),
                    new MultiLangEnumBridge("其他账户", "BankBusinessConfig_211", "ebg-aqap-banks-abc-dc"),
                    new MultiLangEnumBridge("国际主账户", "BankBusinessConfig_212", "ebg-aqap-banks-abc-dc"),
                    new MultiLangEnumBridge("国内主账户", "BankBusinessConfig_213", "ebg-aqap-banks-abc-dc")
            ))
            .sourceValues(Lists.newArrayList(
                    "01", "D0","D1","D2","D3","D4","D5","D6","D7","D8","G5","DB","DA"
            ))
            .defaultValues(Lists.newArrayList("D0"))
            .isAccNo(true)
            .mustInput(false)
            .build();


    /**
     * Returns the foreign-currency account-type code stored for this account, such as "D0" or
     * "G5". The item is not mandatory.
     */
    public static String getOverseaAccType(String accNo) {
        return ABC_DC_OVERSEA_ACCTYPE.getCurrentValueWithObjectID(accNo);
    }


    /**
     * Returns "CQRA10" (the default) or "CQRA18". The item's description says CQRA18 can also
     * return multi-level ledger numbers.
     */
    public static String getDetailChoose() {
        return BankBusinessConfig.ABC_DC_DETAIL_SELECT.getCurrentValue();
    }

    /**
     * True only when the stored value reads as boolean true. The item defaults to false, in which
     * case payment summaries get no KD mark.
     */
    public static boolean isAddKDFlagToPay() {
        return abc_dc_isAddKDFlagToPay.getCurrentValueAsBoolean();
    }

    /**
     * Returns the stored values of the group account pool, which the item bounds to between 0 and
     * 200 values. isGroupAcntPoolTransfer reads the pool through this method.
     */
    public static List<String> getCompanyAccountPool() {
        return ABC_DC_GroupAcntPool.getCurrentValues();
    }

    /**
     * Returns the inner settlement account pool that isInnerPoolTransfer checks payee accounts
     * against.
     */
    public static List<String> getInnerAcntPool() {
        return ABC_DC_InnerAcntPool.getCurrentValues();
    }

    /**
     * Returns the stored member entries unfiltered. getNotePoolInfo searches the same values by
     * name prefix.
     */
    public static List<String> getNotePoolMembersInfo() {
        return ABC_DC_NotePoolInfo.getCurrentValues();
    }

    /**
     * Replaces the shared member entries for every later reader. Arrays.asList gives a fixed-size
     * view backed by the array passed in, and a null array throws a NullPointerException.
     */
    public static void setNotePoolMembersInfo(String[] temp) {
        ABC_DC_NotePoolInfo.setCurrentValues(Arrays.asList(temp));
    }

    /**
     * Finds a member entry by prefix match, not exact match. Because the loop does not stop at the
     * first hit, the last matching entry wins. For example, with the entries "Alpha|1" and
     * "Alphabet|2" and the name "Alpha", both match and "Alphabet|2" is returned.
     */
    public static String getNotePoolInfo(String memberName) {
        // Returned unchanged when no entry matches, so callers get an empty string rather than
        // null.
        String result = "";
        List<String> membersInfos = ABC_DC_NotePoolInfo.getCurrentValues();
        for (String info : membersInfos) {
            // startsWith throws a NullPointerException when memberName is null, so callers must
            // pass a non-null name.
            if (info.startsWith(memberName)) {
                result = info;
            }
        }
        return result;
    }

    /**
     * Returns the stored front-end choice, which is one of the ABC_DC_FRONT or ABC_EB_FRONT
     * values. The item is mandatory and defaults to ABC_DC_FRONT.
     */
    public static String getABC_DC_Front() {
        return ABC_DC_FRONTSWITCH.getCurrentValue();
    }

    /**
     * Case-insensitive comparison, so "cqrt71" also selects CQRT71, and "CQRT04" or any other
     * value selects the CQRT04 path. The item defaults to CQRT71.
     */
    public static boolean isUseCQRT71() {
        return "CQRT71".equalsIgnoreCase(abc_dc_payStateTrans.getCurrentValue());
    }

    public static Map<String, String> getBankChargeConfig() {
        Map<String, String> absMap = new HashMap<>(16);
        return absMap;
    }

    /**
     * Decides whether a payment goes to an inner settlement account. The pool's description says
     * such payments need the cross-bank flag even when both sides are at the same bank.
     */
    public static boolean isInnerPoolTransfer(String payAccount, String payeeAccount) {
        List<String> innerAcntPool = BankBusinessConfig.getInnerAcntPool();
        // With the pool [A, B], the pair pay A to B matches both sides and returns false, pay C to
        // B returns true, and pay A to C returns false. A true result therefore needs the payee in
        // the pool and the payer outside it.
        if ((BankBusinessConfig.matchFromArray(innerAcntPool, payAccount))
                && (BankBusinessConfig.matchFromArray(innerAcntPool, payeeAccount))) {
            // A transfer between two pooled accounts does not count as a payment into the inner
            // pool.
            return false;
        } else if (BankBusinessConfig.matchFromArray(innerAcntPool, payeeAccount)) {
            // The payer is not in the pool here, because the first branch caught the case where
            // both sides are pooled.
            return true;
        }

        // Reached when the payee is not pooled, whatever the payer is, and also when the pool is
        // empty.
        return false;
    }

    /**
     * Linear, case-insensitive membership test used by both pool checks. It returns false for an
     * empty list.
     */
    private static boolean matchFromArray(List<String> array, String target) {
        for (String key : array) {
            // equalsIgnoreCase returns false for a null argument, so a null account number never
            // matches.
            if (key.equalsIgnoreCase(target)) {
                return true;
            }
        }
        // No entry matched, so the account is treated as outside the pool.
        return false;
    }

    /**
     * True only for the stored value "AllocationToCompany", which routes allocations through the
     * ordinary single payments named in the item (CFRT02 or CFRT21). The default "Allocation"
     * returns false.
     */
    public static boolean isAllocationToCompanyPay() {
        return "AllocationToCompany".equalsIgnoreCase(ABC_DC_ISALLOCATIONTOCOMPANY.getCurrentValue());
    }

    /**
     * True only for "shanghaiPayBatch", which selects the Shanghai batch interface. The item's
     * description says that interface supports only same-bank payments within the Shanghai branch.
     */
    public static boolean isShangHaiPaybatch() {
        return "shanghaiPayBatch".equalsIgnoreCase(ABC_DC_ISSHANGHAIPAYBATCH.getCurrentValue());
    }

    /**
     * True for "batch", which sends ordinary payments through the batch interfaces IBBF02 and
     * IBBF01. The default "single" returns false.
     */
    public static boolean isTrans2Batch() {
        return "batch".equalsIgnoreCase((ABC_DC_ISTRANS2BATCHPAY.getCurrentValue()));
    }

    /**
     * Unlike the other switches, this comparison is exact and case-sensitive. Objects.equal also
     * handles a null current value by returning false.
     */
    public static boolean isUseCFRB18() {
        return Objects.equal("CFRB18", (ABC_DC_INCOMEINTERFACE.getCurrentValue()));
    }

    /**
     * Case-insensitive match on "true". When this returns true, the item's description has RecInd
     * sent as 1 so that CFRB18 checks the phone number, and false leaves RecInd as 0.
     */
    public static boolean isCheckThePhoneNumber() {
        return "true".equalsIgnoreCase((ABC_DC_INCOMERECINDWAY.getCurrentValue()));
    }

    /**
     * Returns the raw string "true" or "false" (default "false") rather than a boolean, so callers
     * must compare the string themselves.
     */
    public static String cqrt71IsFail() {
        return ABC_DC_CQRT71_PARSER.getCurrentValue();
    }

    /**
     * Returns a string such as "500", "1000" or "2000" (default "500"). Callers must parse it
     * before using it as a count.
     */
    public static String getSalaryBatchSize() {
        return ABC_DC_SALARYBATCHSIZE.getCurrentValue();
    }

    /**
     * Per-account contract type for salary payouts, looked up with the account number as the
     * object ID.
     */
    public static String getNVoucherType(String accNo) {
        return ABC_DC_INCOME_NVOUCHERTYPE.getCurrentValueWithObjectID(accNo);
    }

    /**
     * Per-account contract account for CFRB18 deductions, which is kept in its own item separate
     * from ABC_DC_NFACCNO.
     */
    public static String getNFAccNo(String accNo) {
        return ABC_DC_INCOME_NFACCNO.getCurrentValueWithObjectID(accNo);
    }

    /**
     * Reads ABC_DC_NFACCNO, the same item getIBAF04NFAccNo reads, so one per-account value serves
     * both IBBF23 and IBAF04.
     */
    public static String getIBBF23NFAccNo(String accNo) {
        return ABC_DC_NFACCNO.getCurrentValueWithObjectID(accNo);
    }

    /**
     * Unlike the account number, IBBF23 has its own contract-type item, separate from IBAF04 and
     * from the general salary contract type.
     */
    public static String getIBBF23NFType(String accNo) {
        return ABC_DC_IBBF23_NVOUCHERTYPE.getCurrentValueWithObjectID(accNo);
    }

    /**
     * Per-account contract type used by the IBAF04 summarized batch payout.
     */
    public static String getIBAF04NVoucherType(String accNo) {
        return ABC_DC_IBAF04_NVOUCHERTYPE.getCurrentValueWithObjectID(accNo);
    }

    /**
     * Reads the same shared per-account contract account as getIBBF23NFAccNo, so changing that
     * item's value affects both interfaces.
     */
    public static String getIBAF04NFAccNo(String accNo) {
        return ABC_DC_NFACCNO.getCurrentValueWithObjectID(accNo);
    }

    /**
     * True for the default "TransCode" and false for "CCTransCode". The item's description says
     * different businesses return the code in different fields.
     */
    public static boolean isTransCode() {
        return "TransCode".equalsIgnoreCase(ABC_DC_PAYTRANSCODE.getCurrentValue());
    }

    /**
     * True only when both the payer and the payee appear in the group account pool. The pool's
     * description says such payments go through the intra-group interface GCOLDIS. An empty pool
     * always gives false.
     */
    public static boolean isGroupAcntPoolTransfer(String payAccount, String payeeAccount) {
        // The raw List type is passed into the List<String> parameter of matchFromArray without a
        // cast, which compiles with an unchecked warning.
        List companyAccounts = BankBusinessConfig.getCompanyAccountPool();
        if ((BankBusinessConfig.matchFromArray(companyAccounts, payAccount))
                && (BankBusinessConfig.matchFromArray(companyAccounts, payeeAccount))) {
            return true;
        }
        return false;
    }

    /**
     * Accepts either the platform's YES constant, compared case-insensitively, or a value that
     * reads as boolean true. This lets both spellings select the head-office receipt file format
     * described by the item. Any other value selects the branch format.
     */
    public static boolean isPushedFromMaster() {
        if (PropertiesConstants.getValue("YES").equalsIgnoreCase(ABC_DC_PUSH_WAY.getCurrentValue())
                || ABC_DC_PUSH_WAY.getCurrentValueAsBoolean()) {
            return true;
        }
        return false;
    }

    /**
     * Compares the account's type from the inherited per-account type setting against
     * "aggregators", the value specialAccNoTypeMl pairs with the label for aggregation accounts.
     * The account-type tips say such accounts switch to CQRA04 and CQRB13 for balance queries.
     */
    public static boolean isAggregatorsAcnt(String accNo) {
        return "aggregators".equalsIgnoreCase(BankPropertyConfig.getAccNoType(accNo));
    }

    /**
     * The comparison is exact and case-sensitive, unlike most switches here. The item defaults to
     * true, which the description says sets CFRT07's WaitFlag.
     */
    public static boolean isWaitFlag() {
        return "true".equals(abc_dc_agent_waitFlag.getCurrentValue());
    }

    /**
     * Per-account and case-sensitive, so only the exact value "true" stored for that account
     * enables the deposit-balance query. The default is false.
     */
    public static boolean isQueryDepositBal(String accNo) {
        return "true".equals(abc_dc_QueryDepositBalance.getCurrentValueWithObjectID(accNo));
    }

    /**
     * Declares the two link-payment modes this channel supports. A new list is built on each call.
     */
    public List<LinkPayConfig> getLinkPayConfigs() {
        return Lists.newArrayList(LinkPayConfig.ALLOCATION_AND_PAY, LinkPayConfig.NATIVE_LINK_PAY);
    }

}
