/*
 * Registers the YNHTB_DC bank version with the framework: its names, an HTTP exchange in UTF-8
 * with a timeout of 3, and one login field for the customer number. It also supplies the settings
 * from BankBusinessConfig and nine service classes.
 */
package kd.ebg.aqap.banks.ynhtb.dc;

import com.google.common.collect.Lists;

import java.util.List;

import kd.ebg.aqap.banks.ynhtb.dc.services.PretreatmentImpl;
import kd.ebg.aqap.banks.ynhtb.dc.services.balance.HisBalanceImpl;
import kd.ebg.aqap.banks.ynhtb.dc.services.payment.batch.BatchPayImpl;
import kd.ebg.aqap.banks.ynhtb.dc.services.payment.batch.BatchQueryPayImpl;
import kd.ebg.aqap.banks.ynhtb.dc.services.payment.linkpay.LinkPayImpl;
import kd.ebg.aqap.banks.ynhtb.dc.services.payment.linkpay.QueryLinkPayImpl;
import kd.ebg.aqap.banks.ynhtb.dc.services.payment.salary.SalaryPayImpl;
import kd.ebg.aqap.banks.ynhtb.dc.services.payment.single.SinglePayImpl;
import kd.ebg.aqap.banks.ynhtb.dc.services.payment.single.SingleQueryPayImpl;
import kd.ebg.aqap.common.framework.bank.meta.BankMetaDataCollector;
import kd.ebg.aqap.common.framework.bank.meta.template.FBEMetaDataTemplate;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.egf.common.framework.bank.api.IBankService;
import kd.ebg.egf.common.framework.conf.BankLoginConfigUtil;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;
import kd.ebg.egf.common.model.bank.login.BankLoginConfig;

/**
 * YNHTB_DC: history balance, single/batch/salary payments, linked payments and their status
 * queries, XML over HTTP; the login carries the bank's customer number (CustNo).
 */
public class YnhtbDcMetaDataImpl extends FBEMetaDataTemplate implements BankMetaDataCollector {

    @Override
    public void baseConfigInit() {
        setExchangeProtocol("HTTP");
        setTimeOut(3);
        setCharSet("UTF-8");
    }

    @Override
    public void metaDataInit() {
        setBankName("YNHTB");
        setBankVersionID("YNHTB_DC");
        setBankShortName("YNHTB");
        setBankVersionName("YNHTB_DC");
        setDescription("YNHTB");
        setKeyNames(Lists.newArrayList());
    }

    @Override
    public List<BankLoginConfig> getBankLoginBanksConfig() {
        // The label is looked up under the resource key YnhtbDcMetaDataImpl_0 of the
        // ebg-aqap-banks-ynhtb-dc project.
        MultiLangEnumBridge name = new MultiLangEnumBridge("客户号", "YnhtbDcMetaDataImpl_0", "ebg-aqap-banks-ynhtb-dc");
        // CustNo is the only login field this version asks for, and it is built as a plain field
        // without the password flag.
        return Lists.newArrayList(BankLoginConfigUtil.getMlBankLoginConfig("CustNo", name, name, "", false, false));
    }

    @Override
    public List<Class<? extends IBankService>> getBizImplClasses() {
        // Single, batch and linked payments are each listed beside their own status query class.
        return Lists.newArrayList(PretreatmentImpl.class, HisBalanceImpl.class, SinglePayImpl.class, SingleQueryPayImpl.class,
                BatchPayImpl.class, BatchQueryPayImpl.class, SalaryPayImpl.class, LinkPayImpl.class, QueryLinkPayImpl.class);
    }

    @Override
    public BankPropertyConfig getPropertyConfig() {
        return new BankBusinessConfig();
    }
}
