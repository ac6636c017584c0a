/*
 * Registers the PSBC_DC version: TCP exchange in GBK, bank names, one login field for the customer
 * number, the paged details service and the version's settings. The Cust_No constant is shared: it
 * is both the login key and the key that Packer.createReqRootElement reads to fill each request
 * head. The GBK charset set here is the one Packer uses to count the frame's byte length.
 */
package kd.ebg.aqap.banks.psbc.dc;

import com.google.common.collect.Lists;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.psbc.dc.service.detail.DetailPageImpl;
import kd.ebg.aqap.common.framework.bank.meta.BankMetaDataCollector;
import kd.ebg.aqap.common.framework.bank.meta.template.FBEMetaDataTemplate;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.egf.common.framework.bank.api.IBankService;
import kd.ebg.egf.common.framework.conf.BankLoginConfigUtil;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;
import kd.ebg.egf.common.model.bank.login.BankLoginConfig;

/**
 * 中国邮政储蓄银行直联版 (PSBC_DC): today's and history details, paged (3108), over TCP in
 * length-framed XML. The login carries the customer number Cust_No.
 */
public class PsbcDcMetaDataImpl extends FBEMetaDataTemplate implements BankMetaDataCollector {

    /**
     * The same string is the login key and the name of the head element Cust_No that each request
     * carries.
     */
    public static final String CUST_NO = "Cust_No";

    @Override
    public void baseConfigInit() {
        setExchangeProtocol("TCP");
        setTimeOut(3);
        // GBK decides the byte count in the ten-digit length frame, so a Chinese character counts
        // as two bytes.
        setCharSet("GBK");
    }

    @Override
    public void metaDataInit() {
        setBankName(ResManager.loadKDString("中国邮政储蓄银行", "PsbcDcMetaDataImpl_0", "ebg-aqap-banks-psbc-dc", new Object[0]));
        setBankVersionID("PSBC_DC");
        setBankShortName("PSBC");
        setBankVersionName(ResManager.loadKDString("中国邮政储蓄银行直联版", "PsbcDcMetaDataImpl_1", "ebg-aqap-banks-psbc-dc", new Object[0]));
        // The description reuses the bank name's resource key PsbcDcMetaDataImpl_0.
        setDescription(ResManager.loadKDString("中国邮政储蓄银行", "PsbcDcMetaDataImpl_0", "ebg-aqap-banks-psbc-dc", new Object[0]));
        setKeyNames(Lists.newArrayList());
    }

    @Override
    public List<BankLoginConfig> getBankLoginBanksConfig() {
        // One login field, Cust_No, with a localized name and hint and an empty default value.
        return Lists.newArrayList(BankLoginConfigUtil.getMlBankLoginConfig(CUST_NO,
                new MultiLangEnumBridge("客户号", "PsbcDcMetaDataImpl_2", "ebg-aqap-banks-psbc-dc"),
                new MultiLangEnumBridge("银行提供的企业客户号。", "PsbcDcMetaDataImpl_3", "ebg-aqap-banks-psbc-dc"), "", false, false));
    }

    @Override
    public List<Class<? extends IBankService>> getBizImplClasses() {
        // DetailPageImpl is the only service registered for this version.
        return Lists.newArrayList(DetailPageImpl.class);
    }

    @Override
    public BankPropertyConfig getPropertyConfig() {
        // Returns this package's BankBusinessConfig, which holds the PSBC_DC_DETAIL_WITH_PAGE
        // switch.
        return new BankBusinessConfig();
    }
}
