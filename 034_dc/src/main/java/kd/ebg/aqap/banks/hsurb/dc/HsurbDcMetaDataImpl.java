/*
 * Registers the HSURB_DC version: plain HTTP in GBK with a timeout setting of 3, and localized
 * names. It also declares four login parameters and six service classes covering balance, detail,
 * single and group payment, payment status query and pretreatment. The services read the login
 * values at request time; GroupPaymentImpl, for example, takes CustomerId for its head and
 * BranchId for its body.
 */
package kd.ebg.aqap.banks.hsurb.dc;

import com.google.common.collect.Lists;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.hsurb.dc.services.balance.BalanceImpl;
import kd.ebg.aqap.banks.hsurb.dc.services.detail.DetailImpl;
import kd.ebg.aqap.banks.hsurb.dc.services.payment.PaymentImpl;
import kd.ebg.aqap.banks.hsurb.dc.services.payment.PretreatmentImpl;
import kd.ebg.aqap.banks.hsurb.dc.services.payment.QryPaymentImpl;
import kd.ebg.aqap.banks.hsurb.dc.services.payment.group.GroupPaymentImpl;
import kd.ebg.aqap.common.framework.bank.meta.BankMetaDataCollector;
import kd.ebg.aqap.common.framework.bank.meta.template.FBEMetaDataTemplate;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.egf.common.framework.bank.api.IBankService;
import kd.ebg.egf.common.framework.conf.BankLoginConfigUtil;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;
import kd.ebg.egf.common.model.bank.login.BankLoginConfig;

/**
 * HSURB_DC: "trCode|#xml" over HTTP to the login's HttpUri, signed by the signing client (signIp/signPort).
 */
public class HsurbDcMetaDataImpl extends FBEMetaDataTemplate implements BankMetaDataCollector {

    @Override
    public void baseConfigInit() {
        setExchangeProtocol("HTTP");
        setTimeOut(3);
        setCharSet("GBK");
    }

    @Override
    public void metaDataInit() {
        setBankName(ResManager.loadKDString("HSURB", "HsurbDcMetaDataImpl_0", "ebg-aqap-banks-hsurb-dc"));
        setBankVersionID("HSURB_DC");
        setBankShortName("HSURB");
        setBankVersionName(ResManager.loadKDString("HSURB直联版", "HsurbDcMetaDataImpl_1", "ebg-aqap-banks-hsurb-dc"));
        setDescription(ResManager.loadKDString("HSURB", "HsurbDcMetaDataImpl_0", "ebg-aqap-banks-hsurb-dc"));
        setKeyNames(Lists.newArrayList());
    }

    /**
     * Each login field has an empty default; the signPort label states that a value of 1000 leaves
     * balance queries unsigned.
     */
    @Override
    public List<BankLoginConfig> getBankLoginBanksConfig() {
        return Lists.newArrayList(
                BankLoginConfigUtil.getMlBankLoginConfig("CustomerId", new MultiLangEnumBridge("客户号", "HsurbDcMetaDataImpl_2", "ebg-aqap-banks-hsurb-dc"), ""),
                BankLoginConfigUtil.getMlBankLoginConfig("BranchId", new MultiLangEnumBridge("网点代码", "HsurbDcMetaDataImpl_3", "ebg-aqap-banks-hsurb-dc"), ""),
                BankLoginConfigUtil.getMlBankLoginConfig("HttpUri", new MultiLangEnumBridge("请求路径", "HsurbDcMetaDataImpl_4", "ebg-aqap-banks-hsurb-dc"), ""),
                BankLoginConfigUtil.getMlBankLoginConfig("signPort", new MultiLangEnumBridge("签名端口（1000：余额查询不签名）", "HsurbDcMetaDataImpl_5", "ebg-aqap-banks-hsurb-dc"), ""));
    }

    @Override
    public List<Class<? extends IBankService>> getBizImplClasses() {
        // Both PaymentImpl and its subclass GroupPaymentImpl are listed, so they register as
        // separate services, the group one under its own code CBE013.
        return Lists.newArrayList(BalanceImpl.class, DetailImpl.class, PaymentImpl.class, GroupPaymentImpl.class,
                QryPaymentImpl.class, PretreatmentImpl.class);
    }

    @Override
    public BankPropertyConfig getPropertyConfig() {
        // BankBusinessConfig is resolved from this same package, since no import names it.
        return new BankBusinessConfig();
    }
}
