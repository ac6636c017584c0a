/*
 * Registers this bank's metadata with the framework. It covers the connection basics, the
 * localized bank and version names, and a single login field for the enterprise customer number.
 * It also lists the service classes for balance, history balance, detail, payment, payment query
 * and pretreatment, the property configuration, and the fields that identify one transaction
 * detail. baseConfigInit and metaDataInit set values on the inherited template. The other
 * overrides build and return new objects on every call.
 */
package kd.ebg.aqap.banks.ncb.dc;

import com.google.common.collect.Lists;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.ncb.dc.balance.BalanceImpl;
import kd.ebg.aqap.banks.ncb.dc.balance.HisBalanceImpl;
import kd.ebg.aqap.banks.ncb.dc.detail.DetailImpl;
import kd.ebg.aqap.banks.ncb.dc.payment.PretreatmentImpl;
import kd.ebg.aqap.banks.ncb.dc.payment.otherbank.PaymentImpl;
import kd.ebg.aqap.banks.ncb.dc.payment.samebank.QueryPayImpl;
import kd.ebg.aqap.common.constant.DetailUniqueTypeEnum;
import kd.ebg.aqap.common.framework.bank.meta.BankMetaDataCollector;
import kd.ebg.aqap.common.framework.bank.meta.template.FBEMetaDataTemplate;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.egf.common.framework.bank.api.IBankService;
import kd.ebg.egf.common.framework.conf.BankLoginConfigUtil;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;
import kd.ebg.egf.common.model.bank.login.BankLoginConfig;

public class NcbDcMetaDataImpl extends FBEMetaDataTemplate implements
        BankMetaDataCollector {
    /**
     * Key of the login field registered in getBankLoginBanksConfig; any code reading the customer
     * number from the login configuration must use this same string.
     */
    public static final String CUSTOMERNUM = "customerNum";

    @Override
    public void baseConfigInit() {
        setExchangeProtocol("HTTP");
        // Passed as-is to the template; no unit is applied in this class.
        setTimeOut(3);
        setCharSet("UTF-8");
    }

    @Override
    public void metaDataInit() {
        setBankName(ResManager.loadKDString("南洋商业银行", "NcbDcMetaDataImpl_0",
                "ebg-aqap-banks-ncb-dc"));
        setBankVersionID("NCB_DC");
        setBankShortName("NCB");
        setBankVersionName(ResManager.loadKDString("南洋商业银行直联版", "NcbDcMetaDataImpl_1",
                "ebg-aqap-banks-ncb-dc"));
        setDescription(ResManager.loadKDString("南洋商业银行",
                "NcbDcMetaDataImpl_0", "ebg-aqap-banks-ncb-dc"));
        // 这里key值的名字即为bankAcntConfig中的fieldKey，要一致
        setKeyNames(Lists.newArrayList());

    }

  @Override
  public List<BankLoginConfig> getBankLoginBanksConfig() {
    // Builds one login field keyed by CUSTOMERNUM, with a localized label and hint, an empty
    // default value and two false flags passed unchanged to BankLoginConfigUtil.
    return Lists.newArrayList(
      BankLoginConfigUtil.getMlBankLoginConfig(CUSTOMERNUM,
        new MultiLangEnumBridge("企业客户号", "NcbDcMetaDataImpl_2", "ebg-aqap-banks-ncb-dc"),
        new MultiLangEnumBridge("由银行提供", "NcbDcMetaDataImpl_3", "ebg-aqap-banks-ncb-dc"), "", false, false));//企业客户号
  }
    @Override
    public List<Class<? extends IBankService>> getBizImplClasses() {
        // The same-bank PaymentImpl is written fully qualified because the simple name PaymentImpl
        // is already bound by the import of the other-bank class.
        return Lists.newArrayList(BalanceImpl.class, DetailImpl.class,
                PaymentImpl.class, kd.ebg.aqap.banks.ncb.dc.payment.samebank.PaymentImpl.class,
                QueryPayImpl.class, PaymentImpl.class,HisBalanceImpl.class,PretreatmentImpl.class);
    }

    @Override
    public BankPropertyConfig getPropertyConfig() {
      return new BankBusinessConfig();
    }

    @Override
    public Map<String, String> getDetailUniqueRule() {
        // Returns the fields that together identify one detail record, all compared as strings.
        // LinkedHashMap keeps the insertion order accNo, tran_date, core_seq_no, cd_flag,
        // tran_amount for whoever iterates the map.
        Map<String, String> result = new LinkedHashMap(16);
        result.put("accNo", DetailUniqueTypeEnum.STRING.getType());
        result.put("tran_date", DetailUniqueTypeEnum.STRING.getType());
        result.put("core_seq_no", DetailUniqueTypeEnum.STRING.getType());
        result.put("cd_flag", DetailUniqueTypeEnum.STRING.getType());
        result.put("tran_amount", DetailUniqueTypeEnum.STRING.getType());
        return result;
    }
}
