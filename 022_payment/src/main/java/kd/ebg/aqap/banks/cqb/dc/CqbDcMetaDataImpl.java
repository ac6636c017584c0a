/*
 * Declares the CQB_DC bank version to the platform: HTTP with GBK text, its display names, its
 * three payment services and its settings. The platform reads these values through the template's
 * init methods and the two getters.
 */
package kd.ebg.aqap.banks.cqb.dc;

import com.google.common.collect.Lists;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.cqb.dc.services.payment.PayImpl;
import kd.ebg.aqap.banks.cqb.dc.services.payment.PretreatmentImpl;
import kd.ebg.aqap.banks.cqb.dc.services.payment.QueryPayImpl;
import kd.ebg.aqap.common.framework.bank.meta.BankMetaDataCollector;
import kd.ebg.aqap.common.framework.bank.meta.template.FBEMetaDataTemplate;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.egf.common.framework.bank.api.IBankService;

/**
 * 重庆银行：registers the CQB_DC version, its payment routing, its transfer (4406) and status query (4407).
 */
public class CqbDcMetaDataImpl extends FBEMetaDataTemplate implements BankMetaDataCollector {

    @Override
    public void baseConfigInit() {
        setExchangeProtocol("HTTP");
        setTimeOut(3);
        setCharSet("GBK");
    }

    @Override
    public void metaDataInit() {
        setBankName(ResManager.loadKDString("重庆银行", "CqbDcMetaDataImpl_0", "ebg-aqap-banks-cqb-dc", new Object[0]));
        // This id matches the one BankBusinessConfig returns, which ties those settings to this
        // version.
        setBankVersionID("CQB_DC");
        setBankShortName("CQB");
        setBankVersionName(ResManager.loadKDString("重庆银行直联版", "CqbDcMetaDataImpl_1", "ebg-aqap-banks-cqb-dc", new Object[0]));
        setDescription(ResManager.loadKDString("重庆银行", "CqbDcMetaDataImpl_0", "ebg-aqap-banks-cqb-dc", new Object[0]));
        setKeyNames(Lists.newArrayList());
    }

    @Override
    public List<Class<? extends IBankService>> getBizImplClasses() {
        // The version offers exactly these three services: the payment pretreatment, the transfer
        // and its status query.
        return Lists.newArrayList(PretreatmentImpl.class, PayImpl.class, QueryPayImpl.class);
    }

    @Override
    public BankPropertyConfig getPropertyConfig() {
        // BankBusinessConfig passes false, false, false, true to the common item builder, turning
        // on only the last of those four options.
        return new BankBusinessConfig();
    }
}
