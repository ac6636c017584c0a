/*
 * Describes the LZB_DC bank version to the framework: its transport, bank names, login field and
 * service classes. Connection settings come from baseConfigInit and names from metaDataInit. The
 * service list holds a PretreatmentImpl, two PayImpl classes, the allocation query, and the salary
 * classes I300002 and I200201.
 */
package kd.ebg.aqap.banks.lzb.dc;

import com.google.common.collect.Lists;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.lzb.dc.services.payment.PretreatmentImpl;
import kd.ebg.aqap.banks.lzb.dc.services.payment.allocation.QueryPayImpl;
import kd.ebg.aqap.banks.lzb.dc.services.payment.salary.I200201;
import kd.ebg.aqap.banks.lzb.dc.services.payment.salary.I300002;
import kd.ebg.aqap.common.framework.bank.meta.BankMetaDataCollector;
import kd.ebg.aqap.common.framework.bank.meta.template.FBEMetaDataTemplate;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.egf.common.framework.bank.api.IBankService;
import kd.ebg.egf.common.framework.conf.BankLoginConfigUtil;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;
import kd.ebg.egf.common.model.bank.login.BankLoginConfig;

/**
 * 兰州银行直联版 (LZB_DC): payments (external, allocation, salary with its file through the front
 * proxy), their status queries and the payment routing. The login carries the enterprise number CORP_NO.
 */
public class LzbDcMetaDataImpl extends FBEMetaDataTemplate implements BankMetaDataCollector {

    @Override
    public void baseConfigInit() {
        // Messages go over TCP in GBK with a timeout of 3, and every listed service shares these
        // settings.
        setExchangeProtocol("TCP");
        setTimeOut(3);
        setCharSet("GBK");
    }

    @Override
    public void metaDataInit() {
        setBankName(ResManager.loadKDString("兰州银行", "LzbDcMetaDataImpl_0", "ebg-aqap-banks-lzb-dc", new Object[0]));
        setBankVersionID("LZB_DC");
        setBankShortName("LZB");
        setBankVersionName(ResManager.loadKDString("兰州银行直联版", "LzbDcMetaDataImpl_1", "ebg-aqap-banks-lzb-dc", new Object[0]));
        setDescription(ResManager.loadKDString("兰州银行", "LzbDcMetaDataImpl_0", "ebg-aqap-banks-lzb-dc", new Object[0]));
        setKeyNames(Lists.newArrayList());
    }

    @Override
    public List<BankLoginConfig> getBankLoginBanksConfig() {
        // The login has one field, CORP_NO, labelled as the enterprise number and described as the
        // bank's cms_corp_no.
        return Lists.newArrayList(BankLoginConfigUtil.getMlBankLoginConfig("CORP_NO",
                new MultiLangEnumBridge("企业号", "LzbDcMetaDataImpl_2", "ebg-aqap-banks-lzb-dc"),
                new MultiLangEnumBridge("银行提供的企业客户号(cms_corp_no)。", "LzbDcMetaDataImpl_3", "ebg-aqap-banks-lzb-dc"), "", false, false));
    }

    @Override
    public List<Class<? extends IBankService>> getBizImplClasses() {
        // Two classes share the name PayImpl, so both are written fully qualified: one from the
        // company package and one from allocation.
        return Lists.newArrayList(PretreatmentImpl.class, kd.ebg.aqap.banks.lzb.dc.services.payment.company.PayImpl.class,
                kd.ebg.aqap.banks.lzb.dc.services.payment.allocation.PayImpl.class, QueryPayImpl.class, I300002.class, I200201.class);
    }

    @Override
    public BankPropertyConfig getPropertyConfig() {
        // Returns the BankBusinessConfig of this LZB_DC package, not another bank's class of the
        // same name.
        return new BankBusinessConfig();
    }
}
