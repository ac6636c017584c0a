/*
 * Runs a stored, submitted salary batch through the status query against canned XML replies. It
 * then checks the statuses written back to each payment and the requests the query posted.
 */
package kd.ebg.aqap.banks.xmb.cmp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSONObject;

import java.net.URLDecoder;

import org.junit.jupiter.api.Test;

import kd.ebg.aqap.banks.RunFile;
import kd.ebg.aqap.example.Host;

/** XMB_CMP's salary batch status query through QueryPayMethod, the stand-in answering the bank's ap/head/body XML. */
class XmbCmpTest {

    /** A stored SUBMITED batch of two salary payments (张三 12.5, 李四 30). */
    static RunFile batch() {
        RunFile run = new RunFile("XMB_CMP").login("charset", "UTF-8").charset("UTF-8").submitted("{sub_biz_type:'pay_for_salary',amount:'12.50'}");
        // The second payment is a copy of the stored first row with its own detail id, account,
        // payee name and amount 30.00, so the batch holds two rows to match.
        JSONObject second = (JSONObject) run.run.getJSONObject("setup").getJSONArray("aqap_bd_paymentinfo").getJSONObject(0).clone();
        run.row("aqap_bd_paymentinfo", second.fluentPut("detail_seq_id", "D2").fluentPut("bank_detail_seq_id", "D2")
                .fluentPut("income_acc_no", "6222002").fluentPut("income_acc_name", "李四").fluentPut("amount", "30.00").toJSONString());
        return run;
    }

    static String ans(String code, String body) {
        return "<ap><head><ret_code>" + code + "</ret_code><ret_info>i" + code + "</ret_info></head><body>" + body + "</body></ap>";
    }

    static String dto(String acc, String name, String amt, String stat) {
        return "<dto><oppAcctNo>" + acc + "</oppAcctNo><oppAcctName>" + name + "</oppAcctName><amt>" + amt + "</amt><tfrStat>" + stat + "</tfrStat></dto>";
    }

    static int status(String detail) {
        // Looks a payment up by its detail_seq_id; the get throws if no payment has that id.
        return RunFile.payments().stream().filter(p -> detail.equals(p.getString("detail_seq_id"))).findFirst().get().getInt("status_id");
    }

    /** Two pages of ten (total 12); each bank row matched by account, name and amount. */
    @Test
    void pagedResultsMatchedByAccountNameAndAmount() throws Exception {
        // Total 12 with one row per reply makes the query ask for a second page. The S row for
        // account 6222001 ends at status 4 and the F row for 6222002 at status 5.
        Host.Outcome outcome = batch().replies(ans("0_0000", "<total>12</total><array>" + dto("6222001", "张三", "12.50", "S") + "</array>"),
                ans("0_0000", "<total>12</total><array>" + dto("6222002", "李四", "30.00", "F") + "</array>")).go();
        assertEquals(4, status("D1"));
        assertEquals(5, status("D2"));
        // A request is "reqData=" followed by the URL-encoded XML, so the prefix is cut and the
        // rest decoded before checking the transaction code and start 0.
        String first = URLDecoder.decode(outcome.received.get(0).replace("reqData=", ""), "UTF-8");
        assertTrue(first.contains("<tr_code>01603020104A0217</tr_code>") && first.contains("<start>0</start>"), first);
        assertTrue(URLDecoder.decode(outcome.received.get(1), "UTF-8").contains("<start>10</start>"));
    }

    @Test
    void bankErrorLeavesTheBatchSubmitted() throws Exception {
        // The head code E_1001 is not 0_0000, so neither row's status moves from 2.
        batch().replies(ans("E_1001", "")).go();
        assertEquals(2, status("D1"));
        assertEquals(2, status("D2"));
    }
}
