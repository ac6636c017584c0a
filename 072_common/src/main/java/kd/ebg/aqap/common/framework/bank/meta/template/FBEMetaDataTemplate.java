package kd.ebg.aqap.common.framework.bank.meta.template;

import java.util.ArrayList;
import java.util.List;

import kd.ebg.aqap.common.framework.bank.meta.BankMetaDataCollector;
import kd.ebg.aqap.common.framework.bank.meta.BankMetaDataInfo;
import kd.ebg.aqap.common.framework.bank.meta.BankVersionMetaInfo;
import kd.ebg.egf.common.framework.bank.api.IBankBatchSeqIDCreator;
import kd.ebg.egf.common.framework.bank.api.IBankDetailSeqIDCreator;
import kd.ebg.egf.common.framework.conf.BankLoginConfigUtil;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;
import kd.ebg.egf.common.framework.meta.MetaDataConfigType;
import kd.ebg.egf.common.model.bank.login.BankLoginConfig;

/**
 * Collector of a bank reached through a front machine (FBE). A bank fills the base settings in
 * baseConfigInit (protocol, timeout, charset) and its identity in metaDataInit, and lists its
 * service classes and property config. The login configuration is built from groups a bank may
 * override: front machine, basic supplement, front proxy, the bank's own keys, extra switches and
 * PGP keys, in that order.
 */
public abstract class FBEMetaDataTemplate extends BankMetaDataInfo implements BankMetaDataCollector {

    private static final String PROJECT = "ebg-aqap-common";

    private volatile boolean initialized;

    /**
     * Runs the bank's two init methods once, so the fields they set are read after them.
     */
    protected void ensureInit() {
        if (!initialized) {
            synchronized (this) {
                if (!initialized) {
                    baseConfigInit();
                    metaDataInit();
                    initialized = true;
                }
            }
        }
    }

    /**
     * The version's identity from the fields metaDataInit sets. A version that sets no
     * concurrency runs one query at a time.
     */
    @Override
    public BankVersionMetaInfo getBankVersionMetaInfo() {
        ensureInit();
        return BankVersionMetaInfo.builder()
                .bankShortName(bankShortName)
                .bankName(bankName)
                .bankVersionID(bankVersionID)
                .bankVersionName(bankVersionName)
                .description(description)
                .keyNames(keyNames == null ? new ArrayList<>(1) : keyNames)
                .concurrentCount(concurrentCount > 0 ? concurrentCount : 1)
                .build();
    }

    /**
     * All login configuration items, each stamped with its group unless the bank set one: front
     * machine and basic supplement (FRONT_CONFIG), front proxy (FRONT_PROXY_CONFIG), the bank's
     * keys (BANK_LOGIN_CONFIG), extra switches (EXTRA_CONFIG) and PGP keys (PGP_CONFIG). A new
     * list on every call.
     */
    @Override
    public List<BankLoginConfig> getBankLoginConfig() {
        ensureInit();
        List<BankLoginConfig> configs = new ArrayList<>(32);
        addAll(configs, getBankFrontConfig(), MetaDataConfigType.FRONT_CONFIG);
        addAll(configs, getBasicConfigSupplement(), MetaDataConfigType.FRONT_CONFIG);
        addAll(configs, getFrontProxyConfig(), MetaDataConfigType.FRONT_PROXY_CONFIG);
        addAll(configs, getBankLoginBanksConfig(), MetaDataConfigType.BANK_LOGIN_CONFIG);
        addAll(configs, getBankLoginExtraConfig(), MetaDataConfigType.EXTRA_CONFIG);
        addAll(configs, getPgpConfig(), MetaDataConfigType.PGP_CONFIG);
        return configs;
    }

    private static void addAll(List<BankLoginConfig> target, List<BankLoginConfig> group, MetaDataConfigType type) {
        if (group == null) {
            return;
        }
        for (BankLoginConfig config : group) {
            if (config == null) {
                continue;
            }
            if (config.getType() == null || config.getType().isEmpty()) {
                config.setType(type.getName());
            }
            target.add(config);
        }
    }

    /**
     * The front machine: ip, exchangePort, exchangeProtocol, charset and timeout (minutes), with
     * the defaults and labels the init methods set. A new mutable list, so a bank may add to or
     * insert into it.
     */
    public List<BankLoginConfig> getBankFrontConfig() {
        ensureInit();
        List<BankLoginConfig> configs = new ArrayList<>(8);
        configs.add(BankLoginConfigUtil.getMlBankLoginConfig("ip", getMlIpName(), getMlIpDesc(), host, false, false));
        configs.add(BankLoginConfigUtil.getMlBankLoginConfig("exchangePort", getMlPortName(), getMlPortDesc(), port, false, false)
                .set2Integer().set2MinValueNum(0).set2MaxValueNum(65535));
        configs.add(BankLoginConfigUtil.getMlBankLoginConfig("exchangeProtocol", getMlExProtocolName(),
                new MultiLangEnumBridge(getExProtocolDesc(), "", PROJECT), protocol, isProtocolReadonly(), false));
        configs.add(BankLoginConfigUtil.getMlBankLoginConfig("charset",
                new MultiLangEnumBridge("字符集", "FBEMetaDataTemplate_0", PROJECT),
                new MultiLangEnumBridge("与银行前置机通讯使用的字符集。", "FBEMetaDataTemplate_1", PROJECT),
                charset, true, false));
        configs.add(BankLoginConfigUtil.getMlBankLoginConfig("timeout",
                new MultiLangEnumBridge("超时时间(单位：分钟)", "FBEMetaDataTemplate_2", PROJECT),
                new MultiLangEnumBridge("等待银行前置机应答的最长时间。", "FBEMetaDataTemplate_3", PROJECT),
                String.valueOf(timeout), false, false).set2Integer().set2MinValueNum(1));
        return configs;
    }

    /**
     * Further front machine items of a bank (sign server and the like); none by default.
     */
    public List<BankLoginConfig> getBasicConfigSupplement() {
        return new ArrayList<>(1);
    }

    /**
     * The local front proxy; none by default.
     */
    public List<BankLoginConfig> getFrontProxyConfig() {
        return new ArrayList<>(1);
    }

    /**
     * The bank's own login keys (customer number, user, password ...); none by default.
     */
    public List<BankLoginConfig> getBankLoginBanksConfig() {
        return new ArrayList<>(1);
    }

    /**
     * Extra switches of the login; none by default.
     */
    public List<BankLoginConfig> getBankLoginExtraConfig() {
        return new ArrayList<>(1);
    }

    /**
     * A bank's PGP items (file decryption switch and keys); none by default.
     */
    public List<BankLoginConfig> getPgpConfigSupplement() {
        return new ArrayList<>(1);
    }

    /**
     * The PGP group of the login configuration: the template's own key items followed by the
     * bank's supplement. The FBE template has no key items of its own.
     */
    protected List<BankLoginConfig> getPgpConfig() {
        List<BankLoginConfig> configs = new ArrayList<>(4);
        List<BankLoginConfig> supplement = getPgpConfigSupplement();
        if (supplement != null) {
            configs.addAll(supplement);
        }
        return configs;
    }

    /**
     * No batch number creator: the payment flow draws a sequence instead.
     */
    @Override
    public List<Class<? extends IBankBatchSeqIDCreator>> getBatchSeqIDClasses() {
        return new ArrayList<>(1);
    }

    /**
     * No detail number creator: the payment flow draws a sequence instead.
     */
    @Override
    public List<Class<? extends IBankDetailSeqIDCreator>> getDetailSeqIDClasses() {
        return new ArrayList<>(1);
    }
}
