package kd.ebg.aqap.banks.bsz.dc.services.payment.individual;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.bsz.dc.services.payment.company.CompanyPayImpl;

/**
 * One payment to a person's account: OPCB000001 like the company payment, with PubPriFlag 1.
 */
public class IndividualPayImpl extends CompanyPayImpl {

    @Override
    protected String pubPriFlag() {
        return "1";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("对私付款", "IndividualPayImpl_0", "ebg-aqap-banks-bsz-dc");
    }
}
