/*
 * Registers the GDB_DC bank version with the framework: HTTP with a timeout of 3 in GBK, localized
 * names under the ebg-aqap-banks-gdb-dc resource, no service classes, and a BankBusinessConfig so
 * that GDB_DC's settings can still be read.
 */
package kd.ebg.aqap.banks.gdb.dc;

import com.google.common.collect.Lists;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.common.framework.bank.meta.BankMetaDataCollector;
import kd.ebg.aqap.common.framework.bank.meta.template.FBEMetaDataTemplate;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.egf.common.framework.bank.api.IBankService;

/**
 * 广发银行：registers the GDB_DC version with its property config. The version offers no service classes; its
 * settings are kept for the bank's accounts.
 */
public class GdbDcMetaDataImpl extends FBEMetaDataTemplate implements BankMetaDataCollector {

    @Override
    public void baseConfigInit() {
        setExchangeProtocol("HTTP");
        setTimeOut(3);
        // GBK is the charset for messages of this version.
        setCharSet("GBK");
    }

    @Override
    public void metaDataInit() {
        // Key GdbDcMetaDataImpl_0 serves both the bank name and the description below.
        setBankName(ResManager.loadKDString("广发银行", "GdbDcMetaDataImpl_0", "ebg-aqap-banks-gdb-dc", new Object[0]));
        setBankVersionID("GDB_DC");
        setBankShortName("GDB");
        setBankVersionName(ResManager.loadKDString("广发银行直联版", "GdbDcMetaDataImpl_1", "ebg-aqap-banks-gdb-dc", new Object[0]));
        setDescription(ResManager.loadKDString("广发银行", "GdbDcMetaDataImpl_0", "ebg-aqap-banks-gdb-dc", new Object[0]));
        setKeyNames(Lists.newArrayList());
    }

    @Override
    public List<Class<? extends IBankService>> getBizImplClasses() {
        // An empty list, so the framework finds no service for GDB_DC.
        return Lists.newArrayList();
    }

    @Override
    public BankPropertyConfig getPropertyConfig() {
        // A new settings object is created on each call.
        return new BankBusinessConfig();
    }
}
