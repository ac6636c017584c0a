/*
 * Registers the BOCOM_DC bank version with the framework. It sets GBK as the version's charset,
 * the bank and version names, and the two login parameters corp_no and user_no, which
 * BOCOM_DC_Packer reads into the head of every request. It also lists the service classes
 * available for balances, details, payments and payment queries, gives BankBusinessConfig as the
 * property config, and names the keys that tell one bank detail from another.
 */
package kd.ebg.aqap.banks.bocom.dc;

import com.google.common.collect.Lists;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.bocom.dc.service.balance.BatchBalanceImpl;
import kd.ebg.aqap.banks.bocom.dc.service.balance.DepositBalanceImpl;
import kd.ebg.aqap.banks.bocom.dc.service.balance.HisBalanceImpl;
import kd.ebg.aqap.banks.bocom.dc.service.balance.TodayBalanceImpl;
import kd.ebg.aqap.banks.bocom.dc.service.detail.HisDetailImpl;
import kd.ebg.aqap.banks.bocom.dc.service.detail.TodayDetailImpl;
import kd.ebg.aqap.banks.bocom.dc.service.hk.balance.I430101;
import kd.ebg.aqap.banks.bocom.dc.service.hk.balance.TerminateHisBalInquiry;
import kd.ebg.aqap.banks.bocom.dc.service.hk.pay.I440101;
import kd.ebg.aqap.banks.bocom.dc.service.hk.pay.I440102;
import kd.ebg.aqap.banks.bocom.dc.service.hk.pay.I440103;
import kd.ebg.aqap.banks.bocom.dc.service.hk.statement.I430103;
import kd.ebg.aqap.banks.bocom.dc.service.payment.PretreatmentImpl;
import kd.ebg.aqap.banks.bocom.dc.service.payment.allocation.AllocationPayImpl;
import kd.ebg.aqap.banks.bocom.dc.service.payment.company.AuthorizedPayImpl;
import kd.ebg.aqap.banks.bocom.dc.service.payment.company.CompanyPayImpl;
import kd.ebg.aqap.banks.bocom.dc.service.payment.company.CompanyQueryPayImpl;
import kd.ebg.aqap.banks.bocom.dc.service.payment.individual.IndividualPayImpl;
import kd.ebg.aqap.banks.bocom.dc.service.payment.individual.IndividualQueryPayImpl;
import kd.ebg.aqap.banks.bocom.dc.service.payment.individual.IndividualQueryPayInTimeImpl;
import kd.ebg.aqap.banks.bocom.dc.service.payment.individual.SingleIndividualPayImpl;
import kd.ebg.aqap.banks.bocom.dc.service.payment.individual.authorize.FastPayImpl;
import kd.ebg.aqap.banks.bocom.dc.service.payment.individual.authorize.QueryImplForAuthorized;
import kd.ebg.aqap.banks.bocom.dc.service.payment.individual.authorize.SingleFastPayImpl;
import kd.ebg.aqap.banks.bocom.dc.service.payment.individual.authorize.SingleSlowPayImpl;
import kd.ebg.aqap.banks.bocom.dc.service.payment.individual.authorize.SlowPayImpl;
import kd.ebg.aqap.banks.bocom.dc.service.payment.individual.otherbank.BatchPayImpl;
import kd.ebg.aqap.banks.bocom.dc.service.payment.individual.otherbank.SinglePayImpl;
import kd.ebg.aqap.banks.bocom.dc.service.payment.interface210234.PayImpl;
import kd.ebg.aqap.banks.bocom.dc.service.payment.otherbank.InternetBankPayImpl;
import kd.ebg.aqap.banks.bocom.dc.service.payment.oversea.OverSeaPayImpl;
import kd.ebg.aqap.banks.bocom.dc.service.payment.oversea.QueryOverSeaPayImpl;
import kd.ebg.aqap.banks.bocom.dc.service.payment.salary.AuthoritySalaryPaymentImpl;
import kd.ebg.aqap.banks.bocom.dc.service.payment.salary.QueryAuthoritySalaryPaymentImpl;
import kd.ebg.aqap.common.constant.DetailUniqueTypeEnum;
import kd.ebg.aqap.common.framework.bank.meta.BankMetaDataCollector;
import kd.ebg.aqap.common.framework.bank.meta.template.FBEMetaDataTemplate;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.egf.common.framework.bank.api.IBankService;
import kd.ebg.egf.common.framework.conf.BankLoginConfigUtil;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;
import kd.ebg.egf.common.model.bank.login.BankLoginConfig;

/**
 * Bank of Communications, direct link (BOCOM_DC): the front machine's enterprise and operator
 * numbers, the services (domestic, Hong Kong/overseas 43xxxx/44xxxx, OSA), the pretreatment that
 * routes payments, and how details are told apart.
 */
