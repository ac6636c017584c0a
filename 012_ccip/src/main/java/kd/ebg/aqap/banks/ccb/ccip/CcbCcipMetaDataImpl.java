/*
 * Declares the bank version CCB_CCIP to the framework: the connection basics, its display names,
 * the login settings a user fills in, the service classes the framework can pick for this version,
 * and the property configuration that holds per-account switches. The framework calls these
 * overrides itself. The version id set here is the one that logins, accounts and the service
 * lookup refer to, as the test setup shows with bank_version_id CCB_CCIP.
 */
package kd.ebg.aqap.banks.ccb.ccip;

import com.google.common.collect.Lists;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.ccb.ccip.services.balance.AggregateHisBalanceImpl;
import kd.ebg.aqap.banks.ccb.ccip.services.balance.HisBalanceImpl;
import kd.ebg.aqap.banks.ccb.ccip.services.credit.query.QuryCreditImpl;
import kd.ebg.aqap.banks.ccb.ccip.services.credit.query.QuryCreditPretreatImpl;
import kd.ebg.aqap.banks.ccb.ccip.services.credit.received.CreditReceivedImpl;
import kd.ebg.aqap.banks.ccb.ccip.services.credit.received.CreditReceivedPretreatImpl;
import kd.ebg.aqap.banks.ccb.ccip.services.detail.HisDetailImpl;
import kd.ebg.aqap.banks.ccb.ccip.services.detail.TodayDetailImpl;
import kd.ebg.aqap.banks.cexim.dc.util.CommonLoginConfig;
import kd.ebg.aqap.common.framework.bank.meta.BankMetaDataCollector;
import kd.ebg.aqap.common.framework.bank.meta.template.FBEMetaDataTemplate;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.egf.common.framework.bank.api.IBankService;
import kd.ebg.egf.common.framework.conf.BankLoginConfigUtil;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;
import kd.ebg.egf.common.model.bank.login.BankLoginConfig;

/**
 * Registers the CCB_CCIP version (China Construction Bank through the 云桥 front machine): history
 * balances (normal and aggregate accounts), details, the letter-of-credit queries and their
 * routings, and its settings. The login carries the header keys of the messages and the receipt
 * settings ccipPushMode and downloadReceiptMod.
 */
public class CcbCcipMetaDataImpl extends FBEMetaDataTemplate implements BankMetaDataCollector {

    /**
     * Messages go over HTTP and are encoded in GBK; the test builds its Base64 envelopes in GBK
     * too, matching this charset.
     */
    @Override
    public void baseConfigInit() {
        setExchangeProtocol("HTTP");
        setTimeOut(3);
        setCharSet("GBK");
    }

    @Override
    public void metaDataInit() {
        // The name and the description load the same resource key, so both show the same text.
        setBankName(ResManager.loadKDString("建设银行", "CcbCcipMetaDataImpl_0", "ebg-aqap-banks-ccb-ccip", new Object[0]));
        setBankVersionID("CCB_CCIP");
        setBankShortName("CCB");
        setBankVersionName(ResManager.loadKDString("建设银行云桥版", "CcbCcipMetaDataImpl_1", "ebg-aqap-banks-ccb-ccip", new Object[0]));
        setDescription(ResManager.loadKDString("建设银行", "CcbCcipMetaDataImpl_0", "ebg-aqap-banks-ccb-ccip", new Object[0]));
        setKeyNames(Lists.newArrayList());
    }

    @Override
    public List<BankLoginConfig> getBankLoginBanksConfig() {
        // The common header settings come first and the two receipt settings are appended to that
        // same list, so the list getHeaderConfigs returns has to accept additions; the order is
        // header keys, then ccipPushMode, then downloadReceiptMod.
        List<BankLoginConfig> configs = CommonLoginConfig.getHeaderConfigs();
        configs.add(BankLoginConfigUtil.getMlBankLoginConfig("ccipPushMode",
                new MultiLangEnumBridge("回单推送方式", "CcbCcipMetaDataImpl_2", "ebg-aqap-banks-ccb-ccip"), "false", false, true));
        configs.add(BankLoginConfigUtil.getMlBankLoginConfig("downloadReceiptMod",
                new MultiLangEnumBridge("回单下载接口", "CcbCcipMetaDataImpl_3", "ebg-aqap-banks-ccb-ccip"), "", false, true));
        return configs;
    }

    @Override
    public List<Class<? extends IBankService>> getBizImplClasses() {
        // Each credit query is listed together with its pretreat class, because the pretreat names
        // the query class to run; the test resolves the "hold" routing to QuryCreditImpl's class
        // name and then runs it.
        return Lists.newArrayList(HisBalanceImpl.class, AggregateHisBalanceImpl.class, TodayDetailImpl.class, HisDetailImpl.class,
                QuryCreditPretreatImpl.class, QuryCreditImpl.class, CreditReceivedPretreatImpl.class, CreditReceivedImpl.class);
    }

    @Override
    public BankPropertyConfig getPropertyConfig() {
        // Returns a fresh BankBusinessConfig on each call; it carries the CCB_CCIP_CZ switch that
        // TodayDetailImpl reads through isCZDetailByB4.
        return new BankBusinessConfig();
    }
}
