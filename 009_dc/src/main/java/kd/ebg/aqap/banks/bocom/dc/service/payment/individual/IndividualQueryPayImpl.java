package kd.ebg.aqap.banks.bocom.dc.service.payment.individual;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.bocom.dc.service.payment.salary.QueryAuthoritySalaryPaymentImpl;

/**
 * Status of individual and payroll batches (330003, 330009, 330010): the batch result query
 * 310207 by the batch's cert_no, each record matched to its payment by account, name and amount.
 */
public class IndividualQueryPayImpl extends QueryAuthoritySalaryPaymentImpl {

    @Override
    public int getBatchSize() {
        return 500;
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("代发/对私付款结果查询（310207）", "IndividualQueryPayImpl_0", "ebg-aqap-banks-bocom-dc");
    }
}