public class BocomDcMetaDataImpl extends FBEMetaDataTemplate implements BankMetaDataCollector {

    @Override
    public void baseConfigInit() {
        // Runs as part of base configuration, separately from metaDataInit; changing the charset
        // changes how this version's messages are encoded.
        this.setCharSet("GBK");
    }

    @Override
    public void metaDataInit() {
        // Display texts are loaded by resource key. The description reuses key
        // BocomDcMetaDataImpl_0, so it always shows the same text as the bank name.
        this.setBankName(ResManager.loadKDString("交通银行", "BocomDcMetaDataImpl_0", "ebg-aqap-banks-bocom-dc"));
        this.setBankVersionID("BOCOM_DC");
        this.setBankShortName("BOCOM");
        this.setBankVersionName(ResManager.loadKDString("交通银行直联版", "BocomDcMetaDataImpl_1", "ebg-aqap-banks-bocom-dc"));
        this.setDescription(ResManager.loadKDString("交通银行", "BocomDcMetaDataImpl_0", "ebg-aqap-banks-bocom-dc"));
        // An empty key-name list, so this version declares no key names.
        this.setKeyNames(Lists.newArrayList());
    }

    @Override
    public List<BankLoginConfig> getBankLoginBanksConfig() {
        // corp_no and user_no both default to empty. BOCOM_DC_Packer looks up these exact keys,
        // and an unset value is written as an empty head field rather than failing, so renaming a
        // key here leaves corp_no or user_no blank in every request.
        return Lists.newArrayList(
                BankLoginConfigUtil.getMlBankLoginConfig("corp_no", new MultiLangEnumBridge("企业代码", "BocomDcMetaDataImpl_2",
                        "ebg-aqap-banks-bocom-dc"), ""),
                BankLoginConfigUtil.getMlBankLoginConfig("user_no", new MultiLangEnumBridge("企业用户号", "BocomDcMetaDataImpl_3",
                        "ebg-aqap-banks-bocom-dc"), ""));
    }

    @Override
    public List<Class<? extends IBankService>> getBizImplClasses() {
        // Every service of the version must appear here to be registered. The taxMark
        // TodayDetailImpl and HisDetailImpl are written fully qualified because classes with the
        // same simple names are already imported from the detail package. CompanyPayImpl's match
        // always returns false, so it is never chosen through its own match.
        return Lists.newArrayList(TodayBalanceImpl.class, I430101.class, BatchBalanceImpl.class, DepositBalanceImpl.class,
                HisBalanceImpl.class, TerminateHisBalInquiry.class,
                TodayDetailImpl.class, HisDetailImpl.class,
                kd.ebg.aqap.banks.bocom.dc.service.detail.taxMark.TodayDetailImpl.class,
                kd.ebg.aqap.banks.bocom.dc.service.detail.taxMark.HisDetailImpl.class, I430103.class,
                PretreatmentImpl.class,
                CompanyPayImpl.class, AuthorizedPayImpl.class, AllocationPayImpl.class, PayImpl.class, InternetBankPayImpl.class,
                IndividualPayImpl.class, SingleIndividualPayImpl.class, FastPayImpl.class, SingleFastPayImpl.class,
                SlowPayImpl.class, SingleSlowPayImpl.class, BatchPayImpl.class, SinglePayImpl.class,
                AuthoritySalaryPaymentImpl.class, OverSeaPayImpl.class, I440101.class, I440102.class,
                CompanyQueryPayImpl.class, IndividualQueryPayImpl.class, IndividualQueryPayInTimeImpl.class,
                QueryImplForAuthorized.class, QueryAuthoritySalaryPaymentImpl.class, QueryOverSeaPayImpl.class, I440103.class);
    }

    @Override
    public BankPropertyConfig getPropertyConfig() {
        // A new BankBusinessConfig per call. CompanyPayImpl reads its static settings for the KD
        // flag and the summary cut.
        return new BankBusinessConfig();
    }

    @Override
    public Map<String, String> getDetailUniqueRule() {
        // the keys DetailParser puts into each detail's JSON
        Map<String, String> rule = new LinkedHashMap<>(8);
        rule.put("accNo", DetailUniqueTypeEnum.STRING.getType());
        rule.put("transDate", DetailUniqueTypeEnum.STRING.getType());
        rule.put("serialNo", DetailUniqueTypeEnum.STRING.getType());
        rule.put("cdFlag", DetailUniqueTypeEnum.STRING.getType());
        // Keys must match the detail JSON keys as written, including the capital A here, and every
        // key is compared as a string.
        rule.put("Amount", DetailUniqueTypeEnum.STRING.getType());
        return rule;
    }
}
