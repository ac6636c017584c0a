/*
 * Sends same-bank payouts on its own operation code and overrides no packing hook, so both rows
 * and batch are packed only by the shared base class.
 */
package kd.ebg.aqap.banks.bjb.dc.service.payment.salary;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.bjb.dc.service.payment.AbstractBjbPayImpl;

/**
 * 同行代发（代发报销接口）：对私本行付款，以及定期户（资金池账户）的代发工资；收款人均为本行个人账户。
 */
public class CommSalaryPayImpl extends AbstractBjbPayImpl {
    @Override
    public String getBizCode() {
        return "CebankGZBatchPayNewJCOp";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("同行代发报销", "CommSalaryPayImpl_0", "ebg-aqap-banks-bjb-dc", new Object[0]);
    }
}
