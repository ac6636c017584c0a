/*
 * Defines the bank-specific parameter set for one direct-connect bank channel and offers static
 * readers over it. Each parameter is a static PropertyConfigItem built with the builder from a
 * key, a multilingual name and description, and optionally choice labels with matching stored
 * values, a default, and flags such as isAccNo, mustInput, readonly, isHide or a type group.
 * getAllPropertyConfigItems gives the framework one list: the base class's additional items first,
 * then most of the items declared here, then account-type choices and tips laid over the whole
 * list. At run time the static getters read current values, either globally through
 * getCurrentValue or per account number through getCurrentValueWithObjectID. Some return the raw
 * string; others turn it into a boolean or a one-letter code.
 */
package kd.ebg.aqap.banks.cmb.opa;

import com.google.common.collect.Lists;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfigType;
import kd.ebg.aqap.common.framework.properties.LinkPayConfig;
import kd.ebg.aqap.common.framework.properties.PropertyConfigItem;
import kd.ebg.egf.common.constant.ConfigInputType;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;

/**
 * Splits into two kinds of member: the instance overrides describe the configuration (description,
 * name, version ID, link-pay modes, item list), while the static items and static getters let
 * payment, query and bill code read a setting without holding an instance.
 */
public class BankBusinessConfig extends BankPropertyConfig {

    /**
     * Default for the cloud_type item, fixed once at class load. It has to be assigned before
     * cloud_type is built, and the static block does that because Java runs static initializers in
     * source order. If the block were moved below cloud_type, this field would still be null when
     * the default list is built.
     */
    static String cloudType;

    static {
        // Only the exact string "private" selects NORMAL. With the property unset, getProperty
        // returns null and "private".equals(null) is false, so the default becomes SAAS.
        // "Private", or any other value, gives SAAS too.
        if ("private".equals(System.getProperty("ebg.server.type"))) {
            // NORMAL and SAAS are two of the three stored values of cloud_type (SAAS, NORMAL,
            // PRE). PRE is never picked as the default here; it can only be chosen explicitly.
            cloudType = "NORMAL";
        } else {
            cloudType = "SAAS";
        }

    }

    //单笔支付业务模式编号
    private static final PropertyConfigItem cmb_cmp_N02030_busmod = PropertyConfigItem.builder()
            .key("cmb_cmp_N02030_busmod")
            .mlName(new MultiLangEnumBridge("单笔支付业务模式编号", "BankBusinessConfig_0", "ebg-aqap-banks-cmb-opa"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("单笔支付业务模式编号，企业单笔支付时使用。", "BankBusinessConfig_1", "ebg-aqap-banks-cmb-opa"),
                    new MultiLangEnumBridge("此配置使用接口及字段有：BB1PAYOP单笔支付（busMod业务模式编号）。", "BankBusinessConfig_200", "ebg-aqap-banks-cmb-opa"),
                    new MultiLangEnumBridge("备注：此信息会自动调用可经办业务模式查询(DCLISMOD)”接口进行查询获取，如果有签约多个业务模式，" +
                            "请手动配置此信息。", "BankBusinessConfig_201", "ebg-aqap-banks-cmb-opa")))
            .isAccNo(true)
            .build();

    //代发工资业务模式编号
    private static final PropertyConfigItem cmb_cmp_NTAGCSAL_busmod = PropertyConfigItem.builder()
            .key("cmb_cmp_NTAGCSAL_busmod")
            .mlName(new MultiLangEnumBridge("代发工资业务模式编号", "BankBusinessConfig_2", "ebg-aqap-banks-cmb-opa"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("代发工资业务模式编号，代发业务支付时使用。", "BankBusinessConfig_3", "ebg-aqap-banks-cmb-opa"),
                    new MultiLangEnumBridge("此配置使用接口及字段有：NTAGCSAL代发工资（busMod业务模式编号）。", "BankBusinessConfig_202", "ebg-aqap-banks-cmb-opa"),
                    new MultiLangEnumBridge("备注：此信息会自动调用可经办业务模式查询(DCLISMOD)”接口进行查询获取，如果有签约多个业务模式，" +
                            "请手动配置此信息。", "BankBusinessConfig_201", "ebg-aqap-banks-cmb-opa")))
            .isAccNo(true)
            .build();

    //代发经办业务模式编号
    private static final PropertyConfigItem cmb_cmp_BB6BTHHL_busmod = PropertyConfigItem.builder()
            .key("cmb_cmp_BB6BTHHL_busmod")
            .mlName(new MultiLangEnumBridge("代发经办业务模式编号", "BankBusinessConfig_132", "ebg-aqap-banks-cmb-opa"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("代发经办业务模式编号，代发工资/报销/其他业务支付时使用。", "BankBusinessConfig_131", "ebg-aqap-banks-cmb-opa"),
                    new MultiLangEnumBridge("此配置使用接口及字段有：BB6BTHHL 代发经办（busMod）。", "BankBusinessConfig_203", "ebg-aqap-banks-cmb-opa"),
                    new MultiLangEnumBridge("备注：此信息会自动调用可经办业务模式查询(DCLISMOD)”接口进行查询获取，如果有签约多个业务模式，" +
                            "请手动配置此信息。", "BankBusinessConfig_201", "ebg-aqap-banks-cmb-opa")))
            .isAccNo(true)
            .build();

    //代发其他业务模式编号
    private static final PropertyConfigItem cmb_cmp_NTAGCAPY_busmod = PropertyConfigItem.builder()
            .key("cmb_cmp_NTAGCAPY_busmod")
            .mlName(new MultiLangEnumBridge("代发其他业务模式编号", "BankBusinessConfig_4", "ebg-aqap-banks-cmb-opa"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("代发其他业务模式编号，代发报销/其他业务支付时使用。", "BankBusinessConfig_5", "ebg-aqap-banks-cmb-opa"),
                    new MultiLangEnumBridge("此配置使用接口及字段有：NTAGCAPY 代发其他（busMod业务模式编号）。", "BankBusinessConfig_204", "ebg-aqap-banks-cmb-opa"),
                    new MultiLangEnumBridge("备注：此信息会自动调用可经办业务模式查询(DCLISMOD)”接口进行查询获取，如果有签约多个业务模式，" +
                            "请手动配置此信息。", "BankBusinessConfig_201", "ebg-aqap-banks-cmb-opa")))
            .isAccNo(true)
            .build();

    //联动支付业务模式编号
    private static final PropertyConfigItem cmb_cmp_NTOPRLKP_busmod = PropertyConfigItem.builder()
            .key("cmb_cmp_NTOPRLKP_busmod")
            .mlName(new MultiLangEnumBridge("联动支付业务模式编号", "BankBusinessConfig_6", "ebg-aqap-banks-cmb-opa"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("联动支付业务模式编号，联动支付业务支付时使用。", "BankBusinessConfig_205", "ebg-aqap-banks-cmb-opa"),
                    new MultiLangEnumBridge("此配置使用接口及字段有：NTOPRLKP联动支付（busMod业务模式编号）。", "BankBusinessConfig_206", "ebg-aqap-banks-cmb-opa"),
                    new MultiLangEnumBridge("备注：此信息会自动调用可经办业务模式查询(DCLISMOD)”接口进行查询获取，如果有签约多个业务模式，" +
                            "请手动配置此信息。", "BankBusinessConfig_201", "ebg-aqap-banks-cmb-opa")))
            .isAccNo(true)
            .build();

