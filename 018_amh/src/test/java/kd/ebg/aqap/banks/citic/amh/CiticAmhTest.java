/*
 * Drives CITIC_AMH through the Host with canned XML replies, consumed in order, one per request.
 * Each test checks both the requests the bank would receive and the resulting balance or stored
 * payment status. The balance test pages through an MT940 statement until its last page. The
 * payment tests cover the two-stage status query: first the request status, then, once the bank
 * has accepted the request, a statement search by reference.
 */
package kd.ebg.aqap.banks.citic.amh;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import kd.bos.dataentity.entity.DynamicObject;
import kd.ebg.aqap.banks.RunFile;
import kd.ebg.aqap.common.entity.biz.balance.BatchBalanceResponse;
import kd.ebg.aqap.example.Host;

/** CITIC_AMH through the Host: the stand-in answers in the bank's <stream> XML. */
class CiticAmhTest {

    /**
     * Wraps a body in the bank's stream envelope. A status of "AAAAAAA" marks a handled request,
     * and any other value stands as a bank error code.
     */
    static String answer(String status, String body) {
        return "<?xml version=\"1.0\" encoding=\"GBK\"?><stream><status>" + status + "</status><statusText>说明</statusText>" + body + "</stream>";
    }

    static RunFile run() {
        // Every run carries the username and userprex login parameters.
        return new RunFile("CITIC_AMH").login("username", "U1").login("userprex", "KD");
    }

    /** MT940 pushed the next day (default): the statement of day+1 is asked; pushed the same day: of the day itself. */
    @ParameterizedTest
    @CsvSource({"nestday,1", "today,0"})
    void historyBalanceFromTheLastPageOfTheStatement(String push, int shift) throws Exception {
        LocalDate day = LocalDate.now().minusDays(3);
        String d = day.format(DateTimeFormatter.BASIC_ISO_DATE);
        // The push setting is per-account, so it is keyed by ACC. The first reply is not the last
        // page (islastPage N), which forces a second request. The balance 500.25 is read from the
        // row marked Y.
        Host.Outcome outcome = run().property("citic_amh_balance_choose", push, RunFile.ACC).balance(true, d).replies(
                answer("AAAAAAA", "<totalNum>12</totalNum><list><row><islastPage>N</islastPage></row></list>"),
                answer("AAAAAAA", "<totalNum>12</totalNum><list><row><islastPage>Y</islastPage><finalBalance>500.25</finalBalance>"
                        + "<finalBalanceDate>" + d + "</finalBalanceDate><cryType>CNY</cryType></row></list>")).go();

        assertEquals("500.25", ((BatchBalanceResponse) outcome.result).getBody().getBalances().get(0).getCurrentBalance());
        String asked = "<startDate>" + day.plusDays(shift).format(DateTimeFormatter.BASIC_ISO_DATE) + "</startDate>";
        assertTrue(outcome.received.get(0).contains("<action>DLMTCQRY</action>") && outcome.received.get(0).contains(asked));
        // The follow-up request must continue from record 2 of the statement.
        assertTrue(outcome.received.get(1).contains("<startRecord>2</startRecord>"), outcome.received.get(1));
    }

    /** First the request status (DLXPYAQY); once the bank has it (stt P), the statement search by reference (DLMTCQRY). */
    @Test
    void transferAcceptedThenFoundInTheStatement() throws Exception {
        // The stored payment carries pay_tranNo T77 inside reversed_sys_field and bank reference
        // REF9. The request status query must send both, as qryTranNo and qryEbkNo.
        Host.Outcome first = run().submitted("{bank_ref_id:'REF9',reversed_sys_field:'{\"pay_tranNo\":\"T77\"}'}")
                .replies(answer("AAAAAAA", "<stt>P</stt><sttDesc>处理中</sttDesc>")).go();

        DynamicObject payment = RunFile.payments().get(0);
        // An stt of P (processing) leaves the payment at the submitted status 2.
        assertEquals(2, payment.getInt("status_id"));
        assertTrue(first.received.get(0).contains("<qryTranNo>T77</qryTranNo>") && first.received.get(0).contains("<qryEbkNo>REF9</qryEbkNo>"));

        // queryPay() copies the stored row into this run's setup and clears the batch's
        // query-interval cache, so the second query is not held back as too early.
        Host.Outcome second = run().replies(answer("AAAAAAA", "<totalNum>1</totalNum>")).queryPay().go();

        // One statement match (totalNum 1) for reference REF9 moves the payment to status 4.
        assertEquals(4, RunFile.payments().get(0).getInt("status_id"));
        assertTrue(second.received.get(0).contains("<refNum>REF9</refNum>") && second.received.get(0).contains("<msgType>AMH942</msgType>"));
    }

    @ParameterizedTest
    @CsvSource({"AAAAAAA,F,5", "ED12345,F,3"})
    void requestStatusOfTheBank(String status, String stt, int paymentStatus) throws Exception {
        run().submitted("{bank_ref_id:'REF9',reversed_sys_field:'{\"pay_tranNo\":\"T77\"}'}")
                .replies(answer(status, "<stt>" + stt + "</stt><sttDesc>拒绝</sttDesc>")).go();

        assertEquals(paymentStatus, RunFile.payments().get(0).getInt("status_id"));
    }
}
