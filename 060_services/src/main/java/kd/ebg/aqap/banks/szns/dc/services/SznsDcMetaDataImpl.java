/*
 * Describes this bank's direct-connect channel to the platform. The two init methods fill the
 * template through setters: HTTP with GBK text, the bank names and version id, and an empty
 * key-name list. The getters report the two login fields, the six service classes, the property
 * config and the fields that identify a detail record. Each getter builds a new object on every
 * call, so callers share no state through them.
 */
package kd.ebg.aqap.banks.szns.dc.services;

import com.google.common.collect.Lists;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.common.constant.DetailUniqueTypeEnum;
import kd.ebg.aqap.common.framework.bank.meta.BankMetaDataCollector;
import kd.ebg.aqap.common.framework.bank.meta.template.FBEMetaDataTemplate;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.egf.common.framework.bank.api.IBankService;
import kd.ebg.egf.common.framework.conf.BankLoginConfigUtil;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;
import kd.ebg.egf.common.model.bank.login.BankLoginConfig;

public class SznsDcMetaDataImpl extends FBEMetaDataTemplate implements BankMetaDataCollector {

    /**
     * Keys of the two login entries built in getBankLoginBanksConfig. Being public, the same keys
     * can be used outside this class.
     */
    public static final String CorpNo = "CorpNo";
    public static final String OpNo = "OpNo";

    @Override
    public void baseConfigInit() {
        setExchangeProtocol("HTTP");
        setTimeOut(3);
        // Text exchanged with the bank uses GBK.
        setCharSet("GBK");
    }

    @Override
    public void metaDataInit() {
        setBankName(ResManager.loadKDString("苏州农商银行", "SznsDcMetaDataImpl_0", "ebg-aqap-banks-szns-dc", new Object[0]));
        setBankVersionID("SZNS_DC");
        setBankShortName("SZNS");
        setBankVersionName(ResManager.loadKDString("苏州农商银行直联版","SznsDcMetaDataImpl_1", "ebg-aqap-banks-szns-dc", new Object[0]));
        // The description uses the same resource key as the bank name, SznsDcMetaDataImpl_0, so
        // both resolve to the same localized text.
        setDescription(ResManager.loadKDString("苏州农商银行","SznsDcMetaDataImpl_0", "ebg-aqap-banks-szns-dc", new Object[0]));
        setKeyNames(Lists.newArrayList());
    }

    @Override
    public List<BankLoginConfig> getBankLoginBanksConfig() {//银行登录配置
        // A fresh list is built on each call, with the CorpNo entry first and the OpNo entry
        // second.
        List<BankLoginConfig> bankLoginConfigs = Lists.newArrayList();
        BankLoginConfig bankLoginConfig = BankLoginConfigUtil.getMlBankLoginConfig(CorpNo, new MultiLangEnumBridge("用户名", "SznsDcMetaDataImpl_2", "ebg-aqap-banks-szns-dc"), new MultiLangEnumBridge("", "", "ebg-aqap-banks-szns-dc"), "", false, false);
        // Unlike the CorpNo entry, this call passes one more trailing argument, true, so it uses
        // the longer overload of getMlBankLoginConfig.
        BankLoginConfig bankLoginConfig1 = BankLoginConfigUtil.getMlBankLoginConfig(OpNo, new MultiLangEnumBridge("用户密码", "SznsDcMetaDataImpl_3", "ebg-aqap-banks-szns-dc"), new MultiLangEnumBridge("", "SznsDcMetaDataImpl_5", "ebg-aqap-banks-szns-dc"), "", false, false, true);

        bankLoginConfigs.add(bankLoginConfig);
        bankLoginConfigs.add(bankLoginConfig1);
        return bankLoginConfigs;
    }

    @Override
    public List<Class<? extends IBankService>> getBizImplClasses() {
        // Lists the payment classes for other-bank and same-bank transfers, then payment query,
        // balance, detail, and the pretreatment class that chooses between the two payment
        // classes.
        return Lists.newArrayList(
                kd.ebg.aqap.banks.szns.dc.services.payment.otherbank.PaymentImpl.class,
                kd.ebg.aqap.banks.szns.dc.services.payment.samebank.PaymentImpl.class,
                kd.ebg.aqap.banks.szns.dc.services.payment.QryPaymentImpl.class,
                kd.ebg.aqap.banks.szns.dc.services.balance.BalanceImpl.class,
                kd.ebg.aqap.banks.szns.dc.services.detail.DetailImpl.class,
                kd.ebg.aqap.banks.szns.dc.services.payment.PretreatmentImpl.class
        );
    }

    @Override
    public BankPropertyConfig getPropertyConfig() {
        // A new BankBusinessConfig is returned on every call.
        return new BankBusinessConfig();
    }

    @Override
    public Map<String, String> getDetailUniqueRule() {
        // LinkedHashMap keeps the fields in insertion order: accNo, TransDate, JnlNo, Amount. Each
        // field is registered with the STRING unique type.
        Map<String, String> result = new LinkedHashMap<String, String>(16);
        result.put("accNo", DetailUniqueTypeEnum.STRING.getType());
        result.put("TransDate", DetailUniqueTypeEnum.STRING.getType());
        result.put("JnlNo", DetailUniqueTypeEnum.STRING.getType());
        result.put("Amount", DetailUniqueTypeEnum.STRING.getType());
        return result;
    }

}
