/*
 * Describes the CIB_DC bank version to the framework through the template hooks: connection
 * basics, display names, three login settings and four services. The login keys declared here are
 * the strings CIB_DC_Packer looks up to fill each message's sign-on. Changing a constant therefore
 * changes both the stored setting it names and the value that is sent.
 */
package kd.ebg.aqap.banks.cib.dc;

import com.google.common.collect.Lists;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.cib.dc.services.payment.PretreatmentImpl;
import kd.ebg.aqap.banks.cib.dc.services.payment.oversea.AttachmentUploadImpl;
import kd.ebg.aqap.banks.cib.dc.services.payment.oversea.OverseaPayImpl;
import kd.ebg.aqap.banks.cib.dc.services.payment.oversea.QueryOverseaPayImpl;
import kd.ebg.aqap.common.framework.bank.meta.BankMetaDataCollector;
import kd.ebg.aqap.common.framework.bank.meta.template.FBEMetaDataTemplate;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.egf.common.framework.bank.api.IBankService;
import kd.ebg.egf.common.framework.conf.BankLoginConfigUtil;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;
import kd.ebg.egf.common.model.bank.login.BankLoginConfig;

/**
 * Registers the CIB_DC version (Industrial Bank direct link, OFX-style XML over HTTP): the
 * cross-border remittance with its routing, status query and attachment upload, and its settings.
 * The login carries the customer number, operator and password of every message's sign-on.
 */
public class CibDcMetaDataImpl extends FBEMetaDataTemplate implements BankMetaDataCollector {

    /**
     * Login-setting keys, read by CIB_DC_Packer under these same strings.
     */
    public static final String CID = "CID";
    public static final String USERID = "USERID";
    public static final String USERPASS = "USERPASS";

    @Override
    public void baseConfigInit() {
        // Messages are exchanged over HTTP and encoded in GBK; the timeout is set to 3.
        setExchangeProtocol("HTTP");
        setTimeOut(3);
        setCharSet("GBK");
    }

    @Override
    public void metaDataInit() {
        // The description reuses resource CibDcMetaDataImpl_0, so it shows the same text as the
        // bank name.
        setBankName(ResManager.loadKDString("兴业银行", "CibDcMetaDataImpl_0", "ebg-aqap-banks-cib-dc", new Object[0]));
        setBankVersionID("CIB_DC");
        setBankShortName("CIB");
        setBankVersionName(ResManager.loadKDString("兴业银行直联版", "CibDcMetaDataImpl_1", "ebg-aqap-banks-cib-dc", new Object[0]));
        setDescription(ResManager.loadKDString("兴业银行", "CibDcMetaDataImpl_0", "ebg-aqap-banks-cib-dc", new Object[0]));
        setKeyNames(Lists.newArrayList());
    }

    @Override
    public List<BankLoginConfig> getBankLoginBanksConfig() {
        // All three settings get an empty default and two false flags. Only USERPASS passes the
        // extra trailing true.
        return Lists.newArrayList(
                BankLoginConfigUtil.getMlBankLoginConfig(CID, new MultiLangEnumBridge("企业客户号", "CibDcMetaDataImpl_2", "ebg-aqap-banks-cib-dc"), "", false, false),
                BankLoginConfigUtil.getMlBankLoginConfig(USERID, new MultiLangEnumBridge("登录用户名", "CibDcMetaDataImpl_3", "ebg-aqap-banks-cib-dc"), "", false, false),
                BankLoginConfigUtil.getMlBankLoginConfig(USERPASS, new MultiLangEnumBridge("登录密码", "CibDcMetaDataImpl_4", "ebg-aqap-banks-cib-dc"), "", false, false, true));
    }

    @Override
    public List<Class<? extends IBankService>> getBizImplClasses() {
        // PretreatmentImpl routes payments to OverseaPayImpl. QueryOverseaPayImpl and
        // AttachmentUploadImpl act on the remittances it sends.
        return Lists.newArrayList(PretreatmentImpl.class, OverseaPayImpl.class, QueryOverseaPayImpl.class, AttachmentUploadImpl.class);
    }

    @Override
    public BankPropertyConfig getPropertyConfig() {
        // Business properties come from a new BankBusinessConfig on each call.
        return new BankBusinessConfig();
    }
}
