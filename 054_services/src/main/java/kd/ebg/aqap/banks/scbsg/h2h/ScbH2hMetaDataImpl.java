/*
 * Registers the Standard Chartered SFTP bank with the framework. It declares SCBSG_SFTP as the
 * main version, plus six country versions built from one localized name template. It also supplies
 * the SFTP/UTF-8 exchange settings, the payment, status-query and check services, the
 * scheduled-file handlers, and the property set from BankBusinessConfig. The methods share no
 * state beyond the PROJECT resource key.
 */
package kd.ebg.aqap.banks.scbsg.h2h;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.scbsg.h2h.services.handler.SCBSG_H2H_CAMT052_Handler;
import kd.ebg.aqap.banks.scbsg.h2h.services.handler.SCBSG_H2H_CAMT053_Handler;
import kd.ebg.aqap.banks.scbsg.h2h.services.handler.SCBSG_H2H_PAY_ACK_Handler;
import kd.ebg.aqap.banks.scbsg.h2h.services.payment.ScbCheck;
import kd.ebg.aqap.banks.scbsg.h2h.services.payment.querypay.QueryPayImpl;
import kd.ebg.aqap.common.framework.bank.meta.BankMetaDataCollector;
import kd.ebg.aqap.common.framework.bank.meta.BankVersionMetaInfo;
import kd.ebg.aqap.common.framework.bank.meta.template.FBEMetaDataTemplate;
import kd.ebg.aqap.common.framework.handler.AbstractBizHandler;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.egf.common.framework.bank.api.IBankService;

/**
 * Standard Chartered host-to-host over SFTP (SCBSG_SFTP, and the country versions the code serves:
 * SCBTH, SCBHK, SCBMYS, SCBIDN, SCBVN, SCBMU): pain.001 payment files of five kinds, their status from
 * the ACK/REJ/BANSTA files, the CAMT052/CAMT053 statements and balance files.
 */
public class ScbH2hMetaDataImpl extends FBEMetaDataTemplate implements BankMetaDataCollector {

    private static final String PROJECT = "ebg-aqap-banks-scbsg-h2h";

    @Override
    public void baseConfigInit() {
        // Files travel over SFTP and are written and read as UTF-8.
        setExchangeProtocol("SFTP");
        setCharSet("UTF-8");
    }

    @Override
    public void metaDataInit() {
        setBankName(ResManager.loadKDString("渣打银行", "ScbH2hMetaDataImpl_0", PROJECT));
        setBankVersionID("SCBSG_SFTP");
        setBankShortName("SCB");
        setBankVersionName(ResManager.loadKDString("渣打银行（新加坡）H2H", "ScbH2hMetaDataImpl_1", PROJECT));
        setDescription(ResManager.loadKDString("渣打银行", "ScbH2hMetaDataImpl_0", PROJECT));
        setKeyNames(Lists.newArrayList());
    }

    @Override
    public List<BankVersionMetaInfo> getBankVersionExtMetaInfos() {
        // Each pair is a version ID and the country name put into the template; for example,
        // SCBHK_SFTP with 香港 gives 渣打银行（香港）H2H.
        String[][] versions = {{"SCBTH_SFTP", "泰国"}, {"SCBHK_SFTP", "香港"}, {"SCBMYS_SFTP", "马来西亚"}, {"SCBIDN_SFTP", "印度尼西亚"},
                {"SCBVN_SFTP", "越南"}, {"SCBMU_SFTP", "毛里求斯"}};
        List<BankVersionMetaInfo> infos = new ArrayList<>(versions.length);
        for (String[] version : versions) {
            String name = String.format(ResManager.loadKDString("渣打银行（%s）H2H", "ScbH2hMetaDataImpl_2", PROJECT), version[1]);
            // Each country version gets concurrentCount 1 and the main version's short name, bank
            // name and empty key list, and its formatted name doubles as its description.
            infos.add(BankVersionMetaInfo.builder().bankVersionID(version[0]).bankShortName("SCB")
                    .bankName(ResManager.loadKDString("渣打银行", "ScbH2hMetaDataImpl_0", PROJECT)).bankVersionName(name)
                    .description(name).keyNames(Lists.newArrayList()).concurrentCount(1).build());
        }
        return infos;
    }

    @Override
    public List<Class<? extends IBankService>> getBizImplClasses() {
        // Five pay implementations, one per payment kind (the tt, bt, lbt, ach and ibft packages),
        // plus the status query and the check service.
        return Lists.newArrayList(
                kd.ebg.aqap.banks.scbsg.h2h.services.payment.tt.PayImpl.class,
                kd.ebg.aqap.banks.scbsg.h2h.services.payment.bt.PayImpl.class,
                kd.ebg.aqap.banks.scbsg.h2h.services.payment.lbt.PayImpl.class,
                kd.ebg.aqap.banks.scbsg.h2h.services.payment.ach.PayImpl.class,
                kd.ebg.aqap.banks.scbsg.h2h.services.payment.ibft.PayImpl.class,
                QueryPayImpl.class, ScbCheck.class);
    }

    @Override
    public List<Class<? extends AbstractBizHandler>> getOverseaHandlerClasses() {
        // File handlers for the two CAMT statement kinds and the payment ACK.
        return Lists.newArrayList(SCBSG_H2H_CAMT052_Handler.class, SCBSG_H2H_CAMT053_Handler.class, SCBSG_H2H_PAY_ACK_Handler.class);
    }

    @Override
    public BankPropertyConfig getPropertyConfig() {
        return new BankBusinessConfig();
    }
}
