/*
 * Registers this direct-connect bank channel with the framework. It sets the transport (HTTP, GBK,
 * timeout 3), the bank names and version id, the two login fields users fill in, and the service
 * classes that handle balance, detail and payment work. It also defines the rules for building
 * unique keys and numbers for transaction details. Each override answers the framework on its own,
 * and the only state the methods share is the public constants that name the login config keys.
 */
package kd.ebg.aqap.banks.arcu.dc;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.arcu.dc.services.balance.BalanceImpl;
import kd.ebg.aqap.banks.arcu.dc.services.detail.DetailImpl;
import kd.ebg.aqap.banks.arcu.dc.services.payment.MainQryPaymentImpl;
import kd.ebg.aqap.banks.arcu.dc.services.payment.PretreatmentImpl;
import kd.ebg.aqap.banks.arcu.dc.services.payment.allocate.AllocPaymentImpl;
import kd.ebg.aqap.banks.arcu.dc.services.payment.batchcollection.BtcCollectPaymentImpl;
import kd.ebg.aqap.banks.arcu.dc.services.payment.batchpay.BtcPaymentImpl;
import kd.ebg.aqap.banks.arcu.dc.services.payment.batchpay.BtcQryPaymentImpl;
import kd.ebg.aqap.banks.arcu.dc.services.payment.collection.CollectPaymentImpl;
import kd.ebg.aqap.banks.arcu.dc.services.payment.foreign.ForeignPaymentImpl;
import kd.ebg.aqap.banks.arcu.dc.services.payment.salary.QrySalPaymentImpl;
import kd.ebg.aqap.banks.arcu.dc.services.payment.salary.SalPaymentImpl;
import kd.ebg.aqap.banks.arcu.dc.services.payment.sbank.SbankPaymentImpl;
import kd.ebg.aqap.common.constant.DetailUniqueTypeEnum;
import kd.ebg.aqap.common.framework.bank.meta.BankMetaDataCollector;
import kd.ebg.aqap.common.framework.bank.meta.template.FBEMetaDataTemplate;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.egf.common.framework.bank.api.IBankService;
import kd.ebg.egf.common.framework.conf.BankLoginConfigUtil;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;
import kd.ebg.egf.common.model.bank.login.BankLoginConfig;

public class ARCUDCMetaDataImpl extends FBEMetaDataTemplate implements BankMetaDataCollector {
    /**
     * Public constant names, so other classes can read the same login values; ACCESSNUM's value is
     * the key the password field is stored under.
     */
    public static final String SIGNDATE = "signData";
    public static final String ACCESSNUM = "password";
    public static final String BusiNo="BusiNo";

    @Override
    public void baseConfigInit() {
        setExchangeProtocol("HTTP");
        setTimeOut(3);
        // GBK decides how non-ASCII text such as account and payee names is encoded on the wire.
        setCharSet("GBK");
    }

    @Override
    public void metaDataInit() {
        // Texts are loaded through ResManager by resource key, with the Chinese string as the
        // default; key _0 is reused for the description below.
        setBankName(ResManager.loadKDString("安徽农信社", "ARCUDCMetaDataImpl_0", "ebg-aqap-banks-arcu-dc", new Object[0]));
        setBankVersionID("ARCU_DC");
        setBankShortName("ARCU");
        setBankVersionName(ResManager.loadKDString("安徽农信社直联版", "ARCUDCMetaDataImpl_1", "ebg-aqap-banks-arcu-dc", new Object[0]));
        setDescription(ResManager.loadKDString("安徽农信社", "ARCUDCMetaDataImpl_0", "ebg-aqap-banks-arcu-dc", new Object[0]));
        // An empty list rather than null, so no key names are registered.
        setKeyNames(Lists.newArrayList());
    }

    @Override
    public List<BankLoginConfig> getBankLoginBanksConfig() {
        // Two login fields: the user password, which set2password marks as a password field, and
        // the payroll agreement number, whose help text says it is needed only for the
        // B2EAgentPayeeSalary interface. Their keys are the ACCESSNUM and BusiNo constants, so
        // code reading these settings must use the same strings.
        return Lists.newArrayList(
                BankLoginConfigUtil.getMlBankLoginConfig(ACCESSNUM, new MultiLangEnumBridge("用户密码", "ARCUDCMetaDataImpl_2", "ebg-aqap-banks-arcu-dc"), "", false, false).set2password(),
                BankLoginConfigUtil.getMlBankLoginConfig(BusiNo,
                        new MultiLangEnumBridge("代发协议号","ARCUDCMetaDataImpl_3","ebg-aqap-banks-arcu-dc"),
                        new MultiLangEnumBridge("使用代发接口B2EAgentPayeeSalary时需要设置，代发协议号由客户跟银行签订代发协议后获得。","ARCUDCMetaDataImpl_4","ebg-aqap-banks-arcu-dc"), "",false, true)
        );
    }

    @Override
    public List<Class<? extends IBankService>> getBizImplClasses() {
        // The service classes this channel exposes: balance, detail, several payment kinds, their
        // status queries and pretreatment.
        return Lists.newArrayList(
                BalanceImpl.class,
                DetailImpl.class,
                AllocPaymentImpl.class,
                BtcCollectPaymentImpl.class,
                BtcPaymentImpl.class,
                CollectPaymentImpl.class,
                ForeignPaymentImpl.class,
                QrySalPaymentImpl.class,
                SalPaymentImpl.class,
                SbankPaymentImpl.class,
                MainQryPaymentImpl.class,
                PretreatmentImpl.class, BtcQryPaymentImpl.class
        );
    }

    @Override
    public BankPropertyConfig getPropertyConfig() {
        // A new instance on every call, so nothing is cached here.
        return new BankBusinessConfig();
    }

    @Override
    public Map<String, String> getDetailUniqueRule() {
        // LinkedHashMap keeps insertion order, so the detail unique key is always built from
        // accNo, TrsDate, HostJnlNo, DCFlag and Amount in that order, each typed as a string.
        Map<String, String> result = new LinkedHashMap<>(16);
        result.put("accNo", DetailUniqueTypeEnum.STRING.getType());
        result.put("TrsDate", DetailUniqueTypeEnum.STRING.getType());
        result.put("HostJnlNo", DetailUniqueTypeEnum.STRING.getType());
        result.put("DCFlag", DetailUniqueTypeEnum.STRING.getType());
        result.put("Amount", DetailUniqueTypeEnum.STRING.getType());

        return result;
    }


    @Override
    public Map<String, Map<String, String>> getDetailNoRule() {
        // Maps standard detail fields (keys) to bank field names (values) under a single profile
        // named "default"; for example, serialNo comes from HostJnlNo and oppAccNo from PayeeAcNo.
        Map<String, Map<String, String>> result = Maps.newHashMapWithExpectedSize(16);
        Map<String, String> ruleMap = Maps.newHashMapWithExpectedSize(16);
        ruleMap.put("accNo", "accNo");
        ruleMap.put("transDate", "transDate");
        ruleMap.put("oppAccNo", "PayeeAcNo");
        ruleMap.put("Amount", "Amount");
        ruleMap.put("cdFlag", "e");
        ruleMap.put("serialNo", "HostJnlNo");
        result.put("default", ruleMap);
        return result;
    }
}
