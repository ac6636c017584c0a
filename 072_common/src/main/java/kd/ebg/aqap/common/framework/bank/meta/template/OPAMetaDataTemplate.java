package kd.ebg.aqap.common.framework.bank.meta.template;

import java.util.ArrayList;
import java.util.List;

import kd.ebg.egf.common.framework.conf.BankLoginConfigUtil;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;
import kd.ebg.egf.common.model.bank.login.BankLoginConfig;

/**
 * Collector of a bank reached directly through its open platform (OPA) rather than a front
 * machine: HTTPS to the bank's gateway on port 443 in UTF-8, requests signed with the
 * application's key pair. The bank's baseConfigInit may change these defaults.
 */
public abstract class OPAMetaDataTemplate extends FBEMetaDataTemplate {

    private static final String PROJECT = "ebg-aqap-common";

    protected OPAMetaDataTemplate() {
        setExchangeProtocol("HTTPS");
        setPort("443");
        setCharSet("UTF-8");
    }

    /**
     * The platform's signing keys, the gateway public key and the application private key (both
     * uploaded files), followed by the bank's supplement.
     */
    @Override
    protected List<BankLoginConfig> getPgpConfig() {
        List<BankLoginConfig> configs = new ArrayList<>(4);
        configs.add(BankLoginConfigUtil.getMlBankLoginConfig("public_key",
                new MultiLangEnumBridge("网关公钥", "OPAMetaDataTemplate_0", PROJECT), "", false, false, "upload"));
        configs.add(BankLoginConfigUtil.getMlBankLoginConfig("private_key",
                new MultiLangEnumBridge("应用私钥", "OPAMetaDataTemplate_1", PROJECT), "", false, false, "upload"));
        configs.addAll(super.getPgpConfig());
        return configs;
    }
}
