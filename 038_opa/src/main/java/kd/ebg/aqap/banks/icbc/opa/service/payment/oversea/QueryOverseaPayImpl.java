/*
 * Gives the route and business code for status queries of cross-border payments.
 * AbstractOpaQueryPayImpl builds the query and reads each record's result.
 */
package kd.ebg.aqap.banks.icbc.opa.service.payment.oversea;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.icbc.opa.service.payment.AbstractOpaQueryPayImpl;

/**
 * Status of a GLOBALPAY payment (QGLOBALPAY).
 */
public class QueryOverseaPayImpl extends AbstractOpaQueryPayImpl {

    @Override
    protected String path() {
        return "mybank/enterprise/qglobalpay/V1";
    }

    @Override
    public String getBizCode() {
        return "QGLOBALPAY";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("全球集中付款查询(QGLOBALPAY)", "QueryOverseaPayImpl_0", "ebg-aqap-banks-icbc-opa");
    }
}
