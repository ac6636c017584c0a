/*
 * Registers bank version SMBCN_DC with the framework. It declares HTTP exchange in UTF-8, display
 * names loaded from resources, one login setting, company_id, and three service classes the
 * framework may pick from for payments. The service classes are listed by reference only, so this
 * file fixes which classes can handle the version but not how they build messages. Changing the
 * version ID here also requires matching the ID returned by this package's BankBusinessConfig.
 */
package kd.ebg.aqap.banks.smbcn.dc;

import com.google.common.collect.Lists;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.smbcn.dc.services.payment.PretreatmentImpl;
import kd.ebg.aqap.banks.smbcn.dc.services.payment.pay.PaymentImpl;
import kd.ebg.aqap.banks.smbcn.dc.services.payment.pay.QueryPayImpl;
import kd.ebg.aqap.common.framework.bank.meta.BankMetaDataCollector;
import kd.ebg.aqap.common.framework.bank.meta.template.FBEMetaDataTemplate;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.egf.common.framework.bank.api.IBankService;
import kd.ebg.egf.common.framework.conf.BankLoginConfigUtil;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;
import kd.ebg.egf.common.model.bank.login.BankLoginConfig;

/** 三井住友银行（中国）直联版 (SMBCN_DC): payment routing, ordinary payment and its result query. */
public class SmbcnDcMetaDataImpl extends FBEMetaDataTemplate implements BankMetaDataCollector {

    @Override
    public void baseConfigInit() {
        setExchangeProtocol("HTTP");
        // Unlike the GBK version above, this one declares UTF-8.
        setCharSet("UTF-8");
    }

    @Override
    public void metaDataInit() {
        setBankName(ResManager.loadKDString("三井住友银行（中国）", "SmbcnDcMetaDataImpl_0", "ebg-aqap-banks-smbcn-dc"));
        setBankVersionID("SMBCN_DC");
        setBankShortName("SMBCN");
        setBankVersionName(ResManager.loadKDString("三井住友银行（中国）直联版", "SmbcnDcMetaDataImpl_1", "ebg-aqap-banks-smbcn-dc"));
        // The bank name and the description use the same resource key, so both show the same text.
        setDescription(ResManager.loadKDString("三井住友银行（中国）", "SmbcnDcMetaDataImpl_0", "ebg-aqap-banks-smbcn-dc"));
        // No key names are declared for this version.
        setKeyNames(Lists.newArrayList());
    }

    @Override
    public List<BankLoginConfig> getBankLoginBanksConfig() {
        // The company_id setting has an empty default until it is configured for a login.
        return Lists.newArrayList(BankLoginConfigUtil.getMlBankLoginConfig("company_id",
                new MultiLangEnumBridge("企业编号", "SmbcnDcMetaDataImpl_2", "ebg-aqap-banks-smbcn-dc"), ""));
    }

    @Override
    public List<Class<? extends IBankService>> getBizImplClasses() {
        // Payments for this version can only be handled by one of these classes.
        return Lists.newArrayList(PretreatmentImpl.class, PaymentImpl.class, QueryPayImpl.class);
    }

    @Override
    public BankPropertyConfig getPropertyConfig() {
        return new BankBusinessConfig();
    }
}
