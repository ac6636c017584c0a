/*
 * Runs the CRBC_DC bank through Host with canned XML replies and checks both what the bank
 * receives (codes, customer number, dates, pages, amounts) and the results built from those
 * replies. Each case builds a new RunFile with run(), queues its replies, and ends with go(),
 * which returns the outcome or throws.
 */
package kd.ebg.aqap.banks.crbc.dc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import kd.ebg.aqap.banks.RunFile;
import kd.ebg.aqap.business.detail.bank.EBBankDetailResponse;
import kd.ebg.aqap.common.entity.biz.balance.BatchBalanceResponse;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.aqap.example.Host;
import kd.ebg.egf.common.exception.EBPreCheckException;

/** CRBC_DC through the Host: the stand-in answers in the bank's UTF-8 <Message> XML. */
class CrbcDcTest {

    /**
     * Two days before today, in yyyyMMdd form, so history queries ask about a past day; row()
     * stamps every detail row with the same day.
     */
    static final String DAY = LocalDate.now().minusDays(2).format(DateTimeFormatter.BASIC_ISO_DATE);

    /**
     * The code becomes RET_CODE; the success cases use 000000. The body goes inside Body
     * unchanged.
     */
    static String answer(String code, String body) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Message><Head><RET_CODE>" + code + "</RET_CODE><RET_MSG>说明</RET_MSG></Head><Body>"
                + body + "</Body></Message>";
    }

    /**
     * seq fills both SEQ_ACC_NO and SEQ_NO; flag is the direction, and D is read back as a debit
     * amount.
     */
    static String row(String seq, String flag, String amount) {
        return "<ROW><CCY>CNY</CCY><CR_DR_MAINT_IND>" + flag + "</CR_DR_MAINT_IND><TRAN_AMT>" + amount + "</TRAN_AMT><TRAN_DATE>" + DAY
                + "</TRAN_DATE><TRAN_TIME>101010</TRAN_TIME><ACTUAL_BAL_AMT>9.00</ACTUAL_BAL_AMT><TFR_ACCT_NO>622</TFR_ACCT_NO><SEQ_ACC_NO>" + seq
                + "</SEQ_ACC_NO><SEQ_NO>" + seq + "</SEQ_NO></ROW>";
    }

    /**
     * K1 is expected back as CUST_NO in the balance request.
     */
    static RunFile run() {
        return new RunFile("CRBC_DC").login("custNo", "K1").login("userId", "U1").charset("UTF-8").login("charset", "UTF-8");
    }

    @Test
    void todayAndHistoryBalance() throws Exception {
        String balance = "<ACCT_NO>" + RunFile.ACC + "</ACCT_NO><CCY>CNY</CCY><ACTUAL_BAL_AMT>70.00</ACTUAL_BAL_AMT><AVAIL_BAL_AMT>60.00</AVAIL_BAL_AMT>";
        Host.Outcome today = run().balance(false, LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE)).replies(answer("000000", balance)).go();
        // Today's balance takes the available balance from AVAIL_BAL_AMT (60.00); the history call
        // below takes the current balance from ACTUAL_BAL_AMT (70.00).
        assertEquals("60.00", ((BatchBalanceResponse) today.result).getBody().getBalances().get(0).getAvailableBalance());
        assertTrue(today.received.get(0).contains("<TRAN_CODE>QRY_BAL</TRAN_CODE>") && today.received.get(0).contains("<CUST_NO>K1</CUST_NO>"));

        Host.Outcome history = run().balance(true, DAY).replies(answer("000000", balance)).go();
        assertEquals("70.00", ((BatchBalanceResponse) history.result).getBody().getBalances().get(0).getCurrentBalance());
        assertTrue(history.received.get(0).contains("<QUERY_DATE>" + DAY + "</QUERY_DATE>"));
    }

    @Test
    void balanceOfAnotherAccountIsRefused() {
        RunFile run = run().balance(false, LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE))
                .replies(answer("000000", "<ACCT_NO>999</ACCT_NO><ACTUAL_BAL_AMT>1.00</ACTUAL_BAL_AMT>"));

        // The reply names account 999 instead of RunFile.ACC, so go() must fail.
        assertThrows(Exception.class, run::go);
    }

    /** 51 records: two pages; a record of unknown direction is left out. */
    @Test
    void historyDetailsPageByPage() throws Exception {
        // detail() takes yyyy-MM-dd, so DAY is reparsed from yyyyMMdd.
        String iso = LocalDate.parse(DAY, DateTimeFormatter.BASIC_ISO_DATE).toString();
        Host.Outcome outcome = run().detail(true, iso, iso).replies(
                answer("000000", "<TOTAL_NUM>51</TOTAL_NUM><LIST>" + row("S1", "D", "5.00") + row("S2", "X", "1.00") + "</LIST>"),
                answer("000000", "<TOTAL_NUM>51</TOTAL_NUM><LIST>" + row("S3", "C", "7.50") + "</LIST>")).go();

        List<DetailInfo> details = ((EBBankDetailResponse) outcome.result).getDetails();
        assertEquals(2, details.size());
        assertEquals("5.00", details.get(0).getDebitAmount().toPlainString());
        assertEquals("S3", details.get(1).getBankDetailNo());
        // One run fetches both pages, and the second request carries PAGE_NO 2.
        assertTrue(outcome.received.get(0).contains("<TRAN_CODE>QRY_HIS_DTL</TRAN_CODE>") && outcome.received.get(1).contains("<PAGE_NO>2</PAGE_NO>"));
    }

    /**
     * Each row gives the sub-type, payee flags, pay code and query code. The empty flags '{}'
     * route to PAY_INNER, and sameBank:false routes both pays and capital allocations to
     * PAY_OUTER.
     */
    @ParameterizedTest
    @CsvSource({"pay,'{individual:true,sameBank:false}',PAY_PERSON,QRY_PERSON_PAY", "pay,'{}',PAY_INNER,QRY_PAY",
            "pay,'{sameBank:false}',PAY_OUTER,QRY_PAY", "pay_for_capital_allocation,'{sameBank:false}',PAY_OUTER,QRY_PAY"})
    void transferRoutedThenQueried(String subBizType, String detail, String payCode, String queryCode) throws Exception {
        Host.Outcome paid = run().pay(subBizType, detail).replies(answer("000000", "")).go();
        assertTrue(paid.received.get(0).contains("<TRAN_CODE>" + payCode + "</TRAN_CODE>") && paid.received.get(0).contains("<TRAN_AMT>12.50</TRAN_AMT>"));
        // After a 000000 reply with an empty body, status_id is 2; once the query answers S, it
        // becomes 4.
        assertEquals(2, RunFile.payments().get(0).getInt("status_id"));

        Host.Outcome queried = run().queryPay().replies(answer("000000", "<TRAN_STATUS>S</TRAN_STATUS>")).go();
        assertTrue(queried.received.get(0).contains("<TRAN_CODE>" + queryCode + "</TRAN_CODE>"));
        assertEquals(4, RunFile.payments().get(0).getInt("status_id"));
    }

    /**
     * With 000000, F gives 5, P gives 2 and Z gives 3. With E00001, status_id stays 2 even though
     * the status is S.
     */
    @ParameterizedTest
    @CsvSource({"000000,F,5", "000000,P,2", "000000,Z,3", "E00001,S,2"})
    void resultOfTheQuery(String code, String status, int paymentStatus) throws Exception {
        run().submitted("{}").replies(answer(code, "<TRAN_STATUS>" + status + "</TRAN_STATUS>")).go();

        assertEquals(paymentStatus, RunFile.payments().get(0).getInt("status_id"));
    }

    @Test
    void refusedTransferIsUnknownAndSameBankAllocationRefused() throws Exception {
        run().pay("pay", "{}").replies(answer("E10001", "")).go();
        // A refused submission (E10001) leaves status_id 3.
        assertEquals(3, RunFile.payments().get(0).getInt("status_id"));

        // A capital allocation without sameBank:false counts as same-bank and is stopped by
        // EBPreCheckException.
        assertThrows(EBPreCheckException.class, run().pay("pay_for_capital_allocation", "{}")::go);
    }
}
