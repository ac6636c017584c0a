/*
 * Registers the ZSB_OPA bank version with the framework: its names and ids, a single openid login
 * field, the property config and the service classes. The openid constant is the one key shared by
 * the login config, BankBusinessConfig's fallback and TokenService's token request.
 */
package kd.ebg.aqap.banks.zsb.opa;

import com.google.common.collect.Lists;

import java.util.List;

import kd.ebg.aqap.banks.zsb.opa.services.payment.PayImpl;
import kd.ebg.aqap.banks.zsb.opa.services.payment.PretreatmentImpl;
import kd.ebg.aqap.banks.zsb.opa.services.payment.QueryPayImpl;
import kd.ebg.aqap.banks.zsb.opa.services.payment.oversea.AttachmentUploadImpl;
import kd.ebg.aqap.banks.zsb.opa.services.payment.oversea.ExcrossCommonForeignCurPay;
import kd.ebg.aqap.banks.zsb.opa.services.payment.oversea.ExcrossQueryCommForeignCurPayStatus;
import kd.ebg.aqap.common.framework.bank.meta.BankMetaDataCollector;
import kd.ebg.aqap.common.framework.bank.meta.template.OPAMetaDataTemplate;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.egf.common.framework.bank.api.IBankService;
import kd.ebg.egf.common.framework.conf.BankLoginConfigUtil;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;
import kd.ebg.egf.common.model.bank.login.BankLoginConfig;

/**
 * ZSB_OPA, the bank's open platform (its SDK, com.czb.sap.sdk): domestic and cross-border
 * payments, their status queries, the routing and the payment's image attachment. The login
 * carries the customer's openid.
 */
public class ZsbOpaMetaDataImpl extends OPAMetaDataTemplate implements BankMetaDataCollector {

    /** The login parameter holding the customer's id on the platform. */
    public static final String openid = "openid";

    @Override
    public void baseConfigInit() {
    }

    @Override
    public void metaDataInit() {
        // ZSB_OPA is the bank version id that the tests use to select this implementation.
        setBankName("ZSB");
        setBankVersionID("ZSB_OPA");
        setBankShortName("ZSB");
        setBankVersionName("ZSB_OPA");
        setDescription("ZSB");
        setKeyNames(Lists.newArrayList());
    }

    @Override
    public List<BankLoginConfig> getBankLoginBanksConfig() {
        MultiLangEnumBridge name = new MultiLangEnumBridge("客户号(openid)", "ZsbOpaMetaDataImpl_0", "ebg-aqap-banks-zsb-opa");
        // One label serves as both name and description; the field has an empty default and both
        // flags set to false.
        return Lists.newArrayList(BankLoginConfigUtil.getMlBankLoginConfig(openid, name, name, "", false, false));
    }

    @Override
    public List<Class<? extends IBankService>> getBizImplClasses() {
        // Six services; PayImpl names QueryPayImpl as its default query, and the cross-border pair
        // and the upload come from the oversea package.
        return Lists.newArrayList(PretreatmentImpl.class, PayImpl.class, QueryPayImpl.class, ExcrossCommonForeignCurPay.class,
                ExcrossQueryCommForeignCurPayStatus.class, AttachmentUploadImpl.class);
    }

    @Override
    public BankPropertyConfig getPropertyConfig() {
        // A new BankBusinessConfig on each call; its customer id item is static, so every instance
        // reads the same setting.
        return new BankBusinessConfig();
    }
}
