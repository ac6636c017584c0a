/*
 * Drives the CRCB_DC version end to end through RunFile and the Host, each test queuing the bank's
 * XML replies in order, running one operation, then checking the parsed result, the messages the
 * Host received and the status_id left on payment records. answer() wraps a return code and a res
 * body in the bank's envelope, detail() builds one resDatas record, and run() gives a fresh
 * RunFile with the login settings each time. For payments, the business XML goes first to the sign
 * service, and only the signed reply is sent on to the bank, so received.get(0) is the request to
 * be signed and received.get(1) the signed message.
 */
package kd.ebg.aqap.banks.crcb.dc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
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

/** CRCB_DC through the Host: the stand-in plays the front (UTF-8 XML on /corporLink) and its sign service. */
class CrcbDcTest {

    /**
     * Yesterday in yyyyMMdd form. The history balance uses it as it is, and the detail tests turn
     * it into ISO form before passing it in.
     */
    static final String DAY = LocalDate.now().minusDays(1).format(DateTimeFormatter.BASIC_ISO_DATE);
    /**
     * The sign service's reply. The payment tests check that it is forwarded byte for byte as the
     * second message, so any change here must keep that equality.
     */
    static final String SIGNED = "<root><head><transCode>signed</transCode></head><sign>SIG1</sign></root>";

