/*
 * Runs TLYH_DC's balance and detail services through Host against rspData JSON replies. It checks
 * the parsed results and the reqData JSON the bank received. Replies are written in the relaxed
 * form fastjson reads, with unquoted keys and single quotes.
 */
package kd.ebg.aqap.banks.tlyh.dc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.util.List;

import org.junit.jupiter.api.Test;

import kd.ebg.aqap.banks.RunFile;
import kd.ebg.aqap.business.detail.bank.EBBankDetailResponse;
import kd.ebg.aqap.common.entity.biz.balance.BatchBalanceResponse;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.aqap.example.Host;

/** TLYH_DC through the Host, the stand-in answering the bank's rspData JSON. */
class TlyhTest {

    /**
     * Today as yyyyMMdd, used both as the balance date and as every entry's oriTranDate.
     */
    static final String DAY = LocalDate.now().toString().replace("-", "");

    static RunFile run() {
        return new RunFile("TLYH_DC").login("clientNo", "K7").login("clientName", "示例").login("charset", "UTF-8").charset("UTF-8");
    }

    static String ans(String code, String body) {
        // The body is spliced in raw, so it must itself be JSON object text.
        return "{rspData:{head:{errorCode:'" + code + "',errorMsg:'m" + code + "'},body:" + body + "}}";
    }

    /**
     * Builds entries from through to minus one, each a credit of i+1 with teller number S plus i;
     * entries(0, 50) gives S0 to S49, credited 1.00 to 50.00.
     */
    static String entries(int from, int to) {
        StringBuilder sb = new StringBuilder("{lbyAcctDtlArray:[");
        for (int i = from; i < to; i++) {
            sb.append(i == from ? "" : ",").append("{oriTranDate:'" + DAY + "',oriTxnTime:'101010000',oriTellerSeqNo:'S" + i
                    + "',drAmt:'0',crAmt:'" + (i + 1) + ".00',ccy:'CNY',acctName:'张三'}");
        }
        return sb.append("]}").toString();
    }

    @Test
    void balanceAndBankErrorCode() throws Exception {
        Host.Outcome outcome = run().balance(false, DAY).replies(ans("000000",
                "{dmdAcctNo:'" + RunFile.ACC + "',olAcctBal:'88.80',avlblBal:'80.00',lastDayBal:'70.00',ccy:'CNY'}")).go();
        assertEquals("88.80", ((BatchBalanceResponse) outcome.result).getBody().getBalances().get(0).getCurrentBalance());
        JSONObject sent = JSONObject.parseObject(outcome.received.get(0)).getJSONObject("reqData");
        assertEquals("dpstAcctQueryBCDC", sent.getJSONObject("head").getString("serviceId"));
        assertEquals("K7", sent.getJSONObject("body").getString("clientNo"));

        // An errorCode other than 000000 makes the balance call fail.
        assertThrows(Exception.class, () -> run().balance(false, DAY).replies(ans("E01", "{}")).go());
    }

    /** A full page (50) asks for the next; an entry that cannot be read is dropped. */
    @Test
    void detailsOverTwoPages() throws Exception {
        // The second page holds S50 and S51, and S51's time is made unreadable, so only S50 is
        // kept.
        String second = entries(50, 52).replace("oriTxnTime:'101010000',oriTellerSeqNo:'S51'", "oriTxnTime:'bad',oriTellerSeqNo:'S51'");
        Host.Outcome outcome = run().detail(false, LocalDate.now().toString(), LocalDate.now().toString())
                .replies(ans("000000", entries(0, 50)), ans("000000", second)).go();
        List<DetailInfo> details = ((EBBankDetailResponse) outcome.result).getDetails();
        // 50 entries from page one plus S50 from page two; page one holds exactly PAGE_SIZE
        // entries, which is why a second request was sent.
        assertEquals(51, details.size());
        assertEquals("S50", details.get(50).getBankDetailNo());
        // The second request asks for page 2, one past the first page's number.
        assertEquals("2", JSONObject.parseObject(outcome.received.get(1)).getJSONObject("reqData").getJSONObject("body").getString("currentNum"));
    }
}
