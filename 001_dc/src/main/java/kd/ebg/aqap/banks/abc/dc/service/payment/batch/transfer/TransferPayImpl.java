package kd.ebg.aqap.banks.abc.dc.service.payment.batch.transfer;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.abc.dc.service.payment.batch.AbstractBatchPayImpl;

/**
 * A batch to accounts at other banks, booked item by item (他行非汇总批量代发, IBBF01).
 */
public class TransferPayImpl extends AbstractBatchPayImpl {

    @Override
    public String getBizCode() {
        return "IBBF01";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("他行非汇总批量代发", "TransferPayImpl_0", "ebg-aqap-banks-abc-dc");
    }
}
