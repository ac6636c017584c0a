/*
 * Registers the CITIC_DC version. It sets HTTP with GBK and the localized names, and lists a
 * fixed-account balance class and a deposit balance class as its services. It also supplies the
 * settings object of its own package, since the unimported BankBusinessConfig resolves to
 * kd.ebg.aqap.banks.citic.dc.
 */
package kd.ebg.aqap.banks.citic.dc;

import com.google.common.collect.Lists;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.citic.dc.services.balance.DepositBalanceImpl;
import kd.ebg.aqap.banks.citic.dc.services.balance.FixedBalanceImpl;
import kd.ebg.aqap.common.framework.bank.meta.BankMetaDataCollector;
import kd.ebg.aqap.common.framework.bank.meta.template.FBEMetaDataTemplate;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.egf.common.framework.bank.api.IBankService;

/**
 * 中信银行：registers the CITIC_DC version, its fixed-account and deposit (上存) balances and its settings.
 */
public class CiticDcMetaDataImpl extends FBEMetaDataTemplate implements BankMetaDataCollector {

    @Override
    public void baseConfigInit() {
        setExchangeProtocol("HTTP");
        setTimeOut(3);
        setCharSet("GBK");
    }

    @Override
    public void metaDataInit() {
        setBankName(ResManager.loadKDString("中信银行", "CiticDcMetaDataImpl_0", "ebg-aqap-banks-citic-dc", new Object[0]));
        setBankVersionID("CITIC_DC");
        setBankShortName("CITIC");
        setBankVersionName(ResManager.loadKDString("中信银行直联版", "CiticDcMetaDataImpl_1", "ebg-aqap-banks-citic-dc", new Object[0]));
        setDescription(ResManager.loadKDString("中信银行", "CiticDcMetaDataImpl_0", "ebg-aqap-banks-citic-dc", new Object[0]));
        setKeyNames(Lists.newArrayList());
    }

    @Override
    public List<Class<? extends IBankService>> getBizImplClasses() {
        // These two balance services are the only service classes this version registers.
        return Lists.newArrayList(FixedBalanceImpl.class, DepositBalanceImpl.class);
    }

    @Override
    public BankPropertyConfig getPropertyConfig() {
        // This is the settings class of package kd.ebg.aqap.banks.citic.dc, so it is distinct from
        // the same-named classes of the other versions.
        return new BankBusinessConfig();
    }
}
