package kd.ebg.aqap.banks.abc.dc.service.payment.allocation;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.abc.dc.service.payment.AbstractSinglePayImpl;

/**
 * An allocation between two accounts of the enterprise at this bank (自主归集, CFRT00).
 */
public class AllocationPayImpl extends AbstractSinglePayImpl {

    @Override
    public String getBizCode() {
        return "CFRT00";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("自主归集", "AllocationPayImpl_0", "ebg-aqap-banks-abc-dc");
    }
}
