/*
 * Checks that ITodayDepositBalBalance.balance copies the deposit balances returned by doBiz onto
 * the balance rows passed in, giving each account its own deposit. The anonymous service answers
 * every request with two fixed deposit rows. The rows passed in carry no deposit, so any deposit
 * found on them afterwards must come from the merge.
 */
package kd.ebg.aqap.business.balance.atomic;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.math.BigDecimal;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

import kd.ebg.aqap.business.balance.bank.BalanceInfo;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;
import kd.ebg.egf.common.model.bank.BankAcnt;

class ITodayDepositBalBalanceTest {

    /**
     * Builds a CNY balance row for one account. A null deposit leaves the deposit balance unset,
     * as on a row that has not been merged yet.
     */
    private static BalanceInfo balance(String accNo, String deposit) {
        BankAcnt acnt = new BankAcnt();
        acnt.setAccNo(accNo);
        BalanceInfo info = new BalanceInfo();
        info.setBankAcnt(acnt);
        info.setBankCurrency("CNY");
        if (deposit != null) {
            info.setDepositBalance(new BigDecimal(deposit));
        }
        return info;
    }

    @Test
    void everyAccountGetsItsOwnDepositRow() {
        EBBankBalanceResponse deposits = new EBBankBalanceResponse(Arrays.asList(balance("A1", "10.00"), balance("A2", "20.00")));
        ITodayDepositBalBalance service = new ITodayDepositBalBalance() {
            public EBBankBalanceResponse doBiz(BankBalanceRequest request) {
                return deposits;
            }

            public boolean match(BankBalanceRequest request) {
                return true;
            }

            public String getDeveloper() {
                return "";
            }

            public String getBizCode() {
                return "";
            }

            public String getBizDesc() {
                return "";
            }
        };

        EBBankBalanceResponse response = service.balance(new BankBalanceRequest(),
                new EBBankBalanceResponse(Arrays.asList(balance("A1", null), balance("A2", null))));

        // The row for A1 must get 10.00 and the row for A2 must get 20.00, in the order the rows
        // were passed. toPlainString keeps the scale, so both decimal places must survive the
        // merge.
        assertEquals("10.00", response.getBalances().get(0).getDepositBalance().toPlainString());
        assertEquals("20.00", response.getBalances().get(1).getDepositBalance().toPlainString());
    }
}
