package kd.ebg.aqap.business.balance.atomic;

import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;
import kd.ebg.egf.common.framework.bank.api.IBankService;
import kd.ebg.egf.common.framework.bank.api.IBankServiceDesc;
import kd.sdk.annotation.SdkDeprecated;

/**
 * Balance query for several accounts in one request (today's or history balances).
 */
@SdkDeprecated
public interface IBatchBalance extends IBankServiceDesc, IBankService<BankBalanceRequest, EBBankBalanceResponse, BankBalanceRequest> {

    default EBBankBalanceResponse batchBalance(BankBalanceRequest request) {
        return doBiz(request);
    }

    /**
     * Most accounts one request may carry.
     */
    int limit();

    /**
     * Days one request may span; 0 means the whole range in one request.
     */
    default int queryDays() {
        return 0;
    }
}
