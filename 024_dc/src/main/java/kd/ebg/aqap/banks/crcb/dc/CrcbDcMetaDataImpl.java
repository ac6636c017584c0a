/*
 * Supplies the framework with this bank's direct-link metadata. It sets the connection basics
 * (HTTP, timeout, UTF-8) and the names and version ID "CRCB_DC". It also provides the
 * front-machine and per-bank login fields, the service implementation classes, the property
 * config, and the rules for detail numbers. The framework calls these overrides; the public
 * CUST_NO, OPNO and CIPH constants are the keys of the login fields built in
 * getBankLoginBanksConfig.
 */
package kd.ebg.aqap.banks.crcb.dc;

import com.google.common.collect.Lists;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.crcb.dc.balance.BalanceImpl;
import kd.ebg.aqap.banks.crcb.dc.balance.HistoryBalanceImpl;
import kd.ebg.aqap.banks.crcb.dc.detail.DetailImpl;
import kd.ebg.aqap.banks.crcb.dc.payment.PretreatmentImpl;
import kd.ebg.aqap.banks.crcb.dc.payment.company.QueryPayImpl;
import kd.ebg.aqap.banks.crcb.dc.payment.company.sameBank.PaymentImpl;
import kd.ebg.aqap.common.constant.DetailUniqueTypeEnum;
import kd.ebg.aqap.common.framework.bank.meta.BankMetaDataCollector;
import kd.ebg.aqap.common.framework.bank.meta.template.FBEMetaDataTemplate;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.egf.common.framework.bank.api.IBankService;
import kd.ebg.egf.common.framework.conf.BankLoginConfigUtil;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;
import kd.ebg.egf.common.model.bank.login.BankLoginConfig;

import org.apache.curator.shaded.com.google.common.collect.Maps;

/***
 * 重庆农商银银企直联
 */
public class CrcbDcMetaDataImpl extends FBEMetaDataTemplate implements BankMetaDataCollector {
    /**
     * Login field keys for customer number, operator and online-banking password.
     */
    public static final String CUST_NO = "cust_no";
    public static final String OPNO = "opno";
    public static final String CIPH = "ciph";

    public void baseConfigInit() {
        //交换协议为HTTP协议类型
        setExchangeProtocol("HTTP");
        //超时时间
        setTimeOut(3);
        //通信字符集。
        setCharSet("UTF-8");
    }

    public void metaDataInit() {
        setBankName(ResManager.loadKDString("重庆农商银行", "CrcbDcMetaDataImpl_0", "ebg-aqap-banks-crcb-dc"));
        setBankVersionID("CRCB_DC");
        setBankShortName("CRCB");
        setBankVersionName(ResManager.loadKDString("重庆农商银行直联版", "CrcbDcMetaDataImpl_1", "ebg-aqap-banks-crcb-dc"));
        setDescription(ResManager.loadKDString("重庆农商银行直联版", "CrcbDcMetaDataImpl_1", "ebg-aqap-banks-crcb-dc"));

        // No key names are declared, so an empty list is set rather than left unset.
        setKeyNames(Lists.newArrayList());
    }


    @Override
    public List<BankLoginConfig> getBankFrontConfig() {
        // Copies the parent list so the insertions below leave the inherited list untouched.
        List<BankLoginConfig> list = super.getBankFrontConfig();
        List<BankLoginConfig> result = Lists.newArrayList(list);
        // Indexes 2, 3 and 4 are filled in order, each add shifting later entries right. The
        // parent list needs at least two entries, or add(2, …) throws IndexOutOfBoundsException.
        // The URI is fixed read-only at "/corporLink".
        result.add(2,
                BankLoginConfigUtil.getMlBankLoginConfig("exchangeUri",
                        new MultiLangEnumBridge("URI路径", "CrcbDcMetaDataImpl_2", "ebg-aqap-banks-crcb-dc")
                        , "/corporLink").set2ReadOnly());

        // Signing port has an empty default and must be filled in per front machine.
        result.add(3,
                BankLoginConfigUtil.getMlBankLoginConfig("signPort",
                        new MultiLangEnumBridge("签名端口号", "CrcbDcMetaDataImpl_3", "ebg-aqap-banks-crcb-dc")
                        , new MultiLangEnumBridge("银行前置机签名服务端口。",
                                "CrcbDcMetaDataImpl_4", "ebg-aqap-banks-crcb-dc")
                        , "", false, false));


        // Signing protocol is fixed read-only at "TCP".
        result.add(4,
                BankLoginConfigUtil.getMlBankLoginConfig("signProtocol",
                        new MultiLangEnumBridge("签名协议", "CrcbDcMetaDataImpl_5", "ebg-aqap-banks-crcb-dc")
                        , "TCP").set2ReadOnly());


        return result;
    }


