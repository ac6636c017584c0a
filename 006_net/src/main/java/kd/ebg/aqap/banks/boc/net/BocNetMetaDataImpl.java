/*
 * Registers the BOC_NET bank version with the framework: transport settings, names, the login
 * fields a customer fills in, the services offered and the property config. The services list is
 * the route table: for each interface, the first class whose match accepts a request handles it.
 * getPropertyConfig ties in the settings that those services read through static getters.
 */
package kd.ebg.aqap.banks.boc.net;

import com.google.common.collect.Lists;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.boc.net.service.balance.AggregateBalanceImpl;
import kd.ebg.aqap.banks.boc.net.service.balance.FixHisBalanceImpl;
import kd.ebg.aqap.banks.boc.net.service.balance.HisBalanceImpl;
import kd.ebg.aqap.banks.boc.net.service.balance.HisBatchBalanceImpl;
import kd.ebg.aqap.banks.boc.net.service.balance.LargeDepositBalanceImpl;
import kd.ebg.aqap.banks.boc.net.service.balance.TodayBalanceImpl;
import kd.ebg.aqap.banks.boc.net.service.balance.TodayBatchBalanceImpl;
import kd.ebg.aqap.banks.boc.net.service.payment.oversea.OverseaPayImpl;
import kd.ebg.aqap.banks.boc.net.service.payment.oversea.QueryOverseaPayImpl;
import kd.ebg.aqap.common.framework.bank.meta.BankMetaDataCollector;
import kd.ebg.aqap.common.framework.bank.meta.template.FBEMetaDataTemplate;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.egf.common.framework.bank.api.IBankService;
import kd.ebg.egf.common.framework.conf.BankLoginConfigUtil;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;
import kd.ebg.egf.common.model.bank.login.BankLoginConfig;

/**
 * Registers the BOC_NET version (中国银行网银直联): the same B2E servlet, session and login fields as
 * BOCNET_GLOBAL, plus the organisation number of cross-border remittances; its balance services and
 * the cross-border remittance with its query.
 */
public class BocNetMetaDataImpl extends FBEMetaDataTemplate implements BankMetaDataCollector {

    /**
     * Login field key for the organisation number, shared by the login field list below and code
     * outside this class.
     */
    public static final String ORGID = "orgid";

    @Override
    public void baseConfigInit() {
        // Requests go over HTTP; AggregateBalanceImpl's configFactory sets the servlet path.
        setExchangeProtocol("HTTP");
        setTimeOut(3);
        // GBK is the declared charset for the bank's messages.
        setCharSet("GBK");
    }

    @Override
    public void metaDataInit() {
        setBankName(ResManager.loadKDString("中国银行", "BocNetMetaDataImpl_0", "ebg-aqap-banks-boc-net", new Object[0]));
        setBankVersionID("BOC_NET");
        setBankShortName("BOC");
        setBankVersionName(ResManager.loadKDString("中国银行直联版", "BocNetMetaDataImpl_1", "ebg-aqap-banks-boc-net", new Object[0]));
        setDescription(ResManager.loadKDString("中国银行", "BocNetMetaDataImpl_0", "ebg-aqap-banks-boc-net", new Object[0]));
        // The version declares no key names.
        setKeyNames(Lists.newArrayList());
    }

    @Override
    public List<BankLoginConfig> getBankLoginBanksConfig() {
        // Five login fields: customer number, operator code, password, terminal id and
        // organisation number. Their descriptions say the terminal id is used only in the test
        // environment and the organisation number only when the account has none of its own.
        return Lists.newArrayList(
                BankLoginConfigUtil.getMlBankLoginConfig("custid", new MultiLangEnumBridge("客户编号", "BocNetMetaDataImpl_2", "ebg-aqap-banks-boc-net"),
                        new MultiLangEnumBridge("企业在中行网银系统的客户编号(由银行提供)", "BocNetMetaDataImpl_3", "ebg-aqap-banks-boc-net"), ""),
                BankLoginConfigUtil.getMlBankLoginConfig("cusopr", new MultiLangEnumBridge("操作员代码", "BocNetMetaDataImpl_4", "ebg-aqap-banks-boc-net"),
                        new MultiLangEnumBridge("企业操作员代码(由银行提供)", "BocNetMetaDataImpl_5", "ebg-aqap-banks-boc-net"), ""),
                BankLoginConfigUtil.getMlBankLoginConfig("oprpwd", new MultiLangEnumBridge("登录密码", "BocNetMetaDataImpl_6", "ebg-aqap-banks-boc-net"),
                        new MultiLangEnumBridge("由银行提供", "BocNetMetaDataImpl_7", "ebg-aqap-banks-boc-net"), "", false, false, true),
                BankLoginConfigUtil.getMlBankLoginConfig("termid", new MultiLangEnumBridge("中行报文头终端号", "BocNetMetaDataImpl_8", "ebg-aqap-banks-boc-net"),
                        new MultiLangEnumBridge("测试环境下使用，正式环境留空", "BocNetMetaDataImpl_9", "ebg-aqap-banks-boc-net"), "", false, true),
                BankLoginConfigUtil.getMlBankLoginConfig(ORGID, new MultiLangEnumBridge("机构号", "BocNetMetaDataImpl_10", "ebg-aqap-banks-boc-net"),
                        new MultiLangEnumBridge("跨境汇款的机构号，账户未单独配置时使用", "BocNetMetaDataImpl_11", "ebg-aqap-banks-boc-net"), "", false, true));
    }

    /**
     * For one interface the first listed class whose match holds serves a request: today's balance
     * of ordinary accounts before the aggregator and large-deposit ones, the fixed accounts' history
     * balance before the ordinary one.
     */
    @Override
    public List<Class<? extends IBankService>> getBizImplClasses() {
        // Classes that share an interface are tried in list order, so a new balance class must go
        // before any sibling whose match would also accept its accounts.
        return Lists.newArrayList(TodayBalanceImpl.class, AggregateBalanceImpl.class, LargeDepositBalanceImpl.class,
                TodayBatchBalanceImpl.class, FixHisBalanceImpl.class, HisBalanceImpl.class, HisBatchBalanceImpl.class,
                OverseaPayImpl.class, QueryOverseaPayImpl.class);
    }

    @Override
    public BankPropertyConfig getPropertyConfig() {
        // A new instance is returned on each call; the static getters of BankBusinessConfig read
        // their values independently of the instance.
        return new BankBusinessConfig();
    }
}
