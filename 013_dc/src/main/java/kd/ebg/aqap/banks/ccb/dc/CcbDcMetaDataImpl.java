/*
 * Describes the CCB_DC bank version to the framework. It covers the transport (TCP, GBK, a timeout
 * of 3), the display names, the three login fields and the service classes the version offers.
 * baseConfigInit and metaDataInit fill the template's settings. The other overrides hand over the
 * login form, the service list and the per-account property configuration. The login keys are
 * public constants so that CCB_DC_Packer reads each value from the request context under the same
 * name, which ties the login form to every request header.
 */
package kd.ebg.aqap.banks.ccb.dc;

import com.google.common.collect.Lists;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.ccb.dc.services.balance.DepositBalanceImpl;
import kd.ebg.aqap.banks.ccb.dc.services.balancereconciliation.BalanceReconciliationImpl;
import kd.ebg.aqap.banks.ccb.dc.services.detail.HisDetailImpl;
import kd.ebg.aqap.banks.ccb.dc.services.detail.TodayDetailImpl;
import kd.ebg.aqap.banks.ccb.dc.services.detail.fixed.DetailImpl;
import kd.ebg.aqap.common.framework.bank.meta.BankMetaDataCollector;
import kd.ebg.aqap.common.framework.bank.meta.template.FBEMetaDataTemplate;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.egf.common.framework.bank.api.IBankService;
import kd.ebg.egf.common.framework.conf.BankLoginConfigUtil;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;
import kd.ebg.egf.common.model.bank.login.BankLoginConfig;

/**
 * Registers the CCB_DC version (China Construction Bank direct link, over TCP to the bank's
 * client): details of normal, treasury and fixed accounts, today's deposit balance, the statement
 * sign-back and its settings. The login carries the customer number, operator and password every
 * request's header sends.
 */
public class CcbDcMetaDataImpl extends FBEMetaDataTemplate implements BankMetaDataCollector {

    /**
     * Key shared with CCB_DC_Packer, which reads the login value by this same name into the TX
     * header's CUST_ID. Renaming it breaks the link between the form and the header.
     */
    public static final String CUST_ID = "CUST_ID";
    /**
     * Read the same way into the header's USER_ID.
     */
    public static final String USER_ID = "USER_ID";
    /**
     * Read the same way into the header's PASSWORD.
     */
    public static final String PASSWORD = "PASSWORD";

    @Override
    public void baseConfigInit() {
        setExchangeProtocol("TCP");
        setTimeOut(3);
        setCharSet("GBK");
    }

    @Override
    public void metaDataInit() {
        setBankName(ResManager.loadKDString("建设银行", "CcbDcMetaDataImpl_0", "ebg-aqap-banks-ccb-dc", new Object[0]));
        setBankVersionID("CCB_DC");
        setBankShortName("CCB");
        setBankVersionName(ResManager.loadKDString("建设银行直联版", "CcbDcMetaDataImpl_1", "ebg-aqap-banks-ccb-dc", new Object[0]));
        setDescription(ResManager.loadKDString("建设银行", "CcbDcMetaDataImpl_0", "ebg-aqap-banks-ccb-dc", new Object[0]));
        // No key names are declared; an empty list is passed rather than null.
        setKeyNames(Lists.newArrayList());
    }

    @Override
    public List<BankLoginConfig> getBankLoginBanksConfig() {
        // All three fields start with an empty default. Only the password entry passes the extra
        // trailing true.
        return Lists.newArrayList(
                BankLoginConfigUtil.getMlBankLoginConfig(CUST_ID, new MultiLangEnumBridge("客户号", "CcbDcMetaDataImpl_2", "ebg-aqap-banks-ccb-dc"), "", false, false),
                BankLoginConfigUtil.getMlBankLoginConfig(USER_ID, new MultiLangEnumBridge("操作员号", "CcbDcMetaDataImpl_3", "ebg-aqap-banks-ccb-dc"), "", false, false),
                BankLoginConfigUtil.getMlBankLoginConfig(PASSWORD, new MultiLangEnumBridge("操作员密码", "CcbDcMetaDataImpl_4", "ebg-aqap-banks-ccb-dc"), "", false, false, true));
    }

    @Override
    public List<Class<? extends IBankService>> getBizImplClasses() {
        // Only the classes listed here are offered for this version. The detail classes build
        // their requests through DetailPacker's NWXM02, 6WY101 and 6WY108 codes, and the
        // fixed-account one through its own codes.
        return Lists.newArrayList(TodayDetailImpl.class, HisDetailImpl.class, DetailImpl.class, DepositBalanceImpl.class,
                BalanceReconciliationImpl.class);
    }

    @Override
    public BankPropertyConfig getPropertyConfig() {
        // A new settings object on each call, giving the account type and the other per-account
        // settings that DetailPacker reads through BankBusinessConfig.
        return new BankBusinessConfig();
    }
}
