/*
 * Registers this bank's cash management connector with the framework. It sets the exchange
 * settings (TCP, a timeout of 3, GBK), names the bank and its version ID, and lists the seven
 * service classes that handle balance, detail, payment, salary and their queries. It also supplies
 * BankBusinessConfig as the property set and three front proxy login settings: port, protocol and
 * timeout. Finally it gives the fields that identify a duplicate transaction detail.
 */
package kd.ebg.aqap.banks.jxnsb.cmp;

import com.google.common.collect.Lists;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.jxnsb.cmp.services.balance.BalanceImpl;
import kd.ebg.aqap.banks.jxnsb.cmp.services.detail.DetailImpl;
import kd.ebg.aqap.banks.jxnsb.cmp.services.payment.PaymentImpl;
import kd.ebg.aqap.banks.jxnsb.cmp.services.payment.PretreatmentImpl;
import kd.ebg.aqap.banks.jxnsb.cmp.services.payment.QryPaymentImpl;
import kd.ebg.aqap.banks.jxnsb.cmp.services.payment.Salary.QrySalPaymentImpl;
import kd.ebg.aqap.banks.jxnsb.cmp.services.payment.Salary.SalaryPaymentImpl;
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

public class JxnsbCmpMetaDataImpl extends FBEMetaDataTemplate implements BankMetaDataCollector {

    // 前置机代理端口号
    public static final String frontProxy_port = "frontProxy_port";
    // 前置机代理服务器超时时间（单位：分钟）
    public static final String frontProxy_timeOut = "frontProxy_timeOut";

    @Override
    public void baseConfigInit() {
        // The TCP setting here is separate from the "frontProxyProtocol" login item, whose default
        // is "HTTP".
        setExchangeProtocol("TCP");
        setTimeOut(3);
        // GBK must match what the bank sends and expects, because a wrong charset would corrupt
        // Chinese text in messages.
        setCharSet("GBK");
    }

    @Override
    public void metaDataInit() {
        setBankName(ResManager.loadKDString("江西农商行", "JxnsbCmpMetaDataImpl_0", "ebg-aqap-banks-jxnsb-cmp", new Object[0]));
        setBankVersionID("JXNSB_CMP");
        setBankShortName("JXNSB");
        setBankVersionName(ResManager.loadKDString("江西农商行现金管理平台", "JxnsbCmpMetaDataImpl_1", "ebg-aqap-banks-jxnsb-cmp", new Object[0]));
        setDescription(ResManager.loadKDString("江西农商行", "JxnsbCmpMetaDataImpl_0", "ebg-aqap-banks-jxnsb-cmp", new Object[0]));
        // An empty key name list means no key names are declared for this version.
        setKeyNames(Lists.newArrayList());
    }

    @Override
    public List<Class<? extends IBankService>> getBizImplClasses() {
        // Each listed class is an IBankService implementation offered for this bank. A service
        // that is not listed here cannot be reached through this connector.
        return Lists.newArrayList(BalanceImpl.class,
                DetailImpl.class,
                QrySalPaymentImpl.class,
                SalaryPaymentImpl.class,
                PaymentImpl.class,
                QryPaymentImpl.class,
                PretreatmentImpl.class);
    }

    @Override
    public List<Class<? extends IBankBatchSeqIDCreator>> getBatchSeqIDClasses() {
        // The empty list declares no custom batch sequence ID creators.
        return Lists.newArrayList();
    }

    @Override
    public List<Class<? extends IBankDetailSeqIDCreator>> getDetailSeqIDClasses() {
        // The empty list declares no custom detail sequence ID creators.
        return Lists.newArrayList();
    }

    @Override
    public BankPropertyConfig getPropertyConfig() {
        // Each call builds a new config object, but the items it returns are the shared static
        // constants.
        return new BankBusinessConfig();
    }

    @Override
    public List<BankLoginConfig> getFrontProxyConfig() {
        // The port defaults to "2313" and may be left empty. The protocol item defaults to "HTTP"
        // and is hidden, and the timeout defaults to "5" minutes, is stored as an integer and is
        // also hidden.
        return Lists.newArrayList(
                BankLoginConfigUtil.getMlBankLoginConfig(frontProxy_port,
                                new MultiLangEnumBridge("金蝶代理服务端口号", "JxnsbCmpMetaDataImpl_2", "ebg-aqap-banks-jxnsb-cmp"),
                                new MultiLangEnumBridge("金蝶前置代理开放的服务端口号", "JxnsbCmpMetaDataImpl_3", "ebg-aqap-banks-jxnsb-cmp"),
                                "2313")
                        .set2Nullable(),

                BankLoginConfigUtil.getMlBankLoginConfig("frontProxyProtocol",
                                getMlExProtocolName(),
                                "HTTP",
                                true,
                                false)
                        .setHidden(true),
                BankLoginConfigUtil.getMlBankLoginConfig(frontProxy_timeOut,
                                new MultiLangEnumBridge("金蝶代理服务器超时时间(单位：分钟)", "JxnsbCmpMetaDataImpl_4", "ebg-aqap-banks-jxnsb-cmp"),
                                "5",
                                false,
                                false)
                        .set2Integer()
                        .setHidden(true)
        );
    }

    @Override
    public Map<String, String> getDetailUniqueRule() {
        // LinkedHashMap keeps the order the fields are added in. Two detail rows count as the same
        // entry only when all five fields match, each compared as a string. For example, rows on
        // one account with the same tr_acdt, host serial number and amounts collapse into one
        // entry.
        Map<String, String> result = new LinkedHashMap(16);
        result.put("accNo", DetailUniqueTypeEnum.STRING.getType());
        result.put("tr_acdt", DetailUniqueTypeEnum.STRING.getType());
        result.put("host_serial_no", DetailUniqueTypeEnum.STRING.getType());
        result.put("rcvamt", DetailUniqueTypeEnum.STRING.getType());
        result.put("payamt", DetailUniqueTypeEnum.STRING.getType());
        return result;
    }
}
