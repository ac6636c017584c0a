/*
 * Describes the bank version to the framework through template methods that only set or return
 * values. It sets the base settings (HTTP exchange, timeout 3, GBK charset), the names and version
 * id, and the login fields a user fills in. It also lists the service classes offered and the
 * property config.
 */
package kd.ebg.aqap.banks.icbc.cmp;

import com.google.common.collect.Lists;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.icbc.cmp.service.detail.SeniorDetailImpl;
import kd.ebg.aqap.banks.icbc.cmp.service.payment.PretreatmentImpl;
import kd.ebg.aqap.banks.icbc.cmp.service.payment.reservefund.QueryReserveFundPayment;
import kd.ebg.aqap.banks.icbc.cmp.service.payment.reservefund.ReserveFundPayment;
import kd.ebg.aqap.common.framework.bank.meta.BankMetaDataCollector;
import kd.ebg.aqap.common.framework.bank.meta.template.FBEMetaDataTemplate;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.egf.common.framework.bank.api.IBankService;
import kd.ebg.egf.common.framework.conf.BankLoginConfigUtil;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;
import kd.ebg.egf.common.model.bank.login.BankLoginConfig;

/**
 * 中国工商银行现金管理版：form-encoded CMS messages over HTTP, payments signed by the signing client.
 */
public class IcbcCmpMetaDataImpl extends FBEMetaDataTemplate implements BankMetaDataCollector {

    @Override
    public void baseConfigInit() {
        setExchangeProtocol("HTTP");
        setTimeOut(3);
        setCharSet("GBK");
    }

    @Override
    public void metaDataInit() {
        setBankName(ResManager.loadKDString("中国工商银行", "IcbcCmpMetaDataImpl_0", "ebg-aqap-banks-icbc-cmp"));
        setBankVersionID("ICBC_CMP");
        setBankShortName("ICBC");
        setBankVersionName(ResManager.loadKDString("中国工商银行现金管理版", "IcbcCmpMetaDataImpl_1", "ebg-aqap-banks-icbc-cmp"));
        setDescription(ResManager.loadKDString("中国工商银行", "IcbcCmpMetaDataImpl_0", "ebg-aqap-banks-icbc-cmp"));
        setKeyNames(Lists.newArrayList());
    }

    @Override
    public List<BankLoginConfig> getBankLoginBanksConfig() {
        // CIS and ID are read back by ICBC_CMP_Packer through
        // RequestContextUtils.getBankParameterValue into every message head and form.
        // signDate4Test is the only field marked nullable, and all three have empty defaults.
        return Lists.newArrayList(
                BankLoginConfigUtil.getMlBankLoginConfig("CIS", new MultiLangEnumBridge("集团CIS号", "IcbcCmpMetaDataImpl_2", "ebg-aqap-banks-icbc-cmp"), ""),
                BankLoginConfigUtil.getMlBankLoginConfig("ID", new MultiLangEnumBridge("证书ID", "IcbcCmpMetaDataImpl_3", "ebg-aqap-banks-icbc-cmp"), ""),
                BankLoginConfigUtil.getMlBankLoginConfig("signDate4Test", new MultiLangEnumBridge("测试签名日期(yyyyMMdd)", "IcbcCmpMetaDataImpl_4", "ebg-aqap-banks-icbc-cmp"), "")
                        .set2Nullable());
    }

    @Override
    public List<Class<? extends IBankService>> getBizImplClasses() {
        // Exactly four service classes are listed. PretreatmentImpl is the one that decides
        // whether a payment goes to ReserveFundPayment.
        return Lists.newArrayList(SeniorDetailImpl.class, PretreatmentImpl.class, ReserveFundPayment.class, QueryReserveFundPayment.class);
    }

    @Override
    public BankPropertyConfig getPropertyConfig() {
        // BankBusinessConfig supplies getReserveFundAccountPool, which PretreatmentImpl parses on
        // every routing call.
        return new BankBusinessConfig();
    }
}
