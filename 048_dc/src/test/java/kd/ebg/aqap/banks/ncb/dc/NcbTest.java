/*
 * Runs NCB_DC balance, details and payments through the Host with scripted UTF-8 answers in the
 * bank's head/body XML, and checks both what was sent and what came back. Answers are used in
 * request order, so paging tests supply one answer per expected page. The status ids asserted here
 * follow the branches of samebank.PaymentImpl and QueryPayImpl: 2 SUBMITED, 3 UNKNOWN, 4 SUCCESS
 * and 5 FAIL.
 */
package kd.ebg.aqap.banks.ncb.dc;

import static kd.ebg.aqap.banks.RunFile.payments;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import kd.ebg.aqap.banks.RunFile;
import kd.ebg.aqap.business.detail.bank.EBBankDetailResponse;
import kd.ebg.aqap.common.entity.biz.balance.BatchBalanceResponse;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.aqap.example.Host;

/** NCB_DC through the Host's entries, the stand-in answering in the bank's UTF-8 head/body XML. */
class NcbTest {

    /**
     * The customerNum K8 set here ends up in each request's CustomerNum head field.
     */
    static RunFile ncb(String... replies) {
        return new RunFile("NCB_DC").login("customerNum", "K8").charset("UTF-8").login("charset", "UTF-8").replies(replies);
    }

    static String answer(String code, String body) {
        // RespMsg is the letter m followed by the code, so each message echoes its code.
        return "<root><head><RespCode>" + code + "</RespCode><RespMsg>m" + code + "</RespMsg></head><body>" + body + "</body></root>";
    }

    /** A page of records from the given index on, of a list of total records. */
    static String page(int from, int total, String record) {
        StringBuilder records = new StringBuilder();
        // Takes indexes from `from` up to from+9, capped at total, so page(1,12) gives records 1
        // to 10 and page(11,12) gives 11 and 12. Each # in the template is replaced by the index.
        for (int i = from; i < from + 10 && i <= total; i++) {
            records.append(record.replace("#", String.valueOf(i)));
        }
        return answer("000000", "<accountNo>" + RunFile.ACC + "</accountNo><acct_no>" + RunFile.ACC + "</acct_no><acct_curr>CNY</acct_curr><current_count>"
                + from + "</current_count><total_count>" + total + "</total_count><tran_record_list>" + records + "</tran_record_list>");
    }

    @Test
    void todayBalance() throws Exception {
        Host.Outcome outcome = ncb(answer("000000", "<accountNo>" + RunFile.ACC + "</accountNo><acct_curr>CNY</acct_curr><Balance>88.10</Balance>"
                + "<AvailBalance>80.00</AvailBalance>")).balance(false, "20261201").go();

        assertEquals("88.10", ((BatchBalanceResponse) outcome.result).getBody().getBalances().get(0).getCurrentBalance());
        assertTrue(outcome.received.get(0).contains("<TransCode>0001</TransCode>") && outcome.received.get(0).contains("<CustomerNum>K8</CustomerNum>"));
    }

    @Test
    void historyBalancePagedByStartIndex() throws Exception {
        String record = "<record><Balance>#.00</Balance><Date>20261201</Date></record>";
        // Twelve records need two pages. The second request asks from index 11, and no third
        // request is sent.
        Host.Outcome outcome = ncb(page(1, 12, record), page(11, 12, record)).balance(true, "20261201").go();

        assertTrue(outcome.received.get(1).contains("<CurrentCount>11</CurrentCount>"));
        assertEquals(2, outcome.received.size());
    }

    @ParameterizedTest
    @CsvSource({"000000,2", "SE50043,0", "SE1,-1"})
    void detailsPagedAndTheNoDataCode(String second, int more) throws Exception {
        String record = "<record><core_seq_no>H#</core_seq_no><tran_date>20261201</tran_date><tran_time>100000</tran_time><tran_amount>#.50</tran_amount>"
                + "<cd_flag>C</cd_flag><curbal>9</curbal><payee_account_no>62#</payee_account_no><remark>r</remark></record>";
        // With 000000, the second page adds 2 records for 12 in all. With SE50043, the second
        // answer is taken as no more data, so the first 10 stand. With SE1, the run fails with an
        // error naming SE1.
        RunFile run = ncb(page(1, 12, record), "000000".equals(second) ? page(11, 12, record) : answer(second, "")).detail(true, "2026-12-01", "2026-12-01");
        if (more < 0) {
            assertTrue(assertThrows(Exception.class, run::go).getMessage().contains("SE1"));
            return;
        }
        Host.Outcome outcome = run.go();

        List<DetailInfo> details = ((EBBankDetailResponse) outcome.result).getDetails();
        assertEquals(10 + more, details.size());
        // H1 comes first because the core_seq_no template H# becomes each record's bank detail
        // number.
        assertEquals("H1", details.get(0).getBankDetailNo());
        assertTrue(outcome.received.get(1).contains("<TransCode>0003</TransCode>") && outcome.received.get(1).contains("<CurrentCount>11</CurrentCount>"));
    }

    @ParameterizedTest
    @CsvSource({"true,samebank,0004,000000,2", "false,otherbank,0005,000000,2", "false,otherbank,<RcvBankCode>313290000017</RcvBankCode>,E9,3"})
    void paymentRoutedBySameBank(boolean sameBank, String impl, String sent, String code, int status) throws Exception {
        // The sameBank flag selects the class and its bank code, 0004 or 0005. The third case
        // checks that the other-bank request carries RcvBankCode and that code E9 leaves the
        // payment UNKNOWN (3).
        List<String> received = ncb(answer(code, "")).pay("pay", "{sameBank:" + sameBank + "}").go().received;

        assertTrue(payments().get(0).getString("impl_class_name").endsWith(impl + ".PaymentImpl"));
        // ReqSeqNo must equal the stored bank detail number, because the status query depends on
        // it.
        assertTrue(received.get(0).contains(sent) && received.get(0).contains("<ReqSeqNo>" + payments().get(0).getString("bank_detail_seq_id")), received.get(0));
        assertEquals(status, payments().get(0).getInt("status_id"));
    }

    @ParameterizedTest
    @CsvSource({"000000,S,4", "000000,F,5", "000000,P,2", "E1,S,3"})
    void paymentStatusByItsRequestNumber(String code, String status, int state) throws Exception {
        // A payment already sent through otherbank.PaymentImpl is queried with the inherited
        // QueryPayImpl, and its stored detail number D1 is sent as OrigReqSeqNo.
        List<String> received = ncb(answer(code, "<tran_status>" + status + "</tran_status><err_msg>余额不足</err_msg>"))
                .submitted("{impl_class_name:'kd.ebg.aqap.banks.ncb.dc.payment.otherbank.PaymentImpl'}").go().received;

        assertTrue(received.get(0).contains("<TransCode>0006</TransCode>") && received.get(0).contains("<OrigReqSeqNo>D1</OrigReqSeqNo>"));
        // S gives 4, F gives 5 and P gives 2, while head code E1 gives 3 whatever tran_status
        // says.
        assertEquals(state, payments().get(0).getInt("status_id"));
    }
}
