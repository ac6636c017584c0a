/*
 * Registers the BOCHK direct-connect bank channel with the framework. It supplies connection
 * defaults and display names, the login, extra and PGP configuration fields a user fills in, and
 * the service classes for balance, detail, payment and query operations. It also names the batch
 * sequence ID creator and the rules for identifying and numbering transaction details. The
 * framework template calls baseConfigInit and metaDataInit to fill its settings, then reads the
 * getter methods to build configuration forms and register services. The public string constants
 * are the keys of the login fields, so other classes can look them up by the same names.
 */
package kd.ebg.aqap.banks.bochk.dc;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.bochk.dc.services.BOCHKCheck;
import kd.ebg.aqap.banks.bochk.dc.services.BOCHK_DC_BankBatchSeqIdCreator;
import kd.ebg.aqap.banks.bochk.dc.services.balance.RegionBalanceImpl;
import kd.ebg.aqap.banks.bochk.dc.services.balance.RouteBalance;
import kd.ebg.aqap.banks.bochk.dc.services.detail.DetailImpl;
import kd.ebg.aqap.banks.bochk.dc.services.payment.BOCRemitPlus.OverSeaPayImpl;
import kd.ebg.aqap.banks.bochk.dc.services.payment.BOCRemitPlus.OverSeaQueryPayImpl;
import kd.ebg.aqap.banks.bochk.dc.services.payment.InternalTrans.InternalTransPayImpl;
import kd.ebg.aqap.banks.bochk.dc.services.payment.InternalTrans.InternalTransQueryPayImpl;
import kd.ebg.aqap.banks.bochk.dc.services.payment.LocalBankTrans.LocalBankTransPayImpl;
import kd.ebg.aqap.banks.bochk.dc.services.payment.LocalBankTrans.LocalBankTransQueryPayImpl;
import kd.ebg.aqap.banks.bochk.dc.services.payment.TeleTransfer.TeleTransferPayImpl;
import kd.ebg.aqap.banks.bochk.dc.services.payment.TeleTransfer.TeleTransferQryPayImpl;
import kd.ebg.aqap.banks.bochk.dc.services.payment.fasterPayment.FastPayImpl;
import kd.ebg.aqap.banks.bochk.dc.services.payment.fasterPayment.QueryFasterPayImpl;
import kd.ebg.aqap.banks.bochk.dc.services.payment.ins.InsFPS;
import kd.ebg.aqap.banks.bochk.dc.services.payment.ins.InsRTGS;
import kd.ebg.aqap.banks.bochk.dc.services.payment.ins.InsTeleTransfer;
import kd.ebg.aqap.banks.bochk.dc.services.payment.ins.InsTransfer;
import kd.ebg.aqap.banks.bochk.dc.services.payment.ins.InsTransferEnquiry;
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

/**
 * Metadata for the "BOCHK_DC" version; each getter builds a new list or map on every call rather
 * than caching one.
 */
public class BochkDcMetaDataImpl extends FBEMetaDataTemplate implements BankMetaDataCollector {

    /**
     * Keys for the login fields declared in getBankLoginBanksConfig. Some key strings differ from
     * their constant names: CifPw stores under "Password" and ECertPw under "ECertPwd", so lookups
     * must use the constant or the exact string.
     */
    public static final String CBSAcctNo = "CBSAcctNo";
    public static final String UserId = "UserId";
    public static final String CifPw = "Password";
    public static final String ECertName = "ECertName";
    public static final String ECertPw = "ECertPwd";
    /**
     * The field labels describe testServerDate and packageIDPrefix as test-environment settings
     * that are left blank in production.
     */
    public static final String testServerDate = "testServerDate";
    public static final String packageIDPrefix = "packageIDPrefix";


    /**
     * Key names for proxy connection settings.
     */
    public static final String ProxyUsed = "ProxyUsed";
    public static final String ProxyIP = "ProxyIP";
    public static final String ProxyPort = "ProxyPort";
    public static final String ProxyTimeout = "ProxyTimeout";
    public static final String bankUrl = "bankUrl";

    /**
     * Key of the switch built in getBankLoginExtraConfig; its stored value is the string "true" or
     * "false".
     */
    public static final String ProxyQuery = "BHOOSQRY";


    /**
     * Sets HTTPS with UTF-8 encoding and a timeout value of 3. Passing false to
     * setProtocolReadonly leaves the exchange protocol editable instead of fixing it at HTTPS.
     */
    @Override
    public void baseConfigInit() {
        this.setExchangeProtocol("HTTPS");
        this.setTimeOut(3);
        this.setCharSet("UTF-8");
        this.setProtocolReadonly(false);
    }