    /**
     * Business-mode number for buying wealth products, read for each account by getNtqdboprBusmod.
     * Like the other busmod items it defines no sourceValues or defaultValues, only a key, texts
     * and isAccNo.
     */
    private static final PropertyConfigItem ntqdbopr_busmod = PropertyConfigItem.builder()
            .key("ntqdbopr_busmod")
            .mlName(new MultiLangEnumBridge("购买理财业务模式编号", "BankBusinessConfig_7", "ebg-aqap-banks-cmb-opa"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("购买理财业务模式编号，购买理财业务时使用。", "BankBusinessConfig_207", "ebg-aqap-banks-cmb-opa"),
                    new MultiLangEnumBridge("此配置使用接口及字段有：NTQDBOPR理财产品购买（busMod）。", "BankBusinessConfig_208", "ebg-aqap-banks-cmb-opa"),
                    new MultiLangEnumBridge("备注：此信息会自动调用可经办业务模式查询(DCLISMOD)”接口进行查询获取，如果有签约多个业务模式，" +
                            "请手动配置此信息。", "BankBusinessConfig_201", "ebg-aqap-banks-cmb-opa")))
            .isAccNo(true)
            .build();
    /**
     * Counterpart of ntqdbopr_busmod for redeeming wealth products, read for each account by
     * getNtqdsoprBusmod.
     */
    private static final PropertyConfigItem ntqdsopr_busmod = PropertyConfigItem.builder()
            .key("ntqdsopr_busmod")
            .mlName(new MultiLangEnumBridge("赎回理财业务模式编号", "BankBusinessConfig_8", "ebg-aqap-banks-cmb-opa"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("赎回理财业务模式编号，赎回理财业务时使用。", "BankBusinessConfig_209", "ebg-aqap-banks-cmb-opa"),
                    new MultiLangEnumBridge("此配置使用接口及字段有：NTQDSOPR理财产品赎回（busMod业务模式编号）。", "BankBusinessConfig_210", "ebg-aqap-banks-cmb-opa"),
                    new MultiLangEnumBridge("备注：此信息会自动调用可经办业务模式查询(DCLISMOD)”接口进行查询获取，如果有签约多个业务模式，" +
                            "请手动配置此信息。", "BankBusinessConfig_201", "ebg-aqap-banks-cmb-opa")))
            .isAccNo(true)
            .build();
    //定活互转业务模式
    private static final PropertyConfigItem cmb_opa_CurAndFixed_busmod = PropertyConfigItem.builder()
            .key("cmb_opa_CurAndFixed_busmod")
            .mlName(new MultiLangEnumBridge("定活互转业务模式编号", "BankBusinessConfig_9", "ebg-aqap-banks-cmb-opa"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("定活互转业务模式编号，定活互转业务时使用。", "BankBusinessConfig_211", "ebg-aqap-banks-cmb-opa"),
                    new MultiLangEnumBridge("此配置使用接口及字段有：SDKNTCTFOPR活期转定期（busMod业务模式编号）。", "BankBusinessConfig_212", "ebg-aqap-banks-cmb-opa"),
                    new MultiLangEnumBridge("备注：此信息会自动调用可经办业务模式查询(DCLISMOD)”接口进行查询获取，如果有签约多个业务模式，" +
                            "请手动配置此信息。", "BankBusinessConfig_201", "ebg-aqap-banks-cmb-opa")))
            .isAccNo(true)
            .build();

    //通知存款业务模式
    private static final PropertyConfigItem cmb_opa_CurAndNotii_busmod = PropertyConfigItem.builder()
            .key("cmb_opa_CurAndNotii_busmod")
            .mlName(new MultiLangEnumBridge("通知存款业务模式编号", "BankBusinessConfig_11", "ebg-aqap-banks-cmb-opa"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("通知存款业务模式编号，通知存款业务时使用。", "BankBusinessConfig_213", "ebg-aqap-banks-cmb-opa"),
                    new MultiLangEnumBridge("此配置使用接口及字段有：NTSMANTF通知存款（busMod业务模式编号）。", "BankBusinessConfig_214", "ebg-aqap-banks-cmb-opa"),
                    new MultiLangEnumBridge("备注：此信息会自动调用可经办业务模式查询(DCLISMOD)”接口进行查询获取，如果有签约多个业务模式，" +
                            "请手动配置此信息。", "BankBusinessConfig_201", "ebg-aqap-banks-cmb-opa")))
            .isAccNo(true)
            .build();
    //余额对账业务模式
    private static final PropertyConfigItem balance_reconciliation_busmod = PropertyConfigItem.builder()
            .key("balance_reconciliation_busmod")
            .mlName(new MultiLangEnumBridge("余额对账业务模式编号", "BankBusinessConfig_225", "ebg-aqap-banks-cmb-opa"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("余额对账业务模式编号，余额对账业务时使用。", "BankBusinessConfig_215", "ebg-aqap-banks-cmb-opa"),
                    new MultiLangEnumBridge("此配置使用接口及字段有：NTNSTOPR反馈余额对账（busMod业务模式编号）。", "BankBusinessConfig_216", "ebg-aqap-banks-cmb-opa"),
                    new MultiLangEnumBridge("备注：此信息会自动调用可经办业务模式查询(DCLISMOD)”接口进行查询获取，如果有签约多个业务模式，" +
                            "请手动配置此信息。", "BankBusinessConfig_201", "ebg-aqap-banks-cmb-opa")))
            .isAccNo(true)
            .build();

    //代发其他交易代码编号
    public final static PropertyConfigItem CMB_CMP_PAY_USE = PropertyConfigItem.builder()
            .key("CMB_CMP_PAY_USE")
            .mlName(new MultiLangEnumBridge("代发其他交易代码编号","BankBusinessConfig_13","ebg-aqap-banks-cmb-opa"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("代发其他交易代码编号代发报销/其他业务支付时使用。","BankBusinessConfig_217","ebg-aqap-banks-cmb-opa"),
                    new MultiLangEnumBridge("此配置使用接口及字段有：NTAGCAPY 代发其他（trstyp交易类型）。","BankBusinessConfig_218","ebg-aqap-banks-cmb-opa"),
                    new MultiLangEnumBridge("备注：根据代发报销/其他时期望在网银展示的用途进行选择。","BankBusinessConfig_219","ebg-aqap-banks-cmb-opa")))
            .mlSourceNames(Lists.newArrayList(
                    new MultiLangEnumBridge("BYSA代发工资","BankBusinessConfig_15","ebg-aqap-banks-cmb-opa"),
                    new MultiLangEnumBridge("BYBK代发其他","BankBusinessConfig_16","ebg-aqap-banks-cmb-opa"),
                    new MultiLangEnumBridge("BYFN代发奖金","BankBusinessConfig_17","ebg-aqap-banks-cmb-opa"),
                    new MultiLangEnumBridge("BYTF代发报销款","BankBusinessConfig_18","ebg-aqap-banks-cmb-opa"),
                    new MultiLangEnumBridge("BYWF代发福利费","BankBusinessConfig_19","ebg-aqap-banks-cmb-opa"),
                    new MultiLangEnumBridge("BYXF代发差旅费","BankBusinessConfig_20","ebg-aqap-banks-cmb-opa")
            ))
            .sourceValues(Lists.newArrayList(
                    "BYSA","BYBK","BYFN","BYTF","BYWF","BYXF"
            ))
            .defaultValues(Lists.newArrayList(
                    "BYBK"
            ))
            .isAccNo(true)
            .mustInput(true)
            .build();

