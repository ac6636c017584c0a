/*
 * Runs YNHTB_DC requests end to end through RunFile and Host, feeding prepared XML replies and
 * checking both the packed request text and the stored payment states. The cases cover a history
 * balance, the routing of each payment kind to its transaction code, status queries for single and
 * batch transfers, a linked pay and a refused submission. Later steps in a test depend on the
 * payments stored by the earlier runs.
 */
package kd.ebg.aqap.banks.ynhtb.dc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.LocalDate;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import kd.ebg.aqap.banks.RunFile;
import kd.ebg.aqap.common.entity.biz.balance.BatchBalanceResponse;
import kd.ebg.aqap.example.Host;
import kd.ebg.egf.common.exception.EBPreCheckException;

/** YNHTB_DC through the Host, the stand-in answering the bank's Root/RspData XML. */
class YnhtbTest {

    static RunFile run() {
        // The login CustNo Y1 is what packReqHead copies into every head. The salary switch is
        // turned on for the salary routing case.
        return new RunFile("YNHTB_DC").login("CustNo", "Y1").login("charset", "UTF-8").charset("UTF-8").property("IS_OPEN_PAY_FOR_SALARY", "true");
    }

    static String ans(String code, String result) {
        // RspMsg echoes the code with an m prefix, so each answer carries a message tied to its
        // code.
        return "<Root><RspData><RspHead><RspCode>" + code + "</RspCode><RspMsg>m" + code + "</RspMsg></RspHead><Result>" + result
                + "</Result></RspData></Root>";
    }

    @Test
    void historyBalanceIsTheAvailableBalance() throws Exception {
        LocalDate day = LocalDate.now().minusDays(2);
        // The date argument is the day two days back, in yyyyMMdd form.
        Host.Outcome outcome = run().balance(true, day.toString().replace("-", "")).replies(ans("000000",
                "<Num>1</Num><List><TranInfo><TranDate>" + day + "</TranDate><AvailBal>66.60</AvailBal></TranInfo></List>")).go();
        assertEquals("66.60", ((BatchBalanceResponse) outcome.result).getBody().getBalances().get(0).getCurrentBalance());
        // The request must carry the balance code 500003 and the login's CustNo.
        assertTrue(outcome.received.get(0).contains("<TranCode>500003</TranCode>") && outcome.received.get(0).contains("<CustNo>Y1</CustNo>"));
    }

    /** The routing: merged pay as a batch, salary (not a reimbursement) as salary, the rest one by one; linked pay by the third account. */
    @ParameterizedTest
    @CsvSource(delimiter = ';', value = {"pay;{merge:false};510001", "pay;{merge:true};510003", "pay_for_salary;{useCN:'工资'};510005",
            "pay_for_salary;{useCN:'差旅报销'};510001", "pay_for_capital_allocation;{};510001",
            "pay_for_linkPay;{sameBank:false,thirdAccNo:'T9',thirdAccName:'中转户'};510010"})
    void routedAndSubmitted(String subBizType, String detail, String code) throws Exception {
        Host.Outcome outcome = run().pay(subBizType, detail).replies(ans("000000", "")).go();
        // On failure the assertion message shows the whole request text.
        assertTrue(outcome.received.get(0).contains("<TranCode>" + code + "</TranCode>"), outcome.received.get(0));
        // Whatever the route, an accepted submission leaves the same status_id, 2.
        assertEquals(2, RunFile.payments().get(0).getInt("status_id"));
        if ("510010".equals(code)) {
            // Only linked pay is checked for the third account sent as AcctNo and the paying
            // account sent under SubAcctNo.
            assertTrue(outcome.received.get(0).contains("<AcctNo>T9</AcctNo>") && outcome.received.get(0).contains("<SubAcctNo>" + RunFile.ACC));
        }
    }

    @Test
    void statusQueriesAndBankErrors() throws Exception {
        run().pay("pay", "{}").replies(ans("000000", "")).go();
        // This query depends on the pay run above, because it reads that payment's submit time and
        // bank batch id.
        Host.Outcome single = run().replies(ans("000000", "<TranStatus>2</TranStatus>")).queryPay().go();
        assertTrue(single.received.get(0).contains("<TranCode>510002</TranCode>") && single.received.get(0).contains("<OldSeqNo>"));
        // TranStatus 2 maps to SUCCESS, stored here as status_id 4.
        assertEquals(4, RunFile.payments().get(0).getInt("status_id"));

        run().pay("pay", "{merge:true}", "{merge:true,incomeAccNo:'6222002'}").replies(ans("000000", "")).go();
        // The detail id is read back so that the reply can name this payment's row by CertNo.
        String d0 = RunFile.payments().get(0).getString("bank_detail_seq_id");
        // Only one row comes back, with TranStatus 1, which tranStatus maps to FAIL.
        run().replies(ans("000000", "<List><TranInfo><CertNo>" + d0 + "</CertNo><TranStatus>1</TranStatus></TranInfo></List>")).queryPay().go();
        // The failed payment reaches 5 and the omitted one keeps the 2 it had after submission.
        // Sorting makes the check independent of the order of the payments.
        assertEquals("[2, 5]", RunFile.payments().stream().map(p -> p.getInt("status_id")).sorted().collect(java.util.stream.Collectors.toList()).toString());

        // linked pay: the sub-account step failed and the transfer failed
        run().pay("pay_for_linkPay", "{thirdAccNo:'T9'}").replies(ans("000000", "")).go();
        // Both the sub-step and the transfer report failure, and the payment ends at 5, the same
        // value the failed batch row reached.
        run().replies(ans("000000", "<SubTranStatus>1</SubTranStatus><TranStatus>3</TranStatus>")).queryPay().go();
        assertEquals(5, RunFile.payments().get(0).getInt("status_id"));

        run().pay("pay", "{}").replies(ans("E9", "")).go();
        // A code other than 000000 (E9) leaves the payment at 3, not at the 2 of an accepted
        // submission.
        assertEquals(3, RunFile.payments().get(0).getInt("status_id"));
        // a cross-bank linked pay needs the payee bank's number
        assertThrows(EBPreCheckException.class, () -> run().pay("pay_for_linkPay", "{sameBank:false,incomeCnaps:''}").replies().go());
    }
}
