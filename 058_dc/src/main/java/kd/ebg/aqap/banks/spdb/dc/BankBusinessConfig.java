/*
 * Declares the configuration items for the SPDB_DC bank version and exposes their current values
 * to payment, payroll and detail-query code. Each item is a static PropertyConfigItem built once
 * at class load. getAllPropertyConfigItems appends most of them to the base-class items and
 * attaches the account-type choices and their descriptions. The static getters read either one
 * global value through getCurrentValue or a per-account value through getCurrentValueWithObjectID,
 * and the per-account items are the ones built with isAccNo(true). isUseNewApi differs from the
 * rest: it reads a bank-login setting from a repository fetched out of the Spring context, not
 * from these items.
 */
package kd.ebg.aqap.banks.spdb.dc;

import com.google.common.collect.Lists;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.ebg.aqap.business.util.BankBusinessConfigUtil;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfigType;
import kd.ebg.aqap.common.framework.properties.LinkPayConfig;
import kd.ebg.aqap.common.framework.properties.PropertyConfigItem;
import kd.ebg.aqap.common.utils.SpringContextUtil;
import kd.ebg.egf.common.constant.ConfigInputType;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;
import kd.ebg.egf.common.repository.bank.login.BankLoginConfigRepository;

/**
 * 浦发
 *
 */
public class BankBusinessConfig extends BankPropertyConfig {
    /**
     * Returns the version key "SPDB_DC", which ties these items to this bank; it is the same
     * literal as the version part of the resource module name "ebg-aqap-banks-spdb-dc" used by
     * every label below.
     */
    @Override
    public String getBankVersionID() {
        return "SPDB_DC";
    }

    /** 代发工资单位编号 */
    private static final PropertyConfigItem spdb_dc_unitNo = PropertyConfigItem.builder()
            .key("spdb_dc_unitNo")
            .mlName(new MultiLangEnumBridge("代发工资单位编号", "BankBusinessConfig_0", "ebg-aqap-banks-spdb-dc"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("代发工资单位编号，代发工资业务时使用。此配置使用接口及字段有：5652代发（代发工资时）、BBH1（代发工资时）（unitNo  单位编号）" +
                    "备注：在柜面完成代发签约时，银行提供的代发工资的单位编号。"
                    , "BankBusinessConfig_1", "ebg-aqap-banks-spdb-dc")))
            .isAccNo(true)
            .build();

    /** 代发其他单位编号 */
    private static final PropertyConfigItem spdb_dc_unitNo_other = PropertyConfigItem.builder()
            .key("spdb_dc_unitNo_other")
            .mlName(new MultiLangEnumBridge("代发其他单位编号", "BankBusinessConfig_2", "ebg-aqap-banks-spdb-dc"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("代发其他单位编号，代发报销/其他业务时使用。此配置使用接口及字段有：5652代发（代发报销/其他时）、BBH1（代发报销时）（unitNo  单位编号）" +
                    "备注：在柜面完成代发签约时，银行提供的代发工资的单位编号。"
                    , "BankBusinessConfig_3", "ebg-aqap-banks-spdb-dc")))
            .isAccNo(true)
            .build();

    /** 国际收支编号 */
    private static final PropertyConfigItem INTER_BANPAYCODE01 = PropertyConfigItem.builder()
            .key("INTER_BANPAYCODE01")
            .mlName(new MultiLangEnumBridge("国际收支编号1", "BankBusinessConfig_4", "ebg-aqap-banks-spdb-dc"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("国际收支编号1配置"
                    , "BankBusinessConfig_5", "ebg-aqap-banks-spdb-dc")))
            .isAccNo(true)
            .build();

    /** 浦发境内外币汇款联系方式 */
    private static final PropertyConfigItem SPDB_DC_CONTACTNO = PropertyConfigItem.builder()
            .key("SPDB_DC_CONTACTNO")
            .mlName(new MultiLangEnumBridge("浦发境内外币汇款联系方式", "BankBusinessConfig_6", "ebg-aqap-banks-spdb-dc"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("浦发境内外币汇款联系方式配置"
                    , "BankBusinessConfig_7", "ebg-aqap-banks-spdb-dc")))
            .isAccNo(true)
            .build();

    /** 外管局批件/备案表号 */
    private static final PropertyConfigItem SPDB_DC_REGISTRATIONNNO = PropertyConfigItem.builder()
            .key("SPDB_DC_REGISTRATIONNNO")
            .mlName(new MultiLangEnumBridge("外管局批件/备案表号", "BankBusinessConfig_8", "ebg-aqap-banks-spdb-dc"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("外管局批件/备案表号配置"
                    , "BankBusinessConfig_9", "ebg-aqap-banks-spdb-dc")))
            .isAccNo(true)
            .build();

    /** 是否指定唯一渠道 */
    private static final PropertyConfigItem SPDB_DC_UNIQUE_CHANNELNO = PropertyConfigItem.builder()
            .key("SPDB_DC_UNIQUE_CHANNELNO")
            .mlName(new MultiLangEnumBridge("是否指定唯一渠道", "BankBusinessConfig_10", "ebg-aqap-banks-spdb-dc"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("是否指定唯一渠道(代发使用)"
                    , "BankBusinessConfig_11", "ebg-aqap-banks-spdb-dc")))
            .mlSourceNames(mlFalseTrueCN)
            .sourceValues(Lists.newArrayList("0", "1"))
            .defaultValues(defaultFalse)
            .isAccNo(true)
            .isHide(true)
            .build();

