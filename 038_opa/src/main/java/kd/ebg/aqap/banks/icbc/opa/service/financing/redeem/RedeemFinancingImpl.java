/*
 * Binds AbstractFinancingImpl to the redemption order. isQuery false makes doBiz send account,
 * currency, product and amount under REDEEMFIN to the redeemfinancing path, with the request's
 * seqNo as serial.
 */
package kd.ebg.aqap.banks.icbc.opa.service.financing.redeem;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.icbc.opa.service.financing.AbstractFinancingImpl;

/**
 * 理财赎回 (REDEEMFIN).
 */
public class RedeemFinancingImpl extends AbstractFinancingImpl {

    @Override
    protected String path() {
        return "mybank/enterprise/financing/redeemfinancing/V1";
    }

    @Override
    protected boolean isQuery() {
        return false;
    }

    @Override
    public String getBizCode() {
        return "REDEEMFIN";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("理财赎回(REDEEMFIN)", "RedeemFinancingImpl_0", "ebg-aqap-banks-icbc-opa");
    }
}
