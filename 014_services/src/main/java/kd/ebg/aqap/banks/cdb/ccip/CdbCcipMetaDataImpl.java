/*
 * Describes the CDB_CCIP bank version to the framework: HTTP transport with GBK and a timeout of
 * 3, the display names, the login fields and the three services it offers. baseConfigInit and
 * metaDataInit fill the template's settings. The login form is reused from the cexim package's
 * CommonLoginConfig. getPropertyConfig hands over this package's BankBusinessConfig with the
 * normal and caizi account types.
 */
package kd.ebg.aqap.banks.cdb.ccip;

import com.google.common.collect.Lists;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.cdb.ccip.services.balance.HisBalanceImpl;
import kd.ebg.aqap.banks.cdb.ccip.services.balance.TodayBalanceImpl;
import kd.ebg.aqap.banks.cdb.ccip.services.detail.DetailImpl;
import kd.ebg.aqap.banks.cexim.dc.util.CommonLoginConfig;
import kd.ebg.aqap.common.framework.bank.meta.BankMetaDataCollector;
import kd.ebg.aqap.common.framework.bank.meta.template.FBEMetaDataTemplate;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.egf.common.framework.bank.api.IBankService;
import kd.ebg.egf.common.model.bank.login.BankLoginConfig;

/**
 * Registers the CDB_CCIP version (China Development Bank, CCIP-style messages): today's and history
 * balances and the details; the login carries the header keys of the messages.
 */
public class CdbCcipMetaDataImpl extends FBEMetaDataTemplate implements BankMetaDataCollector {

    @Override
    public void baseConfigInit() {
        setExchangeProtocol("HTTP");
        setTimeOut(3);
        setCharSet("GBK");
    }

    @Override
    public void metaDataInit() {
        setBankName(ResManager.loadKDString("国家开发银行", "CdbCcipMetaDataImpl_0", "ebg-aqap-banks-cdb-ccip", new Object[0]));
        setBankVersionID("CDB_CCIP");
        setBankShortName("CDB");
        setBankVersionName(ResManager.loadKDString("国家开发银行直联版", "CdbCcipMetaDataImpl_1", "ebg-aqap-banks-cdb-ccip", new Object[0]));
        setDescription(ResManager.loadKDString("国家开发银行", "CdbCcipMetaDataImpl_0", "ebg-aqap-banks-cdb-ccip", new Object[0]));
        setKeyNames(Lists.newArrayList());
    }

    @Override
    public List<BankLoginConfig> getBankLoginBanksConfig() {
        // Taken as is from CommonLoginConfig, so a change there changes this version's login form
        // too.
        return CommonLoginConfig.getHeaderConfigs();
    }

    @Override
    public List<Class<? extends IBankService>> getBizImplClasses() {
        // Each of these queries is preceded by a LoginUtils sign-on, as the tests' paired replies
        // show.
        return Lists.newArrayList(TodayBalanceImpl.class, HisBalanceImpl.class, DetailImpl.class);
    }

    @Override
    public BankPropertyConfig getPropertyConfig() {
        // A new settings object on each call.
        return new BankBusinessConfig();
    }
}
