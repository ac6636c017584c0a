/*
 * Registers the XMB_DC bank version: its names, an HTTP exchange with a timeout of 3 in GBK, and
 * the login fields the user fills in. It also supplies the settings from BankBusinessConfig and
 * three service classes: the router, the salary pay and its query.
 */
package kd.ebg.aqap.banks.xmb.dc;

import com.google.common.collect.Lists;

import java.util.List;

import kd.ebg.aqap.banks.xmb.dc.service.payment.PretreatmentImpl;
import kd.ebg.aqap.banks.xmb.dc.service.payment.individual.salary.PaymentImpl;
import kd.ebg.aqap.banks.xmb.dc.service.payment.individual.salary.QueryPayImpl;
import kd.ebg.aqap.common.framework.bank.meta.BankMetaDataCollector;
import kd.ebg.aqap.common.framework.bank.meta.template.FBEMetaDataTemplate;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.egf.common.framework.bank.api.IBankService;
import kd.ebg.egf.common.framework.conf.BankLoginConfigUtil;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;
import kd.ebg.egf.common.model.bank.login.BankLoginConfig;

/**
 * XMB_DC: the signed salary batch (CBE012) and its result query (CBE014), XML over HTTP in GBK
 * with a session from the bank's login; the sign server signs the salary batch.
 */
public class XmbDcMetaDataImpl extends FBEMetaDataTemplate implements BankMetaDataCollector {

    private static final String PROJECT = "ebg-aqap-banks-xmb-dc";

    @Override
    public void baseConfigInit() {
        setExchangeProtocol("HTTP");
        setTimeOut(3);
        // GBK matches the fixed charset Packer writes the envelope in and Parser reads answers
        // with.
        setCharSet("GBK");
    }

    @Override
    public void metaDataInit() {
        setBankName("XMB");
        setBankVersionID("XMB_DC");
        setBankShortName("XMB");
        setBankVersionName("XMB_DC");
        setDescription("XMB");
        setKeyNames(Lists.newArrayList());
    }

    @Override
    public List<BankLoginConfig> getBankLoginBanksConfig() {
        // LoginAndOut reads compNo, userId and userPassword when it signs on; only userPassword is
        // built as a password field.
        return Lists.newArrayList(key("compNo", "企业编号", false), key("userId", "用户号", false), key("userPassword", "用户密码", true),
                key("TEST_TIME", "测试日期", false));
    }

    private static BankLoginConfig key(String key, String name, boolean password) {
        // The same label is passed for both label arguments, with an empty resource key and this
        // project's name.
        MultiLangEnumBridge label = new MultiLangEnumBridge(name, "", PROJECT);
        return password ? BankLoginConfigUtil.getMlBankLoginConfig(key, label, label, "", false, false, true)
                : BankLoginConfigUtil.getMlBankLoginConfig(key, label, label, "", false, false);
    }

    @Override
    public List<Class<? extends IBankService>> getBizImplClasses() {
        // PretreatmentImpl routes salary payments to PaymentImpl by class name.
        return Lists.newArrayList(PretreatmentImpl.class, PaymentImpl.class, QueryPayImpl.class);
    }

    @Override
    public BankPropertyConfig getPropertyConfig() {
        return new BankBusinessConfig();
    }
}