    /** 支付渠道编号 */
    private static final PropertyConfigItem SPDB_DC_PAYCHANNELNO = PropertyConfigItem.builder()
            .key("SPDB_DC_PAYCHANNELNO")
            .mlName(new MultiLangEnumBridge("支付渠道编号", "BankBusinessConfig_12", "ebg-aqap-banks-spdb-dc"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("支付渠道编号(代发使用)"
                    , "BankBusinessConfig_13", "ebg-aqap-banks-spdb-dc")))
            .isAccNo(true)
            .isHide(true)
            .build();

    /** 企业客户号**/
    private static final PropertyConfigItem SPDB_DC_TRANSMASTERID = PropertyConfigItem.builder()
            .key("SPDB_DC_TRANSMASTERID")
            .mlName(new MultiLangEnumBridge("企业客户号", "BankBusinessConfig_14", "ebg-aqap-banks-spdb-dc"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("银行提供，取值优先级高于银企连接通道配置"
                    , "BankBusinessConfig_15", "ebg-aqap-banks-spdb-dc")))
            .isAccNo(true)
            .build();

    /** 交易客户号 **/
    private static final PropertyConfigItem SPDB_DC_TRANS_NO = PropertyConfigItem.builder()
            .key("SPDB_DC_TRANS_NO")
            .mlName(new MultiLangEnumBridge("交易客户号", "BankBusinessConfig_50", "ebg-aqap-banks-spdb-dc"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("单位编号对应的签约客户号，代发时使用。"
                            , "BankBusinessConfig_51", "ebg-aqap-banks-spdb-dc"),
                    new MultiLangEnumBridge("此配置影响付款接口及字段有：BBH1（同行、跨行代发）内的transMasterID（交易客户号）。"
                            , "BankBusinessConfig_170", "ebg-aqap-banks-spdb-dc")))
            .isAccNo(true)
            .build();

    /** 项目编号*/
    private static final PropertyConfigItem SPDB_DC_PROJECTNUMBER = PropertyConfigItem.builder()
            .key("SPDB_DC_PROJECTNUMBER")
            .mlName(new MultiLangEnumBridge("项目编号", "BankBusinessConfig_16", "ebg-aqap-banks-spdb-dc"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("项目编号(代发使用,签约时确定)"
                    , "BankBusinessConfig_17", "ebg-aqap-banks-spdb-dc")))
            .isAccNo(true)
            .isHide(true)
            .build();

    /** 费项代码 **/
    private static final PropertyConfigItem SPDB_DC_FEENO = PropertyConfigItem.builder()
            .key("SPDB_DC_FEENO")
            .mlName(new MultiLangEnumBridge("费项代码", "BankBusinessConfig_18", "ebg-aqap-banks-spdb-dc"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("费项代码(代发使用,签约时确定)"
                    , "BankBusinessConfig_19", "ebg-aqap-banks-spdb-dc")))
            .isAccNo(true)
            .isHide(true)
            .build();

    /** 项目名称 **/
    private static final PropertyConfigItem SPDB_DC_PROJECTNAME = PropertyConfigItem.builder()
            .key("SPDB_DC_PROJECTNAME")
            .mlName(new MultiLangEnumBridge("项目名称", "BankBusinessConfig_20", "ebg-aqap-banks-spdb-dc"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("项目名称(代发使用,签约时确定)"
                    , "BankBusinessConfig_21", "ebg-aqap-banks-spdb-dc")))
            .isAccNo(true)
            .isHide(true)
            .build();
    /**
     * Sets who bears the fees on foreign-currency remittances and is stored as the code "1", "2"
     * or "3", matching costBurden in the description, with "2" as the default. The item is hidden
     * and mandatory, so an unchanged setting yields "2". getCostBurden returns the code, not the
     * label.
     */
    private static final PropertyConfigItem ForeignCurrencyPaymentCostBurden = PropertyConfigItem.builder()
            .key("ForeignCurrencyPaymentCostBurden")
            .type(BankPropertyConfigType.PAY_BIZ_PARAM.getName())
            .mlName(new MultiLangEnumBridge("外币汇款费用承担者", "BankBusinessConfig_28", "ebg-aqap-banks-spdb-dc"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("外币汇款费用承担者:", "BankBusinessConfig_86", "ebg-aqap-banks-spdb-dc"),
                    new MultiLangEnumBridge("1)收款人承担：costBurden字段为1-BEN费用，由收款人承担", "BankBusinessConfig_87", "ebg-aqap-banks-spdb-dc"),
                    new MultiLangEnumBridge("2)发报行承担：costBurden字段为2-OUR费用，由发报行承担，默认方式", "BankBusinessConfig_88", "ebg-aqap-banks-spdb-dc"),
                    new MultiLangEnumBridge("3)双方各自承担：costBurden字段为3-SHA费用，由双方各自承担", "BankBusinessConfig_32", "ebg-aqap-banks-spdb-dc")))
            .mlSourceNames(Lists.newArrayList(
                    new MultiLangEnumBridge("收款人承担", "BankBusinessConfig_33", "ebg-aqap-banks-spdb-dc"),
                    new MultiLangEnumBridge("发报行承担", "BankBusinessConfig_34", "ebg-aqap-banks-spdb-dc"),
                    new MultiLangEnumBridge("双方各自承担", "BankBusinessConfig_35", "ebg-aqap-banks-spdb-dc")
            ))
            .sourceValues(Lists.newArrayList("1", "2", "3"))
            .defaultValues(Lists.newArrayList("2"))
            .mustInput(Boolean.TRUE)
            .isHide(true)
            .build();

