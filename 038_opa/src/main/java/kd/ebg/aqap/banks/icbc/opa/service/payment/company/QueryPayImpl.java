/*
 * Supplies the gateway route and business code for status queries of company payments. Building
 * the query and mapping each answer record's result are left to AbstractOpaQueryPayImpl.
 */
package kd.ebg.aqap.banks.icbc.opa.service.payment.company;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.icbc.opa.service.payment.AbstractOpaQueryPayImpl;

/**
 * Status of a PAYENT batch (QPAYENT).
 */
public class QueryPayImpl extends AbstractOpaQueryPayImpl {

    @Override
    protected String path() {
        return "mybank/enterprise/pay/qpayent/V1";
    }

    @Override
    public String getBizCode() {
        return "QPAYENT";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("企业支付查询(QPAYENT)", "QueryPayImpl_0", "ebg-aqap-banks-icbc-opa");
    }
}
