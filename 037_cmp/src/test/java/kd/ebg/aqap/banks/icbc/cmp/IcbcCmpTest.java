/*
 * Runs the bank version's detail, payment and status-query jobs against queued replies. answer
 * builds a GBK CMS reply and Base64-encodes it, the form the parser decodes. reqData pulls the
 * URL-decoded XML out of a sent form. The reserve-fund pool is keyed by PAYEE, so payments to that
 * account are routed to the reserve-fund service.
 */
package kd.ebg.aqap.banks.icbc.cmp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.Base64;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import kd.ebg.aqap.banks.RunFile;
import kd.ebg.aqap.business.detail.bank.EBBankDetailResponse;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.aqap.example.Host;

/** ICBC_CMP: CMS messages posted as a form, answers Base64; payments to the reserve-fund pool signed and sent as DJGSHK. */
class IcbcCmpTest {

    private static final String PAYEE = "45896589";

    private static RunFile icbc() {
        // The pool '45896589,1,2,895623,01,77;5689,1,,,' gives PAYEE account type 1, fund nature
        // 2, issuer code 895623, posting nature 01 and seat 77. Account 5689 sets only type 1, and
        // its other fields stay empty.
        return new RunFile("ICBC_CMP").login("CIS", "120290001").login("ID", "kd.y.1202").property("reserveFundAccountPool", PAYEE + ",1,2,895623,01,77;5689,1,,,");
    }

    private static String answer(String retCode, String out) {
        String xml = "<?xml version=\"1.0\" encoding=\"GBK\"?><CMS><eb><pub><RetCode>" + retCode + "</RetCode><RetMsg>msg</RetMsg></pub><out>" + out + "</out></eb></CMS>";
        return Base64.getEncoder().encodeToString(xml.getBytes(Charset.forName("GBK")));
    }

    private static String reqData(String form) throws Exception {
        // Everything after the first 'reqData=' is taken as the field, which works because form
        // puts reqData last. The offset 8 is the length of 'reqData='.
        return URLDecoder.decode(form.substring(form.indexOf("reqData=") + 8), "GBK");
    }

    @Test
    void detailsPagedByNextTagInTheStandardCurrency() throws Exception {
        // Amounts are read in hundredths, so DebitAmount 1050 comes out as 10.50. %s fills Drcrf
        // and %<s reuses the same argument, so the OnlySequence values are S1 and S2.
        String rd = "<rd><Drcrf>%s</Drcrf><DebitAmount>1050</DebitAmount><CreditAmount>1050</CreditAmount><CurrType>001</CurrType>"
                + "<Date>20261201</Date><Time>2026-12-01-10.20.30.123456</Time><Ref>KD_P77</Ref><OnlySequence>S%<s</OnlySequence></rd>";
        RunFile run = icbc().detail(true, "2026-12-01", "2026-12-01").replies(
                answer("0", "<AccNo>" + RunFile.ACC + "</AccNo><NextTag>T2</NextTag>" + String.format(rd, "1")),
                answer("0", "<AccNo>" + RunFile.ACC + "</AccNo><NextTag></NextTag>" + String.format(rd, "2")));
        // This row maps bank currency 001 to CNY for this bank version, so CurrType 001 is
        // reported as CNY.
        run.row("aqap_bank_currency", "{bank_version:{$entity:'aqap_bank',number:'ICBC_CMP'},number:'CNY',bank_currency:'001'}");

        Host.Outcome outcome = run.go();

        List<DetailInfo> details = ((EBBankDetailResponse) outcome.result).getDetails();
        assertEquals(2, details.size());
        assertEquals("10.50", details.get(0).getDebitAmount().toPlainString());
        // Ref KD_P77 yields the payment detail id P77. The 10.20.30 part of Time becomes the time
        // 10:20:30.
        assertEquals("P77", details.get(0).getPayBankDetailSeqID());
        assertEquals("CNY", details.get(0).getCurrency());
        assertEquals("10:20:30", details.get(1).getTransTime().toLocalTime().toString());
        // The first page goes out as a QHISD form. The second request carries the first answer's
        // NextTag T2, and the empty NextTag in the second answer ends the paging.
        assertTrue(outcome.received.get(0).startsWith("Version=0.0.1.0&TransCode=QHISD"));
        assertTrue(reqData(outcome.received.get(1)).contains("<NextTag>T2</NextTag>"));
    }