    /** 同城异地汇路配置 */
    private static final PropertyConfigItem SPDB_DC_TIMES_LIMITED = PropertyConfigItem.builder()
            .key("SPDB_DC_TIMES_LIMITED")
            .mlName(new MultiLangEnumBridge("对公对私付款同城异地汇路配置", "BankBusinessConfig_36", "ebg-aqap-banks-spdb-dc"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("普通付款（8801）、批量付款（8802） 当跨行付款时，汇路选择方式（remitLocation字段）:",
                            "BankBusinessConfig_89", "ebg-aqap-banks-spdb-dc"),
                    new MultiLangEnumBridge("1)14点后走异地：付款14点前走同城，14点后走异地(部分浦发银行14点后不受理同城交易)，默认方式",
                            "BankBusinessConfig_90", "ebg-aqap-banks-spdb-dc"),
                    new MultiLangEnumBridge("2)14点后走同城：同城就走同城，异地就走异地，和时间点无关",
                            "BankBusinessConfig_91", "ebg-aqap-banks-spdb-dc"),
                    new MultiLangEnumBridge("3)人行现代支付汇路：现代支付汇路选项，无论同城异地都固定走异地",
                            "BankBusinessConfig_92", "ebg-aqap-banks-spdb-dc"),
                    new MultiLangEnumBridge("(配置值：1 个)", "BankBusinessConfig_41", "ebg-aqap-banks-spdb-dc")
            ))
            .mlSourceNames(Lists.newArrayList(
                    new MultiLangEnumBridge("14点后走异地", "BankBusinessConfig_42", "ebg-aqap-banks-spdb-dc"),
                    new MultiLangEnumBridge("14点后走同城", "BankBusinessConfig_43", "ebg-aqap-banks-spdb-dc"),
                    new MultiLangEnumBridge("人行现代支付汇路", "BankBusinessConfig_44", "ebg-aqap-banks-spdb-dc")
            ))
            .sourceValues(Lists.newArrayList("1", "2", "3"))
            .defaultValues(Lists.newArrayList("1"))
            .mustInput(Boolean.TRUE)
            .build();

    /** 支付是否需要KD标记 */
    private static final PropertyConfigItem SPDB_DC_IS_ADDKDFLAG = PropertyConfigItem.builder()
            .key("SPDB_DC_IS_ADDKDFLAG")
            .mlName(new MultiLangEnumBridge("支付是否需要KD标记", "BankBusinessConfig_45", "ebg-aqap-banks-spdb-dc"))
            .mlDesc(BankBusinessConfigUtil.getKdFlagDesc(new MultiLangEnumBridge("此配置使用接口有：8802、8801、8931、5652。", "BankBusinessConfig_95", "ebg-aqap-banks-spdb-dc")))
            .mlSourceNames(mlFalseTrueCN)
            .sourceValues(falseTrueEN)
            .defaultValues(defaultTrue)
            .mustInput(Boolean.TRUE)
            .build();

    /** 浦发查询定期账户明细 */
    private static final PropertyConfigItem SPDB_DC_FIX_DETAIL = PropertyConfigItem.builder()
            .key("SPDB_DC_FIX_DETAIL")
            .mlName(new MultiLangEnumBridge("定期账户明细查询接口选择", "BankBusinessConfig_49", "ebg-aqap-banks-spdb-dc"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("查询定期明细方式" , "BankBusinessConfig_96", "ebg-aqap-banks-spdb-dc"),
                    new MultiLangEnumBridge("1)FB21利多多通知存款查询" , "BankBusinessConfig_97", "ebg-aqap-banks-spdb-dc"),
                    new MultiLangEnumBridge("2)FT20普通定期存款查询;默认方式" , "BankBusinessConfig_52", "ebg-aqap-banks-spdb-dc")))
            .mlSourceNames(Lists.newArrayList(
                    new MultiLangEnumBridge("FB21利多多通知存款查询", "BankBusinessConfig_53", "ebg-aqap-banks-spdb-dc"),
                    new MultiLangEnumBridge("FT20普通定期存款查询", "BankBusinessConfig_54", "ebg-aqap-banks-spdb-dc")
            ))
            .sourceValues(Lists.newArrayList("FB21", "FT20"))
            .defaultValues(Lists.newArrayList("FT20"))
            .mustInput(Boolean.TRUE)
            .build();

