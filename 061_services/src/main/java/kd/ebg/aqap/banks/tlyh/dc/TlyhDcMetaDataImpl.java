/*
 * Registers TLYH_DC through the FBEMetaDataTemplate hooks: HTTP with UTF-8, its names, two login
 * keys, the balance and detail services, and its property config. Each override fills one part of
 * the version's registration, and no key names are declared.
 */
package kd.ebg.aqap.banks.tlyh.dc;

import com.google.common.collect.Lists;

import java.util.List;

import kd.ebg.aqap.banks.tlyh.dc.services.balance.BalanceImpl;
import kd.ebg.aqap.banks.tlyh.dc.services.detail.DetailImpl;
import kd.ebg.aqap.common.framework.bank.meta.BankMetaDataCollector;
import kd.ebg.aqap.common.framework.bank.meta.template.FBEMetaDataTemplate;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.egf.common.framework.bank.api.IBankService;
import kd.ebg.egf.common.framework.conf.BankLoginConfigUtil;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;
import kd.ebg.egf.common.model.bank.login.BankLoginConfig;

/**
 * TLYH_DC: balance and details over HTTP JSON (POST /preSfpPOST, UTF-8). The login carries the
 * bank's client name and number.
 */
public class TlyhDcMetaDataImpl extends FBEMetaDataTemplate implements BankMetaDataCollector {

    @Override
    public void baseConfigInit() {
        setExchangeProtocol("HTTP");
        setTimeOut(3);
        setCharSet("UTF-8");
    }

    @Override
    public void metaDataInit() {
        setBankName("TLYH");
        // TLYH_DC is the version id that TlyhTest passes to RunFile to select this bank.
        setBankVersionID("TLYH_DC");
        setBankShortName("TLYH");
        setBankVersionName("TLYH_DC");
        setDescription("TLYH");
        setKeyNames(Lists.newArrayList());
    }

    @Override
    public List<BankLoginConfig> getBankLoginBanksConfig() {
        // Both keys default to an empty string; TlyhTest sets them, and its balance request
        // carries clientNo in the reqData body.
        return Lists.newArrayList(
                BankLoginConfigUtil.getMlBankLoginConfig("clientName", new MultiLangEnumBridge("客户名称", "TlyhDcMetaDataImpl_0", "ebg-aqap-banks-tlyh-dc"),
                        new MultiLangEnumBridge("银行分配的客户名称。", "TlyhDcMetaDataImpl_1", "ebg-aqap-banks-tlyh-dc"), "", false, false),
                BankLoginConfigUtil.getMlBankLoginConfig("clientNo", new MultiLangEnumBridge("客户号", "TlyhDcMetaDataImpl_2", "ebg-aqap-banks-tlyh-dc"),
                        new MultiLangEnumBridge("银行分配的客户号。", "TlyhDcMetaDataImpl_3", "ebg-aqap-banks-tlyh-dc"), "", false, false));
    }

    @Override
    public List<Class<? extends IBankService>> getBizImplClasses() {
        return Lists.newArrayList(BalanceImpl.class, DetailImpl.class);
    }

    @Override
    public BankPropertyConfig getPropertyConfig() {
        // A new BankBusinessConfig is built on each call; it holds no state of its own.
        return new BankBusinessConfig();
    }
}
