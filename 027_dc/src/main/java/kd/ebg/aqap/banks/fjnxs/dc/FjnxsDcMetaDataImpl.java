/*
 * Registers the FJNXS_DC bank version with the framework: HTTP with a timeout of 3 in GBK,
 * localized names under the ebg-aqap-banks-fjnxs-dc resource, balance and detail services, and the
 * version's settings object.
 */
package kd.ebg.aqap.banks.fjnxs.dc;

import com.google.common.collect.Lists;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.fjnxs.dc.services.balance.BalanceImpl;
import kd.ebg.aqap.banks.fjnxs.dc.services.detail.DetailImpl;
import kd.ebg.aqap.common.framework.bank.meta.BankMetaDataCollector;
import kd.ebg.aqap.common.framework.bank.meta.template.FBEMetaDataTemplate;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.egf.common.framework.bank.api.IBankService;

/**
 * 福建农信：registers the FJNXS_DC version, its group-account balance and details and its settings.
 */
public class FjnxsDcMetaDataImpl extends FBEMetaDataTemplate implements BankMetaDataCollector {

    @Override
    public void baseConfigInit() {
        setExchangeProtocol("HTTP");
        setTimeOut(3);
        // GBK matches the encoding that the tests declare in the bank's answers.
        setCharSet("GBK");
    }

    @Override
    public void metaDataInit() {
        // Key FjnxsDcMetaDataImpl_0 serves both the bank name and the description below.
        setBankName(ResManager.loadKDString("福建省农村信用社", "FjnxsDcMetaDataImpl_0", "ebg-aqap-banks-fjnxs-dc", new Object[0]));
        setBankVersionID("FJNXS_DC");
        setBankShortName("FJNXS");
        setBankVersionName(ResManager.loadKDString("福建省农村信用社直联版", "FjnxsDcMetaDataImpl_1", "ebg-aqap-banks-fjnxs-dc", new Object[0]));
        setDescription(ResManager.loadKDString("福建省农村信用社", "FjnxsDcMetaDataImpl_0", "ebg-aqap-banks-fjnxs-dc", new Object[0]));
        // An empty list, so the version declares no key names.
        setKeyNames(Lists.newArrayList());
    }

    @Override
    public List<Class<? extends IBankService>> getBizImplClasses() {
        // Balance and detail are the only services this version offers.
        return Lists.newArrayList(BalanceImpl.class, DetailImpl.class);
    }

    @Override
    public BankPropertyConfig getPropertyConfig() {
        // A fresh settings object on each call.
        return new BankBusinessConfig();
    }
}
