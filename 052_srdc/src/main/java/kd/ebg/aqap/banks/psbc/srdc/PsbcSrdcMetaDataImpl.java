/*
 * Registers the PSBC_SRDC version with only a charset, names and its business settings. It lists
 * no service class, so the version carries settings but no bank operations.
 */
package kd.ebg.aqap.banks.psbc.srdc;

import com.google.common.collect.Lists;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.common.framework.bank.meta.BankMetaDataCollector;
import kd.ebg.aqap.common.framework.bank.meta.template.FBEMetaDataTemplate;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.egf.common.framework.bank.api.IBankService;

/**
 * Postal Savings Bank (PSBC_SRDC): the version and its business settings. The folder holds no service
 * of its own, so no implementation class is registered.
 */
public class PsbcSrdcMetaDataImpl extends FBEMetaDataTemplate implements BankMetaDataCollector {

    @Override
    public void baseConfigInit() {
        // Only the charset is set here; no exchange protocol is chosen.
        setCharSet("UTF-8");
    }

    @Override
    public void metaDataInit() {
        // The name and description share the resource key PsbcSrdcMetaDataImpl_0.
        setBankName(ResManager.loadKDString("中国邮政储蓄银行", "PsbcSrdcMetaDataImpl_0", "ebg-aqap-banks-psbc-srdc"));
        setBankVersionID("PSBC_SRDC");
        setBankShortName("PSBC");
        setBankVersionName(ResManager.loadKDString("中国邮政储蓄银行直联版", "PsbcSrdcMetaDataImpl_1", "ebg-aqap-banks-psbc-srdc"));
        setDescription(ResManager.loadKDString("中国邮政储蓄银行", "PsbcSrdcMetaDataImpl_0", "ebg-aqap-banks-psbc-srdc"));
        setKeyNames(Lists.newArrayList());
    }

    @Override
    public List<Class<? extends IBankService>> getBizImplClasses() {
        // An empty list, so this version registers no service.
        return Lists.newArrayList();
    }

    @Override
    public BankPropertyConfig getPropertyConfig() {
        // Returns the BankBusinessConfig of this package.
        return new BankBusinessConfig();
    }
}
