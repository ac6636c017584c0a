/*
 * Drives the XMB_DC salary batch and its status query against canned replies, used in the order
 * the requests go out: sign server, then login, then bank. It checks the text of each posted
 * request and the statuses and bank messages written back to the payments.
 */
package kd.ebg.aqap.banks.xmb.dc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import kd.ebg.aqap.banks.RunFile;
import kd.ebg.aqap.example.Host;

/**
 * XMB_DC's salary batch and its result query through PayMethod/QueryPayMethod: the stand-in is the
 * sign server (it answers the signed message), the bank's login and the bank.
 */
class XmbDcTest {

    static RunFile run() {
        return new RunFile("XMB_DC").login("compNo", "X01").login("userId", "u1").login("userPassword", "p1")
                .property("IS_OPEN_PAY_FOR_SALARY", "true");
    }

    static String ans(String retCode, String opResult) {
        return "<XCCBEBankData><opRep><retCode>" + retCode + "</retCode><errMsg>m" + retCode + "</errMsg><opResult>" + opResult
                + "</opResult></opRep></XCCBEBankData>";
    }

    static final String LOGIN = ans("0000", "<sessionId>S77</sessionId>");

    /** The client's amounts as it sends them, not at two decimals. */
    static RunFile salary() {
        return run().pay("pay_for_salary", "{amount:5200}", "{amount:4800.5,incomeAccNo:'6222002',incomeAccName:'李四'}");
    }

    static int status(String acc) {
        return RunFile.payments().stream().filter(p -> acc.equals(p.getString("income_acc_no"))).findFirst().get().getInt("status_id");
    }

    @Test
    void signedSalaryBatchThenPagedResults() throws Exception {
        // Three replies: the signed text, the login answer and the bank's acceptance with an empty
        // list.
        Host.Outcome paid = salary().replies("SIGNED-CBE012", LOGIN, ans("0000", "<hostReturnCode>0000</hostReturnCode><list/>")).go();
        // The sign server gets the unsigned message; its total is 5200 + 4800.5 = 10000.50,
        // written at two decimals.
        assertTrue(paid.received.get(0).contains("<type>1006</type><totalNum>2</totalNum><totalAmt>10000.50</totalAmt>"), paid.received.get(0));
        // The login message sits inside the envelope's reqData as text, so its tags arrive
        // escaped.
        assertTrue(paid.received.get(1).contains("&lt;userId&gt;u1&lt;/userId&gt;"), paid.received.get(1));
        assertTrue(paid.received.get(2).contains("<sessionId>S77</sessionId><opName>CBE012</opName><reqData>SIGNED-CBE012</reqData>"));
        // Accepted with an empty result list, the batch stays at status 2.
        assertEquals(2, status("6222001"));

        String row1 = "<row><recAccount>6222001</recAccount><amount>5200.00</amount><state>0</state></row>";
        String row2 = "<row><recAccount>6222002</recAccount><amount>4800.50</amount><state>1</state><bankRem>账户已销户</bankRem></row>";
        // each page signs on anew
        Host.Outcome queried = run().replies(LOGIN, ans("0000", "<hostReturnCode>0000</hostReturnCode><turnPageTotalNum>16</turnPageTotalNum><list>"
                + row1 + "</list>"), LOGIN, ans("0000", "<hostReturnCode>0000</hostReturnCode><turnPageTotalNum>16</turnPageTotalNum><list>" + row2 + "</list>"))
                .queryPay().go();
        // With turnPageTotalNum 16, a second page is fetched after a fresh login. Requests 1 and 3
        // are the two CBE014 pages, and the second page carries QSBS 15.
        assertTrue(queried.received.get(1).contains("<opName>CBE014</opName>") && queried.received.get(3).contains("&lt;QSBS&gt;15&lt;/QSBS&gt;"));
        assertEquals(4, status("6222001"));
        // State 0 gives status 4 and state 1 gives status 5; that row's bankRem is written into
        // its bank_msg.
        assertEquals(5, status("6222002"));
        assertTrue(RunFile.payments().stream().anyMatch(p -> p.getString("bank_msg").contains("账户已销户")));
    }

    @Test
    void acceptedBatchWithoutAListIsSubmitted() throws Exception {
        salary().replies("SIGNED", LOGIN, ans("0000", "<hostReturnCode>0000</hostReturnCode>")).go();
        assertEquals(2, status("6222001"));
    }

    @Test
    void rejectedRowsLeaveTheBatchUnknownAndRefusedLoginSendsNothing() throws Exception {
        // hostReturnCode E100 with a row naming only the second payee still moves the first payee
        // to status 3, and the row's errorMsg ends a bank_msg.
        salary().replies("SIGNED", LOGIN, ans("0000", "<hostReturnCode>E100</hostReturnCode><list><row><recAccount>6222002</recAccount>"
                + "<amount>4800.50</amount><errorMsg>户名不符</errorMsg></row></list>")).go();
        assertEquals(3, status("6222001"));
        assertTrue(RunFile.payments().stream().anyMatch(p -> p.getString("bank_msg").endsWith("户名不符")));

        Host.Outcome refused = salary().replies("SIGNED", ans("1001", "")).go();
        // A refused login (retCode 1001) stops after the sign server and the login, so no CBE012
        // is posted, and the payment ends at status 5.
        assertEquals(2, refused.received.size());
        assertEquals(5, status("6222001"));
    }
}
