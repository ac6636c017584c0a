/*
 * Gives the route and business code for status queries of salary batches. Building the query and
 * mapping each record's result are inherited from AbstractOpaQueryPayImpl.
 */
package kd.ebg.aqap.banks.icbc.opa.service.payment.salary;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.icbc.opa.service.payment.AbstractOpaQueryPayImpl;

/**
 * Status of a PAYPER batch (QPAYPER).
 */
public class QueryPayImpl extends AbstractOpaQueryPayImpl {

    @Override
    protected String path() {
        return "mybank/enterprise/pay/qpayper/V1";
    }

    @Override
    public String getBizCode() {
        return "QPAYPER";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("代发工资查询(QPAYPER)", "SalaryQueryPayImpl_0", "ebg-aqap-banks-icbc-opa");
    }
}
