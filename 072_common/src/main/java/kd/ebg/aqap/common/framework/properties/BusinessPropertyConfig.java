/*
 * Declares a group of business configuration items as static PropertyConfigItem constants and
 * exposes them through the PropertyConfig interface under the ID "common_business". Each item is
 * built with a key, a multi-language name and description, allowed values, defaults, a category
 * type and input constraints. getAllPropertyConfigItems hands the list of items to the caller,
 * while static getters read one item's current value and convert it to an int, boolean or string.
 * Most getters catch any exception from the read or parse and return a fixed fallback, so callers
 * still get a value when an item cannot be read. Several getters return constants without reading
 * any item.
 */
package kd.ebg.aqap.common.framework.properties;

import com.google.common.collect.Lists;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.annotation.Component;
import kd.ebg.egf.common.constant.ConfigInputType;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;
import kd.ebg.egf.common.model.bank.ShowByFieldAndVal;

/**
 * Every item is a static final constant, built in declaration order when the class is initialized,
 * so an initializer can refer by simple name only to static fields declared above it. The names
 * used as value lists, defaults and checkers (mlTrueFalseCN, defaultOff, onOffChecker and the
 * like) are not declared here and no static import is present, so they come through the
 * PropertyConfig interface hierarchy.
 */
@Component
public class BusinessPropertyConfig implements PropertyConfig {
    //---支付相关 pay_param---开始---

    /**
     * 网络故障的支付单是否重发
     */
    static final PropertyConfigItem PAY_FAIL_ON_NETWORK_ERROR = PropertyConfigItem.builder()
            .key("pay_fail_on_network_error")
            .mlName(new MultiLangEnumBridge("付款不重发", "BusinessPropertyConfig_0", "ebg-aqap-common"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge(
                    "网络原因(银企与前置机通讯异常)导致数据提交失败时，该笔付款不再提交，会被置为交易失败。",
                    "BusinessPropertyConfig_1", "ebg-aqap-common")))
            .mlSourceNames(mlTrueFalseCN)
            .sourceValues(trueFalseEN)
            .defaultValues(defaultTrue)
            .checkers(Lists.newArrayList(trueFalseChecker))
            .minValueNum(1)
            .maxValueNum(1)
            .type(BusinessPropertyConfigType.PAY_PARAM.getName())
            .mustInput(true)
            .build();

    /**
     * 付款请求优先级开关
     */
    public static final PropertyConfigItem PAY_PRIORITY = PropertyConfigItem.builder()
            .key("pay_priority")
            .mlName(new MultiLangEnumBridge("付款优先开关", "BusinessPropertyConfig_2", "ebg-aqap-common"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge(
                    "配置为'开'时,付款请求优先级高.配置为'关'时,则优先级为默认的",
                    "BusinessPropertyConfig_3", "ebg-aqap-common")))
            .mlSourceNames(mlOnOffCN)
            .sourceValues(onOffEN)
            .defaultValues(defaultOff).minValueNum(1).maxValueNum(1)
            .checkers(Lists.newArrayList(onOffChecker))
            .type(BusinessPropertyConfigType.PAY_PARAM.getName())
            .mustInput(true)
            .build();

    /**
     * 用途转化开关
     */
    static final PropertyConfigItem USECN_TRANSFER = PropertyConfigItem.builder()
            .key("usecn_transfer")
            .mlName(new MultiLangEnumBridge("用途转化开关", "BusinessPropertyConfig_4", "ebg-aqap-common"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge(
                    "用途转化即从ERP上传的摘要中获取用途，进而转化为银行用途，如果开启则按此规则转化，关闭的话取ERP上传的默认用途。",
                    "BusinessPropertyConfig_5", "ebg-aqap-common")))
            .mlSourceNames(mlOnOffCN)
            .sourceValues(onOffEN)
            .defaultValues(defaultOff).minValueNum(1).maxValueNum(1)
            .checkers(Lists.newArrayList(onOffChecker))
            .type(BusinessPropertyConfigType.PAY_PARAM.getName())
            .mustInput(true)
            .build();

    /**
     * 异常提交提醒
     */
    static final PropertyConfigItem PAYMENT_EXCEPTION_NOTICE_ENABLE = PropertyConfigItem.builder()
            .key("payment_exception_notice_enable")
            .mlName(new MultiLangEnumBridge("异常支付提醒开关。", "BusinessPropertyConfig_6",
                    "ebg-aqap-common"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge(
                    "配置为'开'时,当存在疑似重复付款操作时，将短信提醒付款异常信息到用户管理员",
                    "BusinessPropertyConfig_7", "ebg-aqap-common")))
            .mlSourceNames(mlOnOffCN)
            .sourceValues(onOffEN)
            .defaultValues(defaultOn).minValueNum(1).maxValueNum(1)
            .checkers(Lists.newArrayList(onOffChecker))
            .type(BusinessPropertyConfigType.PAY_PARAM.getName())
            .mustInput(true)
            .build();

