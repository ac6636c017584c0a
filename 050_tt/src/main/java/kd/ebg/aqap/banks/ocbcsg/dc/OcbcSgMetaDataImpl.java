/*
 * Registers the OCBCSG_DC version with the platform: SFTP and UTF-8 as base settings, names and an
 * empty key list as metadata, one login field for the file-name prefix, PayImpl and QueryPayImpl
 * as services, and BankBusinessConfig as its settings. Detail serial IDs reuse the OCBC_DC creator
 * from the 049_dc module.
 */
package kd.ebg.aqap.banks.ocbcsg.dc;

import com.google.common.collect.Lists;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.ocbc.dc.BankDetailSeqIdCreator;
import kd.ebg.aqap.banks.ocbcsg.dc.services.payment.QueryPayImpl;
import kd.ebg.aqap.banks.ocbcsg.dc.services.payment.tt.PayImpl;
import kd.ebg.aqap.common.framework.bank.meta.BankMetaDataCollector;
import kd.ebg.aqap.common.framework.bank.meta.template.FBEMetaDataTemplate;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.egf.common.framework.bank.api.IBankDetailSeqIDCreator;
import kd.ebg.egf.common.framework.bank.api.IBankService;
import kd.ebg.egf.common.framework.conf.BankLoginConfigUtil;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;
import kd.ebg.egf.common.model.bank.login.BankLoginConfig;

/**
 * 华侨银行（新加坡） (OCBCSG_DC): telegraphic transfers as fixed-width TT files uploaded over SFTP
 * (PGP signed and encrypted when the login asks for it), and their unconfirmed-after-timeout status.
 */
public class OcbcSgMetaDataImpl extends FBEMetaDataTemplate implements BankMetaDataCollector {

    /** The bank-login key of the payment files' name prefix. */
    public static final String pay_file_name = "pay_file_name";

    @Override
    public void baseConfigInit() {
        setExchangeProtocol("SFTP");
        setCharSet("UTF-8");
    }

    @Override
    public void metaDataInit() {
        setBankName(ResManager.loadKDString("华侨银行", "OcbcSgMetaDataImpl_0", "ebg-aqap-banks-ocbcsg-dc", new Object[0]));
        // OCBCSG_DC is the ID that the setting keys and resource bundle names repeat.
        setBankVersionID("OCBCSG_DC");
        setBankShortName("OCBC");
        setBankVersionName(ResManager.loadKDString("华侨银行（新加坡）直联版", "OcbcSgMetaDataImpl_1", "ebg-aqap-banks-ocbcsg-dc", new Object[0]));
        setDescription(ResManager.loadKDString("华侨银行", "OcbcSgMetaDataImpl_0", "ebg-aqap-banks-ocbcsg-dc", new Object[0]));
        setKeyNames(Lists.newArrayList());
    }

    @Override
    public List<BankLoginConfig> getBankLoginBanksConfig() {
        // The login-wide prefix; BankBusinessConfig's setting description names it as the fallback
        // when an account has no prefix of its own.
        return Lists.newArrayList(BankLoginConfigUtil.getMlBankLoginConfig(pay_file_name,
                new MultiLangEnumBridge("付款文件名前缀", "OcbcSgMetaDataImpl_2", "ebg-aqap-banks-ocbcsg-dc"),
                new MultiLangEnumBridge("银行提供的付款文件名前缀。", "OcbcSgMetaDataImpl_3", "ebg-aqap-banks-ocbcsg-dc"), "", false, false));
    }

    @Override
    public List<Class<? extends IBankService>> getBizImplClasses() {
        // Only payment and its status query are offered; no balance or detail services are
        // registered.
        return Lists.newArrayList(PayImpl.class, QueryPayImpl.class);
    }

    /**
     * The TT record holds a payment's detail number in 16 columns: OCBC's 16-digit numbers.
     */
    @Override
    public List<Class<? extends IBankDetailSeqIDCreator>> getDetailSeqIDClasses() {
        return Lists.newArrayList(BankDetailSeqIdCreator.class);
    }

    @Override
    public BankPropertyConfig getPropertyConfig() {
        // A new BankBusinessConfig per call; its items are static, so every instance reads the
        // same settings.
        return new BankBusinessConfig();
    }
}