    //跨境汇出汇款业务模式编号
    private static final PropertyConfigItem cmb_cmp_overseaPay_busmod = PropertyConfigItem.builder()
            .key("cmb_cmp_overseaPay_busmod")
            .mlName(new MultiLangEnumBridge("跨境汇出汇款业务模式编号", "BankBusinessConfig_108", "ebg-aqap-banks-cmb-opa"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("跨境汇出汇款业务模式编号，用于境内外币/跨境人民币/跨境外币业务。", "BankBusinessConfig_220", "ebg-aqap-banks-cmb-opa"),
                    new MultiLangEnumBridge("此配置使用接口及字段有：ortOperation跨境汇出汇款（busMod业务模式编号）", "BankBusinessConfig_221", "ebg-aqap-banks-cmb-opa"),
                    new MultiLangEnumBridge("备注：此信息会自动调用可经办业务模式查询(DCLISMOD)”接口进行查询获取，如果有签约多个业务模式，" +
                            "请手动配置此信息。", "BankBusinessConfig_201", "ebg-aqap-banks-cmb-opa")))
            .isAccNo(true)
            .build();

    /** 是否开启 对私付款转对公*/
    private static final PropertyConfigItem individual_to_company = PropertyConfigItem.builder()
            .key("individual_to_company")
            .mlName(new MultiLangEnumBridge("对私付款转对公", "BankBusinessConfig_21", "ebg-aqap-banks-cmb-opa"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("对私付款转对公:", "BankBusinessConfig_56", "ebg-aqap-banks-cmb-opa"),
                    new MultiLangEnumBridge("1)开 ：对私付款，使用接口BB1PAYOP", "BankBusinessConfig_57", "ebg-aqap-banks-cmb-opa"),
                    new MultiLangEnumBridge("2)关 ：对私付款，使用代发其他接口NTAGCAPY，默认方式", "BankBusinessConfig_58", "ebg-aqap-banks-cmb-opa")))
            .mlSourceNames(mlOffOnCN)
            .sourceValues(offOnEN)
            .defaultValues(defaultOff)
            .type(BankPropertyConfigType.PAY_BIZ_PARAM.getName())
            .mustInput(true)
            .build();

    /** 代发是否需要网银授权 */
    private static final PropertyConfigItem cmb_cmp_isChecked = PropertyConfigItem.builder()
            .key("cmb_cmp_isChecked")
            .mlName(new MultiLangEnumBridge("代发是否需要网银授权", "BankBusinessConfig_25", "ebg-aqap-banks-cmb-opa"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("代发是否需要网银授权:", "BankBusinessConfig_59", "ebg-aqap-banks-cmb-opa"),
                    new MultiLangEnumBridge("1)是 ：代发其他NTAGCAPY(对私付款)和代发工资(NTAGCSAL)需要在网银端进行授权支付", "BankBusinessConfig_60", "ebg-aqap-banks-cmb-opa"),
                    new MultiLangEnumBridge("2)否 ：代发不需要网银授权，默认方式", "BankBusinessConfig_61", "ebg-aqap-banks-cmb-opa")))
            .mlSourceNames(Lists.newArrayList(new MultiLangEnumBridge("是", "BankBusinessConfig_29", "ebg-aqap-banks-cmb-opa"),
                    new MultiLangEnumBridge("否", "BankBusinessConfig_30", "ebg-aqap-banks-cmb-opa")))
            .sourceValues(Lists.newArrayList("true","false"))
            .defaultValues(Lists.newArrayList("false"))
            .mustInput(true)
            .type(BankPropertyConfigType.PAY_BIZ_PARAM.getName())
            .build();


    /** 代发整批是否获取失败信息。  */
    private static final PropertyConfigItem salaryFailSearchMsg = PropertyConfigItem.builder()
            .key("salary_fail_search_msg")
            .mlName(new MultiLangEnumBridge("代发整批失败是否获取失败信息。", "BankBusinessConfig_31", "ebg-aqap-banks-cmb-opa"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("代发整批失败是否获取失败信息:", "BankBusinessConfig_62", "ebg-aqap-banks-cmb-opa"),
                    new MultiLangEnumBridge("1)是 ：代发整批失败，需要通过交易明细信息NTAGDINF查询失败信息", "BankBusinessConfig_63", "ebg-aqap-banks-cmb-opa"),
                    new MultiLangEnumBridge("2)否 ：代发整批失败，不返回失败信息，默认方式", "BankBusinessConfig_64", "ebg-aqap-banks-cmb-opa")))
            .mlSourceNames(Lists.newArrayList(new MultiLangEnumBridge("是", "BankBusinessConfig_29", "ebg-aqap-banks-cmb-opa"),
                    new MultiLangEnumBridge("否", "BankBusinessConfig_30", "ebg-aqap-banks-cmb-opa")))
            .sourceValues(Lists.newArrayList("true","false"))
            .defaultValues(Lists.newArrayList("false"))
            .type(BankPropertyConfigType.PAY_BIZ_PARAM.getName())
            .mustInput(true)
            .build();



    /** 转账结算通道选择 */
    private static final PropertyConfigItem single_route_choose = PropertyConfigItem.builder()
            .key("single_route_choose")
            .mlName(new MultiLangEnumBridge("转账结算通道选择", "BankBusinessConfig_91", "ebg-aqap-banks-cmb-opa"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("转账结算通道选择:", "BankBusinessConfig_92", "ebg-aqap-banks-cmb-opa"),
                    new MultiLangEnumBridge("1）普通/快速；默认选项", "BankBusinessConfig_93", "ebg-aqap-banks-cmb-opa"),
                    new MultiLangEnumBridge("2）实时-超网；", "BankBusinessConfig_94", "ebg-aqap-banks-cmb-opa"),
                    new MultiLangEnumBridge("3）智能路由；", "BankBusinessConfig_95", "ebg-aqap-banks-cmb-opa"),
                    new MultiLangEnumBridge("默认根据付款单的加急支付标识判断是普通还是快速（代发接口不区分普通/快速）；" +
                            "实时-超网/智能路由，根据参数选择进行判断，该参数适用业务接口为企银支付单笔经办（BB1PAYOP）、代发经办（BB6BTHHL）", "BankBusinessConfig_96", "ebg-aqap-banks-cmb-opa")))
            .mlSourceNames(Lists.newArrayList(new MultiLangEnumBridge("普通/快速", "BankBusinessConfig_97", "ebg-aqap-banks-cmb-opa"),
                    new MultiLangEnumBridge("实时-超网", "BankBusinessConfig_98", "ebg-aqap-banks-cmb-opa"),
                    new MultiLangEnumBridge("智能路由", "BankBusinessConfig_99", "ebg-aqap-banks-cmb-opa")))
            .sourceValues(Lists.newArrayList("GQ","R","I"))
            .defaultValues(Lists.newArrayList("GQ"))
            .type(BankPropertyConfigType.PAY_BIZ_PARAM.getName())
            .mustInput(true)
            .build();