    /**
     * Loads the localized bank name by resource key, with the Chinese text as the default.
     * metaDataInit uses it for both the bank name and the description, so the two always match.
     */
    private String getBank_Name() {
        return ResManager.loadKDString("中国银行（香港）","BochkDcMetaDataImpl_0","ebg-aqap-banks-bochk-dc",new Object[0]);
    }

    /**
     * The version ID "BOCHK_DC" and short name "BOCHK" identify this channel. The key name list is
     * set to a new empty list.
     */
    @Override
    public void metaDataInit() {
        this.setBankName(this.getBank_Name());
        this.setBankVersionID("BOCHK_DC");
        this.setBankShortName("BOCHK");
        this.setBankVersionName(ResManager.loadKDString("中国银行（中国香港）直联版","BochkDcMetaDataImpl_1","ebg-aqap-banks-bochk-dc",new Object[0]));
        this.setDescription(this.getBank_Name());
        this.setKeyNames(Lists.newArrayList());
    }

    /**
     * Builds eight login fields. The bank URL field defaults to the gateway path
     * "/fts/FtsE2bGateway.do". The login password and certificate password are marked with
     * set2password, and testServerDate is marked with set2Date8, which matches the yyyyMMdd format
     * given in the packageIDPrefix description. Only packageIDPrefix and testServerDate pass true
     * as the last flag, which sets them apart from the other fields.
     */
    @Override
    public List<BankLoginConfig> getBankLoginBanksConfig() {

        return Lists.newArrayList(
                BankLoginConfigUtil.getMlBankLoginConfig(bankUrl, new MultiLangEnumBridge("中银（香港）银行 终端URL", "BochkDcMetaDataImpl_2", "ebg-aqap-banks-bochk-dc"), "/fts/FtsE2bGateway.do")
                , BankLoginConfigUtil.getMlBankLoginConfig(CBSAcctNo, new MultiLangEnumBridge("企业网银账户号码", "BochkDcMetaDataImpl_3", "ebg-aqap-banks-bochk-dc"),
                        new MultiLangEnumBridge("客户中银香港企业网上银行的账户号码，是绑定ukey的顶点账户。", "BochkDcMetaDataImpl_4", "ebg-aqap-banks-bochk-dc"), "", false, false)
                , BankLoginConfigUtil.getMlBankLoginConfig(UserId, new MultiLangEnumBridge("企业网银登录用户名", "BochkDcMetaDataImpl_5", "ebg-aqap-banks-bochk-dc"),
                        new MultiLangEnumBridge("客户登录中银香港企业网上银行用户名称", "BochkDcMetaDataImpl_6", "ebg-aqap-banks-bochk-dc"), "", false, false)
                , BankLoginConfigUtil.getMlBankLoginConfig(CifPw, new MultiLangEnumBridge("登录密码", "BochkDcMetaDataImpl_7", "ebg-aqap-banks-bochk-dc"), "", false, false).set2password()
                , BankLoginConfigUtil.getMlBankLoginConfig(ECertName, new MultiLangEnumBridge("电子证书(Ukey)用户名", "BochkDcMetaDataImpl_8", "ebg-aqap-banks-bochk-dc"),
                        new MultiLangEnumBridge("银行提供的Ukey证书文件名", "BochkDcMetaDataImpl_9", "ebg-aqap-banks-bochk-dc"), "", false, false)

                , BankLoginConfigUtil.getMlBankLoginConfig(ECertPw, new MultiLangEnumBridge("电子证书(Ukey)密码", "BochkDcMetaDataImpl_10", "ebg-aqap-banks-bochk-dc"),
                        new MultiLangEnumBridge("银行提供的Ukey证书密码", "BochkDcMetaDataImpl_11", "ebg-aqap-banks-bochk-dc"), "", false, false).set2password()
                , BankLoginConfigUtil.getMlBankLoginConfig(packageIDPrefix, new MultiLangEnumBridge("报文包序列ID前缀日期", "BochkDcMetaDataImpl_12", "ebg-aqap-banks-bochk-dc"),
                        new MultiLangEnumBridge("测试环境使用，正式环境留空，格式yyyyMMdd", "BochkDcMetaDataImpl_13", "ebg-aqap-banks-bochk-dc"), "", false, true)
                , BankLoginConfigUtil.getMlBankLoginConfig(testServerDate, new MultiLangEnumBridge("银行测试系统日期", "BochkDcMetaDataImpl_14", "ebg-aqap-banks-bochk-dc"),
                        new MultiLangEnumBridge("银行测试服务器日期非当前系统日期时设置，用于测试付款，正式环境留空。", "BochkDcMetaDataImpl_15", "ebg-aqap-banks-bochk-dc"), "", false, true).set2Date8()
        );
    }

