/*
 * Exercises CQB_DC end to end through RunFile and Host. Each case logs in with CustNo and UserNo,
 * sends a payment or a query, and scripts the bank's XML answers with answer(). The assertions
 * read the stored payment's status_id and bank_status and the messages Host received. Together
 * they cover the 4406 request content, the submitted and unknown outcomes, each 4407 TranStatus,
 * one batch per payment, and allocation routing.
 */
package kd.ebg.aqap.banks.cqb.dc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import kd.bos.dataentity.entity.DynamicObject;
import kd.ebg.aqap.banks.RunFile;
import kd.ebg.aqap.example.Host;
import kd.ebg.egf.common.exception.EBPreCheckException;

/** CQB_DC through the Host: the stand-in answers in the bank's <Message> XML. */
class CqbDcTest {

    /**
     * Wraps a ReturnCode and Body content in the Message/Head/Body layout the parser reads;
     * ReturnMsg is always the same text.
     */
    static String answer(String code, String body) {
        return "<?xml version=\"1.0\" encoding=\"GBK\"?><Message><Head><ReturnCode>" + code + "</ReturnCode><ReturnMsg>说明</ReturnMsg></Head><Body>"
                + body + "</Body></Message>";
    }

    /**
     * The CustNo and UserNo set here are what createHead copies into every Head, which the first
     * test checks as C900.
     */
    static RunFile run() {
        return new RunFile("CQB_DC").login("CustNo", "C900").login("UserNo", "OP1");
    }

    static DynamicObject payment() {
        return RunFile.payments().get(0);
    }

    @Test
    void transferSubmittedThenQueried() throws Exception {
        // After a handled 4406 the payment is expected at status 2, the submitted state parsePay
        // sets, and routed to PayImpl.
        Host.Outcome paid = run().pay("pay", "{sameBank:false}").replies(answer("0000", "")).go();

        assertEquals(2, payment().getInt("status_id"));
        assertTrue(payment().getString("impl_class_name").endsWith("payment.PayImpl"));
        String sent = paid.received.get(0);
        // Amount 12.50 shows the two-decimal format, and SameBank 0 follows from sameBank:false.
        assertTrue(sent.contains("<TransCode>4406</TransCode>") && sent.contains("<CustNo>C900</CustNo>") && sent.contains("<Amount>12.50</Amount>")
                && sent.contains("<SameBank>0</SameBank>") && sent.contains("<RcvBankNo>313290000017</RcvBankNo>"), sent);

        // A 4407 answering S is expected to move the payment to status 4, success.
        Host.Outcome queried = run().queryPay().replies(answer("0000", "<TranStatus>S</TranStatus><TranMsg>成功</TranMsg>")).go();

        assertEquals(4, payment().getInt("status_id"));
        // The query must name the payment by the same bank detail serial stored on it.
        assertTrue(queried.received.get(0).contains("<TransCode>4407</TransCode>")
                && queried.received.get(0).contains("<SerialNo>" + payment().getString("bank_detail_seq_id") + "</SerialNo>"));
    }

    @Test
    void refusedTransferIsLeftUnknown() throws Exception {
        // E201 is not "0000", so parsePay leaves the payment at status 3, unknown, and records
        // E201 as the bank status.
        run().pay("pay_for_salary", "{individual:true}").replies(answer("E201", "")).go();

        assertEquals(3, payment().getInt("status_id"));
        assertEquals("E201", payment().getString("bank_status"));
    }

    /**
     * F maps to failed (5), P stays submitted (2), and an unrecognised Z becomes unknown (3);
     * these answers carry no TranMsg.
     */
    @ParameterizedTest
    @CsvSource({"F,5", "P,2", "Z,3"})
    void resultOfTheQuery(String status, int paymentStatus) throws Exception {
        run().submitted("{}").replies(answer("0000", "<TranStatus>" + status + "</TranStatus>")).go();

        assertEquals(paymentStatus, payment().getInt("status_id"));
    }

    /** Each payment is a bank batch of its own: a status query answers for the one payment it names. */
    @Test
    void twoPaymentsEachGetTheirOwnResult() throws Exception {
        // Two payments with different payee accounts, each answered "0000" in turn.
        run().pay("pay", "{incomeAccNo:'6001'}", "{incomeAccNo:'6002'}").replies(answer("0000", ""), answer("0000", "")).go();
        run().queryPay().replies(answer("0000", "<TranStatus>S</TranStatus>"), answer("0000", "<TranStatus>F</TranStatus>")).go();

        // The statuses are sorted before comparing, so the check holds whichever payment got the S
        // answer and whichever got the F.
        assertEquals("[4, 5]", RunFile.payments().stream().map(p -> p.getInt("status_id")).sorted().collect(Collectors.toList()).toString());
    }

    /** A cross-bank allocation goes to the transfer; a same-bank one is refused. */
    @Test
    void allocationRoutedOnlyAcrossBanks() throws Exception {
        run().pay("pay_for_capital_allocation", "{sameBank:false}").replies(answer("0000", "")).go();
        assertEquals(2, payment().getInt("status_id"));

        // The same-bank allocation is expected to throw EBPreCheckException from go().
        assertThrows(EBPreCheckException.class, run().pay("pay_for_capital_allocation", "{sameBank:true}")::go);
    }
}
