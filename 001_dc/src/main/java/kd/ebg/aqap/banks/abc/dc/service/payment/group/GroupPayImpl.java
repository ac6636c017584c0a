package kd.ebg.aqap.banks.abc.dc.service.payment.group;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.abc.dc.service.payment.AbstractSinglePayImpl;

/**
 * A remittance between two accounts of the group account pool (集团内汇兑, GCOLDIS).
 */
public class GroupPayImpl extends AbstractSinglePayImpl {

    @Override
    public String getBizCode() {
        return "GCOLDIS";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("集团内汇兑", "GroupPayImpl_0", "ebg-aqap-banks-abc-dc");
    }
}
