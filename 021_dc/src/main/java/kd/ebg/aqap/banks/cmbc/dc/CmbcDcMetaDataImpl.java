/*
 * Describes the CMBC_DC bank version to the platform: its connection defaults, its names, its
 * settings object and the services it offers.
 */
package kd.ebg.aqap.banks.cmbc.dc;

import com.google.common.collect.Lists;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.cmbc.dc.services.balance.DepositBalanceImpl;
import kd.ebg.aqap.common.framework.bank.meta.BankMetaDataCollector;
import kd.ebg.aqap.common.framework.bank.meta.template.FBEMetaDataTemplate;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.egf.common.framework.bank.api.IBankService;

/**
 * 民生银行：registers the CMBC_DC version, its deposit (上存) balance and its settings.
 */
public class CmbcDcMetaDataImpl extends FBEMetaDataTemplate implements BankMetaDataCollector {

    @Override
    public void baseConfigInit() {
        setExchangeProtocol("HTTP");
        setTimeOut(3);
        // GBK matches the encoding that the bank's XML answers declare.
        setCharSet("GBK");
    }

    @Override
    public void metaDataInit() {
        setBankName(ResManager.loadKDString("民生银行", "CmbcDcMetaDataImpl_0", "ebg-aqap-banks-cmbc-dc", new Object[0]));
        setBankVersionID("CMBC_DC");
        setBankShortName("CMBC");
        setBankVersionName(ResManager.loadKDString("民生银行直联版", "CmbcDcMetaDataImpl_1", "ebg-aqap-banks-cmbc-dc", new Object[0]));
        setDescription(ResManager.loadKDString("民生银行", "CmbcDcMetaDataImpl_0", "ebg-aqap-banks-cmbc-dc", new Object[0]));
        setKeyNames(Lists.newArrayList());
    }

    @Override
    public List<Class<? extends IBankService>> getBizImplClasses() {
        // The list holds one service class: the deposit balance query.
        return Lists.newArrayList(DepositBalanceImpl.class);
    }

    @Override
    public BankPropertyConfig getPropertyConfig() {
        // A new settings object is created on each call, from this package's BankBusinessConfig.
        return new BankBusinessConfig();
    }
}
