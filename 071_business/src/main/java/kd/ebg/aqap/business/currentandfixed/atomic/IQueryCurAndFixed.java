/*
 * Makes the state query of current/fixed operations a bank service; unlike ICurAndFixed it
 * declares no batch size.
 */
package kd.ebg.aqap.business.currentandfixed.atomic;

import kd.ebg.aqap.business.currentandfixed.bank.BankCurAndFixedRequest;
import kd.ebg.aqap.business.currentandfixed.bank.EBBankCurAndFixedResponse;
import kd.ebg.aqap.common.model.CurAndFixedInfo;
import kd.ebg.egf.common.framework.bank.api.IBankService;
import kd.ebg.egf.common.framework.bank.api.IBankServiceDesc;

/**
 * A bank's state query of current/fixed deposit operations.
 */
public interface IQueryCurAndFixed extends IBankServiceDesc,
        IBankService<BankCurAndFixedRequest, EBBankCurAndFixedResponse, CurAndFixedInfo> {

    /**
     * Named entry point that only delegates, so the implementation's doBiz does all the work.
     */
    default EBBankCurAndFixedResponse queryCurrentAndFixed(BankCurAndFixedRequest request) {
        return doBiz(request);
    }
}
