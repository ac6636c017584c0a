/*
 * Drives the ZYB_DC services end to end. Each case pays or queries through RunFile, feeds canned
 * answers built by ans, and checks both the requests sent and the status ids stored for the
 * payments.
 */
package kd.ebg.aqap.banks.zyb.dc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import org.junit.jupiter.api.Test;

import kd.ebg.aqap.banks.RunFile;
import kd.ebg.aqap.example.Host;
import kd.ebg.egf.common.exception.EBPreCheckException;

/** ZYB_DC through PayMethod/QueryPayMethod, the stand-in answering the bank's B2E Message XML. */
class ZybTest {

    static RunFile run() {
        // Each run gets the Password login and the salary switch on, so every test can reach all
        // services.
        return new RunFile("ZYB_DC").login("Password", "pw").property("IS_OPEN_PAY_FOR_SALARY", "true");
    }

    /**
     * The message echoes the code after an m; for example, E001 gives IBSReturnMsg mE001.
     */
    static String ans(String code, String body) {
        return "<Message><Head><IBSReturnCode>" + code + "</IBSReturnCode><IBSReturnMsg>m" + code + "</IBSReturnMsg></Head><Body>" + body + "</Body></Message>";
    }

    static int status(String acc) {
        // Finds the first payment paid to the account; get throws if there is none.
        return RunFile.payments().stream().filter(p -> acc.equals(p.getString("income_acc_no"))).findFirst().get().getInt("status_id");
    }

    /** Same-bank and cross-bank transfers (chosen by the payee's bank) and their single result query. */
    @ParameterizedTest
    @CsvSource({"true,B2EBankInnerTransfer,0,4", "false,B2ECrossBankTransfer,2,5"})
    void transferThenItsResult(boolean sameBank, String code, String bankStatus, int status) throws Exception {
        // Case true expects the inner-transfer code, and Status 0, read as SUCCESS, to store 4.
        // Case false expects the cross-bank code, and Status 2, read as FAIL, to store 5. Both
        // store 2 after the accepted submission.
        Host.Outcome paid = run().pay("pay", "{sameBank:" + sameBank + "}").replies(ans("000000", "")).go();
        assertTrue(paid.received.get(0).contains("<TransCode>" + code + "</TransCode>"), paid.received.get(0));
        // Only the cross-bank packer writes UnionDeptId.
        assertEquals(sameBank, !paid.received.get(0).contains("<UnionDeptId>"));
        assertEquals(2, status("6222001"));
        Host.Outcome queried = run().replies(ans("000000", "<Status>" + bankStatus + "</Status>")).queryPay().go();
        assertTrue(queried.received.get(0).contains("<TransCode>B2EPayResultQry</TransCode>"));
        assertEquals(status, status("6222001"));
    }

    @Test
    void salaryBatchResultsByJournalNumber() throws Exception {
        Host.Outcome paid = run().pay("pay_for_salary", "{useCN:'工资'}", "{useCN:'工资',incomeAccNo:'6222002'}").replies(ans("000000", "")).go();
        assertTrue(paid.received.get(0).contains("<TotalAmount>25.00</TotalAmount>"));
        String d2 = RunFile.payments().stream().filter(p -> "6222002".equals(p.getString("income_acc_no"))).findFirst().get().getString("bank_detail_seq_id");
        // Only the second payee gets a row, so the first keeps the id of its submitted state.
        run().replies(ans("000000", "<List><Map><TransferJnlNo>" + d2 + "</TransferJnlNo><Status>1</Status><ErrorMsg>户名不符</ErrorMsg></Map></List>"))
                .queryPay().go();
        assertEquals(5, status("6222002"));
        assertEquals(2, status("6222001"));
    }

    @Test
    void bankErrorLeavesUnknownAndAllocationHasNoRoute() throws Exception {
        run().pay("pay", "{}").replies(ans("E001", "")).go();
        assertEquals(3, status("6222001"));
        // No capital-allocation service is registered, so the pay is refused before any answer is
        // needed.
        assertThrows(EBPreCheckException.class, () -> run().pay("pay_for_capital_allocation", "{}").replies().go());
    }
}