    /**
     * 支付单不再同步状态的时间（天）
     */
    static final PropertyConfigItem NO_LONGER_QUERY_PAY_INTERVAL = PropertyConfigItem.builder()
            .key("no_longer_query_pay_interval")
            .mlName(new MultiLangEnumBridge("付款单不再同步状态的时间（天）", "BusinessPropertyConfig_8",
                    "ebg-aqap-common"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge(
                    "状态同步时，'交易未确定'的付款单在一定时间(以插入时间为基准,默认30天)后不再向银行发出同步请求。",
                    "BusinessPropertyConfig_9", "ebg-aqap-common")))
            .defaultValues(Lists.newArrayList("30")).set2Integer()
            .minValueNum(1)
            .checkers(Lists.newArrayList(positiveIntegerChecker))
            .type(BusinessPropertyConfigType.SYNC_PAY_PARAM.getName())
            .build();

    //---支付相关 pay_param---结束---

    //---余额明细余额相关 detail_param---开始---

    /**
     * 余额明细返回币种是否取请求币种
     */
    static final PropertyConfigItem BALANCE_DETAIL_CURR_FILTER_SWITCH = PropertyConfigItem.builder()
            .key("bdc_filter_switch")
            .mlName(new MultiLangEnumBridge("余额明细返回币种是否取请求币种", "BusinessPropertyConfig_100", "ebg-aqap-common"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge(
                    "当余额明细查询返回响应币种错误时，可临时设置参数为是，把请求币种作为响应币种返回，谨慎配置，如无必要不修改。",
                    "BusinessPropertyConfig_101", "ebg-aqap-common")))
            .type(BusinessPropertyConfigType.DETAIL_PARAM.getName())
            .mlSourceNames(mlTrueFalseCN)
            .sourceValues(trueFalseEN)
            .defaultValues(defaultFalse)
            .mustInput(true)
            .build();

    /**
     * 当日明细间隔
     */
    static final PropertyConfigItem TODAY_DETAIL_LIMITTIME = PropertyConfigItem.builder()
            .key("today_detail_limitTime")
            .mlName(new MultiLangEnumBridge("当日明细限制查询时间间隔。", "BusinessPropertyConfig_14",
                    "ebg-aqap-common"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge(
                    "查询当日明细，通过限制时间间隔控制请求发生频率，减少对前置机资源的占用。",
                    "BusinessPropertyConfig_15", "ebg-aqap-common")))
            .defaultValues(Lists.newArrayList("5"))
            .mlSourceNames(Lists.newArrayList(
                    new MultiLangEnumBridge("关闭", "BusinessPropertyConfig_16", "ebg-aqap-common"),
                    new MultiLangEnumBridge("1分钟", "BusinessPropertyConfig_17", "ebg-aqap-common"),
                    new MultiLangEnumBridge("5分钟", "BusinessPropertyConfig_18", "ebg-aqap-common"),
                    new MultiLangEnumBridge("10分钟", "BusinessPropertyConfig_19", "ebg-aqap-common"),
                    new MultiLangEnumBridge("20分钟", "BusinessPropertyConfig_20", "ebg-aqap-common"),
                    new MultiLangEnumBridge("30分钟", "BusinessPropertyConfig_21", "ebg-aqap-common")
            ))
            .sourceValues(Lists.newArrayList("0", "1", "5", "10", "20", "30"))
            .minValueNum(1).maxValueNum(1)
            .type(BusinessPropertyConfigType.DETAIL_PARAM.getName())
            .mustInput(true)
            .build();

    /**
     * 历史账户回单明细查询限制
     */
    public static final PropertyConfigItem RECEIPT_DETAIL_QUERY_LIMIT = PropertyConfigItem.builder()
            .key("receipt_detail_query_limit")
            .mlName(new MultiLangEnumBridge("历史账户回单明细查询限制", "BusinessPropertyConfig_110", "ebg-aqap-common"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge(
                            "新旧系统切换时，避免业务系统历史交易明细及回单重复。此参数与各银行参数配置内”余额明细参数”-“回单明细限制查询日期”结合使用。",
                            "BusinessPropertyConfig_111", "ebg-aqap-common"),
                    new MultiLangEnumBridge("1)开启，开启后，则限制所有账户执行限制查询日期前的历史明细、回单的查询。",
                            "BusinessPropertyConfig_112", "ebg-aqap-common"),
                    new MultiLangEnumBridge("2)关闭，关闭后，那么以回单明细限制查询日期为界限，该日期之前已经在系统内的账户不再执行历史明细/回单查询，该日期及以后新增的账户可执行历史明细/回单查询。默认选项",
                            "BusinessPropertyConfig_113", "ebg-aqap-common")))
            .mlSourceNames(mlOffOnCN)
            .sourceValues(offOnEN)
            .defaultValues(defaultOff)
            .minValueNum(1)
            .maxValueNum(1)
            .mustInput(true)
            .type(BusinessPropertyConfigType.DETAIL_PARAM.getName())
            .build();

    /**
     * Public key string so other code can refer to this item by name; the item below passes the
     * same constant to key(), which keeps the two in step.
     */
    public static final String SEARCH_FROM_BANK_LIMIT1YEAR_KEY = "search_from_bank_limit1year";

    public static final String THREAD_MAX_NUM_KEY = "thread_max_num";

