package kd.ebg.aqap.banks.abc.dc.service.payment.batch.other;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.abc.dc.BankBusinessConfig;
import kd.ebg.aqap.banks.abc.dc.service.payment.batch.AbstractBatchPayImpl;

/**
 * A merged batch to accounts at this bank whose use is not salary (本行汇总批量代发（实时）, IBAF04), with its own contract type.
 */
public class PaymentImpl extends AbstractBatchPayImpl {

    @Override
    protected String getContractType(String accNo) {
        return BankBusinessConfig.getIBAF04NVoucherType(accNo);
    }

    @Override
    public String getBizCode() {
        return "IBAF04";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("本行汇总批量代发", "PaymentImpl_0", "ebg-aqap-banks-abc-dc");
    }
}
