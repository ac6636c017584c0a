/*
 * Gives the framework the HSBC_DC version's metadata: HTTPS, a timeout setting of 3 and UTF-8,
 * localized bank and version names, and HsbcDcCheck as its one service. Its settings come from an
 * anonymous BankPropertyConfig rather than a named class.
 */
package kd.ebg.aqap.banks.hsbc.dc;

import com.google.common.collect.Lists;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.hsbc.dc.service.payment.HsbcDcCheck;
import kd.ebg.aqap.common.framework.bank.meta.BankMetaDataCollector;
import kd.ebg.aqap.common.framework.bank.meta.template.FBEMetaDataTemplate;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.aqap.common.framework.properties.PropertyConfigItem;
import kd.ebg.egf.common.framework.bank.api.IBankService;

/**
 * 汇丰银行直联版：registers the HSBC_DC version and its payment pre-check; its settings are the common bank items.
 */
public class HsbcDcMetaDataImpl extends FBEMetaDataTemplate implements BankMetaDataCollector {

    @Override
    public void baseConfigInit() {
        setExchangeProtocol("HTTPS");
        setTimeOut(3);
        setCharSet("UTF-8");
    }

    @Override
    public void metaDataInit() {
        setBankName(ResManager.loadKDString("汇丰银行", "HsbcDcMetaDataImpl_0", "ebg-aqap-banks-hsbc-dc", new Object[0]));
        setBankVersionID("HSBC_DC");
        setBankShortName("HSBC");
        setBankVersionName(ResManager.loadKDString("汇丰银行直联版", "HsbcDcMetaDataImpl_1", "ebg-aqap-banks-hsbc-dc", new Object[0]));
        setDescription(ResManager.loadKDString("汇丰银行", "HsbcDcMetaDataImpl_0", "ebg-aqap-banks-hsbc-dc", new Object[0]));
        setKeyNames(Lists.newArrayList());
    }

    @Override
    public List<Class<? extends IBankService>> getBizImplClasses() {
        // HsbcDcCheck is the only service class, so this version registers a payment pre-check and
        // no pay, query or detail service of its own.
        return Lists.newArrayList(HsbcDcCheck.class);
    }

    @Override
    public BankPropertyConfig getPropertyConfig() {
        // A new anonymous config is built on each call; it lists only the common additional items,
        // requested with all three flags false.
        return new BankPropertyConfig() {
            @Override
            public List<PropertyConfigItem> getAllPropertyConfigItems() {
                return getBankAddtionalPropertyConfigItems(false, false, false);
            }

            @Override
            public boolean isForeignBank() {
                return true;
            }
        };
    }
}
