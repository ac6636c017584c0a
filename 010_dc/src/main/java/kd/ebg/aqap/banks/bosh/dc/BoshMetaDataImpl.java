/*
 * Describes one bank's direct-connect version to the bank framework. metaDataInit and
 * baseConfigInit set the bank's identity and its transport settings: HTTP, a timeout of 3 and GBK
 * encoding. Four list methods describe the configuration fields a user fills in for login, the
 * front machine, signing and the proxy. getBizImplClasses and the sequence-ID methods name the
 * classes that do the work. The two rule maps name the detail fields used to spot duplicates and
 * to build detail numbers.
 */
package kd.ebg.aqap.banks.bosh.dc;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.bosh.dc.service.balance.BalanceImpl;
import kd.ebg.aqap.banks.bosh.dc.service.balance.HistoryBalanceImpl;
import kd.ebg.aqap.banks.bosh.dc.service.detail.HistoryDetailImpl;
import kd.ebg.aqap.banks.bosh.dc.service.detail.NewDetailImpl;
import kd.ebg.aqap.banks.bosh.dc.service.detail.TodayDetailImpl;
import kd.ebg.aqap.banks.bosh.dc.service.payment.PaymentImpl;
import kd.ebg.aqap.banks.bosh.dc.service.payment.PretreatmentImpl;
import kd.ebg.aqap.banks.bosh.dc.service.payment.QueryPaymentImpl;
import kd.ebg.aqap.banks.bosh.dc.service.payment.salary.SalaryPaymentImpl;
import kd.ebg.aqap.banks.bosh.dc.service.payment.single.QuerySinglePayImpl;
import kd.ebg.aqap.banks.bosh.dc.service.payment.single.other.OtherBankPayImpl;
import kd.ebg.aqap.banks.bosh.dc.service.payment.single.same.SameBankPayImpl;
import kd.ebg.aqap.banks.bosh.dc.utils.BankBatchSeqIdGenerate;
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

public class BoshMetaDataImpl extends FBEMetaDataTemplate implements BankMetaDataCollector {
    /**
     * Key of the login field that holds the user code; getBankLoginBanksConfig builds that field
     * under this key.
     */
    public final static String USER_ID = "USER_ID";

    /**
     * Key of the login field that holds the direct-connect password. The stored key is "USER_PWD",
     * not the constant's name.
     */
    public final static String USER_PD = "USER_PWD";


    @Override
    public void metaDataInit() {
        // The description below reuses this resource key, BoshMetaDataImpl_0, so the bank name and
        // the description show the same localized text.
        setBankName(ResManager.loadKDString("上海银行", "BoshMetaDataImpl_0", "ebg-aqap-banks-bosh-dc", new Object[0]));
        setBankVersionID("BOSH_DC");
        setBankShortName("BOSH");
        setBankVersionName(ResManager.loadKDString("上海银行直联版", "BoshMetaDataImpl_1", "ebg-aqap-banks-bosh-dc", new Object[0]));
        setDescription(ResManager.loadKDString("上海银行", "BoshMetaDataImpl_0", "ebg-aqap-banks-bosh-dc", new Object[0]));
        // No key names are declared, so the list is empty rather than left unset.
        setKeyNames(Lists.newArrayList());
    }

    @Override
    public List<BankLoginConfig> getBankLoginBanksConfig() {
        // Builds two login fields in display order: the user code first, then the password. The
        // password field is built through a different overload with its own trailing boolean
        // flags.
        return Lists.newArrayList(BankLoginConfigUtil.getMlBankLoginConfig(USER_ID,
                new MultiLangEnumBridge("用户代码","BoshMetaDataImpl_2", "ebg-aqap-banks-bosh-dc"),
                new MultiLangEnumBridge("", "", ""), "", false, false),
                BankLoginConfigUtil.getMlBankLoginConfig(
                        USER_PD,
                        new MultiLangEnumBridge("用户银企直联密码","BoshMetaDataImpl_3", "ebg-aqap-banks-bosh-dc"),
                        "",false,false,true));
    }

