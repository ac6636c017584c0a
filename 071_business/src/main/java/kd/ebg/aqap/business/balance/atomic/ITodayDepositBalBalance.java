/*
 * Adds deposit and freeze balances to an existing real-time balance response by running a second
 * query through doBiz and copying values onto the matching rows of the given response.
 */
package kd.ebg.aqap.business.balance.atomic;

import java.util.List;
import java.util.stream.Collectors;

import kd.ebg.aqap.business.balance.bank.BalanceInfo;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;
import kd.ebg.egf.common.framework.bank.api.IBankService;
import kd.ebg.egf.common.framework.bank.api.IBankServiceDesc;

/**
 * 实时余额存款余额及冻结余额查询接口
 *
 */
public interface ITodayDepositBalBalance extends IBankServiceDesc,
        IBankService<BankBalanceRequest, EBBankBalanceResponse, BankBalanceRequest> {

    default EBBankBalanceResponse balance(BankBalanceRequest request,EBBankBalanceResponse response) {
        // The response passed in is modified in place, and the same object is returned.
        EBBankBalanceResponse depositBalance = doBiz(request);
        List<BalanceInfo> balances = response.getBalances();

        List<BalanceInfo> depositBalanceBalances = depositBalance.getBalances();
        // With no rows from the deposit query, the response comes back unchanged.
        if(depositBalanceBalances.size() == 0){
            return response;
        }

        // For example, a response row for account A in CNY, with deposit rows for A in USD and A
        // in CNY, takes its values from the CNY row. A row with no match keeps its existing
        // deposit and freeze balances.
        for (BalanceInfo balance : balances) {
            // 不能直接取第一个的结果集，可能是集合，需要去找账号和币种对应的
            List<BalanceInfo> collect = depositBalanceBalances.stream().filter(balanceInfo -> balanceInfo.getBankAcnt().getAccNo().equals(balance.getBankAcnt().getAccNo()) && balanceInfo.getBankCurrency().equals(balance.getBankCurrency())).collect(Collectors.toList());
            // Rows are matched by account number and currency, and only the first match is copied.
            if (collect.size() > 0){
                balance.setDepositBalance(collect.get(0).getDepositBalance());
                balance.setFreezeBalance(collect.get(0).getFreezeBalance());
            }
        }
        return response;
    }
}
