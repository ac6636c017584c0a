/*
 * Registers bank version SJB_CMS with the framework. It declares HTTP exchange in GBK, display
 * names loaded from resources, one login setting, cust_no, and the three service classes the
 * framework may pick from for payments. The cust_no setting declared here is the key that
 * CmsMessage.createRoot reads into every request's Head/CustNo. If it is renamed here, it must
 * also be renamed there.
 */
package kd.ebg.aqap.banks.sjb.cms;

import com.google.common.collect.Lists;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.sjb.cms.services.payment.PretreatmentImpl;
import kd.ebg.aqap.banks.sjb.cms.services.payment.company.CompanyPayImpl;
import kd.ebg.aqap.banks.sjb.cms.services.payment.company.CompanyQueryPayImpl;
import kd.ebg.aqap.common.framework.bank.meta.BankMetaDataCollector;
import kd.ebg.aqap.common.framework.bank.meta.template.FBEMetaDataTemplate;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.egf.common.framework.bank.api.IBankService;
import kd.ebg.egf.common.framework.conf.BankLoginConfigUtil;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;
import kd.ebg.egf.common.model.bank.login.BankLoginConfig;

/** 盛京银行 CMS (SJB_CMS): payment routing, company payment and its result query. */
public class SjbCmsMetaDataImpl extends FBEMetaDataTemplate implements BankMetaDataCollector {

    @Override
    public void baseConfigInit() {
        setExchangeProtocol("HTTP");
        setCharSet("GBK");
    }

    @Override
    public void metaDataInit() {
        // The bank name and the description use the same resource key, so both show the same text.
        setBankName(ResManager.loadKDString("盛京银行", "SjbCmsMetaDataImpl_0", "ebg-aqap-banks-sjb-cms"));
        setBankVersionID("SJB_CMS");
        setBankShortName("SJB");
        setBankVersionName(ResManager.loadKDString("盛京银行CMS版", "SjbCmsMetaDataImpl_1", "ebg-aqap-banks-sjb-cms"));
        setDescription(ResManager.loadKDString("盛京银行", "SjbCmsMetaDataImpl_0", "ebg-aqap-banks-sjb-cms"));
        // No key names are declared for this version.
        setKeyNames(Lists.newArrayList());
    }

    @Override
    public List<BankLoginConfig> getBankLoginBanksConfig() {
        // The cust_no setting has an empty default, which leaves CustNo blank in requests until it
        // is configured.
        return Lists.newArrayList(BankLoginConfigUtil.getMlBankLoginConfig("cust_no",
                new MultiLangEnumBridge("客户号", "SjbCmsMetaDataImpl_2", "ebg-aqap-banks-sjb-cms"), ""));
    }

    @Override
    public List<Class<? extends IBankService>> getBizImplClasses() {
        // Payments are dispatched only among these classes. A payment that no class accepts fails
        // routing.
        return Lists.newArrayList(PretreatmentImpl.class, CompanyPayImpl.class, CompanyQueryPayImpl.class);
    }

    @Override
    public BankPropertyConfig getPropertyConfig() {
        return new BankBusinessConfig();
    }
}
