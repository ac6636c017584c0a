/*
 * Registers UOBSG_DC with SFTP and UTF-8, its names, and the property config holding the two
 * payment settings. It lists the payment services in order: pretreatment, the four pay variants,
 * the status query and the pre-check.
 */
package kd.ebg.aqap.banks.uobsg.dc;

import com.google.common.collect.Lists;

import java.util.List;

import kd.ebg.aqap.banks.uobsg.dc.services.payment.PreCheck;
import kd.ebg.aqap.banks.uobsg.dc.services.payment.PretreatmentImpl;
import kd.ebg.aqap.banks.uobsg.dc.services.payment.fast.SingleFastPayImpl;
import kd.ebg.aqap.banks.uobsg.dc.services.payment.querypay.QueryPayImpl;
import kd.ebg.aqap.banks.uobsg.dc.services.payment.tt.SingleTTPayImpl;
import kd.ebg.aqap.common.framework.bank.meta.BankMetaDataCollector;
import kd.ebg.aqap.common.framework.bank.meta.template.FBEMetaDataTemplate;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.egf.common.framework.bank.api.IBankService;

/**
 * UOBSG_DC: overseas payments (FAST, GIRO, TT, MEPS) as pain.001 files over SFTP, their routing,
 * booking-time check and the unconfirmed-after-timeout status.
 */
public class UobsgDcMetaDataImpl extends FBEMetaDataTemplate implements BankMetaDataCollector {

    @Override
    public void baseConfigInit() {
        setExchangeProtocol("SFTP");
        setCharSet("UTF-8");
    }

    @Override
    public void metaDataInit() {
        // The bank name UOB is shared with UOB_DC; the version id UOBSG_DC is what UobsgTest
        // selects through RunFile.
        setBankName("UOB");
        setBankVersionID("UOBSG_DC");
        setBankShortName("UOB");
        setBankVersionName("UOBSG_DC");
        setDescription("UOB Singapore");
        setKeyNames(Lists.newArrayList());
    }

    @Override
    public List<Class<? extends IBankService>> getBizImplClasses() {
        // Both payment classes are named PayImpl, so they are written with full package names.
        // fast.PayImpl and SingleFastPayImpl match the same payments, as do tt.PayImpl and
        // SingleTTPayImpl; each pair differs only in batch size.
        return Lists.newArrayList(PretreatmentImpl.class, kd.ebg.aqap.banks.uobsg.dc.services.payment.fast.PayImpl.class,
                SingleFastPayImpl.class, kd.ebg.aqap.banks.uobsg.dc.services.payment.tt.PayImpl.class, SingleTTPayImpl.class,
                QueryPayImpl.class, PreCheck.class);
    }

    @Override
    public BankPropertyConfig getPropertyConfig() {
        return new BankBusinessConfig();
    }
}
