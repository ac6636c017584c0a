/*
 * Describes one bank's open-platform connector to the host framework. It sets the bank's identity
 * strings and the connection and login fields, and builds the signing and key fields, whose
 * visibility depends on the chosen signature algorithm. It lists the service classes that carry
 * out each business operation and gives the rules for telling transaction detail records apart and
 * numbering them. getBankLoginConfig is the point where the template's login fields and this
 * class's signing fields are merged into one list.
 */
package kd.ebg.aqap.banks.icbc.opa;

import com.google.common.collect.Lists;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.icbc.opa.service.balance.BalanceImpl;
import kd.ebg.aqap.banks.icbc.opa.service.balance.HistoryBalanceImpl;
import kd.ebg.aqap.banks.icbc.opa.service.balancereconciliation.BalanceReconciliationImpl;
import kd.ebg.aqap.banks.icbc.opa.service.balancereconciliation.BalanceStatementImpl;
import kd.ebg.aqap.banks.icbc.opa.service.detail.DetailImpl;
import kd.ebg.aqap.banks.icbc.opa.service.financing.buy.BuyFinancingImpl;
import kd.ebg.aqap.banks.icbc.opa.service.financing.buy.QryBuyFinancingImpl;
import kd.ebg.aqap.banks.icbc.opa.service.financing.redeem.QryRedeemFinancingImpl;
import kd.ebg.aqap.banks.icbc.opa.service.financing.redeem.RedeemFinancingImpl;
import kd.ebg.aqap.banks.icbc.opa.service.payment.PretreatmentImpl;
import kd.ebg.aqap.banks.icbc.opa.service.payment.allocation.GCOLDIS;
import kd.ebg.aqap.banks.icbc.opa.service.payment.allocation.QGCOLDIS;
import kd.ebg.aqap.banks.icbc.opa.service.payment.company.PaymentImpl;
import kd.ebg.aqap.banks.icbc.opa.service.payment.company.QueryPayImpl;
import kd.ebg.aqap.banks.icbc.opa.service.payment.oversea.OverseaPayImpl;
import kd.ebg.aqap.banks.icbc.opa.service.payment.oversea.QueryOverseaPayImpl;
import kd.ebg.aqap.common.constant.DetailUniqueTypeEnum;
import kd.ebg.aqap.common.framework.bank.meta.template.OPAMetaDataTemplate;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.egf.common.constant.ConfigInputType;
import kd.ebg.egf.common.framework.bank.api.IBankService;
import kd.ebg.egf.common.framework.conf.BankLoginConfigUtil;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;
import kd.ebg.egf.common.framework.meta.MetaDataConfigType;
import kd.ebg.egf.common.model.bank.ShowByFieldAndVal;
import kd.ebg.egf.common.model.bank.login.BankLoginConfig;

public class ICBCOpaMetaDataImpl extends OPAMetaDataTemplate {

    /**
     * Field keys for the configuration entries built below; the string value, not the constant's
     * name, is the key stored and looked up.
     */
    public static final String public_key = "public_key";
    public static final String private_key = "private_key";
    public static final String appId = "appId";
    public static final String cis = "cis";
    public static final String signType = "signType";
    /**
     * The constant's name differs from its value, so reading by this constant reads the
     * "ca_password" entry.
     */
    public static final String ca_AccessNum = "ca_password";
    public static final String ca_pri_name = "ca_pri_name";
    public static final String ca_pub_name = "ca_pub_name";
    public static final String cer_name = "cer_name";
    /**
     * Key of the date-only login field declared in getBankLoginBanksConfig, meant to be filled
     * only when the bank's test server date differs from the current date.
     */
    public static final String signDate4Test = "signDate4Test";

    //国密签名算法
    public static final String ca_pri_sm_name = "ca_pri_sm_name";
    /**
     * Upload fields for the national-standard key pair, shown only when signType holds the stored
     * value "SM".
     */
    public static final String ca_pub_sm_name = "ca_pub_sm_name";
    //硬加密国密签名服务
    public static final String em_sign_ip = "em_sign_ip";
    /**
     * Host and port of the hardware signing service, shown only when signType is "EM-SM".
     */
    public static final String em_sign_port = "em_sign_port";

    @Override
    public void metaDataInit() {
        // Bank name and description load the same resource key (_0), so both resolve to the same
        // localized text.
        setBankName(ResManager.loadKDString("中国工商银行", "ICBCOpaMetaDataImpl_0", "ebg-aqap-banks-icbc-opa", new Object[0]));
        setBankVersionID("ICBC_OPA");
        setBankShortName("ICBC");
        setBankVersionName(ResManager.loadKDString("中国工商银行开放平台版", "ICBCOpaMetaDataImpl_1", "ebg-aqap-banks-icbc-opa", new Object[0]));
        setDescription(ResManager.loadKDString("中国工商银行", "ICBCOpaMetaDataImpl_0", "ebg-aqap-banks-icbc-opa", new Object[0]));
        setKeyNames(Lists.newArrayList());
    }

