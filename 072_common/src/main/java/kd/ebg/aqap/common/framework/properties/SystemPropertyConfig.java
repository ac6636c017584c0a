/*
 * Defines a group of system settings as configuration items and exposes them through the
 * PropertyConfig methods, along with static readers that other code calls to get each setting's
 * current value. The settings cover the payment and non-payment switches, IP access filtering,
 * data-center checking, the payment-status sync interval, several logging switches, proxy
 * authentication, AES key size and the connection timeout. Each item is a static final constant
 * built once, with its key, localized labels, allowed values, defaults and category. The readers
 * call getCurrentValue, getCurrentValues or a typed variant on these shared constants. Several
 * readers catch read failures and return a fixed fallback, while others let the failure propagate.
 */
package kd.ebg.aqap.common.framework.properties;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.annotation.Component;
import kd.ebg.egf.common.constant.ConfigInputType;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.string.StringUtils;

/**
 * Every item and reader is static, so callers can read settings without an instance; the instance
 * methods only serve the PropertyConfig contract.
 */
@Component
public class SystemPropertyConfig implements PropertyConfig {
    /**
     * Used only by getQueryPayTimeLimit, allowPay and allowOtherBiz to record read failures before
     * they fall back.
     */
    static EBGLogger logger = EBGLogger.getInstance().getLogger(SystemPropertyConfig.class);

    /**
     * Stored value meaning whitelist mode; isMatchingMode compares the current access method to
     * it, ignoring case.
     */
    public static final String METHOD_MATCHING = "MATCHING";

    /**
     * Stored value meaning blacklist mode, and the default of ACCESS_MATCHING_METHOD.
     */
    public static final String METHOD_FILTERING = "FILTERING";

    /**
     * Single on/off switch, on by default, read by allowPay; minValueNum and maxValueNum of 1
     * allow exactly one selected value. The unqualified on/off lists and checker are inherited
     * from the PropertyConfig interface, since the class has no superclass and no static imports.
     */
    public static final PropertyConfigItem PAYMENT_ALLOW = PropertyConfigItem.builder()
            .key("payment_allow")
            .mlName(new MultiLangEnumBridge("支付通道开关","SystemPropertyConfig_0","ebg-aqap-common"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("配置为'开'时，支付通道开放。配置为'关'时，支付通道关闭。","SystemPropertyConfig_1","ebg-aqap-common")))
            .mlSourceNames(mlOnOffCN)
            .sourceValues(onOffEN)
            .defaultValues(defaultOn)
            .minValueNum(1)
            .maxValueNum(1)
            .type(BusinessPropertyConfigType.PAY_PARAM.getName())
            .mustInput(true).checkers(Lists.newArrayList(onOffChecker)).build();

    /**
     * Same shape as PAYMENT_ALLOW but governs the non-payment channels; read by allowOtherBiz.
     */
    public static final PropertyConfigItem NOT_PAYMENT_ALLOW = PropertyConfigItem.builder()
            .key("not_payment_allow")
            .mlName(new MultiLangEnumBridge("非支付通道开关","SystemPropertyConfig_2","ebg-aqap-common"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("配置为'开'时，其他通道开放。配置为'关'时，其他通道关闭。","SystemPropertyConfig_3","ebg-aqap-common")))
            .mlSourceNames(mlOnOffCN)
            .sourceValues(onOffEN)
            .defaultValues(defaultOn)
            .minValueNum(1)
            .maxValueNum(1)
            .mustInput(true)
            .checkers(Lists.newArrayList(onOffChecker))
            .type(BusinessPropertyConfigType.PAY_PARAM.getName())
            .build();
    /**
     * Off by default, so data-center checking stays disabled until switched on; read by
     * isDatacenterCheckOpen.
     */
    public static final PropertyConfigItem DATECENTER_CHECK = PropertyConfigItem.builder()
            .key("datecenter_check")
            .mlName(new MultiLangEnumBridge("数据中心校验","SystemPropertyConfig_4","ebg-aqap-common"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("配置为'开'时，校验请求的数据中心来源；配置为'关'时，不校验。","SystemPropertyConfig_5","ebg-aqap-common")))
            .mlSourceNames(mlOnOffCN)
            .sourceValues(onOffEN)
            .defaultValues(defaultOff)
            .minValueNum(1)
            .maxValueNum(1)
            .mustInput(true)
            .checkers(Lists.newArrayList(onOffChecker))
            .type(BusinessPropertyConfigType.JOIN_UP_PARAM.getName())
            .build();
    /**
     * Choice between the two METHOD_ constants; the source values list them in the same order as
     * the whitelist and blacklist labels, which keeps each label paired with its stored value.
     */
    public static final PropertyConfigItem ACCESS_MATCHING_METHOD = PropertyConfigItem.builder()
            .key("access_matching_method")
            .mlName(new MultiLangEnumBridge("过滤IP的规则","SystemPropertyConfig_6","ebg-aqap-common"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("过滤IP的规则，白名单表示仅列表中的IP可以访问，黑名单表示列表中的IP不可以访问。","SystemPropertyConfig_7","ebg-aqap-common")))
            .mlSourceNames(Lists.newArrayList(new MultiLangEnumBridge("白名单","SystemPropertyConfig_8","ebg-aqap-common"), new MultiLangEnumBridge("黑名单","SystemPropertyConfig_9","ebg-aqap-common")))
            .sourceValues(Lists.newArrayList(METHOD_MATCHING, METHOD_FILTERING))
            .defaultValues(Lists.newArrayList(METHOD_FILTERING))
            .minValueNum(1)
            .maxValueNum(1)
            .mustInput(true)
            .type(BusinessPropertyConfigType.JOIN_UP_PARAM.getName())
            .build();

