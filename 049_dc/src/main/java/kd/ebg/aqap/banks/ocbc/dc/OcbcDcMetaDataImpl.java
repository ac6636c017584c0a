/*
 * Supplies the bank-version metadata for OCBC_DC as a set of overrides on the framework template.
 * It covers transport defaults, localized names, the three login fields a user must fill in, the
 * service classes that handle balance, detail and payment calls, the detail sequence ID creator,
 * the property config, and the fields that make a detail record unique. The methods share no
 * mutable state. Each returns a fresh value built only from constants.
 */
package kd.ebg.aqap.banks.ocbc.dc;

import com.google.common.collect.Lists;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.ocbc.dc.services.balance.BalanceImpl;
import kd.ebg.aqap.banks.ocbc.dc.services.detail.DetailImpl;
import kd.ebg.aqap.banks.ocbc.dc.services.detail.HisDetailImpl;
import kd.ebg.aqap.banks.ocbc.dc.services.payment.PretreatmentImpl;
import kd.ebg.aqap.banks.ocbc.dc.services.payment.company.CompanyPaymentQueryImpl;
import kd.ebg.aqap.banks.ocbc.dc.services.payment.company.PaymentImpl;
import kd.ebg.aqap.common.constant.DetailUniqueTypeEnum;
import kd.ebg.aqap.common.framework.bank.meta.BankMetaDataCollector;
import kd.ebg.aqap.common.framework.bank.meta.template.FBEMetaDataTemplate;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.egf.common.framework.bank.api.IBankBatchSeqIDCreator;
import kd.ebg.egf.common.framework.bank.api.IBankDetailSeqIDCreator;
import kd.ebg.egf.common.framework.bank.api.IBankService;
import kd.ebg.egf.common.framework.conf.BankLoginConfigUtil;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;
import kd.ebg.egf.common.model.bank.login.BankLoginConfig;

public class OcbcDcMetaDataImpl extends FBEMetaDataTemplate implements BankMetaDataCollector {
    /**
     * Passed to setBankVersionID in metaDataInit, so it is the identifier this whole bank version
     * is registered under.
     */
    private static final String BANK_VERSION_ID = "OCBC_DC";
    /**
     * YHIDKHID, KHBH and YHID become the keys of the three login entries built in
     * getBankLoginBanksConfig.
     */
    public static final String YHIDKHID = "YHIDKHID";
    public static final String KHBH = "KHBH";
    public static final String YHID = "YHID";
    public static final String p12Cert = "p12_cert";
    public static final String certPin = "certPin";

    @Override
    public void baseConfigInit() {
        // Requests go over HTTP and are encoded as UTF-8.
        setExchangeProtocol("HTTP");
        setTimeOut(3);
        setCharSet("UTF-8");
    }

    @Override
    public void metaDataInit() {
        // Bank name and description load the same resource key, OcbcDcMetaDataImpl_0, so they
        // always show the same localized text.
        setBankName(ResManager.loadKDString("华侨永亨银行", "OcbcDcMetaDataImpl_0", "ebg-aqap-banks-ocbc-dc", new Object[0]));
        setBankVersionID(BANK_VERSION_ID);
        setBankShortName("OCBC");
        setBankVersionName(ResManager.loadKDString("华侨银行（中国大陆）直联版", "OcbcDcMetaDataImpl_1", "ebg-aqap-banks-ocbc-dc", new Object[0]));
        setDescription(ResManager.loadKDString("华侨永亨银行", "OcbcDcMetaDataImpl_0", "ebg-aqap-banks-ocbc-dc", new Object[0]));
        // An empty list, so this version declares no key names.
        setKeyNames(Lists.newArrayList());
    }

    @Override
    public List<BankLoginConfig> getBankLoginBanksConfig() {
        // The three entries share one pattern: a localized label, the shared hint resource
        // OcbcDcMetaDataImpl_6, an empty default value and two false flags. They differ only in
        // key and label.
        return Lists.newArrayList(
                BankLoginConfigUtil.getMlBankLoginConfig(YHIDKHID, new MultiLangEnumBridge("渠道客户端用户ID。", "OcbcDcMetaDataImpl_5", "ebg-aqap-banks-ocbc-dc"),
                        new MultiLangEnumBridge("银行提供","OcbcDcMetaDataImpl_6", "ebg-aqap-banks-ocbc-dc"), "", false, false),
                BankLoginConfigUtil.getMlBankLoginConfig(KHBH, new MultiLangEnumBridge("企业客户号", "OcbcDcMetaDataImpl_7", "ebg-aqap-banks-ocbc-dc"),
                        new MultiLangEnumBridge("银行提供","OcbcDcMetaDataImpl_6", "ebg-aqap-banks-ocbc-dc"), "", false, false),
                BankLoginConfigUtil.getMlBankLoginConfig(YHID, new MultiLangEnumBridge("用户登录ID", "OcbcDcMetaDataImpl_8", "ebg-aqap-banks-ocbc-dc"),
                        new MultiLangEnumBridge("银行提供","OcbcDcMetaDataImpl_6", "ebg-aqap-banks-ocbc-dc"), "", false, false)
        );
    }


    @Override
    public List<Class<? extends IBankService>> getBizImplClasses() {
        // Six services are registered: balance, today's detail, history detail, payment, payment
        // pretreatment and company payment query.
        return Lists.newArrayList(
                BalanceImpl.class,
                DetailImpl.class,
                HisDetailImpl.class,
                PaymentImpl.class,
                PretreatmentImpl.class,
                CompanyPaymentQueryImpl.class
        );
    }

    @Override
    public List<Class<? extends IBankBatchSeqIDCreator>> getBatchSeqIDClasses() {
        // No batch sequence ID creator is registered for this bank.
        return Lists.newArrayList();
    }

    @Override
    public List<Class<? extends IBankDetailSeqIDCreator>> getDetailSeqIDClasses() {
        // BankDetailSeqIdCreator is the only detail sequence ID creator for this version.
        return Lists.newArrayList(BankDetailSeqIdCreator.class);
    }

    @Override
    public BankPropertyConfig getPropertyConfig() {
        // Each call builds a new BankBusinessConfig rather than returning a shared instance.
        return new BankBusinessConfig();
    }

    @Override
    public boolean isDetailSupportMultiCurrency() {
        // Detail queries are declared to handle more than one currency per account.
        return true;
    }

    @Override
    public Map<String, String> getDetailUniqueRule() {
        // fields that together identify a detail record
        Map<String, String> result = new LinkedHashMap<>(16);
        // The LinkedHashMap keeps the insertion order accNo, JYRQ, JYSJ, JYPZ, and all four fields
        // are compared as strings.
        result.put("accNo", DetailUniqueTypeEnum.STRING.getType());
        result.put("JYRQ", DetailUniqueTypeEnum.STRING.getType());
        result.put("JYSJ", DetailUniqueTypeEnum.STRING.getType());
        result.put("JYPZ", DetailUniqueTypeEnum.STRING.getType());
        return result;
    }
}
