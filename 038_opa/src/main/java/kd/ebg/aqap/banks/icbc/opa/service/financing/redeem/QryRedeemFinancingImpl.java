/*
 * Binds AbstractFinancingImpl to the redemption status query. isQuery true makes doBiz send just
 * qryfSeqno under QREDEEMFIN, and that value must be the seqNo the RedeemFinancingImpl order used.
 */
package kd.ebg.aqap.banks.icbc.opa.service.financing.redeem;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.icbc.opa.service.financing.AbstractFinancingImpl;

/**
 * 理财赎回查询 (QREDEEMFIN).
 */
public class QryRedeemFinancingImpl extends AbstractFinancingImpl {

    @Override
    protected String path() {
        return "mybank/enterprise/financing/qredeemfinancing/V1";
    }

    @Override
    protected boolean isQuery() {
        return true;
    }

    @Override
    public String getBizCode() {
        return "QREDEEMFIN";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("理财赎回查询(QREDEEMFIN)", "QryRedeemFinancingImpl_0", "ebg-aqap-banks-icbc-opa");
    }
}