    /**
     * Free-text list with no default and not mandatory, allowing 0 to 255 values; getConfigIpList
     * returns it with blank entries dropped.
     */
    public static final PropertyConfigItem ACCESS_MATCHING_LIST = PropertyConfigItem.builder()
            .key("access_matching_list")
            .inputType(ConfigInputType.TEXTAREA.name())
            .mlName(new MultiLangEnumBridge("过滤IP列表","SystemPropertyConfig_10","ebg-aqap-common"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("设置要过滤使用的IP地址，如果要输入多个IP请用;或者换行。支持* 匹配，例如：192.168.*.1,如果要匹配区间，可以 172.17.5-6.31。","SystemPropertyConfig_11","ebg-aqap-common")))
            .minValueNum(0)
            .maxValueNum(255).type(BusinessPropertyConfigType.JOIN_UP_PARAM.getName())
            .build();

    /**
     * Free-text list of allowed data centers, returned as is by getDatacenterList.
     */
    public static final PropertyConfigItem DATACENTER_LIST = PropertyConfigItem.builder()
            .key("datacenter_list")
            .inputType(ConfigInputType.TEXTAREA.name())
            .mlName(new MultiLangEnumBridge("允许的数据中心列表（账套id）。","SystemPropertyConfig_12","ebg-aqap-common"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("在列表中的数据中心才允许做业务，多个请换行。","SystemPropertyConfig_13","ebg-aqap-common")))
            .minValueNum(0)
            .maxValueNum(255).type(BusinessPropertyConfigType.JOIN_UP_PARAM.getName())
            .build();

    /**
     * Stored values are seconds as strings, so "180" is the three-minute option; the default "60"
     * matches the fallback in getQueryPayTimeLimit.
     */
    public static final PropertyConfigItem QUERY_PAY_TIME_LIMIT = PropertyConfigItem.builder()
            .key("QUERY_PAY_TIME_LIMIT")
            .inputType(ConfigInputType.SELECT.name())
            .mlName(new MultiLangEnumBridge("同步付款状态最小间隔时长。","SystemPropertyConfig_14","ebg-aqap-common"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("同步付款状态最小间隔时长，可选值范围‘10秒，30秒，1分钟，3分钟’，默认1分钟。","SystemPropertyConfig_15","ebg-aqap-common")))
            .sourceValues(Lists.newArrayList("10","30","60","180"))
            .mlSourceNames(Lists.newArrayList(new MultiLangEnumBridge("10秒","SystemPropertyConfig_16","ebg-aqap-common"), new MultiLangEnumBridge("30秒","SystemPropertyConfig_17","ebg-aqap-common"),
					new MultiLangEnumBridge("1分钟","SystemPropertyConfig_18","ebg-aqap-common"), new MultiLangEnumBridge("3分钟","SystemPropertyConfig_19","ebg-aqap-common")))
            .defaultValues(Lists.newArrayList("60"))
            .type(BusinessPropertyConfigType.SYNC_PAY_PARAM.getName())
            .mustInput(true)
            .build();

