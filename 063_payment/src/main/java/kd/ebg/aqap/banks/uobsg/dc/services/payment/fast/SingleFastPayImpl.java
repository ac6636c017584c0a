/*
 * Takes the same FAST and GIRO payments as PayImpl, whose match it inherits, but with a batch size
 * of 1 instead of 500.
 */
package kd.ebg.aqap.banks.uobsg.dc.services.payment.fast;

import kd.bos.dataentity.resource.ResManager;

/**
 * FAST and GIRO payments, one payment file each.
 */
public class SingleFastPayImpl extends PayImpl {

    @Override
    public int getBatchSize() {
        return 1;
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("FAST/GIRO单笔付款", "SingleFastPayImpl_0", "ebg-aqap-banks-uobsg-dc", new Object[0]);
    }
}
