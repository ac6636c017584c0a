/*
 * Registers the ZRC_DC bank version. It sets the base settings (HTTP exchange, a timeout of 3,
 * GBK), the names and an empty key list, one login parameter, the service classes and the property
 * set. The login key custNo is the one ZrcPacker reads into every request head.
 */
package kd.ebg.aqap.banks.zrc.dc;

import com.google.common.collect.Lists;

import java.util.List;

import kd.ebg.aqap.banks.zrc.dc.services.payment.PretreatmentImpl;
import kd.ebg.aqap.common.framework.bank.meta.BankMetaDataCollector;
import kd.ebg.aqap.common.framework.bank.meta.template.FBEMetaDataTemplate;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.egf.common.framework.bank.api.IBankService;
import kd.ebg.egf.common.framework.conf.BankLoginConfigUtil;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;
import kd.ebg.egf.common.model.bank.login.BankLoginConfig;

/**
 * ZRC_DC: transfers and same-bank salary batches with their status queries, XML over HTTP; the
 * login carries the bank's customer number (custNo).
 */
public class ZrcDcMetaDataImpl extends FBEMetaDataTemplate implements BankMetaDataCollector {

    @Override
    public void baseConfigInit() {
        setExchangeProtocol("HTTP");
        setTimeOut(3);
        setCharSet("GBK");
    }

    @Override
    public void metaDataInit() {
        setBankName("ZRC");
        setBankVersionID("ZRC_DC");
        setBankShortName("ZRC");
        setBankVersionName("ZRC_DC");
        setDescription("ZRC");
        // An empty list: this bank version declares no key names.
        setKeyNames(Lists.newArrayList());
    }

    @Override
    public List<BankLoginConfig> getBankLoginBanksConfig() {
        MultiLangEnumBridge name = new MultiLangEnumBridge("客户号", "ZrcDcMetaDataImpl_0", "ebg-aqap-banks-zrc-dc");
        // The key is lowercase custNo and must match ZrcPacker's lookup exactly; YNHTB_DC uses
        // CustNo instead.
        return Lists.newArrayList(BankLoginConfigUtil.getMlBankLoginConfig("custNo", name, name, "", false, false));
    }

    @Override
    public List<Class<? extends IBankService>> getBizImplClasses() {
        // PretreatmentImpl comes first, followed by the two pay/query pairs. The salary classes
        // share their simple names with the transfer classes, hence the fully qualified names.
        return Lists.newArrayList(PretreatmentImpl.class,
                kd.ebg.aqap.banks.zrc.dc.services.payment.pay.PaymentImpl.class,
                kd.ebg.aqap.banks.zrc.dc.services.payment.pay.QueryPayImpl.class,
                kd.ebg.aqap.banks.zrc.dc.services.payment.salary.PaymentImpl.class,
                kd.ebg.aqap.banks.zrc.dc.services.payment.salary.QueryPayImpl.class);
    }

    @Override
    public BankPropertyConfig getPropertyConfig() {
        // Returns a new config on each call, holding the common items with the salary switch.
        return new BankBusinessConfig();
    }
}
