package kd.ebg.aqap.banks.abc.dc.service.payment.batch.inner;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.abc.dc.service.payment.batch.AbstractBatchPayImpl;

/**
 * A batch to accounts at this bank, booked item by item (本行非汇总批量代发, IBBF02).
 */
public class InnerPayImpl extends AbstractBatchPayImpl {

    @Override
    public String getBizCode() {
        return "IBBF02";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("本行非汇总批量代发", "InnerPayImpl_0", "ebg-aqap-banks-abc-dc");
    }
}
