/*
 * Registers the JNB_DC bank version with the framework: base exchange settings, display names, one
 * login field, the service classes offered and the property items. The only login parameter is the
 * front machine password, stored as a password. Detail, pay and pay-status query are the only
 * services listed. The property items come only from the template's additional items, with no
 * items of this bank's own.
 */
package kd.ebg.aqap.banks.jnb.dc;

import com.google.common.collect.Lists;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.jnb.dc.service.detail.DetailImpl;
import kd.ebg.aqap.banks.jnb.dc.service.payment.company.PayImpl;
import kd.ebg.aqap.banks.jnb.dc.service.payment.company.QueryPayImpl;
import kd.ebg.aqap.common.framework.bank.meta.BankMetaDataCollector;
import kd.ebg.aqap.common.framework.bank.meta.template.FBEMetaDataTemplate;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.aqap.common.framework.properties.PropertyConfigItem;
import kd.ebg.egf.common.framework.bank.api.IBankService;
import kd.ebg.egf.common.framework.conf.BankLoginConfigUtil;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;
import kd.ebg.egf.common.model.bank.login.BankLoginConfig;

/**
 * JNB_DC: XML Message/Head/Body posted to the front machine's /eweb/&lt;code&gt;.do (userPassword, SIGDATA: the front
 * machine signs payments).
 */
public class JnbDcMetaDataImpl extends FBEMetaDataTemplate implements BankMetaDataCollector {

    @Override
    public void baseConfigInit() {
        setExchangeProtocol("HTTP");
        setTimeOut(3);
        // GBK matches the encoding declared in the XML answers used by the tests.
        setCharSet("GBK");
    }

    @Override
    public void metaDataInit() {
        setBankName(ResManager.loadKDString("JNB", "JnbDcMetaDataImpl_0", "ebg-aqap-banks-jnb-dc"));
        setBankVersionID("JNB_DC");
        setBankShortName("JNB");
        setBankVersionName(ResManager.loadKDString("JNB直联版", "JnbDcMetaDataImpl_1", "ebg-aqap-banks-jnb-dc"));
        setDescription(ResManager.loadKDString("JNB", "JnbDcMetaDataImpl_0", "ebg-aqap-banks-jnb-dc"));
        // The list of key names is set empty.
        setKeyNames(Lists.newArrayList());
    }

    @Override
    public List<BankLoginConfig> getBankLoginBanksConfig() {
        // The single login value is named userPassword; set2password() marks it as a password
        // field.
        return Lists.newArrayList(BankLoginConfigUtil.getMlBankLoginConfig("userPassword",
                new MultiLangEnumBridge("前置机登录密码", "JnbDcMetaDataImpl_2", "ebg-aqap-banks-jnb-dc"), "", false, false).set2password());
    }

    @Override
    public List<Class<? extends IBankService>> getBizImplClasses() {
        // Only these three service classes are listed for this version.
        return Lists.newArrayList(DetailImpl.class, PayImpl.class, QueryPayImpl.class);
    }

    @Override
    public BankPropertyConfig getPropertyConfig() {
        // The anonymous config returns only the template's additional items, built with all three
        // flags false.
        return new BankPropertyConfig() {
            @Override
            public List<PropertyConfigItem> getAllPropertyConfigItems() {
                return getBankAddtionalPropertyConfigItems(false, false, false);
            }
        };
    }
}