    /**
     * Hidden item (isHide) that takes exactly one true/false value, defaulting to false, and
     * declares no checker. isSearchFromBankLimit1Year reads it as a boolean and catches nothing.
     */
    static final PropertyConfigItem SEARCH_FROM_BANK_LIMIT1YEAR = PropertyConfigItem.builder()
            .key(SEARCH_FROM_BANK_LIMIT1YEAR_KEY)
            .mlName(new MultiLangEnumBridge("交易明细允许联机查询一年前的记录。", "BusinessPropertyConfig_22",
                    "ebg-aqap-common"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge(
                    "交易明细查询，联机到银行查询，是否允许查询一年前的记录，如果选择否，不允许联查银行一年前的交易明细记录。",
                    "BusinessPropertyConfig_23", "ebg-aqap-common")))
            .mlSourceNames(mlTrueFalseCN)
            .sourceValues(trueFalseEN)
            .defaultValues(defaultFalse).minValueNum(1).maxValueNum(1)
            .type(BusinessPropertyConfigType.DETAIL_PARAM.getName())
            .mustInput(true)
            .isHide(true)
            .build();

    /**
     * Shared key for the item below, so lookups by name and the item's own key cannot drift apart.
     */
    public static final String SEARCH_FROM_BANK_MAX_NUM_KEY = "search_from_bank_max_num";

    /**
     * Integer item with a minimum of 1 and a default of "300". getSearchFromBankMaxNum falls back
     * to the first entry of this default list when the current value cannot be parsed, so that
     * entry must stay numeric.
     */
    static final PropertyConfigItem SEARCH_FROM_BANK_MAX_NUM = PropertyConfigItem.builder()
            .key(SEARCH_FROM_BANK_MAX_NUM_KEY)
            .mlName(new MultiLangEnumBridge("交易明细允许联机查询的最大次数。", "BusinessPropertyConfig_24",
                    "ebg-aqap-common"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge(
                    "交易明细查询（当日除外），联机到银行查询，当单位日期内超过最大值时不再进行联机查询。",
                    "BusinessPropertyConfig_25", "ebg-aqap-common")))
            .set2Integer()
            .set2MinValueNum(1)
            .defaultValues(Lists.newArrayList("300"))
            .type(BusinessPropertyConfigType.DETAIL_PARAM.getName())
            .mustInput(true)
            .build();

    //回单及明细是否支持未来日期查询
    public static final String SEARCH_FROM_FUTURE_DATE_KEY = "search_from_future_date";
    /**
     * Single true/false value defaulting to false. isSearchFromFutureDate reads it and treats a
     * read failure as false, the same as the default.
     */
    static final PropertyConfigItem SEARCH_FROM_FUTURE_DATE = PropertyConfigItem.builder()
            .key(SEARCH_FROM_FUTURE_DATE_KEY)
            .mlName(new MultiLangEnumBridge("回单及明细是否支持未来日期查询", "BusinessPropertyConfig_26", "ebg-aqap-common"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge(
                    "参数选择为是时，支持查询未来日期的交易明细和电子回单，保存后生效，正式环境请务必选择为否。",
                    "BusinessPropertyConfig_27", "ebg-aqap-common")))
            .mlSourceNames(mlTrueFalseCN)
            .sourceValues(trueFalseEN)
            .defaultValues(defaultFalse)
            .minValueNum(1)
            .maxValueNum(1)
            .type(BusinessPropertyConfigType.DETAIL_PARAM.getName())
            .mustInput(true)
            .build();

    //---余额明细、余额相关 detail_param---完---

    //---支付相关 sync_pay_param---开始---
    //银行付款同步次数最大值
    public static final PropertyConfigItem QUERY_PAY_COUNT_LIMIT = PropertyConfigItem.builder()
            .key("QUERY_PAY_COUNT_LIMIT")
            .mlName(new MultiLangEnumBridge("付款同步次数最大值", "BusinessPropertyConfig_28", "ebg-aqap-common"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge(
                    "同步次数最大值，当同步次数达到配置的最大值时不再同步该笔付款状态，银行处理中状态的单据不受此参数控制。",
                    "BusinessPropertyConfig_29", "ebg-aqap-common")))
            .defaultValues(Lists.newArrayList("200"))
            .type(BusinessPropertyConfigType.SYNC_PAY_PARAM.getName())
            .set2Integer()
            .set2MinValueNum(1).set2MaxValueNum(1000)
            .build();

    /**
     * Readonly true/false item with default false. isPaymentIsSameInTimeLimited returns false
     * without reading this item, so a stored value does not change that getter's result.
     */
    public static final PropertyConfigItem PAYMENT_IS_SAME_IN_TIME_LIMITED = PropertyConfigItem.builder()
            .key("PAYMENT_IS_SAME_IN_TIME_LIMITED")
            .mlName(new MultiLangEnumBridge("提交银行付款是否进行重复记录校验", "BusinessPropertyConfig_30",
                    "ebg-aqap-common"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge(
                    "配置为'是'时，银企云平台会强制校验摘要即提交银企云的转账附言不能为空，银企云会检查是否有重复的付款记录。",
                    "BusinessPropertyConfig_31", "ebg-aqap-common")))
            .mlSourceNames(mlTrueFalseCN)
            .sourceValues(trueFalseEN)
            .defaultValues(defaultFalse)
            .mustInput(true)
            .readonly(true)
            .build();

