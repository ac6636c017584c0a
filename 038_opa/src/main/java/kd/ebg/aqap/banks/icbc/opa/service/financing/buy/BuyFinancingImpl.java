/*
 * Binds AbstractFinancingImpl to the purchase order. With isQuery false, doBiz sends account,
 * currency, product and amount under BUYFIN to the buyfinancing path, using the request's seqNo as
 * serial.
 */
package kd.ebg.aqap.banks.icbc.opa.service.financing.buy;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.icbc.opa.service.financing.AbstractFinancingImpl;

/**
 * 理财购买 (BUYFIN).
 */
public class BuyFinancingImpl extends AbstractFinancingImpl {

    @Override
    protected String path() {
        return "mybank/enterprise/financing/buyfinancing/V1";
    }

    @Override
    protected boolean isQuery() {
        return false;
    }

    @Override
    public String getBizCode() {
        return "BUYFIN";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("理财购买(BUYFIN)", "BuyFinancingImpl_0", "ebg-aqap-banks-icbc-opa");
    }
}
