/*
 * Describes the bank's direct-connect channel to the framework: transport settings, display names,
 * configurable login and front-proxy fields, the service classes the channel offers, and the rules
 * for fingerprinting and numbering transaction details. The framework calls these overrides, and
 * only the detail rules and the TESTDATE field tie into other code shown here. DetailImpl reads
 * TESTDATE when building its request. It also writes the TR_ACDT, HOST_SERIAL_NO, cdFlag and
 * Amount keys into each record's JSON map, which the two detail rule maps refer to. Empty lists
 * for extra login fields and sequence-ID creators mean this channel declares none of its own.
 */
package kd.ebg.aqap.banks.bcs.dc;

import com.google.common.collect.Lists;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.bcs.dc.service.balance.TodayBalanceImpl;
import kd.ebg.aqap.banks.bcs.dc.service.detail.DetailImpl;
import kd.ebg.aqap.banks.bcs.dc.service.payment.PretreatmentImpl;
import kd.ebg.aqap.banks.bcs.dc.service.payment.company.CompanyPayImpl;
import kd.ebg.aqap.banks.bcs.dc.service.payment.company.CompanyQueryPayImpl;
import kd.ebg.aqap.banks.bcs.dc.service.payment.salary.BCSSalaryPayImpl;
import kd.ebg.aqap.banks.bcs.dc.service.payment.salary.SalaryPayImpl;
import kd.ebg.aqap.banks.bcs.dc.service.payment.salary.SalaryQueryPayImpl;
import kd.ebg.aqap.common.constant.DetailUniqueTypeEnum;
import kd.ebg.aqap.common.framework.bank.meta.BankMetaDataCollector;
import kd.ebg.aqap.common.framework.bank.meta.template.FBEMetaDataTemplate;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.egf.common.framework.bank.api.IBankBatchSeqIDCreator;
import kd.ebg.egf.common.framework.bank.api.IBankDetailSeqIDCreator;
import kd.ebg.egf.common.framework.bank.api.IBankService;
import kd.ebg.egf.common.framework.conf.BankLoginConfigUtil;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;
import kd.ebg.egf.common.model.bank.login.BankLoginConfig;

/**
 * 长沙银行
 */
public class BcsDcMetaDataImpl extends FBEMetaDataTemplate implements BankMetaDataCollector {

    @Override
    public void baseConfigInit() {
        setExchangeProtocol("TCP");
        setTimeOut(3);
        setCharSet("GBK");
    }

    @Override
    public void metaDataInit() {
        // Bank name and description load the same resource key, BcsDcMetaDataImpl_0, so both show
        // identical text.
        setBankName(ResManager.loadKDString("长沙银行", "BcsDcMetaDataImpl_0", "ebg-aqap-banks-bcs-dc"));
        setBankVersionID("BCS_DC");
        setBankShortName("BCS");
        setBankVersionName(ResManager.loadKDString("长沙银行直联版", "BcsDcMetaDataImpl_1", "ebg-aqap-banks-bcs-dc"));
        setDescription(ResManager.loadKDString("长沙银行", "BcsDcMetaDataImpl_0", "ebg-aqap-banks-bcs-dc"));
        setKeyNames(Lists.newArrayList(""));
    }

    @Override
    public List<BankLoginConfig> getBankLoginBanksConfig() {
        // Declares the optional TESTDATE field with an empty default. DetailImpl.pack reads it
        // through getBankParameter("TESTDATE"), and when it is non-empty it queries that single
        // day in place of the requested range, so it must stay blank in production as its label
        // says.
        return Lists.newArrayList(BankLoginConfigUtil.getMlBankLoginConfig("TESTDATE",
                new MultiLangEnumBridge("银行测试系统日期", "BcsDcMetaDataImpl_6", "ebg-aqap-banks-bcs-dc"),
                new MultiLangEnumBridge("银行测试服务器日期非当前系统日期，用于测试交易明细，正式环境留空。", "BcsDcMetaDataImpl_7", "ebg-aqap-banks-bcs-dc"),
                "", false, true).set2Date8());
    }