    //银企云日志保留天数
    public static final PropertyConfigItem BIZ_LOG_CLEAN_DAYS = PropertyConfigItem.builder()
            .key("BIZ_LOG_CLEAN_DAYS")
            .mlName(new MultiLangEnumBridge("银企云日志保留天数", "BusinessPropertyConfig_53", "ebg-aqap-common"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge(
                    "银企云日志保留天数，超过该天数的日志将会被清理。",
                    "BusinessPropertyConfig_54", "ebg-aqap-common")))
            .sourceValues(Lists.newArrayList("30", "60", "90", "0"))
            .mlSourceNames(Lists.newArrayList(
                    new MultiLangEnumBridge("30天", "BusinessPropertyConfig_55", "ebg-aqap-common"),
                    new MultiLangEnumBridge("60天", "BusinessPropertyConfig_56", "ebg-aqap-common"),
                    new MultiLangEnumBridge("90天", "BusinessPropertyConfig_57", "ebg-aqap-common"),
                    new MultiLangEnumBridge("关闭日志清理", "BusinessPropertyConfig_58", "ebg-aqap-common")
            ))
            .defaultValues(Lists.newArrayList("30")).type(BusinessPropertyConfigType.LOG_PARAM.getName())
            .build();

    /**
     * Returns the raw current value, one of the listed strings "30", "60", "90" or "0", where "0"
     * is the option labelled as turning log cleanup off. Nothing is parsed, and unlike most
     * getters below no exception is caught here.
     */
    public static String getBizLogCleanDays() {
        return BIZ_LOG_CLEAN_DAYS.getCurrentValue();
    }

    //---支付相关 sync_pay_param---结束---

    public static final String cosmicAppIdKey = "cosmic_app_id";
    /**
     * Receipt-upload group item built with only a key, a name and a type: no description, default,
     * value list or checker.
     */
    public static final PropertyConfigItem cosmicAppId = PropertyConfigItem.builder()
            .key(cosmicAppIdKey)
            .mlName(new MultiLangEnumBridge("苍穹开放平台appId", "BusinessPropertyConfig_32", "ebg-aqap-common"))
            .type(BusinessPropertyConfigType.RECEIPT_UPLOAD_PARAM.getName())
            .build();

    /**
     * Key string shared with the API address item below.
     */
    public static final String cosmicApiUrlKey = "cosmic_api_url";
    /**
     * Receipt-upload item for the open-platform API address, built like the app id item with only
     * key, name and type.
     */
    public static final PropertyConfigItem cosmicApiUrl = PropertyConfigItem.builder()
            .key(cosmicApiUrlKey)
            .mlName(new MultiLangEnumBridge("苍穹开放平台api地址", "BusinessPropertyConfig_33", "ebg-aqap-common"))
            .type(BusinessPropertyConfigType.RECEIPT_UPLOAD_PARAM.getName())
            .build();

    /**
     * Key string shared with the secret item below; the spelling "securet" is the stored key
     * itself, so changing it would change which stored value is read.
     */
    public static final String cosmicAppSecuretKey = "cosmic_app_securet";
    /**
     * Open-platform secret item; unlike the proxy credential items further down, it sets no
     * PASSWORD input type.
     */
    public static final PropertyConfigItem cosmicAppSecuret = PropertyConfigItem.builder()
            .key(cosmicAppSecuretKey)
            .mlName(new MultiLangEnumBridge("苍穹开放平台密钥", "BusinessPropertyConfig_34", "ebg-aqap-common"))
            .type(BusinessPropertyConfigType.RECEIPT_UPLOAD_PARAM.getName())
            .build();

    /**
     * Key string shared with the user name item below.
     */
    public static final String cosmicUserNameKey = "cosmic_user_name";
    /**
     * Open-platform login user name item, built with only key, name and type.
     */
    public static final PropertyConfigItem cosmicUserName = PropertyConfigItem.builder()
            .key(cosmicUserNameKey)
            .mlName(new MultiLangEnumBridge("苍穹开放平台登录用户名", "BusinessPropertyConfig_35", "ebg-aqap-common"))
            .type(BusinessPropertyConfigType.RECEIPT_UPLOAD_PARAM.getName())
            .build();

    /**
     * Required receipt-upload day count with default "180". Unlike SECOND_DETAIL_DAYS it sets no
     * integer input type and no range, and no getter in this class reads it.
     */
    public static final PropertyConfigItem uploadPeriod = PropertyConfigItem.builder()
            .key("upload_period")
            .mlName(new MultiLangEnumBridge("回单文件上传天数", "BusinessPropertyConfig_36", "ebg-aqap-common"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge(
                    "设置一个天数每次执行时检查这天数内的文件是否要上传到附件服务器，默认为180天。请勿随意修改。",
                    "BusinessPropertyConfig_37", "ebg-aqap-common")))
            .defaultValues(Lists.newArrayList("180"))
            .type(BusinessPropertyConfigType.RECEIPT_UPLOAD_PARAM.getName())
            .mustInput(true)

            .build();

    /**
     * Off/on switch, default off, checked by onOffChecker. Its key "second_detail_switch" is
     * repeated as a plain string in the showByFieldAndVal conditions of the three second-channel
     * items below, so renaming this key also requires editing those three conditions.
     */
    static final PropertyConfigItem SECOND_DETAIL_SWITCH = PropertyConfigItem.builder()
            .key("second_detail_switch")
            .mlName(new MultiLangEnumBridge("交易明细第二通道开关", "BusinessPropertyConfig_38", "ebg-aqap-common"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge(
                    "配置为'开'时，每日凌晨查询所有账号的历史交易明细结果入库第二通道。",
                    "BusinessPropertyConfig_39", "ebg-aqap-common")))
            .mlSourceNames(mlOffOnCN)
            .sourceValues(offOnEN)
            .defaultValues(defaultOff).minValueNum(1).maxValueNum(1)
            .type(BusinessPropertyConfigType.DETAIL_PARAM.getName())
            .checkers(Lists.newArrayList(onOffChecker))
            .mustInput(true)
            .build();

