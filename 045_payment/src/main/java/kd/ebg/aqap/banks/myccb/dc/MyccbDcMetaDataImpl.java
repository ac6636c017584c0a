/*
 * Registers the MYCCB_DC bank version with the framework. baseConfigInit sets its transport,
 * timeout and charset, and metaDataInit sets its names and ids. getBankLoginBanksConfig adds the
 * single extra login field testTime, getBizImplClasses lists the five services the version offers,
 * and getPropertyConfig supplies its salary settings.
 */
package kd.ebg.aqap.banks.myccb.dc;

import com.google.common.collect.Lists;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.myccb.dc.services.payment.PretreatmentImpl;
import kd.ebg.aqap.banks.myccb.dc.services.payment.outerpay.PayImpl;
import kd.ebg.aqap.banks.myccb.dc.services.payment.outerpay.QueryPayImpl;
import kd.ebg.aqap.common.framework.bank.meta.BankMetaDataCollector;
import kd.ebg.aqap.common.framework.bank.meta.template.FBEMetaDataTemplate;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.egf.common.framework.bank.api.IBankService;
import kd.ebg.egf.common.framework.conf.BankLoginConfigUtil;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;
import kd.ebg.egf.common.model.bank.login.BankLoginConfig;

/**
 * 绵阳市商业银行直联版 (MYCCB_DC): external and salary payments, their status queries and the
 * payment routing. The login may carry testTime, a date (yyyyMMdd) salary result queries use
 * instead of the submit day.
 */
public class MyccbDcMetaDataImpl extends FBEMetaDataTemplate implements BankMetaDataCollector {

    @Override
    public void baseConfigInit() {
        setExchangeProtocol("TCP");
        setTimeOut(3);
        setCharSet("GBK");
    }

    @Override
    public void metaDataInit() {
        setBankName(ResManager.loadKDString("绵阳市商业银行", "MyccbDcMetaDataImpl_0", "ebg-aqap-banks-myccb-dc", new Object[0]));
        setBankVersionID("MYCCB_DC");
        setBankShortName("MYCCB");
        setBankVersionName(ResManager.loadKDString("绵阳市商业银行直联版", "MyccbDcMetaDataImpl_1", "ebg-aqap-banks-myccb-dc", new Object[0]));
        setDescription(ResManager.loadKDString("绵阳市商业银行", "MyccbDcMetaDataImpl_0", "ebg-aqap-banks-myccb-dc", new Object[0]));
        setKeyNames(Lists.newArrayList());
    }

    @Override
    public List<BankLoginConfig> getBankLoginBanksConfig() {
        // testTime is optional text, blank by default. Its description says it holds a yyyyMMdd
        // date for salary result queries in a test environment and stays empty in production.
        return Lists.newArrayList(BankLoginConfigUtil.getMlBankLoginConfig("testTime",
                new MultiLangEnumBridge("测试日期", "MyccbDcMetaDataImpl_2", "ebg-aqap-banks-myccb-dc"),
                new MultiLangEnumBridge("测试环境代发结果查询使用的日期(yyyyMMdd)，生产环境不填。", "MyccbDcMetaDataImpl_3", "ebg-aqap-banks-myccb-dc"),
                "", false, true));
    }

    @Override
    public List<Class<? extends IBankService>> getBizImplClasses() {
        // The pay and query services of both kinds share the names PayImpl and QueryPayImpl, so
        // the salary ones are written with their full package names.
        return Lists.newArrayList(PretreatmentImpl.class, PayImpl.class, QueryPayImpl.class,
                kd.ebg.aqap.banks.myccb.dc.services.payment.salary.PayImpl.class,
                kd.ebg.aqap.banks.myccb.dc.services.payment.salary.QueryPayImpl.class);
    }

    @Override
    public BankPropertyConfig getPropertyConfig() {
        // A new BankBusinessConfig is built on each call, but its items are static, so every
        // instance holds the same two salary settings.
        return new BankBusinessConfig();
    }
}
