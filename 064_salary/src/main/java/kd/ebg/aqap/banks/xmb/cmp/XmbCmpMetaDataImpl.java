/*
 * Registers the XMB_CMP bank version with the framework: its names, an HTTP exchange in UTF-8 with
 * a timeout of 3, its settings from BankBusinessConfig and a single service class, the
 * salary/transfer batch status query.
 */
package kd.ebg.aqap.banks.xmb.cmp;

import com.google.common.collect.Lists;

import java.util.List;

import kd.ebg.aqap.banks.xmb.cmp.services.payment.salary.QueryPayImpl;
import kd.ebg.aqap.common.framework.bank.meta.BankMetaDataCollector;
import kd.ebg.aqap.common.framework.bank.meta.template.FBEMetaDataTemplate;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.egf.common.framework.bank.api.IBankService;

/**
 * XMB_CMP: the transfer/salary batch detail status query (form-posted XML over HTTP); no pay
 * class of this version is present.
 */
public class XmbCmpMetaDataImpl extends FBEMetaDataTemplate implements BankMetaDataCollector {

    @Override
    public void baseConfigInit() {
        setExchangeProtocol("HTTP");
        setTimeOut(3);
        setCharSet("UTF-8");
    }

    @Override
    public void metaDataInit() {
        setBankName("XMB");
        setBankVersionID("XMB_CMP");
        setBankShortName("XMB");
        setBankVersionName("XMB_CMP");
        setDescription("XMB");
        setKeyNames(Lists.newArrayList());
    }

    @Override
    public List<Class<? extends IBankService>> getBizImplClasses() {
        // The list holds one class, QueryPayImpl, the only service this version registers.
        return Lists.newArrayList(QueryPayImpl.class);
    }

    @Override
    public BankPropertyConfig getPropertyConfig() {
        return new BankBusinessConfig();
    }
}
