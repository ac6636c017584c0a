package kd.ebg.aqap.banks.abc.dc.service.payment.batch.salary;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.abc.dc.service.payment.batch.AbstractBatchPayImpl;

/**
 * A merged salary batch to accounts at this bank (代发工资-农行账户, CFRT03).
 */
public class SalaryPayImpl extends AbstractBatchPayImpl {

    @Override
    public String getBizCode() {
        return "CFRT03";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("代发工资-农行账户", "SalaryPayImpl_0", "ebg-aqap-banks-abc-dc");
    }
}
