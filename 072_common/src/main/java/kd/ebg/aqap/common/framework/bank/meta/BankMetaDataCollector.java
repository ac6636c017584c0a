/*
 * Declares what a bank version implementation hands to the framework: version metadata, login and
 * bank configuration, service implementation classes, batch and detail sequence ID creator
 * classes, and a property configuration. Implementers must provide the abstract methods. The
 * defaults return an empty bank config list, a detail uniqueness rule grouped under "default", an
 * empty per-field rule map, null for the optional lists, and fixed boolean flags.
 */
package kd.ebg.aqap.common.framework.bank.meta;

import com.google.common.collect.Lists;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.ebg.aqap.common.framework.bank.meta.rule.BankReqLenRule;
import kd.ebg.aqap.common.framework.handler.AbstractBizHandler;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.aqap.common.framework.properties.BankPropertyFunItem;
import kd.ebg.egf.common.framework.bank.api.IBankBatchSeqIDCreator;
import kd.ebg.egf.common.framework.bank.api.IBankDetailSeqIDCreator;
import kd.ebg.egf.common.framework.bank.api.IBankService;
import kd.ebg.egf.common.model.bank.BankConfig;
import kd.ebg.egf.common.model.bank.login.BankLoginConfig;
import kd.sdk.annotation.SdkDeprecated;

@SdkDeprecated
public interface BankMetaDataCollector {

    /**
     * Interface constants are implicitly public static final, so these key strings are shared by
     * every implementer and cannot be reassigned.
     */
    String LEASE_NUM = "leaseNum";
    String RECEIPT_LEASE_NUM = "receipt_leaseNum";
    String NOTE_LEASE_NUM = "note_leaseNum";

    /**
     * 银行版本信息(如银行名称，版本名称，版本描述)
     *
     * @return BankVersionMetaInfo 银行/版本信息
     */
    BankVersionMetaInfo getBankVersionMetaInfo();


    /**
     * 银行login配置信息
     *
     * @return List<BankLoginConfig>  银行登录配置信息列表
     */
    List<BankLoginConfig> getBankLoginConfig();

    /**
     * 银行config配置信息
     *
     * @return List<BankConfig>  银行配置信息列表，默认为空列表
     */
    default List<BankConfig> getBankConfig() {
        // A new mutable list is returned on each call, so a caller can add to it without affecting
        // later calls.
        return Lists.newArrayList();
    }

    /**
     * 银行业务实现类
     *
     * @return List<Class> 银行版本实现类
     */
    List<Class<? extends IBankService>> getBizImplClasses();

    /**
     * 业务批次号生成接口
     *
     * @return List<Class> 返回的是业务批次号生成接口
     */

    List<Class<? extends IBankBatchSeqIDCreator>> getBatchSeqIDClasses();

    /**
     * 银行明细号生成接口
     *
     * @return List<Class> 返回的是业务明细号生成接口
     */

    List<Class<? extends IBankDetailSeqIDCreator>> getDetailSeqIDClasses();

    /**
     * 银行定制属性配置
     *
     * @return BankPropertyConfig 银行属性配置
     */

    BankPropertyConfig getPropertyConfig();

    /**
     * 银行扩展版本信息
     *
     * @return List<BankVersionMetaInfo> 扩展的银行/版本信息，默认为null
     */
    default List<BankVersionMetaInfo> getBankVersionExtMetaInfos() {
        // Returns null rather than an empty list, so a caller iterating the result needs a null
        // check. The same holds for the function item and handler class defaults below.
        return null;
    }

    /**
     * 状态：已发布、未发布
     *
     * @return 是否已发布，true则已发布，false则未发布
     */
    default boolean isPublished() {
        return true;
    }

    /**
     * 是否展示
     * false则隐藏，true则展示
     *
     * @return 是否展示
     */
    default boolean showInJdy() {
        return false;
    }


    /**
     * 是否显示支持接入方式 (是则显示，否则隐藏)
     *
     * @return 是否显示
     */
    default boolean showAchieveWay() {
        return true;
    }

    /**
     * 银行扩展功能：通过重写此方法暴露功能接口
     * @return 扩展功能列表，默认为null
     */
    default List<BankPropertyFunItem> getBankPropertyFunItems() {
        return null;
    }

    /**
     * 设置银行详情唯一性规则，支持分组（默认为default）
     * @return 分组名到规则字段映射的集合
     */
    default Map<String,Map<String,String>> getDetailNoRule() {
        // Builds a fresh map on each call. The "default" group maps six detail field names to
        // themselves: {default: {accNo: accNo, oppAccNo: oppAccNo, transDate: transDate, Amount:
        // Amount, cdFlag: cdFlag, serialNo: serialNo}}. Keys are case-sensitive, so Amount keeps
        // its capital A.
        Map<String,Map<String,String>> result = new HashMap<>(16);
        Map<String,String> ruleMap = new HashMap<>(16);
        ruleMap.put("accNo", "accNo");
        ruleMap.put("oppAccNo", "oppAccNo");
        ruleMap.put("transDate", "transDate");
        ruleMap.put("Amount", "Amount");
        ruleMap.put("cdFlag", "cdFlag");
        ruleMap.put("serialNo", "serialNo");
        result.put("default",ruleMap);
        return result;
    }

    /**
     * 设置银行详情各字段生成唯一性值的规则，key:字段名，value:规则
     * @return 规则映射，默认为空
     */
    default Map<String, String> getDetailUniqueRule(){
        // Returns a new empty map, so by default no field has a rule of its own.
        Map<String,String> result = new HashMap<>();
        return result;
    }

    /**
     * 银行详情是否支持多币种，默认是不支持（true为支持，false为不支持）
     * @return 是否支持多币种
     */
    default boolean isDetailSupportMultiCurrency(){
        return false;
    }

    /**
     * 特殊处理的业务处理类
     * @return 业务处理类，默认为null
     */
    default List<Class<? extends AbstractBizHandler>> getOverseaHandlerClasses() {
        return null;
    }

    default boolean isNeedDeleteSftpFile(){
        return false;
    }

    default BankReqLenRule getBankReqLenRule(){
        // Each call constructs a new BankReqLenRule with the flag false.
        return new BankReqLenRule(false);
    }



}
