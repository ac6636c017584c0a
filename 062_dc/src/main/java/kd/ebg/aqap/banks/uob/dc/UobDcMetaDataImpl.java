/*
 * Registers the UOB_DC version with HTTPS and UTF-8, its names, four login keys and its property
 * config. It lists no service classes, so the version carries settings and login keys only.
 */
package kd.ebg.aqap.banks.uob.dc;

import com.google.common.collect.Lists;

import java.util.List;

import kd.ebg.aqap.common.framework.bank.meta.BankMetaDataCollector;
import kd.ebg.aqap.common.framework.bank.meta.template.FBEMetaDataTemplate;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.egf.common.framework.bank.api.IBankService;
import kd.ebg.egf.common.framework.conf.BankLoginConfigUtil;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;
import kd.ebg.egf.common.model.bank.login.BankLoginConfig;

/**
 * UOB_DC: the bank's settings (account types D and S, a foreign bank) and the login keys its REST
 * helper (UOBUtil) reads; no service of this version is present.
 */
public class UobDcMetaDataImpl extends FBEMetaDataTemplate implements BankMetaDataCollector {

    @Override
    public void baseConfigInit() {
        setExchangeProtocol("HTTPS");
        setTimeOut(3);
        setCharSet("UTF-8");
    }

    @Override
    public void metaDataInit() {
        setBankName("UOB");
        setBankVersionID("UOB_DC");
        setBankShortName("UOB");
        setBankVersionName("UOB_DC");
        setDescription("UOB");
        setKeyNames(Lists.newArrayList());
    }

    @Override
    public List<BankLoginConfig> getBankLoginBanksConfig() {
        // All four keys are built by key(), so none has a default value and both boolean flags are
        // false.
        return Lists.newArrayList(key("appid", "Application-ID"), key("apikey", "API-Key"), key("clientid", "Client-ID"),
                key("sign_key_alias", "签名证书别名"));
    }

    /**
     * The given name serves as both label and description, with an empty resource id under the uob
     * project.
     */
    private static BankLoginConfig key(String key, String name) {
        return BankLoginConfigUtil.getMlBankLoginConfig(key, new MultiLangEnumBridge(name, "", "ebg-aqap-banks-uob-dc"),
                new MultiLangEnumBridge(name, "", "ebg-aqap-banks-uob-dc"), "", false, false);
    }

    @Override
    public List<Class<? extends IBankService>> getBizImplClasses() {
        // The list is empty; UobDcTest only checks the registered account-type setting.
        return Lists.newArrayList();
    }

    @Override
    public BankPropertyConfig getPropertyConfig() {
        return new BankBusinessConfig();
    }
}
