/*
 * Drives the JXNSB_CMP bank code through RunFile against canned bank answers and checks both what
 * was sent and what was stored. The helpers build ap answers and pipe-separated record strings
 * whose first row is a header of H values, the same row the parsers skip. The tests cover the
 * encoding switch, details read from a proxy-fetched file, routing of payments and salary,
 * single-payment status codes, and salary results matched per payee.
 */
package kd.ebg.aqap.banks.jxnsb.cmp;

import static kd.ebg.aqap.banks.RunFile.payments;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import kd.bos.dataentity.entity.DynamicObject;
import kd.ebg.aqap.banks.RunFile;
import kd.ebg.aqap.business.detail.bank.EBBankDetailResponse;
import kd.ebg.aqap.common.entity.biz.balance.BatchBalanceResponse;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.aqap.example.Host;

/** JXNSB_CMP: "ap" XML in a TCP frame (encoded when TextNoEncode is off), result files through the front proxy. */
class JxnsbCmpTest {

    /**
     * succ goes into succ_flag, and fileFlag goes into file_flag, which decides whether results
     * are read from the body or from a file.
     */
    private static String ap(String succ, String fileFlag, String body) {
        return "<ap><head><succ_flag>" + succ + "</succ_flag><ret_code>0000</ret_code><ret_info>i</ret_info><file_flag>" + fileFlag
                + "</file_flag></head><body>" + body + "</body></ap>";
    }

    /**
     * Prepends a header row of fieldNum H values: records(4, "x|") gives H|H|H|H|x|, so the first
     * data field sits at index fieldNum.
     */
    private static String records(int fieldNum, String... rows) {
        String[] header = new String[fieldNum];
        Arrays.fill(header, "H");
        return String.join("|", header) + "|" + String.join("", rows);
    }

    private static String balance(String accNo) {
        return ap("0", "0", "<record_num>1</record_num><field_num>4</field_num><serial_record>" + records(4, accNo + "|CNY|100.50|90.00|")
                + "</serial_record>");
    }

    @Test
    void balanceEncodedWhenTextNoEncodeIsOffAndOfTheAskedAccountOnly() throws Exception {
        // The answer is encoded the way it arrives when TextNoEncode is off: Base64 of GBK bytes.
        String encoded = Base64.getEncoder().encodeToString(balance(RunFile.ACC).getBytes(Charset.forName("GBK")));
        Host.Outcome outcome = new RunFile("JXNSB_CMP").property("TextNoEncode", "false").balance(false, "20261201").replies(encoded).go();

        assertEquals("100.50", ((BatchBalanceResponse) outcome.result).getBody().getBalances().get(0).getCurrentBalance());
        String sent = outcome.received.get(0);
        // The sent frame starts with an eleven-character prefix that begins with 1 when encoding
        // is on; the rest decodes to the 200108 request.
        assertTrue(sent.startsWith("1"));
        assertTrue(new String(Base64.getDecoder().decode(sent.substring(11)), "GBK").contains("<tr_code>200108</tr_code>"));

        // With the default setting the plain answer is read, but it reports account 999 rather
        // than the asked one, so the run must throw.
        assertThrows(Exception.class, () -> new RunFile("JXNSB_CMP").balance(false, "20261201").replies(balance("999")).go());
    }

    @Test
    void detailsFromTheResultFile() throws Exception {
        String[] row = new String[45];
        Arrays.fill(row, "");
        row[0] = "1";
        row[3] = "20261201";
        row[4] = "102030";
        row[5] = "HS1";
        row[44] = "66.00";
        // One detail row of 45 fields follows a 45-field header; only the set positions hold
        // values, and the rest are empty.
        String file = records(45, String.join("|", row) + "|");
        Host.Outcome outcome = new RunFile("JXNSB_CMP").detail(false, "2026-12-01", "2026-12-01").replies(
                ap("0", "1", "<record_num>1</record_num><field_num>45</field_num><file_name>D1.txt</file_name>"),
                "<simulator><head><rspcode>BIZ_SUCCESS</rspcode></head><body><rspPara><status><code>SUCCESS</code></status><fileContent>" + file
                        + "</fileContent></rspPara></body></simulator>").go();

        List<DetailInfo> details = ((EBBankDetailResponse) outcome.result).getDetails();
        assertEquals("HS1", details.get(0).getBankDetailNo());
        assertEquals("66.00", details.get(0).getCreditAmount().toPlainString());
        // The first message is the 200110 request sent unencoded, with a prefix starting with 0;
        // the second is the proxy request naming D1.txt.
        assertTrue(outcome.received.get(0).startsWith("0") && outcome.received.get(0).contains("<tr_code>200110</tr_code>"));
        assertTrue(outcome.received.get(1).contains("<fileName>D1.txt</fileName>"));
    }

    @ParameterizedTest
    @CsvSource({"pay,300001,0,2", "pay,300001,E,3", "pay_for_salary,300002,0,2"})
    void paymentRoutedAndAnswered(String subBizType, String code, String succ, int status) throws Exception {
        List<String> received = new RunFile("JXNSB_CMP").property("IS_OPEN_PAY_FOR_SALARY", "true").pay(subBizType, "{}")
                .replies(ap(succ, "0", "")).go().received;

        assertTrue(received.get(0).contains("<tr_code>" + code + "</tr_code>") && received.get(0).contains("<cms_corp_no>10000546</cms_corp_no>"));
        assertEquals(status, payments().get(0).getInt("status_id"));
    }

    @ParameterizedTest
    @CsvSource({"9,4", "6,5", "3,2"})
    void paymentStatusBy200205(String stat, int status) throws Exception {
        RunFile run = new RunFile("JXNSB_CMP").replies(ap("0", "0", "<stat>" + stat + "</stat>"));
        // A payment already submitted through PaymentImpl is queried through that class's default
        // query, QryPaymentImpl.
        List<String> received = run.submitted("{impl_class_name:'kd.ebg.aqap.banks.jxnsb.cmp.services.payment.PaymentImpl'}").go().received;

        assertTrue(received.get(0).contains("<tr_code>200205</tr_code>") && received.get(0).contains("<cert_no>" + run.batch + "</cert_no>"));
        assertEquals(status, payments().get(0).getInt("status_id"));
    }

    @Test
    void salaryResultsMatchedByAccountNameAndAmount() throws Exception {
        new RunFile("JXNSB_CMP").property("IS_OPEN_PAY_FOR_SALARY", "true")
                .pay("pay_for_salary", "{incomeAccNo:'6001',amount:12.50}", "{incomeAccNo:'6002',amount:30.00}").replies(ap("0", "0", "")).go();
        // Two result rows, 6001 with stat 9 and 6002 with stat 6, each matching one paid account
        // and amount.
        String results = records(5, "6001|张三|12.50|9|ok|6002|张三|30.00|6|户名不符|");
        List<String> received = new RunFile("JXNSB_CMP").replies(ap("0", "0", "<record_num>2</record_num><field_num>5</field_num><serial_record>"
                + results + "</serial_record>")).queryPay().go().received;

        assertTrue(received.get(0).contains("<tr_code>200201</tr_code>"));
        for (DynamicObject p : payments()) {
            // Each payment takes the status of its own row, not one status for the whole batch.
            assertEquals("6001".equals(p.getString("income_acc_no")) ? 4 : 5, p.getInt("status_id"));
        }
    }
}
