/*
 * Describes the Huifu channel to the framework: its defaults for protocol, timeout and charset,
 * its name and version ID, the front-end and per-login settings an operator fills in, and the
 * balance and detail services it provides. The front config reuses the gateway name and
 * description built in baseConfigInit, and its timeout default comes from the value set there. The
 * login keys declared as constants are read back by the request code, so the signing key is found
 * by the customerPriKey name. Detail records are deduplicated by account number together with the
 * account log ID.
 */
package kd.ebg.aqap.banks.huifu.dc;

import com.google.common.collect.Lists;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.huifu.dc.service.balance.BalanceImpl;
import kd.ebg.aqap.banks.huifu.dc.service.detail.DetailImpl;
import kd.ebg.aqap.common.constant.DetailUniqueTypeEnum;
import kd.ebg.aqap.common.framework.bank.meta.BankMetaDataCollector;
import kd.ebg.aqap.common.framework.bank.meta.template.FBEMetaDataTemplate;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.egf.common.framework.bank.api.IBankBatchSeqIDCreator;
import kd.ebg.egf.common.framework.bank.api.IBankDetailSeqIDCreator;
import kd.ebg.egf.common.framework.bank.api.IBankService;
import kd.ebg.egf.common.framework.conf.BankLoginConfigUtil;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;
import kd.ebg.egf.common.model.bank.login.BankLoginConfig;

public class HuifuMetaDataImpl extends FBEMetaDataTemplate implements BankMetaDataCollector {
    /**
     * Login-config key names, shared with Crypto, which looks up the uploaded private key by
     * customerPriKey.
     */
    public static final String openPubKey = "open_pub_key";
    public static final String customerPriKey = "customer_pri_key";
    public static final String HFID = "hfId";
    public static final String PRODUCT_ID = "product_id";

    @Override
    public void baseConfigInit() {
        setExchangeProtocol("HTTPS");
        // The timeout is in minutes; Request multiplies it by 60 000, so the default of 3 gives a
        // socket timeout of 180 000 ms.
        setTimeOut(3);
        setCharSet("UTF-8");
        // The name and description built here are what getMlIpName and getMlIpDesc return when the
        // "ip" front setting is created.
        builder()
                .ipName(new MultiLangEnumBridge("服务网关地址", "HuifuMetaDataImpl_0", "ebg-aqap-banks-huifu-dc"))
                .ipDesc(new MultiLangEnumBridge("汇付天下斗拱平台服务网关地址。", "HuifuMetaDataImpl_1", "ebg-aqap-banks-huifu-dc")).build();
        // Leaves the protocol editable rather than locked to HTTPS.
        setProtocolReadonly(false);
    }

    @Override
    public void metaDataInit() {
        setBankName(ResManager.loadKDString("汇付天下", "HuifuMetaDataImpl_2", "ebg-aqap-banks-huifu-dc", new Object[0]));
        setBankVersionID("HUIFU_DC");
        setBankShortName("HUIFU");
        setBankVersionName(ResManager.loadKDString("汇付天下", "HuifuMetaDataImpl_2", "ebg-aqap-banks-huifu-dc", new Object[0]));
        setDescription(ResManager.loadKDString("汇付天下", "HuifuMetaDataImpl_2", "ebg-aqap-banks-huifu-dc", new Object[0]));
        // No key names are registered for this channel.
        setKeyNames(Lists.newArrayList(new String[0]));
    }

    /**
     * Three front settings: "ip", defaulting to the public gateway URL and capped at 100
     * characters; "timeout", taking the current minute value and accepting integers only; and
     * "charset". Request reads "ip" and "timeout" under exactly these names.
     */
    public List<BankLoginConfig> getBankFrontConfig() {
        return Lists.newArrayList(new BankLoginConfig[]{
                BankLoginConfigUtil.getMlBankLoginConfig("ip",
                        getMlIpName(), getMlIpDesc(), "https://api.huifu.com", false, false).set2MaxLength(100),
                BankLoginConfigUtil.getMlBankLoginConfig("timeout", new MultiLangEnumBridge("超时设置(单位：分钟)", "HuifuMetaDataImpl_3", "ebg-aqap-banks-huifu-dc"),
                        String.valueOf(this.timeout), false, false).set2Integer(),
                BankLoginConfigUtil.getMlBankLoginConfig("charset", new MultiLangEnumBridge("字符集", "HuifuMetaDataImpl_4", "ebg-aqap-banks-huifu-dc"), this.charset, true, false)});
    }

    /**
     * Four per-login entries: system number, product number, and the two key files. The key
     * entries take the "upload" form, so they are stored as uploaded files rather than typed text.
     */
    public List<BankLoginConfig> getBankLoginBanksConfig() {
        return Lists.newArrayList(new BankLoginConfig[]
                {
                        BankLoginConfigUtil.getMlBankLoginConfig(HFID, new MultiLangEnumBridge("系统号", "HuifuMetaDataImpl_5", "ebg-aqap-banks-huifu-dc"),
                                new MultiLangEnumBridge("汇付提供的商户号，需要汇付提供该信息。","HuifuMetaDataImpl_6", "ebg-aqap-banks-huifu-dc"), ""),
                        BankLoginConfigUtil.getMlBankLoginConfig(PRODUCT_ID, new MultiLangEnumBridge("产品号", "HuifuMetaDataImpl_9", "ebg-aqap-banks-huifu-dc"), ""),
                        BankLoginConfigUtil.getMlBankLoginConfig(openPubKey, new MultiLangEnumBridge("汇付公钥", "HuifuMetaDataImpl_7", "ebg-aqap-banks-huifu-dc"), "", false, true, "upload"),
                        BankLoginConfigUtil.getMlBankLoginConfig(customerPriKey, new MultiLangEnumBridge("商户私钥", "HuifuMetaDataImpl_8", "ebg-aqap-banks-huifu-dc"), "", false, true, "upload")}
        );
    }

    /**
     * Only balance and detail queries are offered; no payment services are registered.
     */
    public List<Class<? extends IBankService>> getBizImplClasses() {
        return Lists.newArrayList(
                new Class[]{BalanceImpl.class, DetailImpl.class});
    }

    /**
     * No custom batch or detail sequence ID creators are registered, so both lists are empty.
     */
    public List<Class<? extends IBankBatchSeqIDCreator>> getBatchSeqIDClasses() {
        return Lists.newArrayList(new Class[0]);
    }

    public List<Class<? extends IBankDetailSeqIDCreator>> getDetailSeqIDClasses() {
        return Lists.newArrayList(new Class[0]);
    }

    /**
     * Hands the framework a fresh BankBusinessConfig on each call.
     */
    public BankPropertyConfig getPropertyConfig() {
        return new BankBusinessConfig();
    }

    /**
     * LinkedHashMap keeps insertion order, so the unique key is accNo first and then acct_log_id,
     * and both are compared as strings.
     */
    public Map<String, String> getDetailUniqueRule() {
        Map<String, String> result = new LinkedHashMap<>(16);
        result.put("accNo", DetailUniqueTypeEnum.STRING.getType());
        result.put("acct_log_id", DetailUniqueTypeEnum.STRING.getType());
        return result;
    }

}
