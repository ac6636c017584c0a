/*
 * Declares the BEA_DC version's defaults (HTTP, GBK) and its display names, and hands the
 * framework its BankBusinessConfig. With an empty key-name list and no implementation classes,
 * that config is all the version contributes.
 */
package kd.ebg.aqap.banks.bea.dc;

import com.google.common.collect.Lists;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.common.framework.bank.meta.BankMetaDataCollector;
import kd.ebg.aqap.common.framework.bank.meta.template.FBEMetaDataTemplate;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.egf.common.framework.bank.api.IBankService;

/**
 * 东亚银行：registers the BEA_DC version with its property config. The version offers no service
 * classes; its settings are kept for the bank's accounts.
 */
public class BeaDcMetaDataImpl extends FBEMetaDataTemplate implements BankMetaDataCollector {

    @Override
    public void baseConfigInit() {
        setExchangeProtocol("HTTP");
        setTimeOut(3);
        setCharSet("GBK");
    }

    @Override
    public void metaDataInit() {
        setBankName(ResManager.loadKDString("东亚银行", "BeaDcMetaDataImpl_0", "ebg-aqap-banks-bea-dc", new Object[0]));
        setBankVersionID("BEA_DC");
        setBankShortName("BEA");
        setBankVersionName(ResManager.loadKDString("东亚银行直联版", "BeaDcMetaDataImpl_1", "ebg-aqap-banks-bea-dc", new Object[0]));
        setDescription(ResManager.loadKDString("东亚银行", "BeaDcMetaDataImpl_0", "ebg-aqap-banks-bea-dc", new Object[0]));
        setKeyNames(Lists.newArrayList());
    }

    @Override
    public List<Class<? extends IBankService>> getBizImplClasses() {
        // An empty list, so the framework finds no service classes for BEA_DC.
        return Lists.newArrayList();
    }

    @Override
    public BankPropertyConfig getPropertyConfig() {
        // A new BankBusinessConfig on each call; as BeaTest shows, it reports a foreign bank and
        // reads bea_dc_ settings from the object-properties store.
        return new BankBusinessConfig();
    }
}
