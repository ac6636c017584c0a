/*
 * Registers the DLB_DC bank version with the framework. baseConfigInit sets the link defaults
 * (TCP, a timeout of 3, GBK), metaDataInit sets the localized bank names and ids,
 * getBizImplClasses offers only the salary status query, and getPropertyConfig hands over the
 * version's settings.
 */
package kd.ebg.aqap.banks.dlb.dc;

import com.google.common.collect.Lists;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.dlb.dc.service.payment.salary.SalaryQueryPayImpl;
import kd.ebg.aqap.common.framework.bank.meta.BankMetaDataCollector;
import kd.ebg.aqap.common.framework.bank.meta.template.FBEMetaDataTemplate;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.egf.common.framework.bank.api.IBankService;

/**
 * 大连银行：registers the DLB_DC version, its salary status query (416B200201) and its settings.
 */
public class DlbDcMetaDataImpl extends FBEMetaDataTemplate implements BankMetaDataCollector {

    @Override
    public void baseConfigInit() {
        setExchangeProtocol("TCP");
        setTimeOut(3);
        // GBK is the charset in which the tests count the 12-digit length of each framed answer.
        setCharSet("GBK");
    }

    @Override
    public void metaDataInit() {
        // The name is loaded by key DlbDcMetaDataImpl_0 from resource ebg-aqap-banks-dlb-dc, and
        // the description below uses the same key.
        setBankName(ResManager.loadKDString("大连银行", "DlbDcMetaDataImpl_0", "ebg-aqap-banks-dlb-dc", new Object[0]));
        setBankVersionID("DLB_DC");
        setBankShortName("DLB");
        setBankVersionName(ResManager.loadKDString("大连银行直联版", "DlbDcMetaDataImpl_1", "ebg-aqap-banks-dlb-dc", new Object[0]));
        setDescription(ResManager.loadKDString("大连银行", "DlbDcMetaDataImpl_0", "ebg-aqap-banks-dlb-dc", new Object[0]));
        // An empty list, so the version declares no key names.
        setKeyNames(Lists.newArrayList());
    }

    @Override
    public List<Class<? extends IBankService>> getBizImplClasses() {
        // The framework can use only this service class for DLB_DC.
        return Lists.newArrayList(SalaryQueryPayImpl.class);
    }

    @Override
    public BankPropertyConfig getPropertyConfig() {
        // A new config object is returned on every call.
        return new BankBusinessConfig();
    }
}
