/*
 * Entry point a bank implements to feed a statement's reconciliation result back. The default
 * method runs the service's doBiz, for which AbstractBalanceReconciliationImpl supplies one round
 * trip.
 */
package kd.ebg.aqap.business.balancereconciliation.atomic;

import kd.ebg.aqap.business.balancereconciliation.bank.BankBalanceReconciliationRequest;
import kd.ebg.aqap.business.balancereconciliation.bank.EBBankBalanceReconciliationResponse;
import kd.ebg.egf.common.framework.bank.api.IBankService;
import kd.ebg.egf.common.framework.bank.api.IBankServiceDesc;

/**
 * Feeds a balance reconciliation result (statement sign-back) back to the bank.
 */
public interface IBalanceReconciliation extends IBankServiceDesc,
        IBankService<BankBalanceReconciliationRequest, EBBankBalanceReconciliationResponse, BankBalanceReconciliationRequest> {

    /**
     * Gives back whatever doBiz returns, unchanged.
     */
    default EBBankBalanceReconciliationResponse balanceReconciliation(BankBalanceReconciliationRequest request) {
        return doBiz(request);
    }
}
