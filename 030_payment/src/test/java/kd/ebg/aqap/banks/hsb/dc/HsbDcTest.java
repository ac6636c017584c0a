/*
 * Drives HSB_DC end to end through RunFile and Host. Each test logs in, submits a payment or a
 * status query, and supplies canned length-framed answers. It then checks the messages the bank
 * side received and the status_id stored on each payment. A sent single payment is expected at
 * status 2, a bank stat of 9 at 4, a payee code of 6 at 5, and a refused send at 3.
 */
package kd.ebg.aqap.banks.hsb.dc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.Charset;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.ebg.aqap.banks.RunFile;
import kd.ebg.aqap.example.Host;

/** HSB_DC through the Host: the stand-in answers length-framed "ap" XML. */
class HsbDcTest {

    static String answer(String flag, String code, String body) {
        String xml = "<ap><head><succ_flag>" + flag + "</succ_flag><ret_code>" + code + "</ret_code><ret_info>说明</ret_info><file_flag>0</file_flag>"
                + "</head><body>" + body + "</body></ap>";
        // The XML is prefixed with its GBK byte length as twelve zero-padded digits, e.g. 150
        // bytes gives 000000000150; Chinese characters count two bytes each in GBK.
        return String.format("%012d", xml.getBytes(Charset.forName("GBK")).length) + xml;
    }

    static RunFile run() {
        return new RunFile("HSB_DC").login("CORP_NO", "H77");
    }

    /**
     * Returns the status_id of the stored payment whose income_acc_no equals payee, or -1 when no
     * payment matches.
     */
    static int status(String payee) {
        for (DynamicObject p : RunFile.payments()) {
            if (payee.equals(p.getString("income_acc_no"))) {
                return p.getInt("status_id");
            }
        }
        return -1;
    }

    @Test
    void outwardPaymentThenItsResult() throws Exception {
        Host.Outcome paid = run().pay("pay", "{sameBank:false}").replies(answer("0", "0000", "")).go();

        DynamicObject payment = RunFile.payments().get(0);
        assertTrue(payment.getString("impl_class_name").endsWith("CompanyPayImpl"));
        assertEquals(2, payment.getInt("status_id"));
        String sent = paid.received.get(0);
        // req_no must equal the stored bank batch sequence id, bank_flag is 1 because sameBank is
        // false, and the amount appears at two places.
        assertTrue(sent.contains("<tr_code>300001</tr_code>") && sent.contains("<req_no>" + payment.getString("bank_batch_seq_id") + "</req_no>")
                && sent.contains("<bank_flag>1</bank_flag>") && sent.contains("<amt>12.50</amt>"), sent);

        Host.Outcome queried = run().queryPay().replies(answer("0", "0000", "<stat>9</stat>")).go();

        assertTrue(queried.received.get(0).contains("<tr_code>200205</tr_code>"));
        // A stat of 9 in the 200205 answer moves the payment from 2 to 4.
        assertEquals(4, RunFile.payments().get(0).getInt("status_id"));
    }

    /** The batch's serial number first (200100, by its batch number), then each payee's result (200201) by name and amount. */
    @Test
    void salaryBatchThenItsRecords() throws Exception {
        Host.Outcome paid = run().pay("pay_for_salary", "{individual:true,amount:'12.50'}",
                "{individual:true,amount:'20.00',incomeAccNo:'6222002',incomeAccName:'李四'}").replies(answer("0", "0000", "")).go();

        // The second payee's group shows the six-field layout with CARDFLAG 0 and the amount as
        // given.
        assertTrue(paid.received.get(0).contains("<tr_code>300002</tr_code>") && paid.received.get(0).contains("6222002|CNY|李四|0|20.00|"));
        String batchNo = RunFile.payments().get(0).getString("bank_batch_seq_id");
        // The 200100 answer holds a two-field header group SN|BN, then one record pairing serial
        // number S900 with this batch's number.
        String found = "<record_num>1</record_num><field_num>2</field_num><serial_record>SN|BN|S900|" + batchNo + "|</serial_record>";
        // The 200201 answer has twelve header fields, then one twelve-field row per payee: the
        // second field is the account, the sixth the amount, and the tenth the result code (9 for
        // the first payee, 6 with a reason for the second).
        String results = "<record_num>2</record_num><field_num>12</field_num><serial_record>" + "h|h|h|h|h|h|h|h|h|h|h|h|"
                + "1|6222001||张三||12.50||||9|成功||" + "2|6222002||李四||20.00||||6|户名不符||" + "</serial_record>";

        Host.Outcome queried = run().queryPay().replies(answer("0", "0000", found), answer("0", "0000", results)).go();

        // The second request must carry the serial number S900 read from the first answer.
        assertTrue(queried.received.get(0).contains("<tr_code>200100</tr_code>") && queried.received.get(1).contains("<serial_no>S900</serial_no>"));
        assertEquals(4, status("6222001"));
        assertEquals(5, status("6222002"));
    }

    @Test
    void paddedSalaryRecordStillMatched() throws Exception {
        String salary = "kd.ebg.aqap.banks.hsb.dc.service.payment.individual.salary.";
        // Stores an already submitted salary payment whose bank_ref_id is S900, and only the
        // per-record answer is supplied.
        run().submitted("{impl_class_name:'" + salary + "SalaryPayImpl',query_impl_class_name:'" + salary + "SalaryQueryPayImpl',bank_ref_id:'S900'}")
                .replies(answer("0", "0000", "<record_num>1</record_num><field_num>12</field_num><serial_record>h|h|h|h|h|h|h|h|h|h|h|h|"
                        + "1|6222001 ||张三 || 12.50||||9 |成功||</serial_record>")).go();

        // Spaces around the account, amount and code in the row still let it match, so the status
        // becomes 4.
        assertEquals(4, RunFile.payments().get(0).getInt("status_id"));
    }

    @Test
    void refusedPaymentIsLeftUnknown() throws Exception {
        run().pay("pay", "{}").replies(answer("1", "E123", "")).go();

        // A failure flag of 1 with code E123 leaves the payment at status 3.
        assertEquals(3, RunFile.payments().get(0).getInt("status_id"));
    }
}