    @Override
    public List<BankLoginConfig> getBankLoginBanksConfig() {
        // Three bank-level login fields in display order: customer number, password, operator. All
        // default to empty. Only the password entry passes the extra third boolean.
        return Lists.newArrayList(
                BankLoginConfigUtil.getMlBankLoginConfig(CUST_NO,
                        new MultiLangEnumBridge("客户号", "CrcbDcMetaDataImpl_6", "ebg-aqap-banks-crcb-dc")
                        , "", false, false),
                BankLoginConfigUtil.getMlBankLoginConfig(CIPH,
                        new MultiLangEnumBridge("网银密码", "CrcbDcMetaDataImpl_7", "ebg-aqap-banks-crcb-dc")
                        , ""
                        , false, false, true),
                BankLoginConfigUtil.getMlBankLoginConfig(OPNO,
                        new MultiLangEnumBridge("操作员", "CrcbDcMetaDataImpl_8", "ebg-aqap-banks-crcb-dc")
                        , ""
                        , false, false));
    }

    @Override
    public List<Class<? extends IBankService>> getBizImplClasses() {
        // Both same-bank and interbank company payments are classes named PaymentImpl, so the
        // interbank one is fully qualified. One company QueryPayImpl serves both payment kinds.
        // The individual payment and query classes are separate.
        return Lists.newArrayList(
                BalanceImpl.class,//查询当日余额
                HistoryBalanceImpl.class,//查询历史余额

                DetailImpl.class,//查询明细


                PaymentImpl.class,//支付（同行）
                kd.ebg.aqap.banks.crcb.dc.payment.company.otherBank.PaymentImpl.class,//支付（跨行）
                QueryPayImpl.class,//查询（跨行、同行共用此接口）

                kd.ebg.aqap.banks.crcb.dc.payment.individual.PaymentImpl.class,//对私支付
                kd.ebg.aqap.banks.crcb.dc.payment.individual.QueryPayImpl.class,//对私查询

                PretreatmentImpl.class//支付预处理
        );
    }

    @Override
    public BankPropertyConfig getPropertyConfig() {
        // A new config instance is created on every call.
        return new BankBusinessConfig();
    }

    /**
     * 拼接明细唯一号的规则
     */
    @Override
    public Map<String, Map<String, String>> getDetailNoRule() {
        // A single "default" rule set. accNo and transDate map to same-named fields, and serialNo
        // maps to "UnionSeqNo". oppAccNo, Amount and cdFlag all map to "e".
        Map<String, Map<String, String>> result = Maps.newHashMapWithExpectedSize(16);
        Map<String, String> ruleMap = Maps.newHashMapWithExpectedSize(16);
        ruleMap.put("accNo", "accNo");           //银行帐号
        ruleMap.put("oppAccNo", "e");      //对方账号
        ruleMap.put("transDate", "transDate");   //交易时间
        ruleMap.put("Amount", "e");    //交易金额
        ruleMap.put("cdFlag", "e");      //借贷标识
        ruleMap.put("serialNo", "UnionSeqNo");   //流水号
        result.put("default", ruleMap);

        return result;
    }

    /**
     * 明细唯一编号的规则
     */
    @Override
    public Map<String, String> getDetailUniqueRule() {
        // LinkedHashMap keeps the four fields in insertion order (accNo, O2TRDT, UnionSeqNo,
        // O2NGAM), which a HashMap would not guarantee. Each field is typed STRING.
        Map<String, String> result = new LinkedHashMap<>(16);
        result.put("accNo", DetailUniqueTypeEnum.STRING.getType());
        result.put("O2TRDT", DetailUniqueTypeEnum.STRING.getType());
        result.put("UnionSeqNo", DetailUniqueTypeEnum.STRING.getType());
        result.put("O2NGAM", DetailUniqueTypeEnum.STRING.getType());
        return result;
    }




}