    @Test
    void debitNamesThePaymentOfItsBusCodeMarker() throws Exception {
        String rd = "<rd><Drcrf>1</Drcrf><DebitAmount>1050</DebitAmount><Date>20261201</Date><Time>2026-12-01-10.20.30.123456</Time>"
                + "<BusCode>PAYKD_P88</BusCode><OnlySequence>S1</OnlySequence></rd>";
        // This row has no Ref, so the debit's BusCode PAYKD_P88 must still yield the payment
        // detail id P88.
        Host.Outcome outcome = icbc().detail(true, "2026-12-01", "2026-12-01")
                .replies(answer("0", "<AccNo>" + RunFile.ACC + "</AccNo><NextTag></NextTag>" + rd)).go();

        assertEquals("P88", ((EBBankDetailResponse) outcome.result).getDetails().get(0).getPayBankDetailSeqID());
    }

    @Test
    void bankCodeB0116IsAnEmptyDay() throws Exception {
        // RetCode B0116 must give an empty detail list, not a failure.
        Host.Outcome outcome = icbc().detail(false, "2026-12-01", "2026-12-01").replies(answer("B0116", "")).go();
        assertTrue(((EBBankDetailResponse) outcome.result).getDetails().isEmpty());
    }

    @Test
    void poolPayeeSignedAndSentAsDJGSHKOthersWithoutRoute() throws Exception {
        // Of the two payments, only the one to PAYEE is routed. received holds the DJGSHK XML sent
        // for signing (Amount 10.5 becomes 1050, and CashPro 2 comes from the pool), then the form
        // whose reqData is the client's reply verbatim. Only one payment row is stored, with
        // status 2.
        RunFile run = icbc().pay("pay", "{incomeAccNo:'" + PAYEE + "',amount:10.5}", "{incomeAccNo:'6222001'}").replies("SIGNED-MSG", answer("0", ""));
        run.run.getJSONObject("job").getJSONObject("request").getJSONObject("body").put("batchRollBack", false);
        Host.Outcome outcome = run.go();

        assertEquals(2, outcome.received.size());
        assertTrue(outcome.received.get(0).contains("<TransCode>DJGSHK</TransCode>") && outcome.received.get(0).contains("<Amount>1050</Amount>")
                && outcome.received.get(0).contains("<BakAccount>" + PAYEE + "</BakAccount>") && outcome.received.get(0).contains("<CashPro>2</CashPro>"));
        assertTrue(outcome.received.get(1).contains("TransCode=DJGSHK") && outcome.received.get(1).endsWith("reqData=SIGNED-MSG"));
        assertEquals(1, RunFile.payments().size());
        assertEquals(2, RunFile.payments().get(0).getInt("status_id"));
    }

    @ParameterizedTest
    @CsvSource({"0,7,4", "0,6,5", "0,9,2", "A0001,7,3"})
    void statusQueryByResult(String retCode, String result, int status) throws Exception {
        Host.Outcome outcome = icbc().submitted("{bank_serial_no:'1',impl_class_name:'kd.ebg.aqap.banks.icbc.cmp.service.payment.reservefund.ReserveFundPayment'}")
                .replies(answer(retCode, "<rd><iSeqno>1</iSeqno><Result>" + result + "</Result><RecAccount>6222001</RecAccount><Amount>1250</Amount></rd>")).go();

        assertTrue(reqData(outcome.received.get(0)).contains("<QryfSeqno>B"));
        assertEquals(status, RunFile.payments().get(0).getInt("status_id"));
    }
}