    /** 招商云直联模式 */
    private static final PropertyConfigItem cloud_type = PropertyConfigItem.builder()
            .key("CLOUD_TYPE")
            .mlName(new MultiLangEnumBridge("招商云直联模式", "BankBusinessConfig_35", "ebg-aqap-banks-cmb-opa"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("以客户在银行开通的模式为准，标准模式云直联仅支持无前置机版本。", "BankBusinessConfig_36", "ebg-aqap-banks-cmb-opa")))
            .mlSourceNames(Lists.newArrayList(CLOUD_TYPE_KEY_S, CLOUD_TYPE_KEY_N, CLOUD_TYPE_KEY_Y))
            .sourceValues(Lists.newArrayList("SAAS", "NORMAL", "PRE"))
            .defaultValues(Lists.newArrayList(cloudType))
            .mustInput(true)
            .build();

    //是否为现金池母账户
    public static final PropertyConfigItem CMB_CMP_UP_ACCOUNT = PropertyConfigItem.builder()
            .key("CMB_CMP_UP_ACCOUNT")
            .mlName(new MultiLangEnumBridge("是否为现金池母账户", "BankBusinessConfig_39", "ebg-aqap-banks-cmb-opa"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("是否为现金池母账户，用于交易明细查询时识别母账户交易明细的上划/下拨类型。", "BankBusinessConfig_222", "ebg-aqap-banks-cmb-opa"),
                    new MultiLangEnumBridge("此配置使用接口：DCTRSINF明细查询。", "BankBusinessConfig_223", "ebg-aqap-banks-cmb-opa")))
            .mlSourceNames(mlFalseTrueCN)
            .sourceValues(falseTrueEN)
            .defaultValues(defaultFalse)
            .isAccNo(true)
            .mustInput(true)
            .build();

    /** 已对接代发接口 */
    private static final PropertyConfigItem CMB_CMP_SALARY_SELECT = PropertyConfigItem.builder()
            .key("SALARY_SELECT")
            .mlName(new MultiLangEnumBridge("关联接口", "BankBusinessConfig_37", "ebg-aqap-banks-cmb-opa"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("已对接的代发业务接口:", "BankBusinessConfig_38", "ebg-aqap-banks-cmb-opa"),
                    new MultiLangEnumBridge("1)代发工资经办(NTAGCSAL);", "BankBusinessConfig_65", "ebg-aqap-banks-cmb-opa")))
            .mlSourceNames(Lists.newArrayList(new MultiLangEnumBridge("代发工资经办(NTAGCSAL)", "BankBusinessConfig_40", "ebg-aqap-banks-cmb-opa")))
            .sourceValues(Lists.newArrayList("NTAGCSAL"))
            .defaultValues(Lists.newArrayList("NTAGCSAL"))
            .mustInput(true)
            .type(BankPropertyConfigType.PAY_FOR_SALARY_PARAM.getName())
            .build();

    /** 是否支持同行代发工资 */
    private static final PropertyConfigItem CMB_CMP_SALARY_SAME_BANK = PropertyConfigItem.builder()
            .key("SALARY_SAME_BANK")
            .mlName(new MultiLangEnumBridge("是否支持同行代发工资", "BankBusinessConfig_41", "ebg-aqap-banks-cmb-opa"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("是否支持同行代发工资:", "BankBusinessConfig_42", "ebg-aqap-banks-cmb-opa"),
                    new MultiLangEnumBridge("1)是;", "BankBusinessConfig_66", "ebg-aqap-banks-cmb-opa"),
                    new MultiLangEnumBridge("2)否;", "BankBusinessConfig_67", "ebg-aqap-banks-cmb-opa")))
            .mlSourceNames(mlTrueFalseCN)
            .sourceValues(trueFalseEN)
            .defaultValues(defaultTrue)
            .readonly(true)
            .type(BankPropertyConfigType.PAY_FOR_SALARY_PARAM.getName())
            .build();

    /** 是否支持跨行代发工资 */
    private static final PropertyConfigItem CMB_CMP_SALARY_OTHER_BANK = PropertyConfigItem.builder()
            .key("SALARY_OTHER_BANK")
            .mlName(new MultiLangEnumBridge("是否支持跨行代发工资", "BankBusinessConfig_45", "ebg-aqap-banks-cmb-opa"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("是否支持跨行代发工资:", "BankBusinessConfig_46", "ebg-aqap-banks-cmb-opa"),
                    new MultiLangEnumBridge("1)是;", "BankBusinessConfig_66", "ebg-aqap-banks-cmb-opa"),
                    new MultiLangEnumBridge("2)否;", "BankBusinessConfig_67", "ebg-aqap-banks-cmb-opa")))
            .mlSourceNames(mlTrueFalseCN)
            .sourceValues(trueFalseEN)
            .defaultValues(defaultTrue)
            .readonly(true)
            .type(BankPropertyConfigType.PAY_FOR_SALARY_PARAM.getName())
            .build();

    /** 每批笔数 */
    private static final PropertyConfigItem CMB_CMP_SALARY_BATCH_SIZE = PropertyConfigItem.builder()
            .key("SALARY_BATCH_SIZE")
            .mlName(new MultiLangEnumBridge("每批笔数", "BankBusinessConfig_47", "ebg-aqap-banks-cmb-opa"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("代发接口每个批次支持的笔数。", "BankBusinessConfig_48", "ebg-aqap-banks-cmb-opa")))
            .sourceNames(Lists.newArrayList("1000"))
            .sourceValues(Lists.newArrayList("1000"))
            .defaultValues(Lists.newArrayList("1000"))
            .readonly(true)
            .type(BankPropertyConfigType.PAY_FOR_SALARY_PARAM.getName())
            .build();

    /** 银企交易明细是否汇总一条明细 */
    private static final PropertyConfigItem CMB_CMP_SALARY_DETAIL = PropertyConfigItem.builder()
            .key("SALARY_DETAIL")
            .mlName(new MultiLangEnumBridge("银企交易明细是否汇总一条明细", "BankBusinessConfig_49", "ebg-aqap-banks-cmb-opa"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("银企交易明细是否汇总一条明细:", "BankBusinessConfig_50", "ebg-aqap-banks-cmb-opa")))
            .mlSourceNames(Lists.newArrayList(new MultiLangEnumBridge("待补充", "BankBusinessConfig_51", "ebg-aqap-banks-cmb-opa")))
            .sourceValues(Lists.newArrayList("tobeAdd"))
            .defaultValues(Lists.newArrayList("tobeAdd"))
            .readonly(true)
            .type(BankPropertyConfigType.PAY_FOR_SALARY_PARAM.getName())
            .build();

