/*
 * Registers the CITI_DC bank version with the framework. It sets the HTTPS/UTF-8 connection
 * defaults and the localized names, and lists QueryPayImpl as the version's only service class. It
 * also supplies BankBusinessConfig, which carries the payment status timeout.
 */
package kd.ebg.aqap.banks.citi.dc;

import com.google.common.collect.Lists;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.citi.dc.services.payment.querypay.QueryPayImpl;
import kd.ebg.aqap.common.framework.bank.meta.BankMetaDataCollector;
import kd.ebg.aqap.common.framework.bank.meta.template.FBEMetaDataTemplate;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.egf.common.framework.bank.api.IBankService;

/**
 * 花旗银行：registers the CITI_DC version, its payment status query (a local timeout rule) and its settings.
 */
public class CitiDcMetaDataImpl extends FBEMetaDataTemplate implements BankMetaDataCollector {

    @Override
    public void baseConfigInit() {
        setExchangeProtocol("HTTPS");
        setTimeOut(3);
        setCharSet("UTF-8");
    }

    @Override
    public void metaDataInit() {
        setBankName(ResManager.loadKDString("花旗银行", "CitiDcMetaDataImpl_0", "ebg-aqap-banks-citi-dc", new Object[0]));
        setBankVersionID("CITI_DC");
        setBankShortName("CITI");
        setBankVersionName(ResManager.loadKDString("花旗银行直联版", "CitiDcMetaDataImpl_1", "ebg-aqap-banks-citi-dc", new Object[0]));
        setDescription(ResManager.loadKDString("花旗银行", "CitiDcMetaDataImpl_0", "ebg-aqap-banks-citi-dc", new Object[0]));
        setKeyNames(Lists.newArrayList());
    }

    @Override
    public List<Class<? extends IBankService>> getBizImplClasses() {
        // QueryPayImpl is the single class in this list, so the version's payment status query is
        // the only business service it registers.
        return Lists.newArrayList(QueryPayImpl.class);
    }

    @Override
    public BankPropertyConfig getPropertyConfig() {
        // Each call builds a new config object, but the timeout item it lists is a static field,
        // so every instance exposes the same item.
        return new BankBusinessConfig();
    }
}