    /**
     * Builds one switch for proxy queries of other banks' balances and details. The option labels
     * and values pair up by position: "开启" maps to "true" and "关闭" maps to "false". The default is
     * "false", which matches the description that marks the off option as the default.
     */
    @Override
    public List<BankLoginConfig> getBankLoginExtraConfig() {
        return Lists.newArrayList(
                BankLoginConfigUtil.getMlBankLoginConfig(ProxyQuery, new MultiLangEnumBridge("代理查询开关", "BankBusinessConfig_0", "ebg-aqap-banks-bochk-dc")
                        , Lists.newArrayList(new MultiLangEnumBridge("代理查询他行余额、交易明细（他行：和中银香港有合作，可推送940账单到中银香港的银行，如花旗、汇丰等银行）。", "BankBusinessConfig_9", "ebg-aqap-banks-bochk-dc")
                                , new MultiLangEnumBridge("开启，开启时支持通过中银香港前置机查询他行余额、交易明细；", "BankBusinessConfig_10", "ebg-aqap-banks-bochk-dc")
                                , new MultiLangEnumBridge("关闭，关闭时不支持通过中银香港前置机查询他行余额、交易明细；默认选项。", "BankBusinessConfig_3", "ebg-aqap-banks-bochk-dc")
                        )
                        , Lists.newArrayList(new MultiLangEnumBridge("开启", "BankBusinessConfig_4", "ebg-aqap-banks-bochk-dc")
                                , new MultiLangEnumBridge("关闭", "BankBusinessConfig_5", "ebg-aqap-banks-bochk-dc"))
                        , Lists.newArrayList("true", "false"), "false", false, false)

        );
    }


    /**
     * Builds four PGP fields in a fixed order: the on/off flag, the bank public key, the customer
     * private key and that key's password.
     */
    @Override
    public List<BankLoginConfig> getPgpConfigSupplement() {
        // The options pair "否" with "false" and "是" with "true", and the default is "false". The
        // description limits decryption to electronic receipt downloads.
        BankLoginConfig needPgp = BankLoginConfigUtil.getMlBankLoginConfig("is_need_pgp", new MultiLangEnumBridge("文件是否需要进行PGP解密", "BochkDcMetaDataImpl_16", "ebg-aqap-banks-bochk-dc"),
                new MultiLangEnumBridge("文件是否需要PGP解密，当设置为是时，PGP解密只影响电子回单下载。", "BochkDcMetaDataImpl_17", "ebg-aqap-banks-bochk-dc"),
                Lists.newArrayList(new MultiLangEnumBridge("否", "BochkDcMetaDataImpl_18", "ebg-aqap-banks-bochk-dc"),
                        new MultiLangEnumBridge("是", "BochkDcMetaDataImpl_19", "ebg-aqap-banks-bochk-dc")), Lists.newArrayList("false", "true"), "false", false, false, false);

        // The public and private key fields use the "upload" input type. The key password below
        // uses the "password" type.
        BankLoginConfig pgpPubKey=   BankLoginConfigUtil.getMlBankLoginConfig("bank_pgp_public_key",  new MultiLangEnumBridge("银行PGP公钥", "BochkDcMetaDataImpl_30", "ebg-aqap-banks-bochk-dc"), "", false, true, "upload");
        // This description goes through ResManager.loadKDString, while the next two use
        // MultiLangEnumBridge; both forms carry a resource key.
        pgpPubKey.setDesc(ResManager.loadKDString("银行PGP公钥，需要使用pgp时上传，由银行提供。","BochkDcMetaDataImpl_31","ebg-aqap-banks-bochk-dc",new Object[0]));
        BankLoginConfig pgpPriKey=   BankLoginConfigUtil.getMlBankLoginConfig("custom_pgp_private_key",new MultiLangEnumBridge("客户PGP私钥", "BochkDcMetaDataImpl_20", "ebg-aqap-banks-bochk-dc"), "", false, true, "upload");
        pgpPriKey.setDesc(new MultiLangEnumBridge("客户PGP私钥，需要使用PGP时上传。", "BochkDcMetaDataImpl_21", "ebg-aqap-banks-bochk-dc"));
        BankLoginConfig pgpPriKeyPd=   BankLoginConfigUtil.getMlBankLoginConfig("custom_pgp_private_key_ciper",new MultiLangEnumBridge("客户PGP私钥密码", "BochkDcMetaDataImpl_22", "ebg-aqap-banks-bochk-dc"), "", false, true, "password");
        pgpPriKeyPd.setDesc(new MultiLangEnumBridge("客户PGP私钥密码，需要使用PGP时配置。", "BochkDcMetaDataImpl_23", "ebg-aqap-banks-bochk-dc"));
        return Lists.newArrayList(needPgp, pgpPubKey, pgpPriKey,pgpPriKeyPd);
    }

