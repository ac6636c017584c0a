/*
 * Takes the same TT and MEPS payments as tt.PayImpl, whose match it inherits, but with a batch
 * size of 1, so each gets its own file.
 */
package kd.ebg.aqap.banks.uobsg.dc.services.payment.tt;

import kd.bos.dataentity.resource.ResManager;

/**
 * TT and MEPS payments, one payment file each.
 */
public class SingleTTPayImpl extends PayImpl {

    @Override
    public int getBatchSize() {
        return 1;
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("TT/MEPS单笔付款", "SingleTTPayImpl_0", "ebg-aqap-banks-uobsg-dc", new Object[0]);
    }
}