    /**代发接口选择*/
    private static final PropertyConfigItem spdb_dc_SALARY_SELECT = PropertyConfigItem.builder()
            .key("SALARY_SELECT")
            .mlName(new MultiLangEnumBridge("关联接口", "BankBusinessConfig_55", "ebg-aqap-banks-spdb-dc"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("已对接的代发业务接口:", "BankBusinessConfig_56", "ebg-aqap-banks-spdb-dc"),
                    new MultiLangEnumBridge("1)5652代发工资文件提交/预校验;", "BankBusinessConfig_98", "ebg-aqap-banks-spdb-dc")))
            .mlSourceNames(Lists.newArrayList(
                    new MultiLangEnumBridge("5652代发工资文件提交/预校验", "BankBusinessConfig_58", "ebg-aqap-banks-spdb-dc"),
                    new MultiLangEnumBridge("8802大批量支付", "BankBusinessConfig_59", "ebg-aqap-banks-spdb-dc")
            ))
            .sourceValues(Lists.newArrayList("5652","8802"))
            .defaultValues(Lists.newArrayList("5652"))
            .mustInput(true)
            .isHide(true)
            .type(BankPropertyConfigType.PAY_FOR_SALARY_PARAM.getName())
            .build();

    /**
     * Shows whether payroll within the same bank is supported. It is read-only and hidden with a
     * true default, so it works as a fixed declaration in the payroll group, and no getter in this
     * class reads it.
     */
    private static final PropertyConfigItem spdb_dc_SALARY_SAME_BANK = PropertyConfigItem.builder()
            .key("SALARY_SAME_BANK")
            .mlName(new MultiLangEnumBridge("是否支持同行代发工资", "BankBusinessConfig_60", "ebg-aqap-banks-spdb-dc"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("是否支持同行代发工资:", "BankBusinessConfig_61", "ebg-aqap-banks-spdb-dc"),
                    new MultiLangEnumBridge("1)是;", "BankBusinessConfig_99", "ebg-aqap-banks-spdb-dc"),
                    new MultiLangEnumBridge("2)否;", "BankBusinessConfig_100", "ebg-aqap-banks-spdb-dc")
            ))
            .mlSourceNames(mlTrueFalseCN)
            .sourceValues(trueFalseEN)
            .defaultValues(defaultTrue)
            .readonly(true)
            .isHide(true)
            .type(BankPropertyConfigType.PAY_FOR_SALARY_PARAM.getName())
            .build();

    /**
     * Same-bank payroll's counterpart for payroll to other banks, with the same read-only, hidden,
     * default-true setup and no getter in this class.
     */
    private static final PropertyConfigItem spdb_dc_SALARY_OTHER_BANK = PropertyConfigItem.builder()
            .key("SALARY_OTHER_BANK")
            .mlName(new MultiLangEnumBridge("是否支持跨行代发工资", "BankBusinessConfig_64", "ebg-aqap-banks-spdb-dc"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("是否支持跨行代发工资:", "BankBusinessConfig_65", "ebg-aqap-banks-spdb-dc"),
                    new MultiLangEnumBridge("1)是;", "BankBusinessConfig_99", "ebg-aqap-banks-spdb-dc"),
                    new MultiLangEnumBridge("2)否;", "BankBusinessConfig_100", "ebg-aqap-banks-spdb-dc")
            ))
            .mlSourceNames(mlTrueFalseCN)
            .sourceValues(trueFalseEN)
            .defaultValues(defaultTrue)
            .isHide(true)
            .readonly(true)
            .type(BankPropertyConfigType.PAY_FOR_SALARY_PARAM.getName())
            .build();


    /**
     * Payroll batch size, offered as the single fixed choice "20" that is also the default;
     * readonly(true) keeps users from changing it. No getter here reads it.
     */
    private static final PropertyConfigItem spdb_dc_SALARY_BATCH_SIZE = PropertyConfigItem.builder()
            .key("SALARY_BATCH_SIZE")
            .mlName(new MultiLangEnumBridge("每批笔数", "BankBusinessConfig_66", "ebg-aqap-banks-spdb-dc"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("代发接口每个批次支持的笔数。", "BankBusinessConfig_67", "ebg-aqap-banks-spdb-dc")))
            .sourceNames(Lists.newArrayList("20"))
            .sourceValues(Lists.newArrayList("20"))
            .defaultValues(Lists.newArrayList("20"))
            .readonly(true)
            .isHide(true)
            .type(BankPropertyConfigType.PAY_FOR_SALARY_PARAM.getName())
            .build();

    private static final PropertyConfigItem spdb_dc_SALARY_DETAIL = PropertyConfigItem.builder()
            .key("SALARY_DETAIL")
            .mlName(new MultiLangEnumBridge("银企交易明细是否汇总一条明细", "BankBusinessConfig_68", "ebg-aqap-banks-spdb-dc"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("银企交易明细是否汇总一条明细:", "BankBusinessConfig_69", "ebg-aqap-banks-spdb-dc")))
            .mlSourceNames(Lists.newArrayList(new MultiLangEnumBridge("待补充", "BankBusinessConfig_70", "ebg-aqap-banks-spdb-dc")))
            .sourceValues(Lists.newArrayList("tobeAdd"))
            .defaultValues(Lists.newArrayList("tobeAdd"))
            .readonly(true)
            .type(BankPropertyConfigType.PAY_FOR_SALARY_PARAM.getName())
            .build();