    @Override
    public List<BankLoginConfig> getFrontProxyConfig() {
        // Port defaults to 2359, is typed as an integer and is capped at 65535. Protocol (HTTP)
        // and timeout (5, minutes per its label) are read-only and hidden, so users cannot change
        // them.
        return Lists.newArrayList(
                BankLoginConfigUtil.getMlBankLoginConfig("frontProxy_Port",
                        new MultiLangEnumBridge("金蝶代理服务端口号", "BcsDcMetaDataImpl_2", "ebg-aqap-banks-bcs-dc"),
                        new MultiLangEnumBridge("批量付款和交易明细业务所需。", "BcsDcMetaDataImpl_3", "ebg-aqap-banks-bcs-dc"),
                        "2359", false, false)
                        .set2Integer()
                        .set2MaxValueNum(65535),

                BankLoginConfigUtil.getMlBankLoginConfig("frontProxyProtocol",
                        new MultiLangEnumBridge("金蝶代理服务通讯协议", "BcsDcMetaDataImpl_4", "ebg-aqap-banks-bcs-dc"),
                        "HTTP")
                        .set2ReadOnly()
                        .setHidden(true),

                BankLoginConfigUtil.getMlBankLoginConfig("frontProxy_timeOut",
                        new MultiLangEnumBridge("金蝶代理服务超时时间(单位：分钟)。", "BcsDcMetaDataImpl_5", "ebg-aqap-banks-bcs-dc"),
                        "5")
                        .set2ReadOnly()
                        .setHidden(true));
    }

    @Override
    public List<BankLoginConfig> getBankLoginExtraConfig() {
        return Lists.newArrayList();
    }

    @Override
    public List<Class<? extends IBankService>> getBizImplClasses() {
        // Each class listed here is a service the channel exposes; DetailImpl handles
        // transaction-detail queries under code 200110.
        return Lists.newArrayList(
                TodayBalanceImpl.class,
                DetailImpl.class,
                CompanyPayImpl.class,
                CompanyQueryPayImpl.class,

                BCSSalaryPayImpl.class,
                SalaryPayImpl.class,
                SalaryQueryPayImpl.class,
                PretreatmentImpl.class
        );
    }

    @Override
    public List<Class<? extends IBankBatchSeqIDCreator>> getBatchSeqIDClasses() {
        return Lists.newArrayList();
    }

    @Override
    public List<Class<? extends IBankDetailSeqIDCreator>> getDetailSeqIDClasses() {
        return Lists.newArrayList();
    }

    @Override
    public BankPropertyConfig getPropertyConfig() {
        // DetailImpl consults BankBusinessConfig.isPostscript2Exp to decide which column becomes a
        // detail's explanation.
        return new BankBusinessConfig();
    }

    /**
     * 交易明细唯一性指纹识别码配置项
     *
     * @return 唯一性指纹识别码配置项
     */
    @Override
    public Map<String, String> getDetailUniqueRule() {
        // LinkedHashMap keeps the fields in insertion order: account, then date, then host serial,
        // each compared as a string. TR_ACDT and HOST_SERIAL_NO match the keys DetailImpl puts
        // into each record's JSON map.
        Map<String, String> result = new LinkedHashMap<String, String>(16);
        result.put("accNo", DetailUniqueTypeEnum.STRING.getType());         // 查询账号
        result.put("TR_ACDT", DetailUniqueTypeEnum.STRING.getType());       // 交易日期
        result.put("HOST_SERIAL_NO", DetailUniqueTypeEnum.STRING.getType());    // 流水号
        return result;
    }

    /**
     * 交易明细应用支持多币种
     *
     * @return 是否支持
     */
    @Override
    public boolean isDetailSupportMultiCurrency() {
        return true;
    }


    /**
     * 交易明细避免重复流水打印流水号规则
     *
     * @return 流水号规则map
     */
    @Override
    public Map<String, Map<String, String>> getDetailNoRule() {
        // A single rule set is stored under "default". Most entries map a name to itself, but
        // serialNo maps to HOST_SERIAL_NO, the JSON-map key DetailImpl fills with the bank's
        // serial number.
        Map<String, Map<String, String>> result = new HashMap<String, Map<String, String>>(16);
        Map<String, String> ruleMap = new HashMap<String, String>(16);
        ruleMap.put("accNo", "accNo");
        ruleMap.put("oppAccNo", "oppAccNo");
        ruleMap.put("transDate", "transDate");
        ruleMap.put("Amount", "Amount");
        ruleMap.put("cdFlag", "cdFlag");
        ruleMap.put("serialNo", "HOST_SERIAL_NO");
        result.put("default", ruleMap);
        return result;
    }

}
