/*
 * Registers the SRCB_DC bank version with the framework. It uses HTTP exchange in GBK with a
 * timeout of 3, the names and version id, no key names and no service classes. Only its property
 * settings, from this package's BankBusinessConfig, are offered.
 */
package kd.ebg.aqap.banks.srcb.dc;

import com.google.common.collect.Lists;

import java.util.List;

import kd.ebg.aqap.common.framework.bank.meta.BankMetaDataCollector;
import kd.ebg.aqap.common.framework.bank.meta.template.FBEMetaDataTemplate;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.egf.common.framework.bank.api.IBankService;

/**
 * SRCB_DC: the bank's settings (its account types) only; no service of this version is present.
 */
public class SrcbDcMetaDataImpl extends FBEMetaDataTemplate implements BankMetaDataCollector {

    @Override
    public void baseConfigInit() {
        setExchangeProtocol("HTTP");
        setTimeOut(3);
        setCharSet("GBK");
    }

    @Override
    public void metaDataInit() {
        setBankName("SRCB");
        setBankVersionID("SRCB_DC");
        setBankShortName("SRCB");
        setBankVersionName("SRCB_DC");
        setDescription("SRCB");
        setKeyNames(Lists.newArrayList());
    }

    @Override
    public List<Class<? extends IBankService>> getBizImplClasses() {
        // An empty list, so no business service of this version is registered.
        return Lists.newArrayList();
    }

    @Override
    public BankPropertyConfig getPropertyConfig() {
        return new BankBusinessConfig();
    }
}
