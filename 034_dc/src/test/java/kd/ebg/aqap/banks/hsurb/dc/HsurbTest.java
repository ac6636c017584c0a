/*
 * Drives the bank version end to end through RunFile and Host. Each test sets login values and
 * properties, queues the bank's replies in order, and runs one job. It then checks the parsed
 * result, the texts received in sequence, or the stored payment status. When a request is signed,
 * a signature reply is queued before the answer, so each signed request uses two replies and
 * leaves two entries in received: the signing text, then the request.
 */
package kd.ebg.aqap.banks.hsurb.dc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import kd.ebg.aqap.banks.RunFile;
import kd.ebg.aqap.business.detail.bank.EBBankDetailResponse;
import kd.ebg.aqap.common.entity.biz.balance.BatchBalanceResponse;
import kd.ebg.aqap.example.Host;
import kd.ebg.egf.common.exception.EBServiceException;

/** HSURB_DC: "code|#xml" posted to HttpUri, each signed text signed first by the signing client on the same loopback. */
class HsurbTest {

    /**
     * These login values are shared by every test. Each test adds what it varies, such as signPort
     * or a property, before queuing replies.
     */
    private static RunFile hsurb() {
        return new RunFile("HSURB_DC").login("CustomerId", "C9").login("BranchId", "B1").login("HttpUri", "/hsurb");
    }

    /**
     * Wraps an opRep body in the GBK-declared QLBankData answer envelope.
     */
    private static String answer(String opRep) {
        return "<?xml version=\"1.0\" encoding=\"GBK\"?><QLBankData><opRep>" + opRep + "</opRep></QLBankData>";
    }

    /**
     * A successful answer, with errorCode 000000 and a balance of 88.50, for whichever account
     * number is given.
     */
    private static String balance(String accNo) {
        return answer("<opResult><errorCode>000000</errorCode><accountNo>" + accNo + "</accountNo><balance>88.50</balance></opResult>");
    }

    @Test
    void balanceUnsignedOnSignPort1000AndOfTheAskedAccountOnly() throws Exception {
        // With signPort 1000, the balance query goes out without a signature. received[0] is the
        // request itself: 'CBE002|#' followed by the XML, with no signData element.
        Host.Outcome outcome = hsurb().login("signPort", "1000").balance(false, "20261201").replies(balance(RunFile.ACC)).go();
        assertEquals("88.50", ((BatchBalanceResponse) outcome.result).getBody().getBalances().get(0).getCurrentBalance());
        assertTrue(outcome.received.get(0).startsWith("CBE002|#<?xml"));
        assertFalse(outcome.received.get(0).contains("signData>"));

        // This is the same run, but the answer names account 999 instead of the asked account. The
        // job must fail, and its message must name 999.
        Exception e = assertThrows(Exception.class, () -> hsurb().login("signPort", "1000").balance(false, "20261201").replies(balance("999")).go());
        assertTrue(String.valueOf(e.getMessage()).contains("999"), e.getMessage());
    }

    @Test
    void balanceCarriesTheCurrencyOfTheAnswer() throws Exception {
        // The answer's currencyType must come through as the balance's currency.
        Host.Outcome outcome = hsurb().login("signPort", "1000").balance(false, "20261201").replies(answer("<opResult><errorCode>000000</errorCode>"
                + "<accountNo>" + RunFile.ACC + "</accountNo><currencyType>CNY</currencyType><balance>88.50</balance></opResult>")).go();
        assertEquals("CNY", ((BatchBalanceResponse) outcome.result).getBody().getBalances().get(0).getCurrency());
    }

    @Test
    void detailsOverTwoPagesEachSigned() throws Exception {
        // %d gives each page's single row a distinct hostSeqNb, so the two pages yield H1 and H2.
        String row = "<row><loanFlag>C</loanFlag><cadCredit>10.00</cadCredit><transferDate>20261201</transferDate><hostSeqNb>H%d</hostSeqNb></row>";
        // Both pages report turnPageTotalQnt 21. The request for the second page must start at
        // position 21, as checked on received[3].
        String page = "<turnPageTotalQnt>21</turnPageTotalQnt><opResult><list>" + row + "</list></opResult>";
        Host.Outcome outcome = hsurb().detail(false, "2026-12-01", "2026-12-01")
                .replies("SIG1", answer(String.format(page, 1)), "SIG2", answer(String.format(page, 2))).go();

        assertEquals("H2", ((EBBankDetailResponse) outcome.result).getDetails().get(1).getBankDetailNo());
        // received[0] is the text sent for signing: account, currency, start date and end date
        // joined by '|', with the dashes dropped from the dates.
        assertEquals(RunFile.ACC + "|CNY|20261201|20261201", outcome.received.get(0));
        // received[1] is the first page request. It starts at position 1 and carries SIG1, the
        // signature returned for received[0].
        assertTrue(outcome.received.get(1).contains("<turnPageBgnPos>1</turnPageBgnPos>") && outcome.received.get(1).contains("<signData>SIG1</signData>"));
        assertTrue(outcome.received.get(3).contains("<turnPageBgnPos>21</turnPageBgnPos>"));
    }

    @ParameterizedTest
    @CsvSource({"true,true,CBE013,''", "false,true,CBE003,''", "false,false,CBE004,E01"})
    void payRoutedBySubAccountAndBank(String sub, boolean sameBank, String code, String error) throws Exception {
        Host.Outcome outcome = hsurb().property("HSURB_DC_IS_SUB_ACNT", sub, RunFile.ACC).pay("pay", "{sameBank:" + sameBank + "}")
                .replies("SIG", answer("<opResult><errorCode>" + error + "</errorCode></opResult>")).go();

        assertTrue(outcome.received.get(1).startsWith(code + "|#"), outcome.received.get(1));
        assertTrue(outcome.received.get(1).contains("<signData>SIG</signData>"));
        assertEquals(error.isEmpty() ? 2 : 3, RunFile.payments().get(0).getInt("status_id"));
    }

    @ParameterizedTest
    @CsvSource({"90,4", "91,5", "50,2", "99,3"})
    void statusQueryByOrderState(String orderState, int status) throws Exception {
        Host.Outcome outcome = hsurb().submitted("{impl_class_name:'kd.ebg.aqap.banks.hsurb.dc.services.payment.group.GroupPaymentImpl'}")
                .replies("SIG", answer("<opResult><list><row><orderState>" + orderState + "</orderState></row></list></opResult>")).go();

        assertTrue(outcome.received.get(1).startsWith("CBE005|#"));
        assertEquals(status, RunFile.payments().get(0).getInt("status_id"));
    }

    @Test
    void bankErrorFailsTheDetailQuery() {
        // A non-success errorCode on the first detail page must fail the job, and the exception
        // message must carry that code.
        Exception e = assertThrows(Exception.class, () -> hsurb().detail(false, "2026-12-01", "2026-12-01")
                .replies("SIG1", answer("<opResult><errorCode>EB1001</errorCode><errorMessage>账户不存在</errorMessage></opResult>")).go());
        assertTrue(String.valueOf(e.getMessage()).contains("EB1001"), e.getMessage());
    }
}
