/*
 * Registers QDB_DC: HTTP exchange in GBK, the bank names, and both detail services.
 * BankBusinessConfig's qdb_dc_detail_choose, read through is002Detail(), decides which of the two
 * registered services a run uses.
 */
package kd.ebg.aqap.banks.qdb.dc;

import com.google.common.collect.Lists;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.qdb.dc.services.detail.CBE002;
import kd.ebg.aqap.banks.qdb.dc.services.detail.CBE022;
import kd.ebg.aqap.common.framework.bank.meta.BankMetaDataCollector;
import kd.ebg.aqap.common.framework.bank.meta.template.FBEMetaDataTemplate;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.egf.common.framework.bank.api.IBankService;

/** 青岛银行直联版 (QDB_DC): its two detail services, one chosen by qdb_dc_detail_choose. */
public class QdbDcMetaDataImpl extends FBEMetaDataTemplate implements BankMetaDataCollector {

    @Override
    public void baseConfigInit() {
        // GBK is the charset Packer uses both to URL-encode the message and to name in the
        // Content-Type header.
        setExchangeProtocol("HTTP");
        setCharSet("GBK");
    }

    @Override
    public void metaDataInit() {
        setBankName(ResManager.loadKDString("青岛银行", "QdbDcMetaDataImpl_0", "ebg-aqap-banks-qdb-dc"));
        setBankVersionID("QDB_DC");
        setBankShortName("QDB");
        setBankVersionName(ResManager.loadKDString("青岛银行直联版", "QdbDcMetaDataImpl_1", "ebg-aqap-banks-qdb-dc"));
        setDescription(ResManager.loadKDString("青岛银行", "QdbDcMetaDataImpl_0", "ebg-aqap-banks-qdb-dc"));
        setKeyNames(Lists.newArrayList());
    }

    @Override
    public List<Class<? extends IBankService>> getBizImplClasses() {
        // Both services are registered; the setting decides which one a run uses.
        return Lists.newArrayList(CBE022.class, CBE002.class);
    }

    @Override
    public BankPropertyConfig getPropertyConfig() {
        return new BankBusinessConfig();
    }
}