    /**
     * Every reply is wrapped here. The tests treat "00000000" as the handled code and any other
     * code, such as EBCBE001, as a refusal that the code under test must report or map to a
     * status.
     */
    static String answer(String code, String res) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><head><retCode>" + code + "</retCode><errorMsg>说明</errorMsg></head><body>"
                + res + "</body></root>";
    }

    /**
     * The cust_no value K7 is the one the balance test looks for as custNo in the outgoing
     * request.
     */
    static RunFile run() {
        return new RunFile("CRCB_DC").charset("UTF-8").login("charset", "UTF-8").login("exchangeUri", "/corporLink")
                .login("cust_no", "K7").login("opno", "OP").login("ciph", "pw");
    }

    /**
     * Read after go() so that the status set by the run is the one checked.
     */
    static DynamicObject payment(int i) {
        return RunFile.payments().get(i);
    }

    @Test
    void todayAndHistoryBalance() throws Exception {
        // The reply gives both O1ACBL 80.00 and O1KYYE 75.00. The assertion below proves that the
        // available balance is taken from O1KYYE, not O1ACBL.
        Host.Outcome today = run().balance(false, LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE)).replies(answer("00000000",
                "<res><O1ACNO>" + RunFile.ACC + "</O1ACNO><O1CRTP>01</O1CRTP><O1ACBL>80.00</O1ACBL><O1KYYE>75.00</O1KYYE></res>")).go();
        assertEquals("75.00", ((BatchBalanceResponse) today.result).getBody().getBalances().get(0).getAvailableBalance());
        assertTrue(today.received.get(0).contains("<transCode>CL0003</transCode>") && today.received.get(0).contains("<custNo>K7</custNo>"));

        // A history query with a reply that holds only balance. The check is on the current
        // balance, and the date must come back as ICXRQ in yyyyMMdd.
        Host.Outcome history = run().balance(true, DAY).replies(answer("00000000", "<res><balance>66.00</balance></res>")).go();
        assertEquals("66.00", ((BatchBalanceResponse) history.result).getBody().getBalances().get(0).getCurrentBalance());
        assertTrue(history.received.get(0).contains("<ICXRQ>" + DAY + "</ICXRQ>"));
    }

    /**
     * One detail record: O2AMCD carries the direction flag, O2NGAM the amount and O2YOTU the
     * remark, while UnionSeqNo keeps the records apart.
     */
    static String detail(String seq, String flag, String amount, String use) {
        return "<resDatas><O2AMCD>" + flag + "</O2AMCD><O2NGAM>" + amount + "</O2NGAM><O2TRDT>" + DAY + "</O2TRDT><O2TRTM>093000</O2TRTM>"
                + "<O2ACBL>9.00</O2ACBL><O2REAC>622</O2REAC><O2RENM>张三</O2RENM><O2YOTU>" + use + "</O2YOTU><O2SMCD>ZZ</O2SMCD><UnionSeqNo>" + seq
                + "</UnionSeqNo></resDatas>";
    }

    /** Inflow C, outflow D (ebg-constants); the KD@ reference of the remark is kept; a record of no known direction is left out. */
    @Test
    void detailsOfTheDays() throws Exception {
        // detail() takes ISO dates such as yyyy-MM-dd. The request is expected to carry them as
        // yyyyMMdd in IQSRQ, as the last assertion checks.
        String day = LocalDate.parse(DAY, DateTimeFormatter.BASIC_ISO_DATE).toString();
        Host.Outcome outcome = run().detail(true, day, day).replies(answer("00000000", "<res>" + detail("U1", "C", "30.00", "货款")
                + detail("U2", "D", "5.00", "付款KD@R123") + detail("U3", "X", "1.00", "") + "</res>")).go();

        List<DetailInfo> details = ((EBBankDetailResponse) outcome.result).getDetails();
        // Three records are sent but only two are kept, because U3's flag X is neither C nor D.
        assertEquals(2, details.size());
        assertEquals("30.00", details.get(0).getCreditAmount().toPlainString());
        assertEquals("5.00", details.get(1).getDebitAmount().toPlainString());
        // The remark "付款KD@R123" is cut after KD@, which gives R123 as KDRetFlag.
        assertEquals("R123", details.get(1).getSys("KDRetFlag"));
        assertTrue(outcome.received.get(0).contains("<transCode>CL0004</transCode>") && outcome.received.get(0).contains("<IQSRQ>" + DAY + "</IQSRQ>"));
    }

    @Test
    void detailsOfEveryResEntry() throws Exception {
        String day = LocalDate.parse(DAY, DateTimeFormatter.BASIC_ISO_DATE).toString();
        // Two res elements, each with one record. Both are read, so the parser must walk every res
        // and not only the first.
        Host.Outcome outcome = run().detail(true, day, day).replies(answer("00000000", "<res>" + detail("U1", "C", "30.00", "货款")
                + "</res><res>" + detail("U2", "D", "5.00", "付款") + "</res>")).go();

        assertEquals(2, ((EBBankDetailResponse) outcome.result).getDetails().size());
    }

    @Test
    void bankErrorFailsTheDetailQuery() {
        String day = LocalDate.parse(DAY, DateTimeFormatter.BASIC_ISO_DATE).toString();
        // A non-success retCode with an empty body must raise an exception whose message names
        // that code.
        Exception e = assertThrows(Exception.class, () -> run().detail(true, day, day).replies(answer("EBCBE001", "")).go());
        assertTrue(String.valueOf(e.getMessage()).contains("EBCBE001"), e.getMessage());
    }

    @ParameterizedTest
    @CsvSource({"'{}',CL0005,'<IJYLS>'", "'{sameBank:false}',CL0006,'<IJYLX>0</IJYLX>'"})
    void companyTransferSignedSubmittedThenQueried(String detail, String code, String field) throws Exception {
        // trans_type 0 is set on the paying account. Replies are taken in order: SIGNED goes to
        // the sign call, then the bank answers O1JYZT 50, which must leave status_id 2.
        Host.Outcome paid = run().property("trans_type", "0", RunFile.ACC).pay("pay", detail)
                .replies(SIGNED, answer("00000000", "<res><O1JYZT>50</O1JYZT><O1TLSQ>T1</O1TLSQ></res>")).go();

        assertTrue(paid.received.get(0).contains("<transCode>" + code + "</transCode>") && paid.received.get(0).contains(field), paid.received.get(0));
        assertEquals(SIGNED, paid.received.get(1));
        assertEquals(2, payment(0).getInt("status_id"));

        // The later status query is sent as CL0007, and its O1STT 90 moves the same payment to
        // status_id 4.
        Host.Outcome queried = run().queryPay().replies(answer("00000000", "<res><O1STT>90</O1STT></res>")).go();
        assertTrue(queried.received.get(0).contains("<transCode>CL0007</transCode>"));
        assertEquals(4, payment(0).getInt("status_id"));
    }

    @ParameterizedTest
    @CsvSource({"00000000,91,5", "00000000,21,2", "EBCBE001,90,3"})
    void transferStateOfTheBank(String code, String state, int status) throws Exception {
        run().submitted("{impl_class_name:'kd.ebg.aqap.banks.crcb.dc.payment.company.sameBank.PaymentImpl'}")
                .replies(answer(code, "<res><O1STT>" + state + "</O1STT></res>")).go();

        assertEquals(status, payment(0).getInt("status_id"));
    }

    /** A batch to individuals: each payment takes the bank's row of its payee account, amount and remark. */
    @Test
    void individualBatchMatchedRowByRow() throws Exception {
        // A bank row with the payee account, amount and remark used to match a payment, the result
        // code O2JYJG and msg. A1 gets result 0 and A2 gets result 2.
        String row = "<resDatas><O2SKZH>%s</O2SKZH><O2JYJE>12.50</O2JYJE><O2JYBZ>工资</O2JYBZ><O2JYJG>%s</O2JYJG><msg>%s</msg></resDatas>";
        Host.Outcome paid = run().pay("pay_for_salary", "{amount:'12.50',explanation:'工资',individual:true,incomeAccNo:'A1'}",
                "{amount:'12.50',explanation:'工资',individual:true,incomeAccNo:'A2'}").replies(SIGNED,
                answer("00000000", "<res>" + String.format(row, "A1", "0", "成功") + String.format(row, "A2", "2", "处理中") + "</res>")).go();

        // The batch goes out as CL0008 with IZBS 2 for the two payments.
        assertTrue(paid.received.get(0).contains("<transCode>CL0008</transCode>") && paid.received.get(0).contains("<IZBS>2</IZBS>"));
        for (DynamicObject p : RunFile.payments()) {
            // A1's row has result 0, so its payment ends at 4. A2's row has result 2, so its
            // payment stays at 2.
            assertEquals("A1".equals(p.getString("income_acc_no")) ? 4 : 2, p.getInt("status_id"));
        }
    }

    @Test
    void signServiceFailureStopsThePayment() throws Exception {
        // The sign service answers "-1" instead of signed XML, so nothing goes on to the bank and
        // the payment ends at status_id 5.
        Host.Outcome outcome = run().pay("pay", "{}").replies("-1").go();

        assertEquals(1, outcome.received.size());
        assertEquals(5, payment(0).getInt("status_id"));
    }

    @Test
    void singleSalaryRecordFailedByTheBank() throws Exception {
        // A single salary record sent through the individual PaymentImpl. O1JYZT 91 must give
        // status_id 5, and O1ZTMS must be stored as bank_msg.
        run().submitted("{impl_class_name:'kd.ebg.aqap.banks.crcb.dc.payment.individual.PaymentImpl',sub_biz_type:'pay_for_salary'}")
                .replies(answer("00000000", "<res><O1JYZT>91</O1JYZT><O1ZTMS>账户状态异常</O1ZTMS></res>")).go();

        assertEquals(5, payment(0).getInt("status_id"));
        assertEquals("账户状态异常", payment(0).getString("bank_msg"));
    }
}