    /**
     * False/true choice, false by default; read by isOpenQueryPayWithKdFlag without any fallback.
     */
    public static final PropertyConfigItem QUERY_PAY_NEED_KD_FLAG_CHECK = PropertyConfigItem.builder()
            .key("QUERY_PAY_NEED_KD_FLAG_CHECK")
            .inputType(ConfigInputType.SELECT.name())
            .mlName(new MultiLangEnumBridge("付款单是否依靠交易流水进行二次确认","SystemPropertyConfig_40","ebg-aqap-common"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("只影响非并笔付款，并笔付款不受本参数控制。在同步付款状态时，检查数据库中是否存在相同对账码的交易明细，如存在则更新为交易成功并且需要打上人工修改的标识，并且需要把更新的原因输出返回到银企返回："
									                   + "存在交易明细（流水号xxx），银企自动/手工更新为交易成功。","SystemPropertyConfig_41","ebg-aqap-common")))
            .sourceValues(falseTrueEN)
            .mlSourceNames(mlFalseTrueCN)
            .defaultValues(defaultFalse)
            .type(BusinessPropertyConfigType.SYNC_PAY_PARAM.getName())
            .mustInput(true)
            .build();



    /**
     * One of three logging switches in the LOG_PARAM category, each on by default.
     */
    public static final PropertyConfigItem OPEN_QUERY_PAY_LOG = PropertyConfigItem.builder()
            .key("OPEN_QUERY_PAY_LOG")
            .mlName(new MultiLangEnumBridge("是否记录付款状态查询日志", "SystemPropertyConfig_23", "ebg-aqap-common"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("是否记录付款状态查询日志，默认记录日志，开启记录日志时，可以马上生效记录日志。", "SystemPropertyConfig_24", "ebg-aqap-common")))
            .mlSourceNames(mlTrueFalseCN)
            .sourceValues(onOffEN)
            .defaultValues(defaultOn)
            .minValueNum(1)
            .maxValueNum(1)
            .mustInput(true)
            .type(BusinessPropertyConfigType.LOG_PARAM.getName()).build();


    /**
     * Same shape as OPEN_QUERY_PAY_LOG.
     */
    public static final PropertyConfigItem OPEN_QUERY_PNOTE_DETAIL_LOG = PropertyConfigItem.builder()
            .key("OPEN_QUERY_PNOTE_DETAIL_LOG")
            .mlName(new MultiLangEnumBridge("是否记录待签收票据查询日志", "SystemPropertyConfig_50", "ebg-aqap-common"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("是否记录待签收票据查询日志，默认记录日志，开启记录日志时，可以马上生效记录日志。", "SystemPropertyConfig_51", "ebg-aqap-common")))
            .mlSourceNames(mlTrueFalseCN)
            .sourceValues(onOffEN)
            .defaultValues(defaultOn)
            .minValueNum(1)
            .maxValueNum(1)
            .mustInput(true)
            .type(BusinessPropertyConfigType.LOG_PARAM.getName()).build();

    /**
     * Same shape as OPEN_QUERY_PAY_LOG.
     */
    public static final PropertyConfigItem OPEN_QUERY_PNOTE_DETAIL_HOLD_LOG = PropertyConfigItem.builder()
            .key("OPEN_QUERY_PNOTE_DETAIL_HOLD_LOG")
            .mlName(new MultiLangEnumBridge("是否记录在手票据查询日志", "SystemPropertyConfig_52", "ebg-aqap-common"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("是否记录在手票据查询日志，默认记录日志，开启记录日志时，可以马上生效记录日志。", "SystemPropertyConfig_53", "ebg-aqap-common")))
            .mlSourceNames(mlTrueFalseCN)
            .sourceValues(onOffEN)
            .defaultValues(defaultOn)
            .minValueNum(1)
            .maxValueNum(1)
            .mustInput(true)
            .type(BusinessPropertyConfigType.LOG_PARAM.getName()).build();