    /**
     * Service implementations registered for this bank. Each one must implement IBankService; a
     * class left out of this list is not offered through this channel.
     */
    @Override
    public List<Class<? extends IBankService>> getBizImplClasses() {
        return Lists.newArrayList(RouteBalance.class,//账户余额查询
                DetailImpl.class,      //交易明细查询
                OverSeaPayImpl.class,     //BOCRemitPlus转账
                OverSeaQueryPayImpl.class,//BOCRemitPlus转账查询
                InternalTransPayImpl.class,   //行内转账
                InternalTransQueryPayImpl.class, //行内转账状态查询
                LocalBankTransPayImpl.class,    //本地转账
                LocalBankTransQueryPayImpl.class,//本地转账查询
                FastPayImpl.class,  //快速转账
                QueryFasterPayImpl.class, //查询快速转账
                RegionBalanceImpl.class,//归集余额查询
                TeleTransferPayImpl.class,
                TeleTransferQryPayImpl.class,
                BOCHKCheck.class,
                InsFPS.class,
                InsRTGS.class,
                InsTeleTransfer.class,
                InsTransfer.class,
                InsTransferEnquiry.class
        );
    }

    /**
     * One batch sequence ID creator is used for batch payments.
     */
    @Override
    public List<Class<? extends IBankBatchSeqIDCreator>> getBatchSeqIDClasses() {
        return Lists.newArrayList(BOCHK_DC_BankBatchSeqIdCreator.class);
    }

    /**
     * Returns an empty list, so no detail sequence ID creator is supplied.
     */
    @Override
    public List<Class<? extends IBankDetailSeqIDCreator>> getDetailSeqIDClasses() {
        return Lists.newArrayList();
    }

    /**
     * Returns a fresh BankBusinessConfig on each call.
     */
    @Override
    public BankPropertyConfig getPropertyConfig() {
        return new BankBusinessConfig();
    }

    /**
     * Five detail fields, all typed as strings, together identify a transaction detail.
     * LinkedHashMap keeps them in insertion order: account, date, reference, flag, amount. For
     * example, two rows that agree on all five fields, but differ in some other field, are seen as
     * the same detail.
     */
    @Override
    public Map<String, String> getDetailUniqueRule() {
        Map<String, String> result = new LinkedHashMap<>(16);
        result.put("accNo", DetailUniqueTypeEnum.STRING.getType());
        result.put("TransDate", DetailUniqueTypeEnum.STRING.getType());
        result.put("TransRef", DetailUniqueTypeEnum.STRING.getType());
        result.put("TransFlag", DetailUniqueTypeEnum.STRING.getType());
        result.put("Amt", DetailUniqueTypeEnum.STRING.getType());
        return result;
    }

    @Override
    public Map<String, Map<String, String>> getDetailNoRule() {
        // Maps framework detail field names to the names used for this bank. oppAccNo, Amount and
        // cdFlag all map to the value "e", and serialNo maps to "TransRef", the same reference
        // field used in the unique rule. The map is stored under the key "default".
        Map<String, Map<String, String>> result = Maps.newHashMapWithExpectedSize(16);
        Map<String, String> ruleMap = Maps.newHashMapWithExpectedSize(16);
        ruleMap.put("accNo", "accNo");
        ruleMap.put("oppAccNo", "e");
        ruleMap.put("transDate", "transDate");
        ruleMap.put("Amount", "e");
        ruleMap.put("cdFlag", "e");
        ruleMap.put("serialNo", "TransRef");
        result.put("default", ruleMap);
        return result;

    }

    /**
     * Returns true, which declares that detail queries can return entries in more than one
     * currency.
     */
    @Override
    public boolean isDetailSupportMultiCurrency() {
        return true;
    }

}
