/*
 * Describes the HSB_DC bank version to the framework: HTTP with GBK text, the bank's names, the
 * property settings and the service classes. getBizImplClasses lists salary pay first, then
 * company pay, then I200100, then the two result queries.
 */
package kd.ebg.aqap.banks.hsb.dc;

import com.google.common.collect.Lists;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.hsb.dc.service.payment.company.CompanyPayImpl;
import kd.ebg.aqap.banks.hsb.dc.service.payment.company.CompanyQueryPayImpl;
import kd.ebg.aqap.banks.hsb.dc.service.payment.individual.salary.I200100;
import kd.ebg.aqap.banks.hsb.dc.service.payment.individual.salary.SalaryPayImpl;
import kd.ebg.aqap.banks.hsb.dc.service.payment.individual.salary.SalaryQueryPayImpl;
import kd.ebg.aqap.common.framework.bank.meta.BankMetaDataCollector;
import kd.ebg.aqap.common.framework.bank.meta.template.FBEMetaDataTemplate;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.egf.common.framework.bank.api.IBankService;

/**
 * 徽商银行：registers the HSB_DC version, its salary (300002) and outward payment (300001) and their result queries.
 * A payment is matched by the pay classes in this order: a salary first.
 */
public class HsbDcMetaDataImpl extends FBEMetaDataTemplate implements BankMetaDataCollector {

    @Override
    public void baseConfigInit() {
        setExchangeProtocol("HTTP");
        setTimeOut(3);
        // GBK matches the Content-Encoding header that CompanyQueryPayImpl sends.
        setCharSet("GBK");
    }

    @Override
    public void metaDataInit() {
        setBankName(ResManager.loadKDString("徽商银行", "HsbDcMetaDataImpl_0", "ebg-aqap-banks-hsb-dc", new Object[0]));
        setBankVersionID("HSB_DC");
        setBankShortName("HSB");
        setBankVersionName(ResManager.loadKDString("徽商银行直联版", "HsbDcMetaDataImpl_1", "ebg-aqap-banks-hsb-dc", new Object[0]));
        setDescription(ResManager.loadKDString("徽商银行", "HsbDcMetaDataImpl_0", "ebg-aqap-banks-hsb-dc", new Object[0]));
        setKeyNames(Lists.newArrayList());
    }

    @Override
    public List<Class<? extends IBankService>> getBizImplClasses() {
        // Keep SalaryPayImpl ahead of CompanyPayImpl: as the class comment states, the pay classes
        // are matched in this order, so a salary payment must be tried first.
        return Lists.newArrayList(SalaryPayImpl.class, CompanyPayImpl.class, I200100.class, SalaryQueryPayImpl.class, CompanyQueryPayImpl.class);
    }

    @Override
    public BankPropertyConfig getPropertyConfig() {
        // The settings add the pay-for-salary switch to the common items.
        return new BankBusinessConfig();
    }
}