    @Override
    public void baseConfigInit() {

    }

    @Override
    public List<BankLoginConfig> getBankFrontConfig() {
        // The front config has four fields: gateway host, port, URI path and protocol. The port is
        // an integer field limited to 0..65535 with an empty default, and its hint gives 443 for
        // production. The URI defaults to "/api" and the protocol defaults to "HTTPS".
        return Lists.newArrayList(
                BankLoginConfigUtil.getMlBankLoginConfig("ip", new MultiLangEnumBridge("服务网关地址", "ICBCOpaMetaDataImpl_2", "ebg-aqap-banks-icbc-opa")
                        , new MultiLangEnumBridge("https://gw.open.icbc.com.cn/api/。", "", "ebg-aqap-banks-icbc-opa")
                        , "gw.open.icbc.com.cn", false, false)
                , BankLoginConfigUtil.getMlBankLoginConfig("exchangePort", new MultiLangEnumBridge("端口号", "ICBCOpaMetaDataImpl_21", "ebg-aqap-banks-icbc-opa")
                        , new MultiLangEnumBridge("生产环境为443", "ICBCOpaMetaDataImpl_22", "ebg-aqap-banks-icbc-opa")
                        , "", false, false).set2InputType(ConfigInputType.INTEGER.getInputType()).set2MinValueNum(0).set2MaxValueNum(65535)
                , BankLoginConfigUtil.getMlBankLoginConfig("exchangeUri", new MultiLangEnumBridge("URI路径", "ICBCOpaMetaDataImpl_23", "ebg-aqap-banks-icbc-opa")
                        , new MultiLangEnumBridge("固定为/api", "ICBCOpaMetaDataImpl_24", "ebg-aqap-banks-icbc-opa")
                        , "/api", false, true)
                , BankLoginConfigUtil.getMlBankLoginConfig("exchangeProtocol", new MultiLangEnumBridge("通讯协议", "ICBCOpaMetaDataImpl_25", "ebg-aqap-banks-icbc-opa")
                        , new MultiLangEnumBridge("均为https", "ICBCOpaMetaDataImpl_26", "ebg-aqap-banks-icbc-opa")
                        , "HTTPS", false, false, false)
        );
    }

    @Override
    public List<BankLoginConfig> getBankLoginBanksConfig() {
        // Per-bank login fields: application ID, group CIS number and certificate name, all with
        // empty defaults. The test-system date field is limited to an eight-digit date by
        // set2Date8.
        return Lists.newArrayList(
                BankLoginConfigUtil.getMlBankLoginConfig(appId,
                        new MultiLangEnumBridge("APPID", "", ""),
                        new MultiLangEnumBridge("即应用ID，银行提供", "ICBCOpaMetaDataImpl_5", "ebg-aqap-banks-icbc-opa"), "", false, false),
                BankLoginConfigUtil.getMlBankLoginConfig(cis,
                        new MultiLangEnumBridge("集团CIS号", "ICBCOpaMetaDataImpl_6", "ebg-aqap-banks-icbc-opa"),
                        new MultiLangEnumBridge("银行提供", "ICBCOpaMetaDataImpl_7", "ebg-aqap-banks-icbc-opa"), "", false, false),
                BankLoginConfigUtil.getMlBankLoginConfig(cer_name,
                        new MultiLangEnumBridge("银企互联证书名称", "ICBCOpaMetaDataImpl_8", "ebg-aqap-banks-icbc-opa"),
                        new MultiLangEnumBridge("银行提供", "ICBCOpaMetaDataImpl_7", "ebg-aqap-banks-icbc-opa"), "", false, false),
                BankLoginConfigUtil.getMlBankLoginConfig(signDate4Test,
                        new MultiLangEnumBridge("银行测试系统日期", "ICBCOpaMetaDataImpl_9", "ebg-aqap-banks-icbc-opa"),
                        new MultiLangEnumBridge("银行测试服务器日期非当前系统日期时配置，正式环境留空。", "ICBCOpaMetaDataImpl_10", "ebg-aqap-banks-icbc-opa"), "", false, true).set2Date8());
    }

