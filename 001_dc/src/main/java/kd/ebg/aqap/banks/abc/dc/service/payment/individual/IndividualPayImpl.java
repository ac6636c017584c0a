/*
 * Sends a single payment to a person's account as CFRT21; packing, parsing and the status query
 * are all inherited from AbstractSinglePayImpl.
 */
package kd.ebg.aqap.banks.abc.dc.service.payment.individual;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.abc.dc.service.payment.AbstractSinglePayImpl;

/**
 * A single payment to a person's account (汇兑-单笔对私, CFRT21).
 */
public class IndividualPayImpl extends AbstractSinglePayImpl {

    @Override
    public String getBizCode() {
        return "CFRT21";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("汇兑-单笔对私", "IndividualPayImpl_0", "ebg-aqap-banks-abc-dc");
    }
}
