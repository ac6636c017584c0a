/*
 * Tests DLB_DC's salary status query through the Host. run() submits two payments that share
 * serial_no S77, the queued answer carries the bank's records either in its body or through a file
 * fetched from the front proxy, and each test then checks the status_id of the payments by payee
 * name. framed() builds the same length frame the code under test is expected to read.
 */
package kd.ebg.aqap.banks.dlb.dc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.Charset;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.ebg.aqap.banks.RunFile;
import kd.ebg.aqap.example.Host;

/** DLB_DC's salary status query through the Host: the stand-in answers length-framed "ap" XML over TCP (and the front proxy's file). */
class DlbDcTest {

    /**
     * The length counts GBK bytes, not characters, so each Chinese character such as 说 adds 2.
     */
    static String framed(String xml) {
        return String.format("%012d", xml.getBytes(Charset.forName("GBK")).length) + xml;
    }

    static String answer(String flag, String code, String fileFlag, String body) {
        // succ_flag 0 with ret_code 0000 is the accepted answer. With file_flag 1 the test also
        // gives a file_name and a second reply holding the file.
        return framed("<?xml version=\"1.0\" encoding=\"GBK\"?><ap><head><succ_flag>" + flag + "</succ_flag><ret_code>" + code
                + "</ret_code><ret_info>说明</ret_info><file_flag>" + fileFlag + "</file_flag></head><body>" + body + "</body></ap>");
    }

    /** Header group and one group per record, 11 fields each: card no at 1, name at 3, amount at 5, state at 9, message at 10. */
    static String records() {
        // Fields are split by |. 张三's record has state 9 with 成功 and ends at 4, while 李四's has
        // state 6 with 户名不符 and ends at 5.
        return "H|卡号||户名||金额||||状态|说明|" + "1|6222001||张三||12.50||||9|成功|" + "2|6222002||李四||20.00||||6|户名不符|";
    }

    static RunFile run() {
        // Both payments carry serial_no S77 in reversed_sys_field, and the request is expected to
        // send it as serial_no.
        return new RunFile("DLB_DC").login("exchangeProtocol", "TCP").login("cmsCorpNo", "E55")
                .submitted("{reversed_sys_field:'{\"serial_no\":\"S77\"}'}",
                        "{income_acc_no:'6222002',income_acc_name:'李四',amount:'20.00',reversed_sys_field:'{\"serial_no\":\"S77\"}'}");
    }

    /**
     * Returns -1 when no payment has that name, so a missing record fails the assertion instead of
     * throwing.
     */
    static int status(String name) {
        for (DynamicObject p : RunFile.payments()) {
            if (name.equals(p.getString("income_acc_name"))) {
                return p.getInt("status_id");
            }
        }
        return -1;
    }

    @Test
    void recordsInTheAnswerMatchedByNameAndAmount() throws Exception {
        Host.Outcome outcome = run().replies(answer("0", "0000", "0", "<record_num>2</record_num><field_num>11</field_num><serial_record>"
                + records() + "</serial_record>")).go();

        assertEquals(4, status("张三"));
        assertEquals(5, status("李四"));
        String sent = outcome.received.get(0);
        // The request must start with exactly 12 digits followed directly by <ap>. (?s) lets .*
        // span line breaks.
        assertTrue(sent.matches("(?s)\\d{12}<ap>.*") && sent.contains("<tr_code>416B200201</tr_code>") && sent.contains("<serial_no>S77</serial_no>")
                && sent.contains("<cms_corp_no>E55</cms_corp_no>"), sent);
    }

    @Test
    void recordsInAFileFetchedThroughTheFrontProxy() throws Exception {
        // The first reply only names R1.txt. The second is the front proxy's answer, whose
        // fileContent holds the same records.
        Host.Outcome outcome = run().replies(answer("0", "0000", "1", "<record_num>2</record_num><field_num>11</field_num><file_name>R1.txt</file_name>"),
                "<?xml version=\"1.0\" encoding=\"GBK\"?><simulator><head><rspcode>BIZ_SUCCESS</rspcode><rspMsg/></head><body><rspPara><status>"
                        + "<code>BIZ_SUCCESS</code><msg/></status><fileContent>" + records() + "</fileContent></rspPara></body></simulator>").go();

        assertEquals(4, status("张三"));
        // The second message received asks the front proxy for R1.txt.
        assertTrue(outcome.received.get(1).contains("<fileName>R1.txt</fileName>"));
    }

    @Test
    void refusedQueryLeavesTheBatchUnknown() throws Exception {
        // A refused answer, succ_flag 1 with ret_code E001, leaves both payments at status_id 3.
        run().replies(answer("1", "E001", "0", "")).go();

        assertEquals(3, status("张三"));
        assertEquals(3, status("李四"));
    }
}
