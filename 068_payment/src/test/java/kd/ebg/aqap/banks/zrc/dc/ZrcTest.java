/*
 * Drives ZRC_DC payments and status queries end to end. Each scenario builds a new RunFile with
 * customer number Z1 and salary payment switched on, scripts the XML answers, then checks the
 * requests received and the status stored for each payee account.
 */
package kd.ebg.aqap.banks.zrc.dc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import kd.ebg.aqap.banks.RunFile;
import kd.ebg.aqap.example.Host;
import kd.ebg.egf.common.exception.EBPreCheckException;

/** ZRC_DC through PayMethod/QueryPayMethod, the stand-in answering the bank's opRep XML (amounts in cents). */
class ZrcTest {

    static RunFile run() {
        return new RunFile("ZRC_DC").login("custNo", "Z1").property("IS_OPEN_PAY_FOR_SALARY", "true");
    }

    /**
     * Wraps extra opResult elements and answer rows in the opRep envelope; errMsg is "m" followed
     * by the retCode.
     */
    static String ans(String retCode, String opResult, String rows) {
        return "<ZRCEBankData><opRep><opResult><retCode>" + retCode + "</retCode><errMsg>m" + retCode + "</errMsg>" + opResult
                + "</opResult><opResultSet>" + rows + "</opResultSet></opRep></ZRCEBankData>";
    }

    /**
     * One answer row of a salary query; failreturnmsg is "r" followed by the state.
     */
    static String row(String seqno, String acc, String cents, String state) {
        return "<opResult><seqno>" + seqno + "</seqno><payeeaccount>" + acc + "</payeeaccount><trsamount>" + cents
                + "</trsamount><processstate>" + state + "</processstate><failreturnmsg>r" + state + "</failreturnmsg></opResult>";
    }

    /**
     * Reads the stored status of the first payment to the given account; get() throws if there is
     * none.
     */
    static int status(String acc) {
        return RunFile.payments().stream().filter(p -> acc.equals(p.getString("income_acc_no"))).findFirst().get().getInt("status_id");
    }

    @Test
    void transferThenItsResult() throws Exception {
        // The cross-bank transfer's first request must carry the transfer opName, the login's
        // customer number and 1250 cents.
        Host.Outcome paid = run().pay("pay", "{sameBank:false}").replies(ans("0", "", "")).go();
        assertTrue(paid.received.get(0).contains("<opName>transfer</opName><custNo>Z1</custNo>") && paid.received.get(0).contains("<trsamount>1250</trsamount>"));
        // The query must name the stored bank batch id as orgSerialNo, and processstate S changes
        // the stored status.
        Host.Outcome queried = run().replies(ans("0", "<processstate>S</processstate>", "")).queryPay().go();
        assertTrue(queried.received.get(0).contains("<orgSerialNo>" + RunFile.payments().get(0).getString("bank_batch_seq_id")));
        assertEquals(4, status("6222001"));

        // A transfer answered with retCode E ends at a different status from the successful query.
        run().pay("pay", "{}").replies(ans("E", "", "")).go();
        assertEquals(3, status("6222001"));
    }

    /** Rows by serial number in the batch; a row whose payee does not agree leaves its payment in process. */
    @Test
    void salaryBatchRowsBySerialNumber() throws Exception {
        Host.Outcome paid = run().pay("pay_for_salary", "{useCN:'工资'}", "{useCN:'工资',incomeAccNo:'6222002'}", "{useCN:'工资',incomeAccNo:'6222003'}")
                .replies(ans("0", "", "")).go();
        assertTrue(paid.received.get(0).contains("<opName>salary</opName>") && paid.received.get(0).contains("<totalAmount>3750</totalAmount>"));
        String serialOf2 = RunFile.payments().stream().filter(p -> "6222002".equals(p.getString("income_acc_no"))).findFirst().get().getString("bank_serial_no");
        String serialOf3 = RunFile.payments().stream().filter(p -> "6222003".equals(p.getString("income_acc_no"))).findFirst().get().getString("bank_serial_no");
        String serialOf1 = RunFile.payments().stream().filter(p -> "6222001".equals(p.getString("income_acc_no"))).findFirst().get().getString("bank_serial_no");
        // Rows are keyed by each payment's bank_serial_no; the third row names account 6229999
        // instead of 6222003, so that payment keeps a third status.
        run().replies(ans("0", "", row(serialOf1, "6222001", "1250", "S") + row(serialOf2, "6222002", "1250", "F")
                + row(serialOf3, "6229999", "1250", "S"))).queryPay().go();
        assertEquals(4, status("6222001"));
        assertEquals(5, status("6222002"));
        assertEquals(2, status("6222003"));
    }

    /** A failed batch is answered without any row set. */
    @Test
    void salaryBatchFailedWithoutRows() throws Exception {
        run().pay("pay_for_salary", "{useCN:'工资'}").replies(ans("0", "", "")).go();
        // This failed batch answer has no opResultSet, yet the payment ends at the same status
        // that an F row gives in the batch test.
        run().replies("<ZRCEBankData><opRep><opResult><retCode>F</retCode><errMsg>mF</errMsg></opResult></opRep></ZRCEBankData>").queryPay().go();
        assertEquals(5, status("6222001"));
    }

    @Test
    void crossBankSalaryAndSameBankAllocationAreRefused() {
        // Both calls must fail the pre-check, since no replies are scripted.
        assertThrows(EBPreCheckException.class, () -> run().pay("pay_for_salary", "{useCN:'工资',sameBank:false}").replies().go());
        assertThrows(EBPreCheckException.class, () -> run().pay("pay_for_capital_allocation", "{}").replies().go());
    }
}
