package kd.ebg.aqap.business.balancereconciliation.bank;

import kd.ebg.aqap.common.model.BalanceReconciliationDetail;
import kd.ebg.egf.common.framework.bank.info.BankRequest;

/**
 * One account statement whose reconciliation result is fed back to the bank.
 */
public class BankBalanceReconciliationRequest extends BankRequest {

    private BalanceReconciliationDetail detail;

    public BalanceReconciliationDetail getDetail() {
        return detail;
    }

    public void setDetail(BalanceReconciliationDetail detail) {
        this.detail = detail;
    }
}