    /**
     * Builds the signing and key fields. The CA and SM entries are created first so their
     * descriptions can be set with setMlDesc before they are chained into the list. Each
     * conditional field is tied to a signType value through set2ShowByFieldAndVal.
     */
    private List<BankLoginConfig> getBankPGPConfig() {
        BankLoginConfig caPri = BankLoginConfigUtil.getMlBankLoginConfig(ca_pri_name,
                new MultiLangEnumBridge("CA私钥证书", "ICBCOpaMetaDataImpl_11", "ebg-aqap-banks-icbc-opa"), "", false, false, "upload");
        caPri.setMlDesc(new MultiLangEnumBridge(".key格式", "ICBCOpaMetaDataImpl_12", "ebg-aqap-banks-icbc-opa"));

        BankLoginConfig caPub = BankLoginConfigUtil.getMlBankLoginConfig(ca_pub_name,
                new MultiLangEnumBridge("CA公钥证书", "ICBCOpaMetaDataImpl_13", "ebg-aqap-banks-icbc-opa"), "", false, false, "upload");
        caPub.setMlDesc(new MultiLangEnumBridge(".cer格式", "ICBCOpaMetaDataImpl_14", "ebg-aqap-banks-icbc-opa"));

        // The SM pair reuses the CA labels (_11 and _13) but accepts the bank tool's extracted
        // .txt data as well as .key or .cer files. It is told apart from the CA pair only by the
        // signType value that shows it.
        BankLoginConfig casmPri = BankLoginConfigUtil.getMlBankLoginConfig(ca_pri_sm_name,
                new MultiLangEnumBridge("CA私钥证书", "ICBCOpaMetaDataImpl_11", "ebg-aqap-banks-icbc-opa"), "", false, false, "upload");
        casmPri.setMlDesc(new MultiLangEnumBridge(".txt格式,使用银行提取工具提取后数据或者.key格式。", "ICBCOpaMetaDataImpl_19", "ebg-aqap-banks-icbc-opa"));
        BankLoginConfig casmPub = BankLoginConfigUtil.getMlBankLoginConfig(ca_pub_sm_name,
                new MultiLangEnumBridge("CA公钥证书", "ICBCOpaMetaDataImpl_13", "ebg-aqap-banks-icbc-opa"), "", false, false, "upload");
        casmPub.setMlDesc(new MultiLangEnumBridge(".txt格式,使用银行提取工具提取后数据或者.cer格式。", "ICBCOpaMetaDataImpl_20", "ebg-aqap-banks-icbc-opa"));

        // signType's display labels and stored values are parallel lists, and the label "CASM" is
        // stored as "SM". The SM key fields therefore match on "SM", while "CA" is both the label
        // and the default. The application private key is shown for "RSA" or "RSA2" through the
        // expression "RSA'||'RSA2".
        return Lists.newArrayList(
                BankLoginConfigUtil.getMlBankLoginConfig(public_key,
                        new MultiLangEnumBridge("网关公钥", "ICBCOpaMetaDataImpl_15", "ebg-aqap-banks-icbc-opa"),
                        "", false, false, "upload"),
                BankLoginConfigUtil.getMlBankLoginConfig(signType,
                        new MultiLangEnumBridge("签名算法", "ICBCOpaMetaDataImpl_16", "ebg-aqap-banks-icbc-opa"),
                        new MultiLangEnumBridge("", "", ""),
                        Arrays.asList(new MultiLangEnumBridge("RSA", "", ""), new MultiLangEnumBridge("RSA2", "", ""), new MultiLangEnumBridge("CA", "", ""), new MultiLangEnumBridge("CASM", "", ""), new MultiLangEnumBridge("EM-SM", "", "")), Arrays.asList("RSA", "RSA2", "CA", "SM", "EM-SM"), "CA", false, false, false),
                BankLoginConfigUtil.getMlBankLoginConfig(private_key,
                        new MultiLangEnumBridge("应用私钥", "ICBCOpaMetaDataImpl_17", "ebg-aqap-banks-icbc-opa"), "", false, false, "upload")
                        .set2ShowByFieldAndVal(new ShowByFieldAndVal(signType, "RSA'||'RSA2")),
                caPri.set2ShowByFieldAndVal(new ShowByFieldAndVal(signType, "CA")),
                caPub.set2ShowByFieldAndVal(new ShowByFieldAndVal(signType, "CA")),
                casmPri.set2ShowByFieldAndVal(new ShowByFieldAndVal(signType, "SM")),
                casmPub.set2ShowByFieldAndVal(new ShowByFieldAndVal(signType, "SM")),
                BankLoginConfigUtil.getMlBankLoginConfig(em_sign_ip,
                        new MultiLangEnumBridge("硬加密签名服务IP", "ICBCOpaMetaDataImpl_30", "ebg-aqap-banks-icbc-opa"), "", false, true)
                        .set2ShowByFieldAndVal(new ShowByFieldAndVal(signType, "EM-SM")),
                BankLoginConfigUtil.getMlBankLoginConfig(em_sign_port,
                        new MultiLangEnumBridge("硬加密签名服务端口", "ICBCOpaMetaDataImpl_31", "ebg-aqap-banks-icbc-opa"), "", false, true)
                        .set2ShowByFieldAndVal(new ShowByFieldAndVal(signType, "EM-SM"))
        );
    }

