/*
 * Describes the NBB_OPA version to the bank framework: its names, its one service and its
 * settings. metaDataInit fills the bank and version names from resource strings. getBizImplClasses
 * offers only AttachmentUploadImpl, and getPropertyConfig supplies the shared-items config. No
 * login keys are declared.
 */
package kd.ebg.aqap.banks.nbb.opa;

import com.google.common.collect.Lists;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.nbb.opa.services.payment.oversea.AttachmentUploadImpl;
import kd.ebg.aqap.common.framework.bank.meta.BankMetaDataCollector;
import kd.ebg.aqap.common.framework.bank.meta.template.OPAMetaDataTemplate;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.egf.common.framework.bank.api.IBankService;

/**
 * NBB_OPA, the bank's open platform (HTTPS, UTF-8): the attachment upload of oversea payments.
 */
public class NbbOpaMetaDataImpl extends OPAMetaDataTemplate implements BankMetaDataCollector {

    /**
     * No protocol, timeout or charset is set here, unlike NBCB_DC, which sets all three.
     */
    @Override
    public void baseConfigInit() {
    }

    @Override
    public void metaDataInit() {
        setBankName(ResManager.loadKDString("NBB", "NbbOpaMetaDataImpl_0", "ebg-aqap-banks-nbb-opa", new Object[0]));
        setBankVersionID("NBB_OPA");
        setBankShortName("NBB");
        setBankVersionName(ResManager.loadKDString("NBB开放平台版", "NbbOpaMetaDataImpl_1", "ebg-aqap-banks-nbb-opa", new Object[0]));
        setDescription(ResManager.loadKDString("NBB", "NbbOpaMetaDataImpl_0", "ebg-aqap-banks-nbb-opa", new Object[0]));
        setKeyNames(Lists.newArrayList());
    }

    @Override
    public List<Class<? extends IBankService>> getBizImplClasses() {
        // The only service is the attachment upload, so this version takes no payments of its own.
        return Lists.newArrayList(AttachmentUploadImpl.class);
    }

    @Override
    public BankPropertyConfig getPropertyConfig() {
        return new BankBusinessConfig();
    }
}
