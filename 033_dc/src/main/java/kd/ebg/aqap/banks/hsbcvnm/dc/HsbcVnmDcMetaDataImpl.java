package kd.ebg.aqap.banks.hsbcvnm.dc;

import com.google.common.collect.Lists;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.common.framework.bank.meta.BankMetaDataCollector;
import kd.ebg.aqap.common.framework.bank.meta.template.FBEMetaDataTemplate;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.egf.common.framework.bank.api.IBankService;

/**
 * 汇丰银行（越南）：registers the HSBCVNM_DC version with its payment-file and statement settings; its payment files and
 * CAMT statements are exchanged by the oversea file jobs, so it lists no service of its own.
 */
public class HsbcVnmDcMetaDataImpl extends FBEMetaDataTemplate implements BankMetaDataCollector {

    @Override
    public void baseConfigInit() {
        setExchangeProtocol("SFTP");
        setPort("22");
        setTimeOut(3);
        setCharSet("UTF-8");
    }

    @Override
    public void metaDataInit() {
        setBankName(ResManager.loadKDString("汇丰银行（越南）", "HsbcVnmDcMetaDataImpl_0", "ebg-aqap-banks-hsbcvnm-dc", new Object[0]));
        setBankVersionID("HSBCVNM_DC");
        setBankShortName("HSBCVNM");
        setBankVersionName(ResManager.loadKDString("汇丰银行（越南）直联版", "HsbcVnmDcMetaDataImpl_1", "ebg-aqap-banks-hsbcvnm-dc", new Object[0]));
        setDescription(ResManager.loadKDString("汇丰银行（越南）", "HsbcVnmDcMetaDataImpl_0", "ebg-aqap-banks-hsbcvnm-dc", new Object[0]));
        setKeyNames(Lists.newArrayList());
    }

    @Override
    public List<Class<? extends IBankService>> getBizImplClasses() {
        return Lists.newArrayList();
    }

    @Override
    public BankPropertyConfig getPropertyConfig() {
        return new BankBusinessConfig();
    }
}
