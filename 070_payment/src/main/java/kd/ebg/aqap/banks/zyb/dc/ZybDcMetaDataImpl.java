/*
 * Gives the framework everything it needs to run ZYB_DC: transport and encoding, the version's
 * names, the one login item, the services it can route to and its property settings. The framework
 * calls these overrides, and nothing here holds state between calls.
 */
package kd.ebg.aqap.banks.zyb.dc;

import com.google.common.collect.Lists;

import java.util.List;

import kd.ebg.aqap.banks.zyb.dc.services.payment.otherbank.OtherBankPayImpl;
import kd.ebg.aqap.banks.zyb.dc.services.payment.otherbank.OtherBankPayQueryImpl;
import kd.ebg.aqap.banks.zyb.dc.services.payment.salary.batch.SalaryBatchPayImpl;
import kd.ebg.aqap.banks.zyb.dc.services.payment.salary.batch.SalaryBatchPayQueryImpl;
import kd.ebg.aqap.banks.zyb.dc.services.payment.samebank.SameBankPayImpl;
import kd.ebg.aqap.banks.zyb.dc.services.payment.samebank.SameBankPayQueryImpl;
import kd.ebg.aqap.common.framework.bank.meta.BankMetaDataCollector;
import kd.ebg.aqap.common.framework.bank.meta.template.FBEMetaDataTemplate;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.egf.common.framework.bank.api.IBankService;
import kd.ebg.egf.common.framework.conf.BankLoginConfigUtil;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;
import kd.ebg.egf.common.model.bank.login.BankLoginConfig;

/**
 * ZYB_DC: same-bank and cross-bank transfers, salary batches and their result queries, B2E XML in
 * GBK posted to the front machine (/bte-ebte/pay/...), which signs submissions (SIGDATA=1) with
 * the login's Password.
 */
public class ZybDcMetaDataImpl extends FBEMetaDataTemplate implements BankMetaDataCollector {

    @Override
    public void baseConfigInit() {
        setExchangeProtocol("HTTP");
        setTimeOut(3);
        // GBK here must agree with Utils.toText and Utils.root, which also encode requests and
        // decode answers in GBK.
        setCharSet("GBK");
    }

    @Override
    public void metaDataInit() {
        setBankName("ZYB");
        setBankVersionID("ZYB_DC");
        setBankShortName("ZYB");
        setBankVersionName("ZYB_DC");
        setDescription("ZYB");
        setKeyNames(Lists.newArrayList());
    }

    @Override
    public List<BankLoginConfig> getBankLoginBanksConfig() {
        MultiLangEnumBridge name = new MultiLangEnumBridge("证书密码", "ZybDcMetaDataImpl_0", "ebg-aqap-banks-zyb-dc");
        // The login item's key, Password, must stay matched with the key the test passes to login.
        return Lists.newArrayList(BankLoginConfigUtil.getMlBankLoginConfig("Password", name, name, "", false, false, true));
    }

    @Override
    public List<Class<? extends IBankService>> getBizImplClasses() {
        // Only these six services are routed. A business type with no class here, such as capital
        // allocation in the test, is refused with a precheck exception.
        return Lists.newArrayList(SameBankPayImpl.class, SameBankPayQueryImpl.class, OtherBankPayImpl.class, OtherBankPayQueryImpl.class,
                SalaryBatchPayImpl.class, SalaryBatchPayQueryImpl.class);
    }

    @Override
    public BankPropertyConfig getPropertyConfig() {
        // BankBusinessConfig adds the common bank items with the salary switch, and the test sets
        // IS_OPEN_PAY_FOR_SALARY to true before paying salaries.
        return new BankBusinessConfig();
    }
}