    private static final PropertyConfigItem spdb_dc_SALARY_DETAIL_BANK = PropertyConfigItem.builder()
            .key("SALARY_DETAIL_BANK")
            .mlName(new MultiLangEnumBridge("网银交易明细是否汇总一条明细", "BankBusinessConfig_71", "ebg-aqap-banks-spdb-dc"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("网银交易明细是否汇总一条明细:", "BankBusinessConfig_72", "ebg-aqap-banks-spdb-dc")))
            .mlSourceNames(Lists.newArrayList(new MultiLangEnumBridge("待补充", "BankBusinessConfig_70", "ebg-aqap-banks-spdb-dc")))
            .sourceValues(Lists.newArrayList("tobeAdd"))
            .defaultValues(Lists.newArrayList("tobeAdd"))
            .readonly(true)
            .type(BankPropertyConfigType.PAY_FOR_SALARY_PARAM.getName())
            .build();

    /** 同笔付款单是否使用相同银行流水号**/
    private static final PropertyConfigItem PAYMENT_FIX_SERIAL_NUM = PropertyConfigItem.builder()
            .key("payment_fix_serial_num")
            .mlName(new MultiLangEnumBridge("同笔付款单是否使用相同银行流水号", "BankBusinessConfig_73", "ebg-aqap-banks-spdb-dc"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("仅支持单笔接口，同一笔付款单提交给银行的多次付款指令（例如失败重付）可以使用银行流水号加强重复付款检验，即使用相同流水号.提交给银行，由银行端进行重复付款校验。"
                    , "BankBusinessConfig_74", "ebg-aqap-banks-spdb-dc")))
            .mlSourceNames(mlTrueFalseCN)
            .sourceValues(trueFalseEN)
            .defaultValues(defaultTrue)
            .mustInput(true)
            .build();

    /**
     * Summary-source setting for transaction details that uses the CLICK_TEXT input type and is
     * hidden. It has no source values or defaults, so its content comes entirely from that input
     * widget, and no getter in this class reads it.
     */
    private static final PropertyConfigItem spdb_dc_DetailDesc = PropertyConfigItem.builder()
            .key("detail_note_select")
            .mlName(new MultiLangEnumBridge("交易明细摘要取值", "BankBusinessConfig_75", "ebg-aqap-banks-spdb-dc"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("交易明细摘要取值", "BankBusinessConfig_75", "ebg-aqap-banks-spdb-dc")))
            .inputType(ConfigInputType.CLICK_TEXT.getInputType())
            .isHide(true)
            .build();

    /** 代发接口选择：8802、5652、BBH1 */
    private static final PropertyConfigItem spdb_dc_salary_select = PropertyConfigItem.builder()
            .key("spdb_dc_salary_select")
            .mlName(new MultiLangEnumBridge("代发接口选择", "BankBusinessConfig_76", "ebg-aqap-banks-spdb-dc"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("代发接口选择：", "BankBusinessConfig_101", "ebg-aqap-banks-spdb-dc"),
                    new MultiLangEnumBridge("1)8802：大批量支付", "BankBusinessConfig_102", "ebg-aqap-banks-spdb-dc"),
                    new MultiLangEnumBridge("2)5652：代发工资，默认方式", "BankBusinessConfig_79", "ebg-aqap-banks-spdb-dc"),
                    new MultiLangEnumBridge("3)BBH1：代发工资，支持同行及跨行代发", "BankBusinessConfig_171", "ebg-aqap-banks-spdb-dc")))
            .sourceNames(Lists.newArrayList("8802","5652","BBH1"))
            .sourceValues(Lists.newArrayList("8802","5652","BBH1"))
            .defaultValues(Lists.newArrayList("5652"))
            .type(BankPropertyConfigType.PAY_BIZ_PARAM.getName())
            .mustInput(true)
            .build();

    /**
     * Chooses between direct payment ("pay", the default) and payment that needs online-banking
     * authorisation ("authorityPay"). Unlike most selectors here it is not mandatory, so it may be
     * unset. isPayByAuthority turns it into a boolean, and both an unset value and "pay" give
     * false.
     */
    private static final PropertyConfigItem spdb_dc_pay_method = PropertyConfigItem.builder()
            .key("spdb_dc_pay_method")
            .mlName(new MultiLangEnumBridge("付款方式", "BankBusinessConfig_78", "ebg-aqap-banks-spdb-dc"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("付款方式:", "BankBusinessConfig_110", "ebg-aqap-banks-spdb-dc"),
                    new MultiLangEnumBridge("1)直接交易：付款提交后直接支付，默认方式。", "BankBusinessConfig_111", "ebg-aqap-banks-spdb-dc"),
                    new MultiLangEnumBridge("2)网银授权交易：付款提交后客户需在网银进行复核授权后才支付。"
                            , "BankBusinessConfig_112", "ebg-aqap-banks-spdb-dc"),
                    new MultiLangEnumBridge("此配置影响付款接口及字段有：8801（单笔支付）、8802（大批量支付）、BBH1(批量同行跨行代发工资）、5652（代发）内的authMasterID（指定授权客户号）。"
                            , "BankBusinessConfig_113", "ebg-aqap-banks-spdb-dc"),
                    new MultiLangEnumBridge("注意：“指定授权客户号”取值账户-附加属性内的企业客户号，如果账户内未配置企业客户号，则取值银企连接通道配置-网银登录配置内的企业客户号。"
                            , "BankBusinessConfig_114", "ebg-aqap-banks-spdb-dc")
                    )
            )
            .mlSourceNames(Lists.newArrayList(
                    new MultiLangEnumBridge("直接交易", "BankBusinessConfig_115", "ebg-aqap-banks-spdb-dc"),
                    new MultiLangEnumBridge("网银授权交易", "BankBusinessConfig_116", "ebg-aqap-banks-spdb-dc")
            ))
            .sourceValues(Lists.newArrayList("pay","authorityPay"))
            .defaultValues(Lists.newArrayList("pay"))
            .type(BankPropertyConfigType.PAY_BIZ_PARAM.getName())
            .mustInput(false)
            .build();
    /** 备付金账户池 */
    private static final PropertyConfigItem bfj_account_pool = PropertyConfigItem.builder()
            .key("bfj_account_pool")
            .mlName(new MultiLangEnumBridge("备付金账户池", "BankBusinessConfig_200", "ebg-aqap-banks-spdb-dc"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("备付金账户池，在此处配置备付金账户信息，各账号以英文分号“;”隔开。", "BankBusinessConfig_201", "ebg-aqap-banks-spdb-dc"),
                    new MultiLangEnumBridge("格式参考：45896589;568923412;。", "BankBusinessConfig_202", "ebg-aqap-banks-spdb-dc"),
                    new MultiLangEnumBridge("配置备付金账户后，当付款使用8801接口，并且收款账户命中备付金账户池账户，则查询付款状态时8804接口内新增transtype交易类型传输。"
                            , "BankBusinessConfig_203", "ebg-aqap-banks-spdb-dc"),
                    new MultiLangEnumBridge("使用备付金业务，需要和银行开通协议，反馈给银行使用8804微调的方式。"
                            , "BankBusinessConfig_204", "ebg-aqap-banks-spdb-dc")
            ))
            .inputType(ConfigInputType.TEXTAREA.getInputType())
            .set2MaxValueNum(1024)
            .type(BankPropertyConfigType.PAY_BIZ_PARAM.getName())
            .build();