    /**
     * Off by default; its description lists the credentials needed once it is turned on.
     */
    public static final PropertyConfigItem OPEN_PROXY_AUTHOR = PropertyConfigItem.builder()
            .key("OPEN_PROXY_AUTHOR")
            .mlName(new MultiLangEnumBridge("代理程序是否开启鉴权", "SystemPropertyConfig_25", "ebg-aqap-common"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("代理程序是否开启鉴权，默认不鉴权。" +
							                   "开启时，访问代理程序需要登录并且对数据加密（部分银行支持，需要联系研发），需要维护用户名、" +
							                   "密码、秘钥、向量。","SystemPropertyConfig_26","ebg-aqap-common")))
            .mlSourceNames(mlOnOffCN)
            .sourceValues(onOffEN)
            .defaultValues(defaultOff)
            .minValueNum(1)
            .maxValueNum(1)
            .mustInput(true)
            .type(BusinessPropertyConfigType.PROXY_PARAM.getName()).build();

    /**
     * Stored as the strings "128" and "256" with 256 as default; no value-count limits are set
     * here.
     */
    public static final PropertyConfigItem AES_KEY_SIZE = PropertyConfigItem.builder()
            .key("AES_KEY_SIZE")
            .mlName(new MultiLangEnumBridge("AES加密算法密钥长度","SystemPropertyConfig_27","ebg-aqap-common"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("支持AES加密算法密钥长度为128位和256位。","SystemPropertyConfig_28","ebg-aqap-common")))
            .mlSourceNames(Lists.newArrayList(new MultiLangEnumBridge("128位","SystemPropertyConfig_29","ebg-aqap-common"), new MultiLangEnumBridge("256位","SystemPropertyConfig_30","ebg-aqap-common")))
            .sourceValues(Lists.newArrayList("128", "256"))
            .defaultValues(Lists.newArrayList("256"))
            .mustInput(true)
            .type(BusinessPropertyConfigType.JOIN_UP_PARAM.getName())
            .build();



    /**
     * Integer input whose default "2" lies in the 2 to 60 second range given in the description,
     * which the min and max set here also match; read by getConnectTimeout.
     */
    public static final PropertyConfigItem CONNECT_WAIT_TIMEOUT = PropertyConfigItem.builder()
            .key("CONNECT_WAIT_TIMEOUT")
            .inputType(ConfigInputType.INTEGER.name())
            .mlName(new MultiLangEnumBridge("网络连接超时时间范围","SystemPropertyConfig_31","ebg-aqap-common"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("网络连接超时时间范围，输入值：2-60，单位：s（秒）。","SystemPropertyConfig_32","ebg-aqap-common"),
                    new MultiLangEnumBridge("业务请求前会对银行端口进行网络连接，默认为2s无法正常连接，即示为超时。如网络不稳定时可调整该参数适配网络连接时长。","SystemPropertyConfig_33","ebg-aqap-common"),
                    new MultiLangEnumBridge("如果网络连接60秒还不能正常连接，需要排查网络异常情况后在进行业务提交。","SystemPropertyConfig_34","ebg-aqap-common")
            ))
            .defaultValues(Lists.newArrayList("2"))
            .mustInput(true)
            .minValueNum(2)
            .maxValueNum(60)
                    .type(BusinessPropertyConfigType.JOIN_UP_PARAM.getName())
            .build();

    /**
     * Builds a new list on each call with 14 items, in an order that differs from the declaration
     * order; a new item is only exposed once it is added here.
     */
    @Override
    public List<PropertyConfigItem> getAllPropertyConfigItems() {
        return Lists.newArrayList(
                PAYMENT_ALLOW,
                NOT_PAYMENT_ALLOW,
                ACCESS_MATCHING_METHOD,
                ACCESS_MATCHING_LIST,
                DATECENTER_CHECK,
                DATACENTER_LIST,
                QUERY_PAY_TIME_LIMIT,
                OPEN_QUERY_PAY_LOG,
                OPEN_PROXY_AUTHOR,
                AES_KEY_SIZE,
                QUERY_PAY_NEED_KD_FLAG_CHECK,
                OPEN_QUERY_PNOTE_DETAIL_LOG,
                OPEN_QUERY_PNOTE_DETAIL_HOLD_LOG,
                CONNECT_WAIT_TIMEOUT

        );
    }

    /**
     * Fixed identifier for this configuration group.
     */
    @Override
    public String getPropertyConfigID() {
        return "common_business";
    }

    /**
     * Identifies this group as the system configuration.
     */
    @Override
    public PropertyName getPropertyName() {
        return PropertyName.SYSTEM;
    }

