/*
 * Registers the JSHB_DC bank version with the framework. It gives the base settings for the TCP
 * channel, the display names and version id, and the CORP_NO login parameter. It also lists the
 * five service classes for payments, salary and their queries, and the property config those
 * services read.
 */
package kd.ebg.aqap.banks.jshb.dc;

import com.google.common.collect.Lists;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.jshb.dc.transfer.PretreatmentImpl;
import kd.ebg.aqap.banks.jshb.dc.transfer.otherbank.PaymentImpl;
import kd.ebg.aqap.banks.jshb.dc.transfer.otherbank.QueryPayImpl;
import kd.ebg.aqap.common.framework.bank.meta.BankMetaDataCollector;
import kd.ebg.aqap.common.framework.bank.meta.template.FBEMetaDataTemplate;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.egf.common.framework.bank.api.IBankService;
import kd.ebg.egf.common.framework.conf.BankLoginConfigUtil;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;
import kd.ebg.egf.common.model.bank.login.BankLoginConfig;

/**
 * JSHB_DC: framed "ap" XML to the front machine over TCP; salary files through the front proxy.
 */
public class JshbDcMetaDataImpl extends FBEMetaDataTemplate implements BankMetaDataCollector {

    @Override
    public void baseConfigInit() {
        setExchangeProtocol("TCP");
        setTimeOut(3);
        setCharSet("GBK");
    }

    @Override
    public void metaDataInit() {
        setBankName(ResManager.loadKDString("JSHB", "JshbDcMetaDataImpl_0", "ebg-aqap-banks-jshb-dc"));
        setBankVersionID("JSHB_DC");
        setBankShortName("JSHB");
        setBankVersionName(ResManager.loadKDString("JSHB直联版", "JshbDcMetaDataImpl_1", "ebg-aqap-banks-jshb-dc"));
        setDescription(ResManager.loadKDString("JSHB", "JshbDcMetaDataImpl_0", "ebg-aqap-banks-jshb-dc"));
        // No key names are configured, so an empty list is set rather than none.
        setKeyNames(Lists.newArrayList());
    }

    @Override
    public List<BankLoginConfig> getBankLoginBanksConfig() {
        // CORP_NO is the parameter TCommon.createCommonHead reads into every request head's
        // cms_corp_no. The test logs in with C77 and expects that value there.
        return Lists.newArrayList(BankLoginConfigUtil.getMlBankLoginConfig("CORP_NO",
                new MultiLangEnumBridge("企业客户号", "JshbDcMetaDataImpl_2", "ebg-aqap-banks-jshb-dc"), ""));
    }

    @Override
    public List<Class<? extends IBankService>> getBizImplClasses() {
        // The salary pair is named in full because its simple names clash with the imported
        // other-bank PaymentImpl and QueryPayImpl.
        return Lists.newArrayList(PretreatmentImpl.class, PaymentImpl.class, QueryPayImpl.class,
                kd.ebg.aqap.banks.jshb.dc.transfer.salary.PaymentImpl.class, kd.ebg.aqap.banks.jshb.dc.transfer.salary.QueryPayImpl.class);
    }

    @Override
    public BankPropertyConfig getPropertyConfig() {
        // BankBusinessConfig supplies settings such as isAddKDFlagToPay, which the other-bank
        // PaymentImpl reads to decide the KD_ prefix on a 300001 postscript.
        return new BankBusinessConfig();
    }
}
