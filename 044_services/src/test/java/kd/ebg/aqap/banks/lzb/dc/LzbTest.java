/*
 * Runs LZB_DC payments end to end through RunFile. Each test logs in with CORP_NO C900, queues
 * canned answers, runs a pay or status entry, and then checks the messages sent and the stored
 * payments. ap builds an answer with a given succ_flag_ret_code result and serial_no, and framed
 * prefixes it with twelve length digits like the front machine's frame. The cases cover routing of
 * external and allocation payments, the status query by request number, the two-step salary flow
 * and a refused cross-bank salary.
 */
package kd.ebg.aqap.banks.lzb.dc;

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

/** LZB_DC payments through the pay and payment-status entries, the stand-in answering in the bank's "ap" XML. */
class LzbTest {

    static RunFile lzb() {
        return new RunFile("LZB_DC").login("CORP_NO", "C900");
    }

    /**
     * result must contain an underscore: e.g. "1_E102" splits into succ_flag 1 and ret_code E102,
     * and ret_info becomes "info1_E102".
     */
    static String ap(String result, String serialNo, String body) {
        return "<ap><head><tr_code>0</tr_code><succ_flag>" + result.split("_")[0] + "</succ_flag><ret_code>" + result.split("_")[1]
                + "</ret_code><ret_info>info" + result + "</ret_info><serial_no>" + serialNo + "</serial_no><file_flag>0</file_flag></head><body>"
                + body + "</body></ap>";
    }

    /** The answer in the front machine's frame: twelve length digits, then the XML. */
    static String framed(String xml) {
        // Counts characters, not bytes, so it matches the byte length the request frame uses only
        // while the XML is ASCII, as these answers are.
        return String.format("%012d", xml.length()) + xml;
    }

    @ParameterizedTest
    @CsvSource({"pay,company.PayImpl,<tr_code>300001</tr_code>,0_0000,2", "pay_for_capital_allocation,allocation.PayImpl,<tr_code>300216</tr_code>,0_0000,2",
            "pay,company.PayImpl,<rcv_bank_no>313290000017</rcv_bank_no>,1_E102,3"})
    void paymentRoutedSentAndAnswered(String subBizType, String impl, String sent, String result, int status) throws Exception {
        // Each case queues one framed answer with serial_no S77 and an empty body.
        List<String> received = lzb().pay(subBizType, "{}").replies(framed(ap(result, "S77", ""))).go().received;

        DynamicObject payment = payments().get(0);
        assertTrue(payment.getString("impl_class_name").endsWith(impl));
        // The twelve leading digits must equal the GBK byte length of what follows, e.g. a
        // 300-byte XML gives "000000000300<ap>".
        assertTrue(received.get(0).startsWith(String.format("%012d", received.get(0).getBytes("GBK").length - 12) + "<ap>"));
        assertTrue(received.get(0).contains(sent) && received.get(0).contains("<cms_corp_no>C900</cms_corp_no>"), received.get(0));
        // A rejected submit (1_E102) is expected as status 3, the same status an unknown stat
        // gives in the status query, and its code is still stored as the bank status.
        assertEquals(status, payment.getInt("status_id"));
        assertEquals(result, payment.getString("bank_status"));
        // The serial_no becomes the bank reference even in the rejected case, matching Parser,
        // which sets it before checking the code.
        assertEquals("S77", payment.getString("bank_ref_id"));
    }

    @ParameterizedTest
    @CsvSource({"9,4", "6,5", "3,2", "x,3"})
    void paymentStatusQueriedByItsRequestNumber(String stat, int status) throws Exception {
        // The answer's head carries an empty serial_no, and the body carries the stat under test
        // with err_msg m.
        RunFile run = lzb().replies(framed(ap("0_0000", "", "<stat>" + stat + "</stat><err_msg>m</err_msg>")));
        List<String> received = run.submitted("{impl_class_name:'kd.ebg.aqap.banks.lzb.dc.services.payment.company.PayImpl'}").go().received;

        // The query's body must carry the submitted payment's batch number as req_no.
        assertTrue(received.get(0).contains("<tr_code>200205</tr_code>") && received.get(0).contains("<req_no>" + run.batch + "</req_no>"));
        // Status 4, 5, 2 and 3 for stat 9, 6, 3 and x line up with SUCCESS, FAIL, SUBMITED and
        // UNKNOWN in QueryPayImpl.
        assertEquals(status, payments().get(0).getInt("status_id"));
    }

    @Test
    void salaryFileUploadedThenBatchSentAndItsResultsMatched() throws Exception {
        // The first answer is for the file upload step and uses a different simulator XML; the
        // second is the batch's ap answer.
        String uploaded = "<simulator><head><rspcode>BIZ_SUCCESS</rspcode></head><body><rspPara><status><code>SUCCESS</code></status></rspPara></body></simulator>";
        List<String> received = lzb().pay("pay_for_salary", "{incomeAccNo:'6001',amount:12.50}", "{incomeAccNo:'6002',amount:30.00}")
                .replies(uploaded, ap("0_0000", "S88", "")).go().received;

        String batch = payments().get(0).getString("bank_batch_seq_id");
        // The upload is named after the bank batch number and holds the six-field header, then one
        // row per payee.
        assertTrue(received.get(0).contains("<fileName>" + batch + ".txt</fileName>")
                && received.get(0).contains("<fileContent>ACNO|CUR_CODE|ACNAME|CARDFLAG|AMT|POSTSCRIPT|")
                && received.get(0).contains("6001|CNY|张三|0|12.50|货款|"), received.get(0));
        // The batch total is 12.50 + 30.00 = 42.50, over a count of 2.
        assertTrue(received.get(1).contains("<tr_code>300002</tr_code>") && received.get(1).contains("<amt>42.50</amt>") && received.get(1).contains("<count>2</count>"));
        payments().forEach(p -> assertEquals("S88", p.getString("bank_ref_id")));

        String head = "A|B|C|D|E|F|G|H|I|J|K|L|";
        // Each result row has twelve fields ending with "|", after a header row of twelve names.
        // The payee account is in the second field and the state code, 9 or 6, is in the tenth.
        String records = head + "1|6001|x|张三|x|12.50|x|x|x|9|ok|x|" + "2|6002|x|张三|x|30.00|x|x|x|6|户名不符|x|";
        RunFile query = lzb().replies(ap("0_0000", "", "<record_num>2</record_num><field_num>12</field_num><serial_record>" + records + "</serial_record>"));
        received = query.queryPay().go().received;

        // The result query sends the batch's bank reference S88 as serial_no, with transaction
        // 200201.
        assertTrue(received.get(0).contains("<serial_no>S88</serial_no>") && received.get(0).contains("<tr_code>200201</tr_code>"));
        for (DynamicObject p : payments()) {
            // 6001, with code 9, must end as status 4; 6002, with code 6, must end as status 5.
            assertEquals("6001".equals(p.getString("income_acc_no")) ? 4 : 5, p.getInt("status_id"));
        }
    }

    @Test
    void crossBankSalaryIsRefusedBeforeAnythingIsSent() {
        // The precheck must reject the cross-bank salary before anything is sent, so no payment is
        // stored.
        assertThrows(EBPreCheckException.class, () -> lzb().pay("pay_for_salary", "{sameBank:false}").go());

        assertTrue(payments().isEmpty());
    }
}
