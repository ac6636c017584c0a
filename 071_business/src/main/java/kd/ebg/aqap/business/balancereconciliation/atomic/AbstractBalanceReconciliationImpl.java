/*
 * Supplies the failure prefix for reconciliation feedback; the pack, send, receive and parse steps
 * come from AbstractRoundTripImpl and the bank's own pack and parse.
 */
package kd.ebg.aqap.business.balancereconciliation.atomic;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.business.atomic.AbstractRoundTripImpl;
import kd.ebg.aqap.business.balancereconciliation.bank.BankBalanceReconciliationRequest;
import kd.ebg.aqap.business.balancereconciliation.bank.EBBankBalanceReconciliationResponse;

/**
 * Base of the banks' reconciliation feedback: one pack, send, receive, parse round.
 */
public abstract class AbstractBalanceReconciliationImpl
        extends AbstractRoundTripImpl<BankBalanceReconciliationRequest, EBBankBalanceReconciliationResponse> {

    @Override
    protected String failureTip() {
        // A failure that is not a service exception becomes one whose message is this localized
        // text followed by the cause's message.
        return ResManager.loadKDString("余额对账结果反馈银行出现异常：", "AbstractBalanceReconciliationImpl_0", "ebg-aqap-business", new Object[0]);
    }
}