    /** 网银交易明细是否汇总一条明细 */
    private static final PropertyConfigItem CMB_CMP_SALARY_DETAIL_BANK = PropertyConfigItem.builder()
            .key("SALARY_DETAIL_BANK")
            .mlName(new MultiLangEnumBridge("网银交易明细是否汇总一条明细", "BankBusinessConfig_52", "ebg-aqap-banks-cmb-opa"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("网银交易明细是否汇总一条明细:", "BankBusinessConfig_53", "ebg-aqap-banks-cmb-opa")))
            .mlSourceNames(Lists.newArrayList(new MultiLangEnumBridge("待补充", "BankBusinessConfig_51", "ebg-aqap-banks-cmb-opa")))
            .sourceValues(Lists.newArrayList("tobeAdd"))
            .defaultValues(Lists.newArrayList("tobeAdd"))
            .readonly(true)
            .type(BankPropertyConfigType.PAY_FOR_SALARY_PARAM.getName())
            .build();

    //交易明细摘要取值
    private static final PropertyConfigItem CMB_OPA_SUMMARY_FORMART = PropertyConfigItem.builder()
            .key("detail_note_select")
            .mlName(new MultiLangEnumBridge("交易明细摘要取值", "BankBusinessConfig_54", "ebg-aqap-banks-cmb-opa"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("交易明细摘要取值", "BankBusinessConfig_54", "ebg-aqap-banks-cmb-opa")))
            .inputType(ConfigInputType.CLICK_TEXT.getInputType())
            .isHide(true)
            .build();
    /**
     * Business-mode number for electronic bill operations, built with isAccNo(true) and with no
     * choices or default. Its description carries no note about the DCLISMOD lookup that the other
     * busmod items mention.
     */
    private static final PropertyConfigItem cmb_opa_S4001_busmod = PropertyConfigItem.builder()
            .key("cmb_opa_S4001_busmod")
            .mlName(new MultiLangEnumBridge("电票业务模式编号", "BankBusinessConfig_75", "ebg-aqap-banks-cmb-opa"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("电票业务模式编号，用于电票出票，贴现，背书，票面信息查询，提示付款业务。", "BankBusinessConfig_224", "ebg-aqap-banks-cmb-opa")))
            .isAccNo(true)
            .build();

    /**
     * Chooses which field becomes the current balance of an aggregator account: avlblv (available
     * balance, the default) or accblv (position amount). isChooseAccblv is the reader, and any
     * value other than exactly "accblv" means avlblv.
     */
    public static final PropertyConfigItem cmb_opa_available_choose = PropertyConfigItem.builder()
            .key("cmb_opa_available_choose")
            .mlName(new MultiLangEnumBridge("归集户余额取值字段选择", "BankBusinessConfig_77", "ebg-aqap-banks-cmb-opa"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("1)可用余额avlblv：当前余额字段使用avlblv（可用余额），默认方式", "BankBusinessConfig_78", "ebg-aqap-banks-cmb-opa"),
                    new MultiLangEnumBridge("2)头寸余额accblv：当前余额字段使用accblv（头寸额度，子公司的虚拟余额）", "BankBusinessConfig_79", "ebg-aqap-banks-cmb-opa")))
            .mlSourceNames(Lists.newArrayList(new MultiLangEnumBridge("1)可用余额avlblv ", "BankBusinessConfig_80", "ebg-aqap-banks-cmb-opa"),
                    new MultiLangEnumBridge("2)头寸余额accblv", "BankBusinessConfig_81", "ebg-aqap-banks-cmb-opa")))
            .sourceValues(Lists.newArrayList("avlblv","accblv"))
            .defaultValues(Lists.newArrayList("avlblv"))
            .mustInput(true)
            .build();

    /**
     * Chooses the transaction-detail query interface: DCTRSINF (the default) or
     * trsQryByBreakPoint. isChooseDcTrsInf and isChooseTrsQryByBreakPoint each test for one value,
     * so a stored value matching neither makes both return false. According to its description,
     * switching changes the detail keys, and details already fetched by the old interface are not
     * fetched again.
     */
    public static final PropertyConfigItem cmb_opa_detail_choose = PropertyConfigItem.builder()
            .key("cmb_opa_detail_choose")
            .mlName(new MultiLangEnumBridge("交易明细查询接口选择", "BankBusinessConfig_82", "ebg-aqap-banks-cmb-opa"))
            .mlDesc(new MultiLangEnumBridge("交易明细查询接口选择：注意：切换交易明细接口后，明细主键更新，已经使用旧接口查询过的历史明细，不会再重复查询更新", "BankBusinessConfig_83", "ebg-aqap-banks-cmb-opa"))
            .mlSourceNames(Lists.newArrayList(new MultiLangEnumBridge("1）DCTRSINF，默认选项；", "BankBusinessConfig_84", "ebg-aqap-banks-cmb-opa"),
                    new MultiLangEnumBridge("2）trsQryByBreakPoint", "BankBusinessConfig_85", "ebg-aqap-banks-cmb-opa")))
            .sourceValues(Lists.newArrayList("DCTRSINF","trsQryByBreakPoint"))
            .defaultValues(Lists.newArrayList("DCTRSINF"))
            .mustInput(true)
            .build();

    //付款时摘要上送规则选择
    public static final PropertyConfigItem cmb_opa_abstract_rule = PropertyConfigItem.builder()
            .key("cmb_opa_abstract_rule")
            .mlName(new MultiLangEnumBridge("付款时摘要上送规则选择", "BankBusinessConfig_120", "ebg-aqap-banks-cmb-opa"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("付款时摘要上送规则选择：", "BankBusinessConfig_121", "ebg-aqap-banks-cmb-opa"),
                    new MultiLangEnumBridge("1.上送摘要，默认选项；", "BankBusinessConfig_122", "ebg-aqap-banks-cmb-opa"),
                    new MultiLangEnumBridge("2.空值；", "BankBusinessConfig_123", "ebg-aqap-banks-cmb-opa"),
                    new MultiLangEnumBridge("此配置影响付款接口及字段有：企银支付单笔经办 BB1PAYOP 内的业务摘要(busNar)。", "BankBusinessConfig_124", "ebg-aqap-banks-cmb-opa")))
            .mlSourceNames(Lists.newArrayList(new MultiLangEnumBridge("上送摘要", "BankBusinessConfig_125", "ebg-aqap-banks-cmb-opa"),
                    new MultiLangEnumBridge("空值", "BankBusinessConfig_126", "ebg-aqap-banks-cmb-opa")))
            .sourceValues(Lists.newArrayList("abstract","empty"))
            .defaultValues(Lists.newArrayList("abstract"))
            .mustInput(true)
            .build();

