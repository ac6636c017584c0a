/*
 * Runs the CMBC_DC deposit balance query through the Host. deposit() sets up the login and a
 * request for today's balance of one account, and answer() builds the bank's XML reply with a
 * chosen status code, so both a handled answer and a refused one can be replayed.
 */
package kd.ebg.aqap.banks.cmbc.dc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.LocalDate;

import org.junit.jupiter.api.Test;

import kd.ebg.aqap.banks.RunFile;
import kd.ebg.aqap.business.balance.bank.BalanceInfo;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;
import kd.ebg.aqap.example.Host;
import kd.ebg.egf.common.exception.EBServiceException;

/** CMBC_DC through the Host: the stand-in answers in the bank's <CMBC> XML. */
class CmbcDcTest {

    static String answer(String code, String body) {
        // Parser treats only status code 0 as handled. The body is placed inside xDataBody.
        return "<?xml version=\"1.0\" encoding=\"GBK\"?><CMBC trnCode=\"SignUpActFincDetailB2e\"><responseHeader><status><code>" + code
                + "</code><severity>info</severity><message>说明</message></status></responseHeader><xDataBody>" + body + "</xDataBody></CMBC>";
    }

    static RunFile deposit() {
        String today = LocalDate.now().toString();
        // QueryDepositBalance is switched on for RunFile.ACC, and the start and end dates are both
        // today's ISO date.
        return new RunFile("CMBC_DC").property("QueryDepositBalance", "true", RunFile.ACC).login("clientId", "2200001").login("userId", "u1").login("userPswd", "pw")
                .service("balance.atomic.ITodayDepositBalBalance", "doBiz", "balance.bank.BankBalanceRequest", "{startDate:'" + today
                        + "',endDate:'" + today + "',bankAcntList:[{accNo:'" + RunFile.ACC + "'}]}");
    }

    @Test
    void depositBalanceOfTheAccount() throws Exception {
        Host.Outcome outcome = deposit().replies(answer("0", "<trnId>1</trnId><List><Map><AcNo>" + RunFile.ACC
                + "</AcNo><CurCode>CNY</CurCode><UppAmt>300.10</UppAmt></Map></List>")).go();

        BalanceInfo balance = ((EBBankBalanceResponse) outcome.result).getBalances().get(0);
        // UppAmt 300.10 becomes the deposit balance with its scale kept, so toPlainString gives
        // 300.10, not 300.1.
        assertEquals("300.10", balance.getDepositBalance().toPlainString());
        assertEquals(RunFile.ACC, balance.getBankAcnt().getAccNo());
        String sent = outcome.received.get(0);
        // The request must carry the trnCode, the login's clientId from Packer's header, and the
        // account number.
        assertTrue(sent.contains("trnCode=\"SignUpActFincDetailB2e\"") && sent.contains("<clientId>2200001</clientId>")
                && sent.contains("<AcNo>" + RunFile.ACC + "</AcNo>"), sent);
    }

    @Test
    void bankErrorFailsTheQuery() {
        RunFile run = deposit().replies(answer("E1001", ""));

        // The non-zero status code E1001 makes the query fail with a service error whose message
        // includes that code.
        EBServiceException e = assertThrows(EBServiceException.class, run::go);
        assertTrue(e.getMessage().contains("E1001"), e.getMessage());
    }
}
