package kd.ebg.aqap.business.balancereconciliation.utils;

import kd.ebg.aqap.common.model.BalanceReconciliationDetail;

/**
 * Puts the bank's answer to a reconciliation feedback onto the statement.
 */
public class ReconciliationBusinessUtil {

    /**
     * The status text is the state's label; the bank's code and message are kept as given.
     */
    public static void setBalanceReconciliationState(BalanceReconciliationDetail detail, BalanceReconciliationState state,
                                                     String bankStatus, String bankMsg) {
        if (detail == null) {
            return;
        }
        detail.setStatus(state.getId());
        detail.setStatusName(state.getEnName());
        detail.setStatusMsg(state.getCnName());
        detail.setBankStatus(bankStatus);
        detail.setBankMsg(bankMsg);
    }
}