    /**
     * Builds the full list shown for this bank: the base-class items first, then this class's
     * items in the listed order, and finally the account-type choices and their explanation
     * applied to that combined list.
     */
    @Override
    public List<PropertyConfigItem> getAllPropertyConfigItems() {
        // Only items named here are offered. A static item left out of this list can still be read
        // by its getter, but it is never put on the configuration list. spdb_dc_detail_choose is
        // declared further down, yet as a static field it is built during class initialisation,
        // before any instance can reach this line.
        List<PropertyConfigItem> propertyConfigItems = Lists.newArrayList(
                PAYMENT_FIX_SERIAL_NUM,spdb_dc_unitNo, spdb_dc_unitNo_other, INTER_BANPAYCODE01, SPDB_DC_CONTACTNO,SPDB_DC_REGISTRATIONNNO,
                SPDB_DC_PAYCHANNELNO, SPDB_DC_TRANSMASTERID,SPDB_DC_FEENO,SPDB_DC_PROJECTNAME,ForeignCurrencyPaymentCostBurden,
                SPDB_DC_TIMES_LIMITED,SPDB_DC_IS_ADDKDFLAG,SPDB_DC_FIX_DETAIL,SPDB_DC_UNIQUE_CHANNELNO,SPDB_DC_PROJECTNUMBER,
                spdb_dc_SALARY_SELECT,spdb_dc_SALARY_SAME_BANK,spdb_dc_SALARY_OTHER_BANK,
                spdb_dc_SALARY_BATCH_SIZE,spdb_dc_DetailDesc,spdb_dc_salary_select,
                spdb_dc_pay_method,SPDB_DC_TRANS_NO,spdb_dc_detail_choose,bfj_account_pool);
        // The five boolean flags are passed to the base class as they stand. The list it returns
        // is then extended in place, so the base items come before this bank's own.
        List<PropertyConfigItem> bankProp = getBankAddtionalPropertyConfigItems(true, false, false, true, true);
        // Appends this bank's items after the base items. The final order is the order that
        // reaches the caller.
        bankProp.addAll(propertyConfigItems);

        // Passes the four account-type labels and their stored codes as two lists kept in the same
        // order: normal, vcp (virtual cash pool), notice and fixed. Adding or reordering a type
        // means changing both lists at the same index.
        specialAccNoTypeMl(bankProp, Lists.newArrayList(
                new MultiLangEnumBridge("普通类", "BankBusinessConfig_80", "ebg-aqap-banks-spdb-dc"),
                new MultiLangEnumBridge("虚拟现金池", "BankBusinessConfig_81", "ebg-aqap-banks-spdb-dc"),
                new MultiLangEnumBridge("通知存款户", "BankBusinessConfig_82", "ebg-aqap-banks-spdb-dc"),
                new MultiLangEnumBridge("定期户", "BankBusinessConfig_83", "ebg-aqap-banks-spdb-dc")

        ), Lists.newArrayList("normal", "vcp", "notice", "fixed"));

        // Attaches the explanation lines for the account types to the assembled list. The notice
        // and fixed entries state that only the current day's balance is queried, through FB20 and
        // FT20 respectively.
        setAccTypeDesc(bankProp, Lists.newArrayList(new MultiLangEnumBridge("账户类别：账户切换后对业务的处理差异如下", "AccountTypeTips_0", "ebg-aqap-banks-spdb-dc"),
                new MultiLangEnumBridge("1）普通类：普通账户类型，使用标准接口完成业务处理。", "AccountTypeTips_1", "ebg-aqap-banks-spdb-dc"),
                new MultiLangEnumBridge("2）虚拟现金池：虚拟现金池账户，无特殊化处理。", "AccountTypeTips_2", "ebg-aqap-banks-spdb-dc"),
                new MultiLangEnumBridge("3）通知存款户：通知存款产品账户，仅支持查询当日余额，无法查询历史余额。使用FB20完成余额查询。", "AccountTypeTips_3", "ebg-aqap-banks-spdb-dc"),
                new MultiLangEnumBridge("4）定期户：定期产品账户，仅支持查询当日余额，无法查询历史余额。使用FT20完成余额查询。", "AccountTypeTips_4", "ebg-aqap-banks-spdb-dc"),
                new MultiLangEnumBridge("注：如需更改账户类型，账户类型同步需要从“账户管理”模块变更。", "AccountTypeTips_5", "ebg-aqap-banks-spdb-dc"),
                new MultiLangEnumBridge("业务接口可以查看银行接口支持列表。", "AccountTypeTips_6", "ebg-aqap-banks-spdb-dc")));
        return bankProp;
    }

