/*
 * Describes the GLB_DC bank version to the framework: how to connect, the bank's names, the
 * property settings and the service classes that carry its payments. The framework reads
 * connection settings from baseConfigInit and display data from metaDataInit, then looks up
 * services among getBizImplClasses. Among those services, PretreatmentImpl chooses which transfer
 * class handles each payment.
 */
package kd.ebg.aqap.banks.glb.dc;

import com.google.common.collect.Lists;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.glb.dc.services.payment.PretreatmentImpl;
import kd.ebg.aqap.banks.glb.dc.services.payment.batch.QryTransferBatchImpl;
import kd.ebg.aqap.banks.glb.dc.services.payment.batch.TransferBatchImpl;
import kd.ebg.aqap.banks.glb.dc.services.payment.otherbank.QryTransferOtherBankImpl;
import kd.ebg.aqap.banks.glb.dc.services.payment.otherbank.TransferOtherBankImpl;
import kd.ebg.aqap.common.framework.bank.meta.BankMetaDataCollector;
import kd.ebg.aqap.common.framework.bank.meta.template.FBEMetaDataTemplate;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.egf.common.framework.bank.api.IBankService;

/**
 * 桂林银行：registers the GLB_DC version, its payment routing, cross-bank and batch transfers and their result
 * queries.
 */
public class GlbDcMetaDataImpl extends FBEMetaDataTemplate implements BankMetaDataCollector {

    @Override
    public void baseConfigInit() {
        setExchangeProtocol("HTTP");
        setTimeOut(3);
        // UTF-8 matches the text that GLBPacker builds and signs, and the Content-Type header that
        // the query classes send.
        setCharSet("UTF-8");
    }

    @Override
    public void metaDataInit() {
        setBankName(ResManager.loadKDString("桂林银行", "GlbDcMetaDataImpl_0", "ebg-aqap-banks-glb-dc", new Object[0]));
        setBankVersionID("GLB_DC");
        setBankShortName("GLB");
        setBankVersionName(ResManager.loadKDString("桂林银行直联版", "GlbDcMetaDataImpl_1", "ebg-aqap-banks-glb-dc", new Object[0]));
        setDescription(ResManager.loadKDString("桂林银行", "GlbDcMetaDataImpl_0", "ebg-aqap-banks-glb-dc", new Object[0]));
        setKeyNames(Lists.newArrayList());
    }

    @Override
    public List<Class<? extends IBankService>> getBizImplClasses() {
        // Each transfer class is listed with the query class that reads its result: the cross-bank
        // transfer with CBE020103, and the batch transfer with CBE020112.
        return Lists.newArrayList(PretreatmentImpl.class, TransferOtherBankImpl.class, TransferBatchImpl.class,
                QryTransferOtherBankImpl.class, QryTransferBatchImpl.class);
    }

    @Override
    public BankPropertyConfig getPropertyConfig() {
        // The settings add the pay-for-salary switch to the common items, which fits
        // getBusiImplInfo accepting salary payments.
        return new BankBusinessConfig();
    }
}
