/*
 * Describes the NBCB_DC version to the bank framework. baseConfigInit sets the transport defaults,
 * and metaDataInit sets the names. getBankLoginBanksConfig declares the three login parameters
 * that the services read at run time. getBizImplClasses lists the services: PretreatmentImpl
 * routes each payment, InnerAndOuterWageAgency sends salary batches, and InnerAndOuterResultQuery
 * is also offered. Both messages take custId from the login. LoginAndOut signs on with userId and
 * userPassword.
 */
package kd.ebg.aqap.banks.nbcb.dc;

import com.google.common.collect.Lists;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.nbcb.dc.service.payment.PretreatmentImpl;
import kd.ebg.aqap.banks.nbcb.dc.service.payment.individual.salary.InnerAndOuterResultQuery;
import kd.ebg.aqap.banks.nbcb.dc.service.payment.individual.salary.InnerAndOuterWageAgency;
import kd.ebg.aqap.common.framework.bank.meta.BankMetaDataCollector;
import kd.ebg.aqap.common.framework.bank.meta.template.FBEMetaDataTemplate;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.egf.common.framework.bank.api.IBankService;
import kd.ebg.egf.common.framework.conf.BankLoginConfigUtil;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;
import kd.ebg.egf.common.model.bank.login.BankLoginConfig;

/**
 * 宁波银行直联版 (NBCB_DC): salary batches (signed by the sign server) and their results, each on a
 * session the login's user signs on for.
 */
public class NbcbDcMetaDataImpl extends FBEMetaDataTemplate implements BankMetaDataCollector {

    @Override
    public void baseConfigInit() {
        // The version posts over HTTP with a timeout value of 3 and GBK as its charset.
        setExchangeProtocol("HTTP");
        setTimeOut(3);
        setCharSet("GBK");
    }

    @Override
    public void metaDataInit() {
        setBankName(ResManager.loadKDString("宁波银行", "NbcbDcMetaDataImpl_0", "ebg-aqap-banks-nbcb-dc", new Object[0]));
        setBankVersionID("NBCB_DC");
        setBankShortName("NBCB");
        setBankVersionName(ResManager.loadKDString("宁波银行直联版", "NbcbDcMetaDataImpl_1", "ebg-aqap-banks-nbcb-dc", new Object[0]));
        setDescription(ResManager.loadKDString("宁波银行", "NbcbDcMetaDataImpl_0", "ebg-aqap-banks-nbcb-dc", new Object[0]));
        setKeyNames(Lists.newArrayList());
    }

    @Override
    public List<BankLoginConfig> getBankLoginBanksConfig() {
        // custId goes into every message through NBCBEBankDataHelper.add. userId and userPassword
        // are sent only in the sign-on, and set2password marks the last one as a password field.
        return Lists.newArrayList(
                BankLoginConfigUtil.getMlBankLoginConfig("custId", new MultiLangEnumBridge("客户号", "NbcbDcMetaDataImpl_2", "ebg-aqap-banks-nbcb-dc"),
                        new MultiLangEnumBridge("银行提供的企业客户号。", "NbcbDcMetaDataImpl_3", "ebg-aqap-banks-nbcb-dc"), "", false, false),
                BankLoginConfigUtil.getMlBankLoginConfig("userId", new MultiLangEnumBridge("操作员", "NbcbDcMetaDataImpl_4", "ebg-aqap-banks-nbcb-dc"),
                        new MultiLangEnumBridge("登录银行的操作员号。", "NbcbDcMetaDataImpl_5", "ebg-aqap-banks-nbcb-dc"), "", false, false),
                BankLoginConfigUtil.getMlBankLoginConfig("userPassword", new MultiLangEnumBridge("操作员密码", "NbcbDcMetaDataImpl_6", "ebg-aqap-banks-nbcb-dc"),
                        new MultiLangEnumBridge("登录银行的操作员密码。", "NbcbDcMetaDataImpl_7", "ebg-aqap-banks-nbcb-dc"), "", false, false).set2password());
    }

    @Override
    public List<Class<? extends IBankService>> getBizImplClasses() {
        // PretreatmentImpl must be listed with the others, because it is what sets
        // InnerAndOuterWageAgency as the payment's implementation.
        return Lists.newArrayList(PretreatmentImpl.class, InnerAndOuterWageAgency.class, InnerAndOuterResultQuery.class);
    }

    @Override
    public BankPropertyConfig getPropertyConfig() {
        return new BankBusinessConfig();
    }
}