    /**
     * Integer day count N with default 3 and a range of 1 to 5. Per its description, N = 3 means
     * querying T-3 through T-1. It is shown only while second_detail_switch is "on", and
     * getSecondDetailDays parses it with a fallback of 3.
     */
    static final PropertyConfigItem SECOND_DETAIL_DAYS = PropertyConfigItem.builder()
            .key("second_detail_days")
            .mlName(new MultiLangEnumBridge("交易明细第二通道查询天数", "BusinessPropertyConfig_40", "ebg-aqap-common"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge(
                    "如果配置天数为N，那么查询T-N至T-1日的交易明细，最大支持5天。",
                    "BusinessPropertyConfig_41", "ebg-aqap-common")))
            .defaultValues(Lists.newArrayList("3"))
            .inputType(ConfigInputType.INTEGER.getInputType())
            .minValueNum(1).maxValueNum(5)
            .type(BusinessPropertyConfigType.DETAIL_PARAM.getName())
            .mustInput(true)
            .showByFieldAndVal(new ShowByFieldAndVal("second_detail_switch", "on"))
            .build();

    /**
     * Required date input with no default, shown only while second_detail_switch is "on".
     * getSecondDetailHandStartDate returns it as an unparsed string, or "" when the read fails.
     */
    static final PropertyConfigItem SECOND_DETAIL_HAND_START_DATE = PropertyConfigItem.builder()
            .key("second_detail_hand_start_date")
            .mlName(new MultiLangEnumBridge("交易明细第二通道手动拉取开始日期", "BusinessPropertyConfig_42", "ebg-aqap-common"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge(
                    "通过手动执行调度任务，拉取历史交易明细入库第二通道，最大跨度为15天。",
                    "BusinessPropertyConfig_43", "ebg-aqap-common")))

            .inputType(ConfigInputType.DATE.getInputType())
            .mustInput(true)
            .showByFieldAndVal(new ShowByFieldAndVal("second_detail_switch", "on"))
            .type(BusinessPropertyConfigType.DETAIL_PARAM.getName())
            .build();

    /**
     * End date of the manual range; its description reuses resource key BusinessPropertyConfig_43
     * from the start-date item, so both show the same text.
     */
    static final PropertyConfigItem SECOND_DETAIL_HAND_END_DATE = PropertyConfigItem.builder()
            .key("second_detail_hand_end_date")
            .mlName(new MultiLangEnumBridge("交易明细第二通道手动拉取结束日期", "BusinessPropertyConfig_44", "ebg-aqap-common"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge(
                    "通过手动执行调度任务，拉取历史交易明细入库第二通道，最大跨度为15天。",
                    "BusinessPropertyConfig_43", "ebg-aqap-common")))

            .inputType(ConfigInputType.DATE.getInputType())
            .mustInput(true)
            .showByFieldAndVal(new ShowByFieldAndVal("second_detail_switch", "on"))
            .type(BusinessPropertyConfigType.DETAIL_PARAM.getName())
            .build();
    /**
     * 交易明细完整性检查开关
     */
    static final PropertyConfigItem DETAIL_COMPLETION_CHECK_SWITCH = PropertyConfigItem.builder()
            .key("detail_completion_check_switch")
            .mlName(new MultiLangEnumBridge("交易明细完整性检查开关", "BusinessPropertyConfig_45", "ebg-aqap-common"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge(
                    "为开时按检查时间范围检查历史交易明细是否完整，为关则不检查。",
                    "BusinessPropertyConfig_46", "ebg-aqap-common")))
            .mlSourceNames(mlOffOnCN)
            .sourceValues(offOnEN)
            .defaultValues(defaultOn).mustInput(true)
            .type(BusinessPropertyConfigType.DETAIL_PARAM.getName())
            .build();

    /**
     * Fixed choices whose display names equal their values. Each value is a pair "from,to" of day
     * offsets, as the description explains: "60,30" covers 60 to 30 days back. It is shown only
     * while detail_completion_check_switch is "on", and getDetailCompletionCheckScope returns the
     * pair unparsed.
     */
    static final PropertyConfigItem DETAIL_COMPLETION_CHECK_SCOPE = PropertyConfigItem.builder()
            .key("detail_completion_check_scope")
            .mlName(new MultiLangEnumBridge("交易明细完整性检查时间范围", "BusinessPropertyConfig_47", "ebg-aqap-common"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge(
                    "交易明细完整性检查开关为开时生效，表示检查特定时间范围的历史交易明细完整性，1,0表示前一天；7,0表示前7天内；30,0表示前30天内；60,30表示前60天到前30天之间。",
                    "BusinessPropertyConfig_48", "ebg-aqap-common")))
            .sourceNames(Lists.newArrayList("1,0", "7,0", "30,0", "60,30"))
            .sourceValues(Lists.newArrayList("1,0", "7,0", "30,0", "60,30"))
            .defaultValues(Lists.newArrayList("1,0"))