    @Override
    public List<BankLoginConfig> getBankFrontConfig() {
        // Adds to the template's front-machine fields instead of replacing them, so the inherited
        // fields stay first.
        List<BankLoginConfig> bankFrontConfig = super.getBankFrontConfig();
        // A choice field between two signing and communication clients. The stored values "normal"
        // and the second code pair with the two option labels in the same order, and "normal" is
        // the default, matching the label marked as the default option.
        bankFrontConfig.add(BankLoginConfigUtil.getMlBankLoginConfig(
                "bankFront_choose",
                new MultiLangEnumBridge("签名、通讯服务软件选择", "BoshMetaDataImpl_33", "ebg-aqap-banks-bosh-dc"),
                Lists.newArrayList(
                        new MultiLangEnumBridge("签名、通讯服务软件选择：", "BoshMetaDataImpl_34", "ebg-aqap-banks-bosh-dc"),
                        new MultiLangEnumBridge("1）格尔国信银企直联安全客户端；默认选项", "BoshMetaDataImpl_35", "ebg-aqap-banks-bosh-dc"),
                        new MultiLangEnumBridge("2）CFCA客户端；", "BoshMetaDataImpl_36", "ebg-aqap-banks-bosh-dc"),
                        new MultiLangEnumBridge("上海银行签名、通讯服务软件支持以上两个类型， 请根据实际安装情况选择对应的软件进行签名、通讯处理。", "BoshMetaDataImpl_37", "ebg-aqap-banks-bosh-dc")
                ),Lists.newArrayList(
                new MultiLangEnumBridge("1）格尔国信银企直联安全客户端；默认选项", "BoshMetaDataImpl_38", "ebg-aqap-banks-bosh-dc"),
                new MultiLangEnumBridge("2）CFCA客户端；", "BoshMetaDataImpl_39", "ebg-aqap-banks-bosh-dc")
        ), Lists.newArrayList("normal", "CFCA"),
                "normal", false, false));
        return bankFrontConfig;

    }
    @Override
    public List<BankLoginConfig> getBasicConfigSupplement() {
        // Adds two signing-service fields: a free-text port with no default, and a protocol that
        // defaults to "TCP".
        return Lists.newArrayList(
                BankLoginConfigUtil.getMlBankLoginConfig(
                        "signPort",
                        new MultiLangEnumBridge("签名服务端口号。","BoshMetaDataImpl_4", "ebg-aqap-banks-bosh-dc"),
                        new MultiLangEnumBridge("", "", ""), "", false, false),
                BankLoginConfigUtil.getMlBankLoginConfig(
                        "signProtocol",
                        new MultiLangEnumBridge("签名协议","BoshMetaDataImpl_5", "ebg-aqap-banks-bosh-dc"),
                        "TCP",true,false,false));

    }

    @Override
    public List<BankLoginConfig> getFrontProxyConfig() {
        // The proxy port must be an integer no greater than 65535. The protocol is fixed to
        // "HTTP", read-only and hidden. The timeout is hidden, defaults to "5", and its label
        // gives the unit as minutes.
        return Lists.newArrayList(BankLoginConfigUtil.getMlBankLoginConfig("frontProxy_Port",
                new MultiLangEnumBridge("金蝶代理服务端口号", "LzccbDcMetaDataImpl_6", "ebg-aqap-banks-lzccb-dc"),
                new MultiLangEnumBridge("金蝶前置机代理程序的端口号", "LzccbDcMetaDataImpl_7", "ebg-aqap-banks-lzccb-dc"),
                "", false, false).set2Integer().set2MaxValueNum(65535),

                BankLoginConfigUtil.getMlBankLoginConfig("frontProxyProtocol",
                new MultiLangEnumBridge("金蝶代理服务器通讯协议", "LzccbDcMetaDataImpl_8", "ebg-aqap-banks-lzccb-dc"),
                "HTTP").set2ReadOnly().setHidden(true),

                BankLoginConfigUtil.getMlBankLoginConfig("frontProxy_timeOut",
                        new MultiLangEnumBridge("金蝶代理服务器超时时间(单位：分钟)", "LzccbDcMetaDataImpl_9", "ebg-aqap-banks-lzccb-dc"),
                        "5").setHidden(true));


    }