    //代发经办接口是否支持单笔记账
    public static final PropertyConfigItem cmb_opa_bb6bthhl_config = PropertyConfigItem.builder()
            .key("cmb_opa_bb6bthhl_config")
            .mlName(new MultiLangEnumBridge("代发经办接口是否支持单笔记账字段", "BankBusinessConfig_130", "ebg-aqap-banks-cmb-opa"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("代发经办接口是否支持单笔记账：", "BankBusinessConfig_138", "ebg-aqap-banks-cmb-opa"),
                    new MultiLangEnumBridge("1）不支持；默认选项。", "BankBusinessConfig_139", "ebg-aqap-banks-cmb-opa"),
                    new MultiLangEnumBridge("2）支持；", "BankBusinessConfig_133", "ebg-aqap-banks-cmb-opa"),
                    new MultiLangEnumBridge("代发经办接口（BB6BTHHL）是否支持进行单笔记账，默认为不支持。如果选择为单笔记账，会在付款请求报文内传输记账方式（sigacc）字段为Y（单笔记账）。", "BankBusinessConfig_134", "ebg-aqap-banks-cmb-opa"),
                    new MultiLangEnumBridge("注意：因单笔记账非标准能力，如果需要请先和银行申请使用该接口的单笔记账功能再调整参数配置。调整为单笔记账后，代发明细生成多笔流水及回单，将展示具体收款人信息，请评估薪资保密需求。", "BankBusinessConfig_135", "ebg-aqap-banks-cmb-opa")))
            .mlSourceNames(Lists.newArrayList(new MultiLangEnumBridge("不支持", "BankBusinessConfig_136", "ebg-aqap-banks-cmb-opa"),
                    new MultiLangEnumBridge("支持", "BankBusinessConfig_137", "ebg-aqap-banks-cmb-opa")))
            .sourceValues(falseTrueEN)
            .defaultValues(defaultFalse)
            .type(BankPropertyConfigType.PAY_BIZ_PARAM.getName())
            .mustInput(true)
            .build();

    /** 对公支付退票付款状态选择 */
    public static final PropertyConfigItem cmb_opa_refund_state = PropertyConfigItem.builder()
            .key("cmb_opa_refund_state")
            .mlName(new MultiLangEnumBridge("对公支付退票付款状态选择", "BankBusinessConfig_140", "ebg-aqap-banks-cmb-opa"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("对公支付[BB1PAYOP]退票付款状态选择:当对公支付查询（BB1PAYQR）接口返回交易状态为退票（B 退票 银行支付被退票）时，交易状态的处理。按照参数选择进行处理。请谨慎修改参数。", "BankBusinessConfig_141", "ebg-aqap-banks-cmb-opa"),
                    new MultiLangEnumBridge("1）交易成功：银行返回退票信息后，将该笔付款状态设置为交易成功，默认方式。", "BankBusinessConfig_142", "ebg-aqap-banks-cmb-opa"),
                    new MultiLangEnumBridge("2）交易失败：银行返回退票信息后，将该笔付款状态设置为交易失败。", "BankBusinessConfig_143", "ebg-aqap-banks-cmb-opa")))
            .mlSourceNames(Lists.newArrayList(new MultiLangEnumBridge("交易成功", "BankBusinessConfig_144", "ebg-aqap-banks-cmb-opa"),
                    new MultiLangEnumBridge("交易失败", "BankBusinessConfig_145", "ebg-aqap-banks-cmb-opa")))
            .sourceValues(Lists.newArrayList("success","fail"))
            .defaultValues(Lists.newArrayList("success"))
            .type(BankPropertyConfigType.PAY_BIZ_PARAM.getName())
            .mustInput(true)
            .build();

    /** 银票额度类型 */
    public static final PropertyConfigItem cmb_opa_lmtTyp = PropertyConfigItem.builder()
            .key("cmb_opa_lmtTyp")
            .mlName(new MultiLangEnumBridge("银票额度类型", "BankBusinessConfig_150", "ebg-aqap-banks-cmb-opa"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("银票额度类型", "BankBusinessConfig_150", "ebg-aqap-banks-cmb-opa"),
                    new MultiLangEnumBridge("该参数适用于出票申请，额度类型（lmtTyp）字段。", "BankBusinessConfig_152", "ebg-aqap-banks-cmb-opa")))
            .mlSourceNames(Lists.newArrayList(new MultiLangEnumBridge("非授信提用", "BankBusinessConfig_154", "ebg-aqap-banks-cmb-opa"),
                    new MultiLangEnumBridge("授信提用", "BankBusinessConfig_153", "ebg-aqap-banks-cmb-opa")))
            .sourceValues(Lists.newArrayList("false","true"))
            .defaultValues(Lists.newArrayList("false"))
            .isAccNo(true)
            .mustInput(true)
            .build();

    /** 信贷额度编号 */
    private static final PropertyConfigItem cmb_opa_lmtNbr = PropertyConfigItem.builder()
            .key("cmb_opa_lmtNbr")
            .mlName(new MultiLangEnumBridge("信贷额度编号", "BankBusinessConfig_155", "ebg-aqap-banks-cmb-opa"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("信贷额度编号", "BankBusinessConfig_155", "ebg-aqap-banks-cmb-opa"),
                    new MultiLangEnumBridge("该参数适用于出票申请，信贷额度编号（lmtNbr）字段。当银票额度类型为授信提用时，字段必填。", "BankBusinessConfig_156", "ebg-aqap-banks-cmb-opa")))
            .isAccNo(true)
            .build();

    /** CVM额度编号 */
    private static final PropertyConfigItem cmb_opa_cvmNbr = PropertyConfigItem.builder()
            .key("cmb_opa_cvmNbr")
            .mlName(new MultiLangEnumBridge("CVM额度编号", "BankBusinessConfig_157", "ebg-aqap-banks-cmb-opa"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("CVM额度编号", "BankBusinessConfig_157", "ebg-aqap-banks-cmb-opa"),
                    new MultiLangEnumBridge("该参数适用于出票申请，CVM额度编号（cvmNbr）字段。当银票额度类型为授信提用时，字段必填。", "BankBusinessConfig_158", "ebg-aqap-banks-cmb-opa")))
            .isAccNo(true)
            .build();

    /** 授信协议文本编号 */
    private static final PropertyConfigItem cmb_opa_lmtTxt = PropertyConfigItem.builder()
            .key("cmb_opa_lmtTxt")
            .mlName(new MultiLangEnumBridge("授信协议文本编号", "BankBusinessConfig_159", "ebg-aqap-banks-cmb-opa"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("授信协议文本编号", "BankBusinessConfig_159", "ebg-aqap-banks-cmb-opa"),
                    new MultiLangEnumBridge("该参数适用于出票申请，授信协议文本编号（lmtTxt）字段。当银票额度类型为授信提用时，字段必填。", "BankBusinessConfig_160", "ebg-aqap-banks-cmb-opa")))
            .isAccNo(true)
            .build();

    /** 银承合作协议分行 */
    private static final PropertyConfigItem cmb_opa_lmtBbk = PropertyConfigItem.builder()
            .key("cmb_opa_lmtBbk")
            .mlName(new MultiLangEnumBridge("银承合作协议分行", "BankBusinessConfig_161", "ebg-aqap-banks-cmb-opa"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("银承合作协议分行", "BankBusinessConfig_161", "ebg-aqap-banks-cmb-opa"),
                    new MultiLangEnumBridge("该参数适用于出票申请，银承合作协议分行（lmtBbk）字段。当银票出票时，字段必填。", "BankBusinessConfig_162", "ebg-aqap-banks-cmb-opa")))
            .isAccNo(true)
            .build();

    /** 银承合作协议编号 */
    private static final PropertyConfigItem cmb_opa_lmtBnr = PropertyConfigItem.builder()
            .key("cmb_opa_lmtBnr")
            .mlName(new MultiLangEnumBridge("银承合作协议编号", "BankBusinessConfig_163", "ebg-aqap-banks-cmb-opa"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("银承合作协议编号", "BankBusinessConfig_163", "ebg-aqap-banks-cmb-opa"),
                    new MultiLangEnumBridge("该参数适用于出票申请，银承合作协议编号（lmtBnr）字段。当银票出票时，字段必填。", "BankBusinessConfig_164", "ebg-aqap-banks-cmb-opa")))
            .isAccNo(true)
            .build();


