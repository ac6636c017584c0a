/*
 * Describes the BSZ_DC bank version to the framework: its transport settings, display names,
 * single login field, payment services and settings class. BSZ_DC_Packer reads the CUST_NO login
 * value back from the request context into every message Head. The classes in getBizImplClasses
 * are the business entries this version offers. getPropertyConfig supplies BankBusinessConfig, the
 * class CompanyPayImpl asks whether to add the KD flag to remarks.
 */
package kd.ebg.aqap.banks.bsz.dc;

import com.google.common.collect.Lists;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.bsz.dc.constants.BSZConstants;
import kd.ebg.aqap.banks.bsz.dc.services.payment.PretreatmentImpl;
import kd.ebg.aqap.banks.bsz.dc.services.payment.QueryPayImpl;
import kd.ebg.aqap.banks.bsz.dc.services.payment.company.CompanyPayImpl;
import kd.ebg.aqap.banks.bsz.dc.services.payment.individual.IndividualPayImpl;
import kd.ebg.aqap.banks.bsz.dc.services.payment.salary.SalaryPayImpl;
import kd.ebg.aqap.common.framework.bank.meta.BankMetaDataCollector;
import kd.ebg.aqap.common.framework.bank.meta.template.FBEMetaDataTemplate;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.egf.common.framework.bank.api.IBankService;
import kd.ebg.egf.common.framework.conf.BankLoginConfigUtil;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;
import kd.ebg.egf.common.model.bank.login.BankLoginConfig;

/**
 * Registers the BSZ_DC version: its payments (pretreatment, company, individual and salary
 * payments, their status query) and its settings. The bank login carries the customer number
 * (CUST_NO) every message is sent under.
 */
public class BszDcMetaDataImpl extends FBEMetaDataTemplate implements BankMetaDataCollector {

    /**
     * Key of the login setting. The test stores K900 under it and expects <CustNo>K900</CustNo> in
     * the sent XML, so renaming it breaks both the login form and every Head.
     */
    public static final String CUST_NO = "CUST_NO";

    @Override
    public void baseConfigInit() {
        setExchangeProtocol("HTTP");
        setTimeOut(3);
        // GBK matches the encoding that the test's bank answers declare in their XML prolog.
        setCharSet("GBK");
    }

    @Override
    public void metaDataInit() {
        setBankName(ResManager.loadKDString("BSZ银行", "BszDcMetaDataImpl_0", "ebg-aqap-banks-bsz-dc", new Object[0]));
        setBankVersionID(BSZConstants.BANK_VERSION);
        setBankShortName("BSZ");
        setBankVersionName(ResManager.loadKDString("BSZ银行直联版", "BszDcMetaDataImpl_1", "ebg-aqap-banks-bsz-dc", new Object[0]));
        setDescription(ResManager.loadKDString("BSZ银行", "BszDcMetaDataImpl_0", "ebg-aqap-banks-bsz-dc", new Object[0]));
        setKeyNames(Lists.newArrayList());
    }

    @Override
    public List<BankLoginConfig> getBankLoginBanksConfig() {
        // The single login field is labelled 客户号, with empty secondary text and an empty default,
        // and BSZ_DC_Packer puts its value into each Head/CustNo.
        return Lists.newArrayList(BankLoginConfigUtil.getMlBankLoginConfig(CUST_NO,
                new MultiLangEnumBridge("客户号", "BszDcMetaDataImpl_2", "ebg-aqap-banks-bsz-dc"),
                new MultiLangEnumBridge("", "", ""), "", false, false));
    }

    @Override
    public List<Class<? extends IBankService>> getBizImplClasses() {
        // QueryPayImpl settles the three payment classes, and the test shows subBizType pay
        // picking CompanyPayImpl or IndividualPayImpl by the individual flag, and pay_for_salary
        // picking SalaryPayImpl.
        return Lists.newArrayList(PretreatmentImpl.class, CompanyPayImpl.class, IndividualPayImpl.class, SalaryPayImpl.class,
                QueryPayImpl.class);
    }

    @Override
    public BankPropertyConfig getPropertyConfig() {
        return new BankBusinessConfig();
    }
}
