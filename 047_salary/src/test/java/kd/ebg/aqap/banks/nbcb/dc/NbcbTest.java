/*
 * Drives an NBCB_DC salary batch end to end with scripted replies, which are consumed in the order
 * requests go out. The first run covers sign-on, the sign server and the batch send; a later run
 * covers a second sign-on and the result query. Each test checks the text every step sent and the
 * status each payment ends with. The asserts read as: 2 after the batch is taken, 3 unknown, 4
 * success and 5 failed.
 */
package kd.ebg.aqap.banks.nbcb.dc;

import static kd.ebg.aqap.banks.RunFile.payments;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import kd.bos.dataentity.entity.DynamicObject;
import kd.ebg.aqap.banks.RunFile;
import kd.ebg.egf.common.exception.EBPreCheckException;

/** NBCB_DC salary batches: sign-on, the sign server and the bank answered by the stand-in in NBCBEBankData XML. */
class NbcbTest {

    /**
     * Each test lists its replies in request order: the sign-on reply, the signature text, then
     * the batch reply.
     */
    static RunFile nbcb(String... replies) {
        return new RunFile("NBCB_DC").login("custId", "K7").login("userId", "op1").login("userPassword", "pw")
                .property("IS_OPEN_PAY_FOR_SALARY", "true").replies(replies);
    }

    static String rep(String retCode, String opResult) {
        return "<NBCBEBankData><opRep><retCode>" + retCode + "</retCode><errorMsg>m" + retCode + "</errorMsg><opResult>" + opResult
                + "</opResult></opRep></NBCBEBankData>";
    }

    /**
     * Two salary payments of 12.50 and 30.00, so the batch total sent is 42.50 and the count SHMU
     * is 2.
     */
    static RunFile salary(RunFile run) {
        return run.pay("pay_for_salary", "{incomeAccNo:'6001',amount:12.50,useCN:'工资',individual:true}",
                "{incomeAccNo:'6002',amount:30.00,useCN:'工资',individual:true}");
    }

    @Test
    void salaryBatchSignedOnSignedSentThenItsResultQueried() throws Exception {
        List<String> received = salary(nbcb(rep("0", "<sessionId>SP1</sessionId>"), "SIG==", rep("0", ""))).go().received;

        assertTrue(received.get(0).contains("<serviceId>srv001_signOn</serviceId>") && received.get(0).contains("<userId>op1</userId>"));
        // The text sent for signing is a header carrying the batch total 42.50, followed by one
        // row per payment that ends with its 1-based index, and every part is closed by a |
        // character.
        assertEquals("6200000001--42.50|313290000017-6001-张三-12.50-1|313290000017-6002-张三-30.00-2|", received.get(1));
        String pay = received.get(2);
        assertTrue(pay.contains("<sessionId>SP1</sessionId><serviceId>srv011_innerAndOuterWageAgency</serviceId>") && pay.contains("<custId>K7</custId>")
                && pay.contains("<ZJE>42.50</ZJE><SHMU>2</SHMU>") && pay.contains("<signData>SIG==</signData>"), pay);
        // retCode 0 on the batch reply leaves both payments SUBMITED, which is status 2.
        payments().forEach(p -> assertEquals(2, p.getInt("status_id")));

        String rows = "<row><MXLS>1</MXLS><JYZT>90</JYZT></row><row><MXLS>2</MXLS><JYZT>91</JYZT></row>";
        // The result query needs its own sign-on. Its session SQ1, not SP1, must appear on the
        // srv245 request, keyed by the batch seq id stored when the batch was sent.
        received = nbcb(rep("0", "<sessionId>SQ1</sessionId>"), rep("0", "<YDDM>0</YDDM><SBYY>户名不符</SBYY><list>" + rows + "</list>"))
                .queryPay().go().received;

        assertTrue(received.get(1).contains("<sessionId>SQ1</sessionId><serviceId>srv245_innerAndOuterResultQuery</serviceId>")
                && received.get(1).contains("<KHLS>" + payments().get(0).getString("bank_batch_seq_id") + "</KHLS>"));
        for (DynamicObject p : payments()) {
            boolean first = "6001".equals(p.getString("income_acc_no"));
            // The row with MXLS 1 (JYZT 90) is expected to end as success ending in 交易成功, and the
            // row with MXLS 2 (JYZT 91) as failure carrying the SBYY reason.
            assertEquals(first ? 4 : 5, p.getInt("status_id"));
            assertTrue(p.getString("bank_msg").endsWith(first ? "交易成功" : "户名不符"));
        }
    }

    @ParameterizedTest
    @CsvSource({"E101,0,1,5", "0,E201,3,3"})
    void refusedSignOnFailsTheBatchARefusedBatchLeavesItUnknown(String signOn, String pay, int sent, int status) throws Exception {
        List<String> received = salary(nbcb(rep(signOn, "<sessionId>SP1</sessionId>"), "SIG==", rep(pay, ""))).go().received;

        assertEquals(sent, received.size());
        payments().forEach(p -> assertEquals(status, p.getInt("status_id")));
    }

    @Test
    void onlySalaryIsRouted() {
        // A plain pay sub-business type is rejected at pre-check with EBPreCheckException.
        assertThrows(EBPreCheckException.class, () -> nbcb().pay("pay", "{}").go());
    }
}
