package kd.ebg.aqap.business.currentandfixed.atomic;

import kd.ebg.aqap.business.currentandfixed.bank.BankCurAndFixedRequest;
import kd.ebg.aqap.business.currentandfixed.bank.EBBankCurAndFixedResponse;
import kd.ebg.aqap.common.model.CurAndFixedInfo;
import kd.ebg.egf.common.framework.bank.api.IBankService;
import kd.ebg.egf.common.framework.bank.api.IBankServiceDesc;

/**
 * A bank's current/fixed deposit operation (submission).
 */
public interface ICurAndFixed extends IBankServiceDesc,
        IBankService<BankCurAndFixedRequest, EBBankCurAndFixedResponse, CurAndFixedInfo> {

    default EBBankCurAndFixedResponse currentAndFixed(BankCurAndFixedRequest request) {
        return doBiz(request);
    }

    /**
     * Most entries one request may carry; 0 or 1 means one by one.
     */
    int getBatchSize();
}