    /**
     * Converts the BB6BTHHL single-accounting choice to a boolean through
     * getCurrentValueAsBoolean. The stored values come from falseTrueEN and the default from
     * defaultFalse. According to the item's description, choosing single accounting puts sigacc=Y
     * into the batch request.
     */
    public static boolean needAccountWay() {
        return cmb_opa_bb6bthhl_config.getCurrentValueAsBoolean();
    }

    //付款时摘要上送规则
    public static String getAbstractRule() {
        // Returns the stored code unmapped: "abstract" (the default) means the summary is sent as
        // busNar in BB1PAYOP, and "empty" means no summary is sent. Callers compare the string
        // themselves.
        return cmb_opa_abstract_rule.getCurrentValue();
    }

    /**
     * Shares its text with getConfigName. Both load resource key BankBusinessConfig_55 from the
     * ebg-aqap-banks-cmb-opa bundle, so changing that entry changes both the description and the
     * name.
     */
    @Override
    public String getConfigDesc() {
        return ResManager.loadKDString("招行直联版配置类", "BankBusinessConfig_55", "ebg-aqap-banks-cmb-opa");
    }

    @Override
    public String getBankVersionID() {
        // The version ID is the literal CMB_OPA. Changing it changes the identity this
        // configuration reports to the framework.
        return "CMB_OPA";
    }

    @Override
    public List<LinkPayConfig> getLinkPayConfigs() {
        // Declares NATIVE_LINK_PAY as the only link-pay mode. Lists.newArrayList builds a new
        // mutable list on every call, so a caller that edits the result does not affect later
        // calls.
        List<LinkPayConfig> linkPayConfigs = Lists.newArrayList(LinkPayConfig.NATIVE_LINK_PAY);
        return linkPayConfigs;
    }

    /**
     * Assembles the list anew on each call in three ordered steps. Base-class items come first,
     * then this bank's items are appended, and last the account-type choices and description are
     * applied to the combined list. The last step runs after the appends so that it sees the full
     * list.
     */
    @Override
    public List<PropertyConfigItem> getAllPropertyConfigItems() {

        // All five boolean arguments are true; what each flag selects is decided in the base
        // class. The returned list has to accept additions, because addAll appends to it next.
        List<PropertyConfigItem> list = getBankAddtionalPropertyConfigItems(
                true,
                true,
                true,
                true,
                true);
        // Declaring an item above does not put it in the returned list; it also has to be named
        // here. Items enter the list in the order written, after the base-class items.
        list.addAll(Lists.newArrayList(
                cmb_cmp_N02030_busmod,      //单笔支付业务模式编号
                cmb_cmp_NTAGCSAL_busmod,
                cmb_cmp_NTAGCAPY_busmod,
                cmb_cmp_NTOPRLKP_busmod,
                ntqdbopr_busmod,
                ntqdsopr_busmod,
                cmb_opa_refund_state,
                individual_to_company,
                cmb_cmp_isChecked,
                salaryFailSearchMsg,
                CMB_CMP_PAY_USE,
                cloud_type,
                CMB_CMP_SALARY_SELECT,
                cmb_opa_CurAndFixed_busmod,
                cmb_opa_CurAndNotii_busmod,
                balance_reconciliation_busmod,
                CMB_OPA_SUMMARY_FORMART,
                CMB_CMP_UP_ACCOUNT,
                single_route_choose,
                cmb_opa_S4001_busmod,
                cmb_cmp_overseaPay_busmod,
                cmb_opa_available_choose,
                cmb_opa_detail_choose,
                cmb_cmp_BB6BTHHL_busmod,
                cmb_opa_abstract_rule,
                cmb_opa_bb6bthhl_config,
                cmb_opa_lmtTyp,
                cmb_opa_lmtNbr,
                cmb_opa_cvmNbr,
                cmb_opa_lmtTxt,
                cmb_opa_lmtBbk,
                cmb_opa_lmtBnr));

        // Adds account-type choices to the list by position: the first label (ordinary) pairs with
        // "normal" and the second (aggregator) with "aggregators". Both lists must keep the same
        // length and order, or labels and stored values get mismatched.
        specialAccNoTypeMl(list,
                Lists.newArrayList(
                        new MultiLangEnumBridge("普通类", "BankBusinessConfig_1080", "ebg-aqap-banks-cmb-opa"),
                        new MultiLangEnumBridge("归集户", "BankBusinessConfig_1090", "ebg-aqap-banks-cmb-opa")),
                Lists.newArrayList("normal","aggregators"));
        // Sets the account-type explanation, one bridge per line. Ordinary accounts use the
        // standard interfaces, while aggregator accounts query current-day and historical details
        // through NTMTLTRD and NTMTLTRS. The type itself is changed in account management rather
        // than here.
        setAccTypeDesc(list, Lists.newArrayList(
                new MultiLangEnumBridge("账户类别：账户切换后对业务的处理差异如下","AccountTypeTips_0","ebg-aqap-banks-cmb-opa"),
                new MultiLangEnumBridge("1）普通类：普通账户类型，使用标准接口完成业务处理。","AccountTypeTips_1","ebg-aqap-banks-cmb-opa"),
                new MultiLangEnumBridge("2）归集户：资金归集户明细查询将切换NTMTLTRD、NTMTLTRS接口完成当日/历史明细查询。","AccountTypeTips_2","ebg-aqap-banks-cmb-opa"),
                new MultiLangEnumBridge("注：如需更改账户类型，账户类型同步需要从“账户管理”模块变更。","AccountTypeTips_3","ebg-aqap-banks-cmb-opa"),
                new MultiLangEnumBridge("业务接口可以查看银行接口支持列表。","AccountTypeTips_4","ebg-aqap-banks-cmb-opa")));
        return list;
    }

    /**
     * Tells how a BB1PAYQR status of refund (B) is treated for BB1PAYOP payments. Only "success",
     * in any letter case, gives true, and "success" is the default. "fail", an unknown code or
     * null gives false; null is handled because the literal is the receiver of equalsIgnoreCase.
     */
    public static boolean isPaySuccessForRefund() {
        String refundState = cmb_opa_refund_state.getCurrentValue();
        return "success".equalsIgnoreCase(refundState);
    }

    @Override
    public String getConfigName() {
        return ResManager.loadKDString("招行直联版配置类", "BankBusinessConfig_55", "ebg-aqap-banks-cmb-opa");
    }


    /**
     * Returns the BB1PAYOP single-payment business mode for the given account. The account number
     * selects the value because the item is built with isAccNo(true).
     */
    public static String getN02030Busmod(String accNo) {
        return cmb_cmp_N02030_busmod.getCurrentValueWithObjectID(accNo);
    }

    /**
     * Returns the raw route code: GQ, R or I. getSingleRouteChooseMap reads the same item and
     * turns the code into a single letter.
     */
    public static String getSingleRouteChoose() {
       return single_route_choose.getCurrentValue();
    }

