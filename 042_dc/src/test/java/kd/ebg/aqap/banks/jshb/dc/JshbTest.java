/*
 * Runs the JSHB_DC services against scripted replies and checks what was sent and the status each
 * payment ends with. Each test builds a RunFile with corporation number C77 and salary payment
 * switched on, then queues replies in order. received holds the outgoing messages in the order
 * they were sent. The cases cover the 300001 payment with and without the KD_ postscript, a
 * same-bank allocation with no route, the 200205 status mapping, and a salary batch's upload,
 * submission and file-based result.
 */
package kd.ebg.aqap.banks.jshb.dc;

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

/** JSHB_DC: framed "ap" XML; payments routed by the pretreatment, salary files through the front proxy. */
class JshbTest {

    private static RunFile jshb() {
        return new RunFile("JSHB_DC").login("CORP_NO", "C77").property("IS_OPEN_PAY_FOR_SALARY", "true");
    }

    /**
     * Frames the reply like TCommon, with a twelve-digit length. Here the length is the character
     * count, which equals the byte count for these ASCII bodies.
     */
    private static String ap(String succ, String fileFlag, String body) {
        String xml = "<ap><head><succ_flag>" + succ + "</succ_flag><ret_code>0000</ret_code><ret_info>i</ret_info><file_flag>" + fileFlag
                + "</file_flag></head><body>" + body + "</body></ap>";
        return String.format("%012d", xml.length()) + xml;
    }

    @ParameterizedTest
    @CsvSource({"addKDFlag,0,2", "normal,E,3"})
    void paymentSentAs300001WithTheKdFlagAsConfigured(String kdFlag, String succ, int status) throws Exception {
        // With succ_flag E the head result is not 0_0000, so the payment stays unknown (3) instead
        // of submitted (2).
        List<String> received = jshb().property("cmb_dc_isAddKDFlagToPay", kdFlag).pay("pay", "{sameBank:false}").replies(ap(succ, "0", "")).go().received;

        DynamicObject payment = payments().get(0);
        assertTrue(received.get(0).contains("<tr_code>300001</tr_code>") && received.get(0).contains("<cms_corp_no>C77</cms_corp_no>"));
        assertEquals("addKDFlag".equals(kdFlag), received.get(0).contains("<postscript>KD_" + payment.getString("bank_detail_seq_id")));
        assertEquals(status, payment.getInt("status_id"));
    }

    @Test
    void sameBankAllocationHasNoRoute() {
        // The precheck rejects the payment before anything is stored, so the test expects no
        // payment record afterwards.
        assertThrows(EBPreCheckException.class, () -> jshb().pay("pay_for_capital_allocation", "{sameBank:true}").go());
        assertTrue(payments().isEmpty());
    }

    @ParameterizedTest
    @CsvSource({"9,4", "6,5", "3,2"})
    void paymentStatusBy200205(String stat, int status) throws Exception {
        RunFile run = jshb().replies(ap("0", "0", "<stat>" + stat + "</stat>"));
        // The payment is recorded as already submitted through the other-bank PaymentImpl, so the
        // first message sent is its 200205 query.
        List<String> received = run.submitted("{impl_class_name:'kd.ebg.aqap.banks.jshb.dc.transfer.otherbank.PaymentImpl'}").go().received;

        // The body's req_no must be the run's batch number, the same req_no the payment itself was
        // sent with.
        assertTrue(received.get(0).contains("<tr_code>200205</tr_code>") && received.get(0).contains("<req_no>" + run.batch + "</req_no>"));
        assertEquals(status, payments().get(0).getInt("status_id"));
    }

    @Test
    void salaryUploadedSentAndItsResultFileMatched() throws Exception {
        String ok = "<simulator><head><rspcode>BIZ_SUCCESS</rspcode></head><body><rspPara><status><code>SUCCESS</code></status>%s</rspPara></body></simulator>";
        // Two replies are queued in order: the proxy's success for the file upload, then the
        // bank's 0_0000 for the 300002 request.
        List<String> received = jshb().pay("pay_for_salary", "{incomeAccNo:'6001',amount:12.50}", "{incomeAccNo:'6002',amount:30.00}")
                .replies(String.format(ok, ""), ap("0", "0", "")).go().received;

        String batch = payments().get(0).getString("bank_batch_seq_id");
        assertTrue(received.get(0).contains("<fileName>" + batch + ".txt</fileName>") && received.get(0).contains("6001|CNY|张三|0|12.50|货款|"));
        assertTrue(received.get(1).contains("<tr_code>300002</tr_code>") && received.get(1).contains("<amt>42.50</amt>"));

        // The result file holds twelve header fields, A to L, then two rows of twelve fields, one
        // for payee 6001 and one for 6002. The reply's field_num 12 and record_num 2 describe this
        // layout.
        String records = "A|B|C|D|E|F|G|H|I|J|K|L|1|6001|x|张三|x|12.50|x|x|x|1|ok|x|2|6002|x|张三|x|30.00|x|x|x|F|户名不符|x|";
        // file_flag 1 in the 200201 answer points to the result file R1.txt. The second reply
        // delivers its text as fileContent through the proxy download.
        received = jshb().replies(ap("0", "1", "<record_num>2</record_num><field_num>12</field_num><file_name>R1.txt</file_name>"),
                String.format(ok, "<fileContent>" + records + "</fileContent>")).queryPay().go().received;

        assertTrue(received.get(0).contains("<tr_code>200201</tr_code>") && received.get(1).contains("<fileName>R1.txt</fileName>"));
        for (DynamicObject p : payments()) {
            // Payee 6001 ends with status 4 and payee 6002 with status 5, each taken from its row
            // in the result file.
            assertEquals("6001".equals(p.getString("income_acc_no")) ? 4 : 5, p.getInt("status_id"));
        }
    }
}
