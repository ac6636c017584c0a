/*
 * Tells the framework how to reach BJB_DC and what it offers. baseConfigInit and metaDataInit set
 * the protocol, timeout, charset and names. getBankLoginBanksConfig declares the two login
 * parameters that BJB_DC_Packer reads into every request envelope. getBizImplClasses lists the
 * payment and query classes.
 */
package kd.ebg.aqap.banks.bjb.dc;

import com.google.common.collect.Lists;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.bjb.dc.service.payment.PretreatmentImpl;
import kd.ebg.aqap.banks.bjb.dc.service.payment.QueryPayImpl;
import kd.ebg.aqap.banks.bjb.dc.service.payment.appoint.AppointPayImpl;
import kd.ebg.aqap.banks.bjb.dc.service.payment.company.CommPayImpl;
import kd.ebg.aqap.banks.bjb.dc.service.payment.pay.PayImpl;
import kd.ebg.aqap.banks.bjb.dc.service.payment.salary.CommSalaryPayImpl;
import kd.ebg.aqap.banks.bjb.dc.service.payment.salary.SalaryPayImpl;
import kd.ebg.aqap.common.framework.bank.meta.BankMetaDataCollector;
import kd.ebg.aqap.common.framework.bank.meta.template.FBEMetaDataTemplate;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.egf.common.framework.bank.api.IBankService;
import kd.ebg.egf.common.framework.conf.BankLoginConfigUtil;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;
import kd.ebg.egf.common.model.bank.login.BankLoginConfig;

/**
 * Registers the BJB_DC version: the bank's front machine over HTTP in GBK, the enterprise's
 * customer and operator numbers, the pay interfaces the pretreatment routes to and their query.
 */
public class BjbDcMetaDataImpl extends FBEMetaDataTemplate implements BankMetaDataCollector {

    /**
     * These are login parameter keys; BJB_DC_Packer reads their values through
     * RequestContextUtils.getBankParameterValue into the cstNo and userId of each request.
     */
    public static final String CST_NO = "cstNo";
    public static final String USER_ID = "userId";

    @Override
    public void baseConfigInit() {
        setExchangeProtocol("HTTP");
        setTimeOut(3);
        setCharSet("GBK");
    }

    @Override
    public void metaDataInit() {
        setBankName(ResManager.loadKDString("北京银行", "BjbDcMetaDataImpl_0", "ebg-aqap-banks-bjb-dc", new Object[0]));
        setBankVersionID("BJB_DC");
        setBankShortName("BJB");
        setBankVersionName(ResManager.loadKDString("北京银行直联版", "BjbDcMetaDataImpl_1", "ebg-aqap-banks-bjb-dc", new Object[0]));
        setDescription(ResManager.loadKDString("北京银行", "BjbDcMetaDataImpl_0", "ebg-aqap-banks-bjb-dc", new Object[0]));
        setKeyNames(Lists.newArrayList());
    }

    @Override
    public List<BankLoginConfig> getBankLoginBanksConfig() {
        // Each entry pairs a key with a localized label and a localized description, and has an
        // empty default value.
        return Lists.newArrayList(
                BankLoginConfigUtil.getMlBankLoginConfig(CST_NO, new MultiLangEnumBridge("企业客户号", "BjbDcMetaDataImpl_2", "ebg-aqap-banks-bjb-dc"),
                        new MultiLangEnumBridge("企业在北京银行网银系统的客户号(由银行提供)", "BjbDcMetaDataImpl_3", "ebg-aqap-banks-bjb-dc"), ""),
                BankLoginConfigUtil.getMlBankLoginConfig(USER_ID, new MultiLangEnumBridge("操作员号", "BjbDcMetaDataImpl_4", "ebg-aqap-banks-bjb-dc"),
                        new MultiLangEnumBridge("企业操作员号(由银行提供)", "BjbDcMetaDataImpl_5", "ebg-aqap-banks-bjb-dc"), ""));
    }

    @Override
    public List<Class<? extends IBankService>> getBizImplClasses() {
        // Seven classes: PretreatmentImpl, the five pay implementations, and QueryPayImpl, which
        // AbstractBjbPayImpl names as the default query for its pays.
        return Lists.newArrayList(PretreatmentImpl.class, CommPayImpl.class, AppointPayImpl.class, PayImpl.class,
                CommSalaryPayImpl.class, SalaryPayImpl.class, QueryPayImpl.class);
    }

    @Override
    public BankPropertyConfig getPropertyConfig() {
        // A new BankBusinessConfig on each call; BJB_DC_Packer and AbstractBjbPayImpl read its
        // batch size and KD-flag setting through static methods.
        return new BankBusinessConfig();
    }
}
