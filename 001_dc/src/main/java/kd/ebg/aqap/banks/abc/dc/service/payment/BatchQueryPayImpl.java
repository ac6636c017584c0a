package kd.ebg.aqap.banks.abc.dc.service.payment;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.abc.dc.BankBusinessConfig;
import kd.ebg.aqap.common.model.PaymentInfo;

/**
 * The state of a batch (代发) by the serial it was sent with, its bank batch number; the batch's
 * state is every payment's state.
 */
public class BatchQueryPayImpl extends QueryPayImpl {

    @Override
    public int getBatchSize() {
        return Integer.parseInt(BankBusinessConfig.getSalaryBatchSize());
    }

    @Override
    protected String getSerialNo(PaymentInfo info) {
        return info.getBankBatchSeqID();
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("批量代发状态查询", "BatchQueryPayImpl_0", "ebg-aqap-banks-abc-dc");
    }
}
