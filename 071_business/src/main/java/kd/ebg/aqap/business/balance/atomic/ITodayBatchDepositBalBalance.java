package kd.ebg.aqap.business.balance.atomic;

import java.util.List;

import kd.ebg.aqap.business.balance.bank.BalanceInfo;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;
import kd.ebg.egf.common.framework.bank.api.IBankService;
import kd.ebg.egf.common.framework.bank.api.IBankServiceDesc;

/**
 * Deposit and freeze balances of several accounts in one request, added to today's balances
 * already fetched.
 */
public interface ITodayBatchDepositBalBalance extends IBankServiceDesc,
        IBankService<BankBalanceRequest, EBBankBalanceResponse, BankBalanceRequest> {

    /**
     * Runs the deposit query and copies each account's deposit and freeze balance (matched by
     * account number and currency) into the response already fetched, which is returned.
     */
    default EBBankBalanceResponse balance(BankBalanceRequest request, EBBankBalanceResponse response) {
        EBBankBalanceResponse depositBalance = doBiz(request);
        if (depositBalance == null || depositBalance.getBalances() == null || response == null || response.getBalances() == null) {
            return response;
        }
        List<BalanceInfo> deposits = depositBalance.getBalances();
        for (BalanceInfo balance : response.getBalances()) {
            if (balance.getBankAcnt() == null) {
                continue;
            }
            for (BalanceInfo deposit : deposits) {
                if (deposit.getBankAcnt() != null
                        && balance.getBankAcnt().getAccNo().equals(deposit.getBankAcnt().getAccNo())
                        && (deposit.getBankCurrency() == null || deposit.getBankCurrency().equals(balance.getBankCurrency()))) {
                    balance.setDepositBalance(deposit.getDepositBalance());
                    balance.setFreezeBalance(deposit.getFreezeBalance());
                    break;
                }
            }
        }
        return response;
    }
}
