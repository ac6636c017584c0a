/*
 * Registers the CITIC_AMH overseas-account version. It sets HTTP with the GBK charset and the
 * localized names. It lists two service classes, a history balance and a company payment status
 * query. BankBusinessConfig is not imported, so by Java's rules it resolves to this package's own
 * class, not the CITI_DC class of the same simple name.
 */
package kd.ebg.aqap.banks.citic.amh;

import com.google.common.collect.Lists;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.citic.amh.services.balance.HistoryBalanceImpl;
import kd.ebg.aqap.banks.citic.amh.services.payment.oversea.CompanyQueryPayImpl;
import kd.ebg.aqap.common.framework.bank.meta.BankMetaDataCollector;
import kd.ebg.aqap.common.framework.bank.meta.template.FBEMetaDataTemplate;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.egf.common.framework.bank.api.IBankService;

/**
 * 中信银行海外账户：registers the CITIC_AMH version, its history balance and oversea payment status query.
 */
public class CiticAmhMetaDataImpl extends FBEMetaDataTemplate implements BankMetaDataCollector {

    @Override
    public void baseConfigInit() {
        setExchangeProtocol("HTTP");
        setTimeOut(3);
        // GBK matches the encoding that the bank's XML answers declare in their prologue, as the
        // tests feed them.
        setCharSet("GBK");
    }

    @Override
    public void metaDataInit() {
        setBankName(ResManager.loadKDString("中信银行", "CiticAmhMetaDataImpl_0", "ebg-aqap-banks-citic-amh", new Object[0]));
        setBankVersionID("CITIC_AMH");
        setBankShortName("CITIC");
        setBankVersionName(ResManager.loadKDString("中信银行海外账户直联版", "CiticAmhMetaDataImpl_1", "ebg-aqap-banks-citic-amh", new Object[0]));
        setDescription(ResManager.loadKDString("中信银行", "CiticAmhMetaDataImpl_0", "ebg-aqap-banks-citic-amh", new Object[0]));
        setKeyNames(Lists.newArrayList());
    }

    @Override
    public List<Class<? extends IBankService>> getBizImplClasses() {
        // Only these two services are registered, so this version submits no payments of its own
        // through this list.
        return Lists.newArrayList(HistoryBalanceImpl.class, CompanyQueryPayImpl.class);
    }

    @Override
    public BankPropertyConfig getPropertyConfig() {
        // This is the settings class of package kd.ebg.aqap.banks.citic.amh.
        return new BankBusinessConfig();
    }
}