    @Override
    public List<Class<? extends IBankService>> getBizImplClasses() {
        // Sixteen service classes. Several simple names, such as PaymentImpl and QueryPaymentImpl,
        // exist in more than one package, so the salary and newcrossbank variants are written with
        // full package names to tell them apart from the imported ones.
        return Lists.newArrayList(
                BalanceImpl.class,
                TodayDetailImpl.class,
                HistoryDetailImpl.class,
                PaymentImpl.class,
                QueryPaymentImpl.class,
                kd.ebg.aqap.banks.bosh.dc.service.payment.salary.PaymentImpl.class,
                kd.ebg.aqap.banks.bosh.dc.service.payment.salary.QueryPaymentImpl.class,
                HistoryBalanceImpl.class,
                kd.ebg.aqap.banks.bosh.dc.service.payment.newcrossbank.PaymentImpl.class,
                kd.ebg.aqap.banks.bosh.dc.service.payment.newcrossbank.QueryPaymentImpl.class,
                NewDetailImpl.class,
                SalaryPaymentImpl.class,
                PretreatmentImpl.class,
                OtherBankPayImpl.class,
                QuerySinglePayImpl.class,
                SameBankPayImpl.class
                );
    }

    @Override
    public List<Class<? extends IBankBatchSeqIDCreator>> getBatchSeqIDClasses() {
        // Batch sequence IDs come only from BankBatchSeqIdGenerate.
        return Lists.newArrayList(
                BankBatchSeqIdGenerate.class);
    }

    @Override
    public List<Class<? extends IBankDetailSeqIDCreator>> getDetailSeqIDClasses() {
        return Lists.newArrayList();//禁用默认编号规则
    }

    @Override
    public BankPropertyConfig getPropertyConfig() {

        // BankBusinessConfig is used without an import, so it lives in this same package.
        return new BankBusinessConfig();
    }

    @Override
    public void baseConfigInit() {
        // Sets the exchange protocol, the timeout of 3 and GBK encoding before the builder call,
        // which only supplies the labels for the IP and port fields.
        setExchangeProtocol("HTTP");
        setTimeOut(3);
        setCharSet("GBK");
        this.builder()
                .ipDesc(new MultiLangEnumBridge("上海银行格尔客户端所在机器IP", "BoshMetaDataImpl_6", "ebg-aqap-banks-bosh-dc"))
                .portDesc(new MultiLangEnumBridge("格尔客户端SSL客户端代理侦听端口。", "BoshMetaDataImpl_7", "ebg-aqap-banks-bosh-dc"))
                .build();
    }

    /***
     *功能描述:明细查重规则
     *
     *@return Map<String, String>
     */
    @Override
    public Map<String, String> getDetailUniqueRule() {

        // LinkedHashMap keeps the fields in the order they are put. The duplicate check sees the
        // account, the JYRQ_P, T24F and CDFG fields, the FSJE amount and CDFG_1, in that order.
        // Only FSJE is typed as BIGDECIMAL; every other field is compared as a string.
        Map<String, String> result = new LinkedHashMap<String, String>(16);
        result.put("accNo", DetailUniqueTypeEnum.STRING.getType());
        result.put("JYRQ_P", DetailUniqueTypeEnum.STRING.getType());
        result.put("T24F", DetailUniqueTypeEnum.STRING.getType());
        result.put("CDFG",DetailUniqueTypeEnum.STRING.getType());
        result.put("FSJE", DetailUniqueTypeEnum.BIGDECIMAL.getType());
        result.put("CDFG_1", DetailUniqueTypeEnum.STRING.getType());
        return result;

    }

    public Map<String, Map<String, String>> getDetailNoRule(){

        // Holds only the "default" rule set, built below.
        Map<String, Map<String, String>> result = Maps.newHashMapWithExpectedSize(16);


        Map<String, String> ruleMap = Maps.newHashMapWithExpectedSize(16);
        ruleMap.put("accNo", "accNo");
        // The counterparty account part is read from the field keyed "e", not from an
        // account-number field.
        ruleMap.put("oppAccNo", "e");
        ruleMap.put("transDate", "transDate");
        // The amount part is read from FSJE, the same field the duplicate rule compares as a
        // decimal. cdFlag, below, is read from rCDFG rather than from CDFG.
        ruleMap.put("Amount", "FSJE");
        ruleMap.put("cdFlag", "rCDFG");
        ruleMap.put("serialNo", "serialNo");
        result.put("default", ruleMap);
        return result;
    }


    @Override
    public boolean isDetailSupportMultiCurrency() {
        // Reports that details for one account may come in more than one currency.
        return true;
    }

}