    @Override
    public List<BankLoginConfig> getBankLoginConfig() {
        // Takes the template's full login list; its PGP-typed entries are replaced below.
        List<BankLoginConfig> loginConfigs = super.getBankLoginConfig();
        // The constant is the receiver of equals, so an entry whose type is null is kept rather
        // than causing an exception.
        loginConfigs = loginConfigs.stream().filter(l -> !MetaDataConfigType.PGP_CONFIG.getName().equals(l.getType())).collect(Collectors.toList());
        // Each signing field is retyped as PGP config in place. The result is that every PGP entry
        // in the final list comes from getBankPGPConfig.
        List<BankLoginConfig> configs = getBankPGPConfig().stream().map(b -> {
            b.setType(MetaDataConfigType.PGP_CONFIG.getName());
            return b;
        }).collect(Collectors.toList());
        // Order of the result is the template's non-PGP entries first, then this class's signing
        // fields in the order they were built.
        loginConfigs.addAll(configs);
        return loginConfigs;
    }

    @Override
    public List<Class<? extends IBankService>> getBizImplClasses() {
        // Registers the service classes for this bank. The salary PaymentImpl and QueryPayImpl are
        // written fully qualified because their simple names clash with the imported company
        // payment classes.
        return Lists.newArrayList(
                BalanceImpl.class
                , DetailImpl.class
                , PaymentImpl.class
                , QueryPayImpl.class
                , kd.ebg.aqap.banks.icbc.opa.service.payment.salary.PaymentImpl.class
                , kd.ebg.aqap.banks.icbc.opa.service.payment.salary.QueryPayImpl.class
                , BuyFinancingImpl.class
                , QryBuyFinancingImpl.class
                , QryRedeemFinancingImpl.class
                , RedeemFinancingImpl.class
                , PretreatmentImpl.class
                , HistoryBalanceImpl.class
                , BalanceStatementImpl.class
                , BalanceReconciliationImpl.class
                , OverseaPayImpl.class
                , QueryOverseaPayImpl.class
                , GCOLDIS.class
                , QGCOLDIS.class
        );
    }

    @Override
    public BankPropertyConfig getPropertyConfig() {
        // A new BankBusinessConfig is created on each call.
        return new BankBusinessConfig();
    }

    @Override
    public Map<String, String> getDetailUniqueRule() {
        // The LinkedHashMap keeps the five fields in insertion order. Each field is paired with
        // the type used to compare it: Time is a timestamp and the others are strings. For
        // example, two records with the same accNo, Date, OnlySequence and bankCurrency but Times
        // of 10:00:01 and 10:00:02 count as different records.
        Map<String, String> result = new LinkedHashMap<>(16);
        result.put("accNo", DetailUniqueTypeEnum.STRING.getType());
        result.put("Date", DetailUniqueTypeEnum.STRING.getType());
        // 银行流水时间
        result.put("Time", DetailUniqueTypeEnum.TIMESTAMP.getType());
        result.put("OnlySequence", DetailUniqueTypeEnum.STRING.getType());
        result.put("bankCurrency", DetailUniqueTypeEnum.STRING.getType());
        return result;
    }

    @Override
    public Map<String, Map<String, String>> getDetailNoRule() {
        // Only the "default" rule is defined. Its keys name detail-number parts and its values
        // name the detail fields they read. serialNo reads OnlySequence, the same field used in
        // the unique rule, and every other entry maps to a field of the same name.
        Map<String, Map<String, String>> result = new HashMap<>(16);
        Map<String, String> ruleMap = new HashMap<>(16);
        ruleMap.put("accNo", "accNo");
        ruleMap.put("oppAccNo", "oppAccNo");
        ruleMap.put("transDate", "transDate");
        ruleMap.put("Amount", "Amount");
        ruleMap.put("cdFlag", "cdFlag");
        ruleMap.put("serialNo", "OnlySequence");
        result.put("default", ruleMap);
        return result;
    }

    @Override
    public boolean showInJdy() {
        return false;
    }
    /**
     * Returning true matches the unique rule, which includes bankCurrency, so records of one
     * account in different currencies stay distinct.
     */
    @Override
    public boolean isDetailSupportMultiCurrency() {
        return true;
    }
}
