/*
 * Binds AbstractFinancingImpl to the purchase status query. With isQuery true, doBiz sends only
 * qryfSeqno, which must be the seqNo the BuyFinancingImpl order was sent with.
 */
package kd.ebg.aqap.banks.icbc.opa.service.financing.buy;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.icbc.opa.service.financing.AbstractFinancingImpl;

/**
 * 理财购买查询 (QBUYFIN).
 */
public class QryBuyFinancingImpl extends AbstractFinancingImpl {

    @Override
    protected String path() {
        return "mybank/enterprise/financing/qbuyfinancing/V1";
    }

    @Override
    protected boolean isQuery() {
        return true;
    }

    @Override
    public String getBizCode() {
        return "QBUYFIN";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("理财购买查询(QBUYFIN)", "QryBuyFinancingImpl_0", "ebg-aqap-banks-icbc-opa");
    }
}
