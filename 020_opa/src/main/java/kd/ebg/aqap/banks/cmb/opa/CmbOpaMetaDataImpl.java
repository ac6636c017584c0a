/*
 * Registers the CMB_OPA version on the OPA template. It sets the localized names and three login
 * parameters: the user id, the SM4 key and the user's SM2 private key. It lists the routing,
 * cross-border payment and cross-border status query services, plus the package's settings.
 * PretreatmentImpl sends each payment to OverseaPayImpl, and QueryOverseaPayImpl is the status
 * query. baseConfigInit sets nothing here, unlike the FBE versions, which set a protocol, timeout
 * and charset.
 */
package kd.ebg.aqap.banks.cmb.opa;

import com.google.common.collect.Lists;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.cmb.opa.service.payment.PretreatmentImpl;
import kd.ebg.aqap.banks.cmb.opa.service.payment.oversea.OverseaPayImpl;
import kd.ebg.aqap.banks.cmb.opa.service.payment.oversea.QueryOverseaPayImpl;
import kd.ebg.aqap.common.framework.bank.meta.BankMetaDataCollector;
import kd.ebg.aqap.common.framework.bank.meta.template.OPAMetaDataTemplate;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.egf.common.framework.bank.api.IBankService;
import kd.ebg.egf.common.model.bank.login.BankLoginConfig;
import kd.ebg.egf.common.framework.conf.BankLoginConfigUtil;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;

/**
 * 招商银行云直联：registers the CMB_OPA version, its cross-border payment, the payment's status query, the routing
 * and its settings. The login holds the user id (lgnnam), the SM4 key and the user's SM2 private key; the bank's
 * SM2 public key is the version's platform public certificate.
 */
public class CmbOpaMetaDataImpl extends OPAMetaDataTemplate implements BankMetaDataCollector {

    /**
     * This is the resource project of every localized string in this class.
     */
    private static final String PROJECT = "ebg-aqap-banks-cmb-opa";

    @Override
    public void baseConfigInit() {
    }

    @Override
    public void metaDataInit() {
        setBankName(ResManager.loadKDString("招商银行", "CmbOpaMetaDataImpl_0", PROJECT, new Object[0]));
        setBankVersionID("CMB_OPA");
        setBankShortName("CMB");
        setBankVersionName(ResManager.loadKDString("招行直联版", "CmbOpaMetaDataImpl_1", PROJECT, new Object[0]));
        setDescription(ResManager.loadKDString("招商银行", "CmbOpaMetaDataImpl_0", PROJECT, new Object[0]));
        setKeyNames(Lists.newArrayList());
    }

    @Override
    public List<BankLoginConfig> getBankLoginBanksConfig() {
        // Each entry gives a key, a localized label, an empty default and its flags. The two key
        // entries pass one more true argument than the user id entry.
        return Lists.newArrayList(
                BankLoginConfigUtil.getMlBankLoginConfig("lgnnam", new MultiLangEnumBridge("用户编号(UID)", "CmbOpaMetaDataImpl_2", PROJECT), "", false, false),
                BankLoginConfigUtil.getMlBankLoginConfig("sm4_key", new MultiLangEnumBridge("SM4对称密钥", "CmbOpaMetaDataImpl_3", PROJECT), "", false, false, true),
                BankLoginConfigUtil.getMlBankLoginConfig("sm2_private_key", new MultiLangEnumBridge("用户SM2私钥", "CmbOpaMetaDataImpl_4", PROJECT), "", false, false, true));
    }

    @Override
    public List<Class<? extends IBankService>> getBizImplClasses() {
        // These three classes are the version's only services. Every payment passes through
        // PretreatmentImpl before OverseaPayImpl handles it.
        return Lists.newArrayList(PretreatmentImpl.class, OverseaPayImpl.class, QueryOverseaPayImpl.class);
    }

    @Override
    public BankPropertyConfig getPropertyConfig() {
        // This is the settings class of package kd.ebg.aqap.banks.cmb.opa.
        return new BankBusinessConfig();
    }
}
