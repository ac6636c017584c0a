/*
 * Exercises CITIC_DC balances through the Host using canned stream XML replies. A fixed account's
 * balance is asked one year window at a time through its master account, and only the rows of that
 * account are summed. A bank error on that path must surface as EBServiceException carrying the
 * bank's code. The deposit balance query must ask only the accounts flagged for it.
 */
package kd.ebg.aqap.banks.citic.dc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;

import org.junit.jupiter.api.Test;

import kd.ebg.aqap.banks.RunFile;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;
import kd.ebg.aqap.common.entity.biz.balance.Balance;
import kd.ebg.aqap.common.entity.biz.balance.BatchBalanceResponse;
import kd.ebg.aqap.example.Host;
import kd.ebg.egf.common.exception.EBServiceException;

/** CITIC_DC through the Host: the stand-in answers in the bank's <stream> XML. */
class CiticDcTest {

    /**
     * The rows sit in the userDataList list of the stream envelope.
     */
    static String answer(String status, String rows) {
        return "<?xml version=\"1.0\" encoding=\"GBK\"?><stream><status>" + status + "</status><statusText>说明</statusText><list name=\"userDataList\">"
                + rows + "</list></stream>";
    }

    /**
     * One fixed-deposit row; its fixAccNo decides which account the balance belongs to.
     */
    static String fixed(String acc, String balance) {
        return "<row><fixAccNo>" + acc + "</fixAccNo><cryType>CNY</cryType><balance>" + balance + "</balance></row>";
    }

    static RunFile fixedAccount() {
        // Opening 400 days back makes the span up to today need more than one one-year window.
        String opened = LocalDate.now().minusDays(400).format(DateTimeFormatter.BASIC_ISO_DATE);
        // The account type, master account and opening date are all per-account settings on ACC.
        // The job asks today's balance, not a history balance.
        return new RunFile("CITIC_DC").login("username", "U1").property("bank_accType", "fixed", RunFile.ACC)
                .property("masterAccount", "M100", RunFile.ACC).property("openFixAccountDate", opened, RunFile.ACC)
                .balance(false, LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE));
    }

    /** Opened 400 days ago: two one-year windows asked through the master account; the account's rows are added up. */
    @Test
    void fixedAccountBalanceOverYearWindows() throws Exception {
        // The first window returns ACC 100.00 plus an OTHER row of 7.00, and the second returns
        // ACC 50.50. OTHER is ignored, and 100.00 + 50.50 gives the single balance 150.50.
        Host.Outcome outcome = fixedAccount().replies(answer("AAAAAAA", fixed(RunFile.ACC, "100.00") + fixed("OTHER", "7.00")),
                answer("AAAAAAA", fixed(RunFile.ACC, "50.50"))).go();

        List<Balance> balances = ((BatchBalanceResponse) outcome.result).getBody().getBalances();
        assertEquals(1, balances.size());
        assertEquals("150.50", balances.get(0).getCurrentBalance());
        assertTrue(outcome.received.get(0).contains("<accountNo>M100</accountNo>") && outcome.received.get(0).contains("<action>DLFNDQRY</action>"));
        // The second window is expected to start at today minus 35 days, that is, the opening day
        // (minus 400) plus 365.
        String secondStart = LocalDate.now().minusDays(35).format(DateTimeFormatter.BASIC_ISO_DATE);
        assertTrue(outcome.received.get(1).contains("<startDate>" + secondStart + "</startDate>"), outcome.received.get(1));
    }

    @Test
    void bankErrorFailsTheFixedBalance() {
        // The bank answers with error code ED00001 and no rows.
        RunFile run = fixedAccount().replies(answer("ED00001", ""));

        // The error must abort the run, and the exception's message must carry the bank code.
        EBServiceException e = assertThrows(EBServiceException.class, run::go);
        assertTrue(e.getMessage().contains("ED00001"), e.getMessage());
    }

    /** Only the accounts flagged for it are asked; each row's deposit balance goes to its account. */
    @Test
    void depositBalanceOfTheFlaggedAccounts() throws Exception {
        String today = LocalDate.now().toString();
        // Only ACC has queryDepositBalance set to true. The second account, 6200000002, has no
        // flag, so the request must leave it out.
        Host.Outcome outcome = new RunFile("CITIC_DC").login("username", "U1").property("queryDepositBalance", "true", RunFile.ACC)
                .service("balance.atomic.ITodayBatchDepositBalBalance", "doBiz", "balance.bank.BankBalanceRequest", "{startDate:'" + today
                        + "',endDate:'" + today + "',bankAcntList:[{accNo:'" + RunFile.ACC + "'},{accNo:'6200000002'}]}")
                .replies(answer("AAAAAAA", "<row><accountNo>" + RunFile.ACC + "</accountNo><currencyID>CNY</currencyID><GXAM>88.80</GXAM></row>")).go();

        EBBankBalanceResponse response = (EBBankBalanceResponse) outcome.result;
        // The GXAM value 88.80 becomes the deposit balance. toPlainString keeps its two decimals
        // without exponent notation.
        assertEquals("88.80", response.getBalances().get(0).getDepositBalance().toPlainString());
        assertEquals(RunFile.ACC, response.getBalances().get(0).getBankAcnt().getAccNo());
        assertTrue(outcome.received.get(0).contains("<action>CMMACQRY</action>") && !outcome.received.get(0).contains("6200000002"));
    }
}
