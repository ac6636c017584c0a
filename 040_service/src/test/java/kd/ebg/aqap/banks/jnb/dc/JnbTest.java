/*
 * Tests the JNB_DC detail, transfer and transfer status flows against queued XML answers. answer()
 * wraps a return code, extra head elements and a body into one GBK Message, and page() builds a
 * successful detail page on top of it. Each test checks the raw XML requests received and the
 * parsed result or stored payment status.
 */
package kd.ebg.aqap.banks.jnb.dc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import kd.ebg.aqap.banks.RunFile;
import kd.ebg.aqap.business.detail.bank.EBBankDetailResponse;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.aqap.example.Host;

/** JNB_DC: Message/Head/Body XML posted to /eweb/&lt;code&gt;.do, head IBSReturnCode 000000 = handled. */
class JnbTest {

    private static String answer(String code, String head, String body) {
        return "<?xml version=\"1.0\" encoding=\"GBK\"?><Message><Head><IBSReturnCode>" + code + "</IBSReturnCode><IBSReturnMsg>m</IBSReturnMsg>"
                + head + "</Head><Body>" + body + "</Body></Message>";
    }

    private static String page(String accNo, String rows) {
        // rowcnt 17 is more than one page of 16 (Constants.PAGE_SIZE_N), so the run must ask for a
        // second page.
        return answer("000000", "<AcNo>" + accNo + "</AcNo>", "<rowcnt>17</rowcnt><List>" + rows + "</List>");
    }

    @Test
    void detailsPagedBy16AndOfTheAskedAccountOnly() throws Exception {
        // The time arrives in two forms. "102030123" fits the no-point pattern with milliseconds,
        // giving 10:20:30.123; "10.20.31" fits the point pattern without them, giving 10:20:31.
        String row = "<Map><TransDate>2026-12-01</TransDate><TransTime>%s</TransTime><Amount>9.50</Amount><DCFlag>C</DCFlag></Map>";
        Host.Outcome outcome = new RunFile("JNB_DC").detail(true, "2026-12-01", "2026-12-01")
                .replies(page(RunFile.ACC, String.format(row, "102030123")), page(RunFile.ACC, String.format(row, "10.20.31"))).go();

        List<DetailInfo> details = ((EBBankDetailResponse) outcome.result).getDetails();
        assertEquals("2026-12-01T10:20:30.123", details.get(0).getTransTime().toString());
        assertEquals("2026-12-01T10:20:31", details.get(1).getTransTime().toString());
        // The second request's currentIndex advances by one page size, from the first page's start
        // to 16.
        assertTrue(outcome.received.get(1).contains("<currentIndex>16</currentIndex>"));

        // A page naming account "999" instead of the asked one must make the run fail.
        assertThrows(Exception.class, () -> new RunFile("JNB_DC").detail(true, "2026-12-01", "2026-12-01").replies(page("999", "")).go());
    }

    @Test
    void batchTransferPackedUrgentAndLeftUnknownOnAHeadError() throws Exception {
        // An other-bank transfer of 60000 is expected to go out with TransferType 002 and Priority
        // 1.
        Host.Outcome outcome = new RunFile("JNB_DC").pay("pay", "{sameBank:false,amount:60000}").replies(answer("E0001", "", "")).go();

        String sent = outcome.received.get(0);
        assertTrue(sent.contains("<TransferType>002</TransferType>") && sent.contains("<Priority>1</Priority>"), sent);
        // The bank's journal number is the payment's bank_detail_seq_id, so status queries can
        // find it later.
        assertTrue(sent.contains("<TransferJnlNo>" + RunFile.payments().get(0).getString("bank_detail_seq_id") + "</TransferJnlNo>"));
        // A head error code E0001 leaves the payment at status 3 and stores the code as
        // bank_status.
        assertEquals(3, RunFile.payments().get(0).getInt("status_id"));
        assertEquals("E0001", RunFile.payments().get(0).getString("bank_status"));
    }

    @ParameterizedTest
    @CsvSource({"000000,4", "000001,5", "000004,2", "000003,3"})
    void transferResultByReturnCode(String code, int status) throws Exception {
        Host.Outcome outcome = new RunFile("JNB_DC").submitted("{impl_class_name:'kd.ebg.aqap.banks.jnb.dc.service.payment.company.PayImpl'}")
                .replies(answer("000000", "", "<List><Map><TransferJnlNo>D1</TransferJnlNo><ReturnCode>" + code + "</ReturnCode></Map></List>")).go();

        assertTrue(outcome.received.get(0).contains("<HistoryERPJnlNo>B"));
        assertEquals(status, RunFile.payments().get(0).getInt("status_id"));
    }
}
