/*
 * Checks the JSB_CMP transfer status query end to end. Each case records a payment against one
 * query class and answers with a framed ap reply built from succ_flag, jnlStat and busiStat. It
 * then checks the outgoing frame and the payment's final status.
 */
package kd.ebg.aqap.banks.jsb.cmp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import kd.ebg.aqap.banks.RunFile;
import kd.ebg.aqap.example.Host;

/** JSB_CMP's transfer status query: a framed ap message; jnlStat and busiStat decide, a head error leaves it unknown. */
class JsbCmpTest {

    /**
     * Columns are the query class under service.payment, succ_flag, jnlStat, busiStat and the
     * expected status_id. The last case differs from the first only in succ_flag E.
     */
    @ParameterizedTest
    @CsvSource({"samebank.SameBankQueryPayImpl,0,S,S,4", "otherbank.OtherBankQueryPayImpl,0,N,C,5", "samebank.SameBankQueryPayImpl,0,S,N,2",
            "samebank.SameBankQueryPayImpl,E,S,S,3"})
    void transferStatus(String impl, String succFlag, String jnlStat, String busiStat, int status) throws Exception {
        String xml = "<ap><head><succ_flag>" + succFlag + "</succ_flag><ret_code>0000</ret_code><ret_info>ok</ret_info></head><body><jnlStat>"
                + jnlStat + "</jnlStat><busiStat>" + busiStat + "</busiStat></body></ap>";
        Host.Outcome outcome = new RunFile("JSB_CMP").submitted("{query_impl_class_name:'kd.ebg.aqap.banks.jsb.cmp.service.payment." + impl + "'}")
                .replies(String.format("%012d", xml.length()) + xml).go();

        String sent = outcome.received.get(0);
        // The request must be twelve digits followed by <ap>, with tr_code 00003020104A0239 and a
        // reqSerialNo of B plus digits. The (?s) flag lets .* cross line breaks.
        assertTrue(sent.matches("(?s)\\d{12}<ap>.*<tr_code>00003020104A0239</tr_code>.*<reqSerialNo>B\\d+</reqSerialNo>.*"), sent);
        assertEquals(status, RunFile.payments().get(0).getInt("status_id"));
    }
}