    /**
     * Global switch, not tied to any account, that tells payment building whether to add the KD
     * flag. The item defaults to true and is mandatory, so it always has a value to read.
     */
    public static boolean isAddKDFlagToPay() {
        // Reads the value as a boolean; the item stores its choice through the inherited
        // falseTrueEN values.
        return SPDB_DC_IS_ADDKDFLAG.getCurrentValueAsBoolean();
    }

    /**
     * Returns the payroll unit number stored for the given account, which is used for salary
     * payments. getUnitNoOther returns the separate number for reimbursement and other payouts, so
     * the caller must pick the getter by payment kind.
     */
    public static String getUnitNo(String accNo) {
        return spdb_dc_unitNo.getCurrentValueWithObjectID(accNo);
    }

    /**
     * Per-account unit number for non-salary payouts, read the same way as getUnitNo but from
     * spdb_dc_unitNo_other.
     */
    public static String getUnitNoOther(String accNo) {
        return spdb_dc_unitNo_other.getCurrentValueWithObjectID(accNo);
    }

    /** 同城异地汇路配置：1 14点后走异地；2 14点后走同城；3 人行现代支付汇路 */
    public static String isSameCityTimeLimitOn() {
        // Returns the route code as a string, not a boolean: "1" (after 14:00 route as other-city,
        // the default), "2" (route by location regardless of time) or "3" (fixed modern-payment
        // route). Callers must compare against these codes.
        return SPDB_DC_TIMES_LIMITED.getCurrentValue();
    }

    /**
     * Per-account contact number for domestic foreign-currency remittances; the account number is
     * passed as the object ID of the lookup.
     */
    public static String getContactNo(String accNo) {
        return SPDB_DC_CONTACTNO.getCurrentValueWithObjectID(accNo);
    }

    /**
     * Global remittance fee-bearer code. With no change by the user this is "2", the item's
     * default.
     */
    public static String getCostBurden() {
        return ForeignCurrencyPaymentCostBurden.getCurrentValue();
    }

    /**
     * Per-account balance-of-payments code, read from INTER_BANPAYCODE01 with the account number
     * as object ID.
     */
    public static String getInterBanPayCode01(String accNo) {
        return INTER_BANPAYCODE01.getCurrentValueWithObjectID(accNo);
    }

    /**
     * Per-account approval or filing number for foreign-exchange business, read from
     * SPDB_DC_REGISTRATIONNNO.
     */
    public static String getRegistrationnNo(String accNo) {
        return SPDB_DC_REGISTRATIONNNO.getCurrentValueWithObjectID(accNo);
    }

    /**
     * Per-account payment channel number for payroll. The item is hidden, so it is normally set
     * outside the visible form.
     */
    public static String getPayChannelNo(String accNo) {
        return SPDB_DC_PAYCHANNELNO.getCurrentValueWithObjectID(accNo);
    }

    /**
     * Returns the enterprise customer number stored on the given account only. The item
     * description says it takes precedence over the login-channel value, and any fallback to that
     * value has to happen in the caller because this method does none.
     */
    public static String getPayMasterID(String accNo) {
        return SPDB_DC_TRANSMASTERID.getCurrentValueWithObjectID(accNo);
    }

    /**
     * Returns the transaction customer number for the account, which is the signed customer
     * matching the unit number for payroll. It is a different item from the one getPayMasterID
     * reads, so the two must not be swapped.
     */
    public static String getPayTransNo(String accNo) {
        return SPDB_DC_TRANS_NO.getCurrentValueWithObjectID(accNo);
    }
    /**
     * Per-account project number for payroll, fixed at signing; hidden like the other signing
     * values.
     */
    public static String getProjectNumber(String accNo) {
        return SPDB_DC_PROJECTNUMBER.getCurrentValueWithObjectID(accNo);
    }
    /**
     * Per-account project name for payroll, read from the hidden SPDB_DC_PROJECTNAME item.
     */
    public static String getProjectName(String accNo) {
        return SPDB_DC_PROJECTNAME.getCurrentValueWithObjectID(accNo);
    }
    /**
     * Per-account fee-item code for payroll, read from the hidden SPDB_DC_FEENO item.
     */
    public static String getFeeNo(String accNo) {
        return SPDB_DC_FEENO.getCurrentValueWithObjectID(accNo);
    }

