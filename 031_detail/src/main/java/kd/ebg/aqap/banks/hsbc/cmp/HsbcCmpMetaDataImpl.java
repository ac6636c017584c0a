/*
 * Gives the framework the HSBC_CMP version's metadata. baseConfigInit sets HTTPS, a timeout
 * setting of 3 and UTF-8, and metaDataInit sets the localized bank and version names. DetailImpl
 * is registered as the version's single service, and a new BankBusinessConfig is returned on each
 * settings request.
 */
package kd.ebg.aqap.banks.hsbc.cmp;

import com.google.common.collect.Lists;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.hsbc.cmp.services.detail.DetailImpl;
import kd.ebg.aqap.common.framework.bank.meta.BankMetaDataCollector;
import kd.ebg.aqap.common.framework.bank.meta.template.FBEMetaDataTemplate;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.egf.common.framework.bank.api.IBankService;

/**
 * 汇丰银行现金管理版：registers the HSBC_CMP version, its details (read from the stored oversea statements) and its settings.
 */
public class HsbcCmpMetaDataImpl extends FBEMetaDataTemplate implements BankMetaDataCollector {

    @Override
    public void baseConfigInit() {
        setExchangeProtocol("HTTPS");
        setTimeOut(3);
        setCharSet("UTF-8");
    }

    @Override
    public void metaDataInit() {
        setBankName(ResManager.loadKDString("汇丰银行", "HsbcCmpMetaDataImpl_0", "ebg-aqap-banks-hsbc-cmp", new Object[0]));
        setBankVersionID("HSBC_CMP");
        setBankShortName("HSBC");
        setBankVersionName(ResManager.loadKDString("汇丰银行现金管理版", "HsbcCmpMetaDataImpl_1", "ebg-aqap-banks-hsbc-cmp", new Object[0]));
        // The description reuses the bank-name resource key HsbcCmpMetaDataImpl_0, so it always
        // shows the same text as the bank name.
        setDescription(ResManager.loadKDString("汇丰银行", "HsbcCmpMetaDataImpl_0", "ebg-aqap-banks-hsbc-cmp", new Object[0]));
        setKeyNames(Lists.newArrayList());
    }

    @Override
    public List<Class<? extends IBankService>> getBizImplClasses() {
        // DetailImpl is the only service class listed, so this version offers detail queries only.
        return Lists.newArrayList(DetailImpl.class);
    }

    @Override
    public BankPropertyConfig getPropertyConfig() {
        return new BankBusinessConfig();
    }
}
