package kd.ebg.aqap.banks.abc.dc.service.payment.batch.outer;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.abc.dc.BankBusinessConfig;
import kd.ebg.aqap.banks.abc.dc.service.payment.batch.AbstractBatchPayImpl;

/**
 * A merged batch to accounts at other banks (他行汇总批量代发, IBBF23), with its own contract type and account.
 */
public class PaymentImpl extends AbstractBatchPayImpl {

    @Override
    protected String getContractType(String accNo) {
        return BankBusinessConfig.getIBBF23NFType(accNo);
    }

    @Override
    protected String getContractAccNo(String accNo) {
        return BankBusinessConfig.getIBBF23NFAccNo(accNo);
    }

    @Override
    public String getBizCode() {
        return "IBBF23";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("他行汇总批量代发", "PaymentImpl_0", "ebg-aqap-banks-abc-dc");
    }
}