            .mustInput(true)
            .type(BusinessPropertyConfigType.DETAIL_PARAM.getName())
            .showByFieldAndVal(new ShowByFieldAndVal("detail_completion_check_switch", "on"))
            .build();

    /**
     * 零点交易明细查询控制
     */
    static final PropertyConfigItem DETAIL_SEARCH_RESTRICT_SCOPE = PropertyConfigItem.builder()
            .key("detail_search_restrict_scope")
            .mlName(new MultiLangEnumBridge("零点交易明细查询控制", "BusinessPropertyConfig_49", "ebg-aqap-common"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge(
                    "单位：分钟，默认为60分钟，表示0点前后60分钟范围内（23:00~01:00）,不允许进行交易明细查询， 0表示不控制交易明细查询。",
                    "BusinessPropertyConfig_50", "ebg-aqap-common")))
            .sourceNames(Lists.newArrayList("0", "30", "60", "90"))
            .sourceValues(Lists.newArrayList("0", "30", "60", "90"))
            .defaultValues(Lists.newArrayList("0")).mustInput(true)
            .type(BusinessPropertyConfigType.DETAIL_PARAM.getName())
            .build();


    /**
     * Proxy-group user name with plain input and no default.
     */
    public static final PropertyConfigItem PROXY_USER_NAME = PropertyConfigItem.builder()
            .key("PROXY_USER_NAME")
            .mlName(new MultiLangEnumBridge("代理程序登录用户名", "BusinessPropertyConfig_60", "ebg-aqap-common"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("登录代理程序的用户名。",
                    "BusinessPropertyConfig_61", "ebg-aqap-common")))
            .type(BusinessPropertyConfigType.PROXY_PARAM.getName())
            .build();

    /**
     * Proxy password, entered through the PASSWORD input type so the field is treated as a
     * password input rather than plain text.
     */
    public static final PropertyConfigItem PROXY_USER_AUTHOR = PropertyConfigItem.builder()
            .key("PROXY_USER_AUTHOR")
            .mlName(new MultiLangEnumBridge("代理程序登录用户密码", "BusinessPropertyConfig_62", "ebg-aqap-common"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("登录代理程序的用户密码。",
                    "BusinessPropertyConfig_63", "ebg-aqap-common")))
            .type(BusinessPropertyConfigType.PROXY_PARAM.getName())
            .inputType(ConfigInputType.PASSWORD.getInputType())
            .build();

    /**
     * Proxy encryption secret, also using the PASSWORD input type; its description says the value
     * is generated in the proxy program.
     */
    public static final PropertyConfigItem PROXY_SECRET = PropertyConfigItem.builder()
            .key("PROXY_SECRET")
            .mlName(new MultiLangEnumBridge("代理程序秘钥", "BusinessPropertyConfig_64", "ebg-aqap-common"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("代理程序加解密秘钥，请在代理程序生成。",
                    "BusinessPropertyConfig_65", "ebg-aqap-common")))
            .type(BusinessPropertyConfigType.PROXY_PARAM.getName())
            .inputType(ConfigInputType.PASSWORD.getInputType())
            .build();

    /**
     * Proxy encryption vector with PASSWORD input; its description says it must match the value
     * set in the proxy program.
     */
    public static final PropertyConfigItem PROXY_SECRET_VI = PropertyConfigItem.builder()
            .key("PROXY_SECRET_VI")
            .mlName(new MultiLangEnumBridge("代理程序加密向量", "BusinessPropertyConfig_66", "ebg-aqap-common"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("代理程序加密向量，跟代理程序填写保持一致。",
                    "BusinessPropertyConfig_67", "ebg-aqap-common")))
            .type(BusinessPropertyConfigType.PROXY_PARAM.getName())
            .inputType(ConfigInputType.PASSWORD.getInputType())
            .build();

    /**
     * Reads the current-day detail interval in minutes. Stored values are "0", "1", "5", "10",
     * "20" and "30", where "0" is labelled as off, so a stored "10" returns 10.
     */
    public static int getTodayDetailLimitTime() {
        try {
            int anInt = TODAY_DETAIL_LIMITTIME.getCurrentValueAsInt();
            return anInt;
        } catch (Exception e) {
            // Any exception from reading or converting yields 30 minutes. This fixed fallback does
            // not consult the item's default of "5".
            return 30;
        }
    }

    /**
     * Always returns 0; no configuration item is read.
     */
    public static int getBalanceLimitTime() {
        return 0;
    }

    /**
     * Returns the USECN_TRANSFER switch as a boolean with no exception handling, so a failing read
     * reaches the caller.
     */
    public static boolean isOpenUseTransFer() {
        return USECN_TRANSFER.getCurrentValueAsBoolean();
    }

    /**
     * Reads the hidden one-year switch directly as a boolean; no fallback is applied.
     */
    public static boolean isSearchFromBankLimit1Year() {
        return SEARCH_FROM_BANK_LIMIT1YEAR.getCurrentValueAsBoolean();
    }