    /**
     * Returns "FB21" (notice-deposit query) or "FT20" (ordinary time-deposit query, the default)
     * to choose the fixed-account detail query. The item is mandatory, so one of the two is
     * expected.
     */
    public static String getFixDetailModel() {
        return SPDB_DC_FIX_DETAIL.getCurrentValue();
    }

    /** 是否内转用途码 */
    public static Boolean isTransferToCompany(){
        // Returns true unconditionally; no configuration item is consulted, so the answer cannot
        // be changed from settings.
        return true;
    }

    /**
     * Reads the hidden per-account unique-channel flag, whose stored choices are "0" and "1".
     */
    public static boolean isUniqueChannelno(String accNo){
        // Only the exact string "1" gives true; "0", any other text or a null value gives false,
        // because the literal is the receiver of equals.
        return "1".equals(SPDB_DC_UNIQUE_CHANNELNO.getCurrentValueWithObjectID(accNo));
    }

    /** 是否使用8802接口代发工资 */
    public static boolean isUse8802ForSalary(){
        // Reads spdb_dc_salary_select, whose choices are "8802", "5652" (default) and "BBH1". It
        // does not read the hidden SALARY_SELECT item. The comparison ignores case, so a stored
        // "8802" gives true and the default "5652" gives false.
        return "8802".equalsIgnoreCase(spdb_dc_salary_select.getCurrentValue());
    }

    /**
     * True only when the payroll interface is BBH1, compared ignoring case. When neither this nor
     * isUse8802ForSalary is true, the selection is the default 5652.
     */
    public static boolean isUseBBH1ForSalary(){
        return "BBH1".equalsIgnoreCase(spdb_dc_salary_select.getCurrentValue());
    }


    /**
     * Declares that this bank supports one linked-payment mode, allocation followed by payment.
     */
    @Override
    public List<LinkPayConfig> getLinkPayConfigs() {
        // Returns a new single-element list on each call.
        return Lists.newArrayList(LinkPayConfig.ALLOCATION_AND_PAY);
    }
    /**
     * Decides per bank login and custom ID whether the new interface is used. It reads the
     * "is_use_new_api" entry from the login configuration repository instead of any item in this
     * class.
     */
    public static boolean isUseNewApi(String bankLoginID, String customId){
        // The repository is fetched from the Spring context on every call, so this method works
        // only where that context is available.
        BankLoginConfigRepository configRepository =SpringContextUtil.getBean(BankLoginConfigRepository.class);
        // Looks up the single login-config record for this login, custom ID and config key; the
        // method then reads its bank_config_value column.
        DynamicObject result =configRepository.findByBankLoginIDAndCustomIDAndBankConfigID(bankLoginID,customId,"is_use_new_api");
        // No stored record means the new interface is off.
        if(result == null){
            return false;
        }
        //新接口返回数值为 true
        if("true".equals(result.getString("bank_config_value"))){
            // Only the exact lowercase string "true" enables it. For example "TRUE", "1" or a null
            // value all reach the false branch below.
            return true;
        }
        return false;
    }
    /**
     * True only when the payment method is "authorityPay", compared ignoring case. The default
     * "pay" or an unset value gives false, meaning direct payment.
     */
    public static Boolean isPayByAuthority(){
        return "authorityPay".equalsIgnoreCase(spdb_dc_pay_method.getCurrentValue());
    }

    /** 交易明细接口切换 */
    private static final PropertyConfigItem spdb_dc_detail_choose = PropertyConfigItem.builder()
            .key("spdb_dc_detail_choose")
            .mlName(new MultiLangEnumBridge("交易明细接口选择", "BankBusinessConfig_117", "ebg-aqap-banks-spdb-dc"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("活期账号明细查询接口：", "BankBusinessConfig_118", "ebg-aqap-banks-spdb-dc"),
                    new MultiLangEnumBridge("当交易明细接口选择=8924，现有逻辑不变，活期账号查询明细通过8924接口获取;", "BankBusinessConfig_119", "ebg-aqap-banks-spdb-dc"),
                    new MultiLangEnumBridge("交易明细接口选择=A561，活期账号查询明细通过A561接口获取。", "BankBusinessConfig_120", "ebg-aqap-banks-spdb-dc")))
            .sourceNames(Lists.newArrayList("8924","A561"))
            .sourceValues(Lists.newArrayList("8924","A561"))
            .defaultValues(Lists.newArrayList("8924"))
            .type(BankPropertyConfigType.BAL_DETAIL_PARAM.getName())
            .mustInput(true)
            .build();
    /**
     * Chooses the current-account detail query. "A561" gives true; the default "8924", and any
     * other value, gives false and keeps the 8924 path.
     */
    public static boolean isUseDetailA561(){
        // Uses case-sensitive equals, unlike the payroll selectors, so only the exact upper-case
        // "A561" switches the query.
        return "A561".equals(spdb_dc_detail_choose.getCurrentValue());
    }
    /**
     * 获取备付金账号池
     */
    public static List<String> getBFJAccounts() {
        // Returns the reserve-fund account pool as a list through getCurrentValues rather than as
        // one string. The item description says a payee matching the pool under 8801 adds a
        // transaction type to the 8804 status query.
        return bfj_account_pool.getCurrentValues();
    }
}
