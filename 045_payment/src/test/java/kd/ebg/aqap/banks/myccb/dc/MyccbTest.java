/*
 * Runs MYCCB_DC payments end to end through RunFile and checks what the bank received and the
 * payment rows read back through payments(). Each test sets the version's settings with myccb,
 * queues framed answers built by ap, and then runs pay, submitted or queryPay. The cases cover
 * routing, the pre-check refusal, status queries and the salary batch with its result file.
 */
package kd.ebg.aqap.banks.myccb.dc;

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

/** MYCCB_DC payments through the pay and payment-status entries, the stand-in answering in the bank's framed "ap" XML. */
class MyccbTest {

    static final String PAY = "kd.ebg.aqap.banks.myccb.dc.services.payment.";

    static RunFile myccb(String salaryPay) {
        return new RunFile("MYCCB_DC").property("MYCCB_DC_SALARY_PAY", salaryPay).property("IS_OPEN_PAY_FOR_SALARY", "true");
    }

    /** An answer in the front machine's frame: "0", ten length digits, the XML. */
    static String ap(String result, String head, String body) {
        // result is read as a flag, a separator and a code. For "0_0000", succ_flag is "0",
        // ret_code is "0000" (taken from index 2) and ret_info is "i0_0000". head and body are
        // pasted in as ready XML.
        String xml = "<ap><head><succ_flag>" + result.substring(0, 1) + "</succ_flag><ret_code>" + result.substring(2) + "</ret_code><ret_info>i"
                + result + "</ret_info>" + head + "</head><body>" + body + "</body></ap>";
        // The frame is "0" followed by the XML's char count padded to ten digits, so a 150-char
        // XML is preceded by "00000000150".
        return "0" + String.format("%010d", xml.length()) + xml;
    }

    /**
     * A pay row goes to outerpay.PayImpl with tr_code 300001. With the setting 300002, every
     * salary row goes to salary.PayImpl with tr_code 300002. With 300001, only the 工资 row does,
     * and the other use falls back to outerpay. A cross-bank allocation is sent as an outer
     * payment.
     */
    @ParameterizedTest
    @CsvSource({"pay,货款,true,300002,outerpay.PayImpl,300001", "pay_for_salary,工资,true,300001,salary.PayImpl,300002",
            "pay_for_salary,差旅费,true,300001,outerpay.PayImpl,300001", "pay_for_salary,差旅费,true,300002,salary.PayImpl,300002",
            "pay_for_capital_allocation,调拨,false,300002,outerpay.PayImpl,300001"})
    void paymentRoutedBySubTypeUseAndSetting(String subBizType, String use, boolean sameBank, String salaryPay, String impl, String trCode) throws Exception {
        List<String> received = myccb(salaryPay).pay(subBizType, "{useCN:'" + use + "',explanation:'" + use + "',individual:true,sameBank:" + sameBank + "}")
                .replies(ap("0_0000", "<serial_no>S1</serial_no>", "")).go().received;

        DynamicObject payment = payments().get(0);
        assertEquals(PAY + impl, payment.getString("impl_class_name"));
        assertTrue(received.get(0).matches("(?s)0\\d{10}<ap>.*<tr_code>" + trCode + "</tr_code>.*"), received.get(0));
        // After an answer with flag 0, code 0000 and a serial_no, the payment is expected at
        // status 2.
        assertEquals(2, payment.getInt("status_id"));
    }

    @Test
    void sameBankAllocationIsRefused() {
        // This allocation carries no fields, unlike the routed row that says sameBank:false, and
        // it must fail the pre-check.
        assertThrows(EBPreCheckException.class, () -> myccb("300002").pay("pay_for_capital_allocation", "{}").go());
    }

    /**
     * The query posts tr_code 200205 with cert_no set to the run's batch. Under success, stat 9
     * gives status 4 and stat 6 gives 5, while the failed answer 1_E009 gives 3.
     */
    @ParameterizedTest
    @CsvSource({"0_0000,9,4", "0_0000,6,5", "1_E009,9,3"})
    void externalPaymentStatusByItsPackageId(String result, String stat, int status) throws Exception {
        RunFile run = myccb("300002").replies(ap(result, "", "<stat>" + stat + "</stat>"));
        String sent = run.submitted("{impl_class_name:'" + PAY + "outerpay.PayImpl'}").go().received.get(0);

        assertTrue(sent.contains("<tr_code>200205</tr_code>") && sent.contains("<cert_no>" + run.batch + "</cert_no>"), sent);
        assertEquals(status, payments().get(0).getInt("status_id"));
    }

    @Test
    void salaryBatchSentThenItsResultFileFetchedAndMatched() throws Exception {
        List<String> received = myccb("300002").pay("pay_for_salary", "{incomeAccNo:'6001',amount:12.50,useCN:'工资',individual:true}",
                "{incomeAccNo:'6002',amount:30.00,useCN:'工资',individual:true}").replies(ap("0_0000", "<serial_no>S5</serial_no>", "")).go().received;

        // The batch is one message: record_num 2, then a pipe-separated serial_record of six
        // header names followed by six fields per payee.
        assertTrue(received.get(0).contains("<record_num>2</record_num>")
                && received.get(0).contains("<serial_record>ACNO|CUR_CODE|ACNAME|CARDFLAG|AMT|POSTSCRIPT|6001|CNY|张三|0|12.50|货款|6002|"), received.get(0));

        // The file has twelve header columns, then two twelve-field rows. Field two is the account
        // and field ten holds 9 for 6001 and 6 for 6002, so 6001 ends at status 4 and 6002 at 5.
        String rows = "A|B|C|D|E|F|G|H|I|J|K|L|1|6001|x|张三|x|12.50|x|x|x|9|ok|b|2|6002|x|张三|x|30.00|x|x|x|6|户名不符|b|";
        String file = "<simulator><head><rspcode>BIZ_SUCCESS</rspcode></head><body><rspPara><status><code>SUCCESS</code></status>"
                + "<fileContent>" + rows + "</fileContent></rspPara></body></simulator>";
        received = myccb("300002").replies(ap("0_0000", "<file_flag>1</file_flag>", "<record_num>2</record_num><field_num>12</field_num>"
                + "<file_name>R1.txt</file_name>"), file).queryPay().go().received;

        // The query carries the serial_no S5 from the pay answer, and the second message fetches
        // the file named in file_name.
        assertTrue(received.get(0).contains("<tr_code>200201</tr_code>") && received.get(0).contains("<serial_no>S5</serial_no>"));
        assertTrue(received.get(1).contains("<fileName>R1.txt</fileName>"));
        for (DynamicObject p : payments()) {
            assertEquals("6001".equals(p.getString("income_acc_no")) ? 4 : 5, p.getInt("status_id"));
        }
    }

    @Test
    void salaryResultByDayAsksTheTestDateAndAnEmptyDayLeavesItUnknown() throws Exception {
        // With MYCCB_DC_SALARY_QUERY set to 200100, the query is sent with tr_code 200100 and a
        // start_date taken from the login's testTime. An answer with record_num 0 leaves status 3.
        RunFile run = myccb("300002").property("MYCCB_DC_SALARY_QUERY", "200100").login("testTime", "20260105")
                .replies(ap("0_0000", "", "<record_num>0</record_num>"));
        String sent = run.submitted("{impl_class_name:'" + PAY + "salary.PayImpl'}").go().received.get(0);

        assertTrue(sent.contains("<tr_code>200100</tr_code>") && sent.contains("<start_date>20260105</start_date>"), sent);
        assertEquals(3, payments().get(0).getInt("status_id"));
    }
}