    /**
     * Inverts BALANCE_DETAIL_CURR_FILTER_SWITCH. When the item is true (use the request currency
     * as the response currency), the filter is reported off. With the default false, the method
     * returns true.
     */
    public static boolean isOpenCurrencyFilter() {
        try {
            boolean openSwitch = !BALANCE_DETAIL_CURR_FILTER_SWITCH.getCurrentValueAsBoolean();
            return openSwitch;
        } catch (Exception e) {
            // A failing read reports the filter as on, the same result as the default false value.
            return true;
        }
    }

    /**
     * Returns false without reading PAYMENT_EXCEPTION_NOTICE_ENABLE, whose default is on, so the
     * configured value does not affect this result.
     */
    public static boolean isPaymentExceptionNoticeEnable() {
        return false;
    }

    /**
     * Parses the first default value of SEARCH_FROM_BANK_MAX_NUM, "300", giving 300. The result
     * comes from the defaults list, not from the current setting.
     */
    public static int getSearchFromBankMaxNumDefualtValue() {
        return Integer.parseInt(SEARCH_FROM_BANK_MAX_NUM.getDefaultValues().get(0));
    }

    /**
     * The current value is fetched outside the try, so only a parse failure is caught. A failure
     * while fetching reaches the caller.
     */
    public static int getSearchFromBankMaxNum() {
        String maxNum = SEARCH_FROM_BANK_MAX_NUM.getCurrentValue();
        try {
            return Integer.parseInt(maxNum);
        } catch (Exception e) {
            // Integer.parseInt throws NumberFormatException for null, empty or non-numeric text
            // such as "abc". In that case the method returns the default, 300.
            return getSearchFromBankMaxNumDefualtValue();
        }
    }

    /**
     * Parses QUERY_PAY_COUNT_LIMIT, so a stored "500" returns 500. The read and the parse are both
     * inside the try, so any failure yields 200, equal to the item's default.
     */
    public static int getQueryPayLimitNum() {
        try {
            int limitNum = Integer.parseInt(QUERY_PAY_COUNT_LIMIT.getCurrentValue());
            return limitNum;
        } catch (Exception e) {
            return 200;
        }

    }

    /**
     * Returns the fixed string "0"; no item is read.
     */
    public final static String getReceiptProxySftpPort() {
        return "0";
    }

    /**
     * Returns a fixed empty string; no item is read.
     */
    public final static String getReceiptProxySftpUser() {
        return "";
    }

    /**
     * Returns a fixed empty string; no item is read.
     */
    public final static String getReceiptProxySftpPwd() {
        return "";
    }

    /**
     * Always false; PAYMENT_IS_SAME_IN_TIME_LIMITED is not consulted.
     */
    public final static boolean isPaymentIsSameInTimeLimited() {
        return false;
    }

    /**
     * Reads SEARCH_FROM_FUTURE_DATE as a boolean. Boolean.FALSE in the catch is unboxed, so a
     * failing read returns false, the item's default, and future dates stay disallowed.
     */
    public final static boolean isSearchFromFutureDate() {
        try {
            boolean futureDate = SEARCH_FROM_FUTURE_DATE.getCurrentValueAsBoolean();
            return futureDate;
        } catch (Exception e) {
            return Boolean.FALSE;
        }
    }

    /**
     * Reads SECOND_DETAIL_SWITCH as a boolean even though its values come from offOnEN. A failing
     * read returns false, so the second channel is treated as off.
     */
    public final static boolean isOpenSecondDetailSwitch() {
        try {
            boolean secondDetailSwitch = SECOND_DETAIL_SWITCH.getCurrentValueAsBoolean();
            return secondDetailSwitch;
        } catch (Exception e) {
            return Boolean.FALSE;
        }

    }

    /**
     * Reads the completion-check switch. A failing read returns true, matching the item's default
     * of on, so checking stays enabled.
     */
    public final static boolean isOpenDetailCompletionCheckSwitch() {
        try {
            boolean detailCompletionCheckSwitch = DETAIL_COMPLETION_CHECK_SWITCH.getCurrentValueAsBoolean();
            return detailCompletionCheckSwitch;
        } catch (Exception e) {
            return Boolean.TRUE;
        }

    }

    /**
     * Returns the manual start date as the raw stored string. Callers get "" instead of an
     * exception when the read fails, and must also handle an unset value.
     */
    public final static String getSecondDetailHandStartDate() {
        try {
            return SECOND_DETAIL_HAND_START_DATE.getCurrentValue();
        } catch (Exception e) {
            return "";
        }

    }

    /**
     * Same contract as the start-date getter: the raw end-date string, or "" on failure.
     */
    public final static String getSecondDetailHandEndDate() {
        try {
            return SECOND_DETAIL_HAND_END_DATE.getCurrentValue();
        } catch (Exception e) {
            return "";
        }

    }

    /**
     * Returns the scope pair such as "7,0" unparsed. On failure it returns "1,0", the item's
     * default, meaning the previous day.
     */
    public final static String getDetailCompletionCheckScope() {
        try {
            return DETAIL_COMPLETION_CHECK_SCOPE.getCurrentValue();
        } catch (Exception e) {
            return "1,0";
        }

    }

    /**
     * Parses the restriction window in minutes, so "30" returns 30. On failure it returns 60. The
     * item's default "0" is described as applying no restriction.
     */
    public final static Integer getDetailSearchRestrictScope() {
        try {
            return Integer.parseInt(DETAIL_SEARCH_RESTRICT_SCOPE.getCurrentValue());
        } catch (Exception e) {
            return 60;
        }

    }

