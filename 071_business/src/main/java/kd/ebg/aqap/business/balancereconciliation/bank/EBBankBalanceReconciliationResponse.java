/*
 * Holds one statement detail on the way back from a reconciliation feedback, set either through
 * the constructor or the setter.
 */
package kd.ebg.aqap.business.balancereconciliation.bank;

import kd.ebg.aqap.common.model.BalanceReconciliationDetail;
import kd.ebg.egf.common.framework.bank.info.EBBankResponse;

/**
 * The statement of the request, with the state the bank's answer gave it.
 */
public class EBBankBalanceReconciliationResponse extends EBBankResponse {

    private BalanceReconciliationDetail detail;

    /**
     * The no-argument form leaves detail null until setDetail is called.
     */
    public EBBankBalanceReconciliationResponse() {
    }

    public EBBankBalanceReconciliationResponse(BalanceReconciliationDetail detail) {
        this.detail = detail;
    }

    public BalanceReconciliationDetail getDetail() {
        return detail;
    }

    public void setDetail(BalanceReconciliationDetail detail) {
        this.detail = detail;
    }
}