    /**
     * Name and description both load the same resource key, so they always show the same localized
     * text.
     */
    @Override
    public String getConfigName() {
        return ResManager.loadKDString("系统配置","SystemPropertyConfig_22","ebg-aqap-common");
    }

    @Override
    public String getConfigDesc() {
        return ResManager.loadKDString("系统配置","SystemPropertyConfig_22","ebg-aqap-common");
    }

    /**
     * Parses the current value as whole seconds, so "30" gives 30. If the value is null or not
     * numeric, parseInt throws, the error is logged and the preset 60 is returned.
     */
    public static int getQueryPayTimeLimit() {

        int sec = 60;
        String value = QUERY_PAY_TIME_LIMIT.getCurrentValue();
        try {
            sec = Integer.parseInt(value);
        } catch (Exception e) {
            logger.error("读取配置'同步付款状态最小间隔时长'出现异常", e);
        }
        return sec;
    }

    /**
     * Any read failure is logged and the payment channel is treated as open, so a broken setting
     * never blocks payments.
     */
    public static boolean allowPay() {
        try {
            return PAYMENT_ALLOW.getCurrentValueAsBoolean();
        } catch (Exception e) {
            logger.error("读取配置'支付通道'出现异常", e);
        }
        return Boolean.TRUE;
    }

    /**
     * Mirrors allowPay for the non-payment channels: a failure is logged and the result is true.
     */
    public static boolean allowOtherBiz() {
        try {
            return NOT_PAYMENT_ALLOW.getCurrentValueAsBoolean();
        } catch (Exception e) {
            logger.error("读取配置'非支付通道'出现异常", e);
        }
        return Boolean.TRUE;
    }

    /**
     * Case-insensitive comparison, so "matching" also gives true and "FILTERING" gives false. A
     * failure returns true without logging, which differs from the FILTERING default of the item.
     */
    public static boolean isMatchingMode(){
        try{
            return METHOD_MATCHING.equalsIgnoreCase(ACCESS_MATCHING_METHOD.getCurrentValue());
        }catch (Exception e){
            // unreadable setting: fall back to matching mode
        }
        return Boolean.TRUE;
    }

    /**
     * Removes blank entries through the iterator on the list that getCurrentValues returned. A
     * null list becomes a new empty list, so callers never receive null from this method.
     */
    public static List<String> getConfigIpList(){
        List<String> ipList = ACCESS_MATCHING_LIST.getCurrentValues();

        if ( ipList!= null){
            Iterator<String> infoIterator = ipList.listIterator();
            while (infoIterator.hasNext()) {
                String item = infoIterator.next();
                if (StringUtils.isEmpty(item)) {
                    infoIterator.remove();
                }
            }
        }else {
            ipList = new ArrayList<>(1);
        }
        return ipList;
    }



    /**
     * A read failure returns false without logging, so the check is skipped.
     */
    public static boolean isDatacenterCheckOpen(){
        try{
            return DATECENTER_CHECK.getCurrentValueAsBoolean();
        }catch (Exception e){
            // unreadable setting: treat the check as disabled
        }
        return Boolean.FALSE;
    }

    /**
     * Unlike getConfigIpList, this does not filter blanks or replace null.
     */
    public static List<String> getDatacenterList(){

        return DATACENTER_LIST.getCurrentValues();
    }
    /**
     * Always returns a new empty list and reads no setting.
     */
    public static List<String> getQueryDetailList(){

        List<String> detailAccNoItems = new ArrayList<>(1);

        return detailAccNoItems;
    }
    /**
     * Fixed false and reads no setting.
     */
    public static boolean isScheduleLogOpen(){
        return false;
    }
    /**
     * Fixed false and reads no setting.
     */
    public static boolean isRuntimeLogOpen(){
        return false;
    }

    /**
     * Has no try/catch, so any failure while reading the value reaches the caller.
     */
    public static boolean isOpenQueryPayWithKdFlag() {
        return QUERY_PAY_NEED_KD_FLAG_CHECK.getCurrentValueAsBoolean();
    }

    /**
     * Also has no fallback; a value that cannot be converted to an int fails in the caller.
     */
    public static int getConnectTimeout() {
        return CONNECT_WAIT_TIMEOUT.getCurrentValueAsInt();
    }

}