    /**
     * Parses the second-channel day count, so "5" returns 5. Any failure returns 3, the item's
     * default.
     */
    public final static int getSecondDetailDays() {
        try {
            int limitNum = Integer.parseInt(SECOND_DETAIL_DAYS.getCurrentValue());
            return limitNum;
        } catch (Exception e) {
            return 3;
        }

    }

    /**
     * Always false; PAY_PRIORITY is not read, so its configured value does not affect this result.
     */
    public static boolean isPayPriorityOpen() {
        return false;
    }

    /**
     * Reads the thread count from the JVM system property ebg_simPayThreadNum, not from a
     * configuration item. Long.getLong returns null when the property is absent or not a valid
     * long, so "abc" gives null.
     */
    public static int getThreadMaxNum() {
        try {
            Long num = Long.getLong("ebg_simPayThreadNum");
            if (num == null) {
                // No usable property value, so the method returns 100.
                return 100;
            }
            // Math.toIntExact throws ArithmeticException for values outside the int range, such as
            // 5000000000. The catch below then turns that into 100.
            return Math.toIntExact(num);
        } catch (Throwable t) {
            // Catching Throwable also covers a SecurityException raised while reading the system
            // property, so every failure path returns 100.
            return 100;
        }
    }

    /**
     * Reads RECEIPT_DETAIL_QUERY_LIMIT, whose values come from offOnEN, as a boolean. A failing
     * read returns false, the same as the default off.
     */
    public static boolean limitReceiptDetailQuery() {
        try {
            boolean limitReceiptDetailQuery = RECEIPT_DETAIL_QUERY_LIMIT.getCurrentValueAsBoolean();
            return limitReceiptDetailQuery;
        } catch (Exception e) {
            return Boolean.FALSE;
        }
    }

    /**
     * Builds a new Guava ArrayList on each call with 25 items in the order shown, so callers
     * cannot alter a shared list. PAY_FAIL_ON_NETWORK_ERROR, PAY_PRIORITY, USECN_TRANSFER,
     * PAYMENT_EXCEPTION_NOTICE_ENABLE and PAYMENT_IS_SAME_IN_TIME_LIMITED are declared above but
     * are not in this list.
     */
    @Override
    public List<PropertyConfigItem> getAllPropertyConfigItems() {
        return Lists.newArrayList(
                NO_LONGER_QUERY_PAY_INTERVAL,
                TODAY_DETAIL_LIMITTIME,SEARCH_FROM_BANK_LIMIT1YEAR,SEARCH_FROM_BANK_MAX_NUM,
                BALANCE_DETAIL_CURR_FILTER_SWITCH,
                //交易明细第二通道开关配置项
                SECOND_DETAIL_SWITCH,
                //交易明细第二通道查询天数
                SECOND_DETAIL_DAYS,
                //交易明细第二通道手工拉取开始日期
                SECOND_DETAIL_HAND_START_DATE,
                //交易明细第二通道手工拉取结束日期
                SECOND_DETAIL_HAND_END_DATE,
                //交易明细完整性配置开关
                DETAIL_COMPLETION_CHECK_SWITCH,
                //交易明细完整性配置检查时间范围
                DETAIL_COMPLETION_CHECK_SCOPE,
                //零点交易明细查询控制范围
                DETAIL_SEARCH_RESTRICT_SCOPE,

                //银行付款同步次数最大值
                QUERY_PAY_COUNT_LIMIT,
                //回单及明细是否支持未来日期查询
                SEARCH_FROM_FUTURE_DATE,
                //苍穹开放平台api地址
                cosmicApiUrl,
                //苍穹开放平台appId
                cosmicAppId,
                //苍穹开放平台密钥
                cosmicAppSecuret,
                //苍穹开放平台登录用户名
                cosmicUserName,
                //回单文件上传天数
                uploadPeriod,
                //代理程序登录用户名
                PROXY_USER_NAME,
                //代理程序登录用户密码
                PROXY_USER_AUTHOR,
                //代理程序秘钥
                PROXY_SECRET,
                //代理程序加密向量
                PROXY_SECRET_VI,
                //回单明细限制查询单据日期配置项
                RECEIPT_DETAIL_QUERY_LIMIT,
                //银企云日志保留天数
                BIZ_LOG_CLEAN_DAYS);
    }

    /**
     * Fixed ID "common_business" that identifies this group of items through the PropertyConfig
     * interface.
     */
    @Override
    public String getPropertyConfigID() {
        return "common_business";
    }

    /**
     * Returns the enum constant COMMON_BUSINESS paired with this group.
     */
    @Override
    public PropertyName getPropertyName() {
        return PropertyName.COMMON_BUSINESS;
    }

    /**
     * Loads the localized group name through ResManager, passing the Chinese text, resource key
     * BusinessPropertyConfig_51 and project "ebg-aqap-common".
     */
    @Override
    public String getConfigName() {
        return ResManager.loadKDString("业务配置", "BusinessPropertyConfig_51", "ebg-aqap-common");
    }

    /**
     * Loads the localized group description the same way, using resource key
     * BusinessPropertyConfig_52.
     */
    @Override
    public String getConfigDesc() {
        return ResManager.loadKDString("通用业务配置", "BusinessPropertyConfig_52", "ebg-aqap-common");
    }
}