    /**
     * Maps the route choice to one letter. GQ (ordinary/fast, the default) gives N, R (real-time
     * super network) gives Y, and I (smart routing) gives M; for example, a stored "R" returns
     * "Y". Any other non-null value falls to the default branch and returns N, the same as GQ. The
     * value must not be null, because a switch on a null String throws NullPointerException before
     * any case is tested.
     */
    public static String getSingleRouteChooseMap(){
        String singleRouteChoose = single_route_choose.getCurrentValue();
        // String cases match case-sensitively. "gq" still ends up as N through the default branch,
        // but "r" would also give N instead of Y, and "i" would give N instead of M.
        switch (singleRouteChoose){
            case "GQ":return  "N";
            case "R":return "Y";
            case "I":return "M";
            default:return "N";
        }
    }

    /**
     * Returns the configured cloud mode: SAAS, NORMAL or PRE. Unless someone sets it, the value is
     * the default that the static block chose at class load.
     */
    public static String getCloudType() {
        return cloud_type.getCurrentValue();
    }

    /**
     * True only for SAAS in any letter case; NORMAL, PRE and null give false. The local cloudType
     * hides the static field of the same name and holds the current configured value. A class-load
     * default of SAAS that was later changed to NORMAL therefore gives false here.
     */
    public static boolean isSaasCloud() {
        String cloudType = cloud_type.getCurrentValue();
        if ("SAAS".equalsIgnoreCase(cloudType)) {
            return true;
        }

        return false;
    }

    /**
     * True only for PRE in any letter case. As in isSaasCloud, the local cloudType hides the
     * static field and reflects the configured value, not the class-load default.
     */
    public static boolean isPreCloud() {
        String cloudType = cloud_type.getCurrentValue();
        return "PRE".equalsIgnoreCase(cloudType);
    }

    /**
     * Returns the NTAGCAPY business mode (pay-others, such as reimbursement) for the given
     * account.
     */
    public static String getcmb_cmp_NTAGCAPY_busmodBusmod(String accNo) {
        return cmb_cmp_NTAGCAPY_busmod.getCurrentValueWithObjectID(accNo);
    }

    /**
     * Returns the NTAGCSAL salary-payment business mode for the given account.
     */
    public static String getNTAGCSALBusmod(String accNo) {
        return cmb_cmp_NTAGCSAL_busmod.getCurrentValueWithObjectID(accNo);
    }

    /**
     * Returns the NTOPRLKP linked-payment business mode for the given account.
     */
    public static String getcmb_cmp_NTOPRLKP_busmodBusmod(String accNo) {
        return cmb_cmp_NTOPRLKP_busmod.getCurrentValueWithObjectID(accNo);
    }

    /**
     * Returns the NTQDBOPR wealth-product purchase business mode for the given account.
     */
    public static String getNtqdboprBusmod(String accNo) {
        return ntqdbopr_busmod.getCurrentValueWithObjectID(accNo);
    }

    /**
     * Returns the NTQDSOPR wealth-product redemption business mode for the given account.
     */
    public static String getNtqdsoprBusmod(String accNo) {
        return ntqdsopr_busmod.getCurrentValueWithObjectID(accNo);
    }

    /**
     * Returns the business mode for current-to-fixed deposit transfers (SDKNTCTFOPR) for the given
     * account.
     */
    public static String getCurAndFixedBusMod(String accNo) {
        return cmb_opa_CurAndFixed_busmod.getCurrentValueWithObjectID(accNo);
    }

    /**
     * Returns the business mode for notice deposits (NTSMANTF) for the given account.
     */
    public static String getCurAndNotiiBusMod(String accNo) {
        return cmb_opa_CurAndNotii_busmod.getCurrentValueWithObjectID(accNo);
    }
    /**
     * Returns the business mode for balance-reconciliation feedback (NTNSTOPR) for the given
     * account.
     */
    public static String getBalanceReconciliationBusMod(String accNo) {
        return balance_reconciliation_busmod.getCurrentValueWithObjectID(accNo);
    }

    /**
     * Returns a transaction-type code rather than a business mode. The value is the account's
     * CMB_CMP_PAY_USE choice: BYSA, BYBK, BYFN, BYTF, BYWF or BYXF, with BYBK as the default.
     * According to the item, it is the trstyp of NTAGCAPY.
     */
    public static String getPayType(String accNo) {
        return CMB_CMP_PAY_USE.getCurrentValueWithObjectID(accNo);
    }

    /**
     * True only when the switch reads "on" in any letter case. In that case, according to its
     * description, personal payments use BB1PAYOP rather than NTAGCAPY. Null or any other value
     * gives false.
     */
    public static boolean isOpenIndividualToCompany() throws EBServiceException {
        String switchValue = individual_to_company.getCurrentValue();
        return "on".equalsIgnoreCase(switchValue);
    }

    public static boolean isNeedChecked() throws EBServiceException {
        // True only when the stored value is "true" in any letter case. In that case NTAGCAPY and
        // NTAGCSAL batches need authorisation in online banking. The default "false", or null,
        // gives false.
        return "true".equalsIgnoreCase(cmb_cmp_isChecked.getCurrentValue());
    }

    public static boolean isSalaryFailSearchMsg() throws EBServiceException {
        // True means a failed whole batch is followed by an NTAGDINF detail query to get the
        // failure reasons. The default "false" leaves the batch without that query.
        return "true".equalsIgnoreCase(salaryFailSearchMsg.getCurrentValue());
    }

    /**
     * Returns the cross-border remittance business mode for the given account, used for domestic
     * foreign-currency, cross-border RMB and cross-border foreign-currency payments.
     */
    public static String getOverseaPayBusmod(String accNo) {
        return cmb_cmp_overseaPay_busmod.getCurrentValueWithObjectID(accNo);
    }

    /**
     * Returns the raw cash-pool-parent string for the account, not a boolean, so callers must
     * compare it themselves. According to the item, DCTRSINF detail queries use it to tell
     * up-sweep and down-allocation entries apart.
     */
    public static String isParent(String accNo){
        return CMB_CMP_UP_ACCOUNT.getCurrentValueWithObjectID(accNo);
    }

    public static boolean isChooseAccblv() {
        // Uses case-sensitive equals, unlike the neighbouring readers. Only exactly "accblv" gives
        // true, so "ACCBLV" or null selects avlblv.
        return "accblv".equals(cmb_opa_available_choose.getCurrentValue());
    }

    public static boolean isChooseDcTrsInf() {
        // True for DCTRSINF in any letter case, which is the default. It never agrees with
        // isChooseTrsQryByBreakPoint on true, and both are false for an unknown value or null.
        return "DCTRSINF".equalsIgnoreCase(cmb_opa_detail_choose.getCurrentValue());
    }

    public static boolean isChooseTrsQryByBreakPoint() {
        // True for trsQryByBreakPoint in any letter case. Callers that test only this method treat
        // unknown values the same as DCTRSINF.
        return "trsQryByBreakPoint".equalsIgnoreCase(cmb_opa_detail_choose.getCurrentValue());
    }

    /**
     * Returns the BB6BTHHL batch-payment business mode (salary, reimbursement and other) for the
     * given account.
     */
    public static String getBB6BTHHLBusmod(String accNo) {
        return cmb_cmp_BB6BTHHL_busmod.getCurrentValueWithObjectID(accNo);
    }
}
