/*
 * Registers this bank channel's metadata with the framework: transport defaults, display names,
 * the login parameters users fill in, the service classes that do the work, and the fields that
 * make a detail record unique. The framework fills the inherited settings through baseConfigInit
 * and metaDataInit, then reads the getters below. The detail service reads the signing and
 * password login parameters by the same literal key strings declared here, so changing a key value
 * here without changing those reads would break them.
 */
package kd.ebg.aqap.banks.sdnx.dc;

import com.google.common.collect.Lists;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.sdnx.dc.services.balance.BalanceImpl;
import kd.ebg.aqap.banks.sdnx.dc.services.detail.DetailImpl;
import kd.ebg.aqap.banks.sdnx.dc.services.payment.PretreatmentImpl;
import kd.ebg.aqap.banks.sdnx.dc.services.payment.inner.SameBankPayImpl;
import kd.ebg.aqap.banks.sdnx.dc.services.payment.inner.SameBankQueryPayImpl;
import kd.ebg.aqap.banks.sdnx.dc.services.payment.outer.OtherPayImpl;
import kd.ebg.aqap.common.constant.DetailUniqueTypeEnum;
import kd.ebg.aqap.common.framework.bank.meta.BankMetaDataCollector;
import kd.ebg.aqap.common.framework.bank.meta.template.FBEMetaDataTemplate;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.egf.common.constant.ConfigInputType;
import kd.ebg.egf.common.framework.bank.api.IBankBatchSeqIDCreator;
import kd.ebg.egf.common.framework.bank.api.IBankDetailSeqIDCreator;
import kd.ebg.egf.common.framework.bank.api.IBankService;
import kd.ebg.egf.common.framework.conf.BankLoginConfigUtil;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;
import kd.ebg.egf.common.model.bank.login.BankLoginConfig;

public class SdnxMetaDataImpl extends FBEMetaDataTemplate implements BankMetaDataCollector {

    /**
     * Keys of the bank login parameters; DetailImpl reads "signData" and "password" by literal
     * string, so these values must stay in step with it.
     */
    public static final String CifNo = "CifNo";
    public static final String OpNo = "OpNo";
    public static final String SIGNDATE = "signData";
    public static final String ACCESSNUM = "password";

    public void baseConfigInit() {
        // GBK is the default charset here; getBankFrontConfig lets users switch it to UTF-8.
        setExchangeProtocol("HTTP");
        setTimeOut(3);
        setCharSet("GBK");
    }

    public void metaDataInit() {
        setBankName(ResManager.loadKDString("山东农信社","SdnxMetaDataImpl_0","ebg-aqap-banks-sdnx-dc",new Object[0]));
        setBankVersionID("SDNX_DC");
        setBankShortName("SDNX");
        setBankVersionName(ResManager.loadKDString("山东农信社直联版","SdnxMetaDataImpl_1","ebg-aqap-banks-sdnx-dc",new Object[0]));
        setDescription(ResManager.loadKDString("山东农信社","SdnxMetaDataImpl_0","ebg-aqap-banks-sdnx-dc",new Object[0]));
        // No key names are registered; an empty list is given rather than null.
        setKeyNames(Lists.newArrayList());
    }

    @Override
    public List<BankLoginConfig> getBankFrontConfig() {
        List<BankLoginConfig> bankFrontConfig = super.getBankFrontConfig();
        // Picks the first inherited front config whose id is charset, ignoring case; if none
        // exists, the list is returned as it came.
        BankLoginConfig charSetConfig = bankFrontConfig.stream().filter(config -> config.getKey().getBankConfigId().equalsIgnoreCase("charset")).findFirst().orElse(null);
        if (charSetConfig != null) {
            // Turns the charset setting into an editable drop-down of UTF-8 and GBK, whose display
            // names are the same strings as the values.
            charSetConfig.setSourceValues(Lists.newArrayList("UTF-8", "GBK"));
            charSetConfig.setReadOnly(false);
            charSetConfig.setInputType(ConfigInputType.SELECT.getInputType());
            charSetConfig.setSourceNames(charSetConfig.getSourceValues());
        }
        return bankFrontConfig;
    }

    @Override
    public List<BankLoginConfig> getBankLoginBanksConfig() {
        // Three login parameters: the customer number, the user password (marked as a password
        // field), and the signing flag, which defaults to "1". DetailImpl sends SIGDATA=0 only
        // when the flag is empty or "0".
        return Lists.newArrayList(BankLoginConfigUtil.getMlBankLoginConfig(CifNo,
                new MultiLangEnumBridge("客户编号", "SdnxMetaDataImpl_2", "ebg-aqap-banks-sdnx-dc"),
                new MultiLangEnumBridge("由银行方提供", "SdnxMetaDataImpl_3", "ebg-aqap-banks-sdnx-dc"), "", false, false),
                BankLoginConfigUtil.getMlBankLoginConfig(ACCESSNUM,
                        new MultiLangEnumBridge("用户密码", "SdnxMetaDataImpl_4", "ebg-aqap-banks-sdnx-dc"),
                        new MultiLangEnumBridge("用户密码,银行方提供", "SdnxMetaDataImpl_5", "ebg-aqap-banks-sdnx-dc"),
                        "", false, false).set2password(),
                BankLoginConfigUtil.getMlBankLoginConfig(SIGNDATE,
                        new MultiLangEnumBridge("是否需要对报文进行签名。", "SdnxMetaDataImpl_6", "ebg-aqap-banks-sdnx-dc"),
                        new MultiLangEnumBridge("默认为1，即需要签名,不需要签名填0。", "SdnxMetaDataImpl_7", "ebg-aqap-banks-sdnx-dc"),
                        "1", false, false)
        );
    }

    @Override
    public List<Class<? extends IBankService>> getBizImplClasses() {
        // The six service classes the framework is given for this bank.
        return Lists.newArrayList(BalanceImpl.class, DetailImpl.class, SameBankPayImpl.class, SameBankQueryPayImpl.class, OtherPayImpl.class, PretreatmentImpl.class);
    }

    @Override
    public List<Class<? extends IBankBatchSeqIDCreator>> getBatchSeqIDClasses() {//批次流水号生成实现
        // An empty list, so no bank-specific batch sequence number creator is supplied.
        return Lists.newArrayList();
    }

    @Override
    public List<Class<? extends IBankDetailSeqIDCreator>> getDetailSeqIDClasses() {//单笔支付流水号生成实现
        // Also an empty list, so no bank-specific detail sequence number creator is supplied.
        return Lists.newArrayList();
    }

    @Override
    public BankPropertyConfig getPropertyConfig() {
        return new BankBusinessConfig();
    }

    @Override
    public boolean isDetailSupportMultiCurrency() {
        // Detail rows carry their own currency, and DetailImpl falls back to the request currency
        // when the bank leaves it empty.
        return true;
    }

    @Override
    public Map<String, String> getDetailUniqueRule() {
        // LinkedHashMap keeps the five key fields in insertion order, and every field is compared
        // as a string.
        Map<String, String> result = new LinkedHashMap<>(16);
        result.put("accNo", DetailUniqueTypeEnum.STRING.getType());//明细的账号
        result.put("transferDate", DetailUniqueTypeEnum.STRING.getType());//交易日期
        result.put("hostFlowNo", DetailUniqueTypeEnum.STRING.getType());//明细流水号
        result.put("onloanFlag", DetailUniqueTypeEnum.STRING.getType());//收付标识
        result.put("amount", DetailUniqueTypeEnum.STRING.getType());//交易金额
        return result;
    }

}
