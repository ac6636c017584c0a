/*
 * Runs GLB_DC payments and queries end to end through the Host. The Host records each text the
 * code sends in received and answers with the scripted replies in order. Each exchange takes two
 * replies: SIG for the sign call, then the bank's XML. The tests check the signed text, the wire
 * message, the stored orderFlowNo and the statuses that follow.
 */
package kd.ebg.aqap.banks.glb.dc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.ebg.aqap.banks.RunFile;
import kd.ebg.aqap.example.Host;

/** GLB_DC through the Host: the stand-in plays the sign service (signature of head+body) and the bank's ebank XML. */
class GlbDcTest {

    /**
     * The text the sign call answers with; it must appear unchanged inside each sign element.
     */
    static final String SIG = "MEUCIQ==";

    /**
     * Builds a bank answer from a ret_code, a fixed ret_info, extra head elements and the body
     * content.
     */
    static String answer(String code, String head, String body) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><ebank><head><ret_code>" + code + "</ret_code><ret_info>说明</ret_info>" + head
                + "</head><body>" + body + "</body></ebank>";
    }

    static RunFile run() {
        // The login supplies custNo G01 and userNo OP, which the request head must carry.
        return new RunFile("GLB_DC").charset("UTF-8").login("charset", "UTF-8").login("custNo", "G01").login("userNo", "OP");
    }

    static int status(String detailEnd) {
        for (DynamicObject p : RunFile.payments()) {
            if (p.getString("detail_seq_id").endsWith(detailEnd)) {
                return p.getInt("status_id");
            }
        }
        // Returns -1 when no payment's detail id ends with detailEnd.
        return -1;
    }

    @Test
    void crossBankTransferSignedThenQueried() throws Exception {
        Host.Outcome paid = run().pay("pay", "{sameBank:false}")
                .replies(SIG, answer("000000", "<orderFlowNo>F88</orderFlowNo>", "<orderState>50</orderState>")).go();

        // received.get(0) is the text sent to the sign service: head plus body, without a
        // declaration.
        String signed = paid.received.get(0);
        assertTrue(signed.startsWith("<head><serviceCode>CBE020102</serviceCode><custNo>G01</custNo>") && signed.contains("<payAmount>12.5</payAmount>"));
        // The wire message must be exactly the signed text wrapped in ebank, followed by the sign
        // element.
        assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\" ?><ebank>" + signed + "<sign>" + SIG + "</sign></ebank>", paid.received.get(1));
        assertEquals(2, status("-0"));

        // The query must send F88, which the transfer answer stored; orderState 90 then moves the
        // payment from status 2 to status 4.
        Host.Outcome queried = run().queryPay().replies(SIG, answer("000000", "", "<orderState>90</orderState>")).go();
        assertTrue(queried.received.get(1).contains("<serviceCode>CBE020103</serviceCode>") && queried.received.get(1).contains("<orderFlowNo>F88</orderFlowNo>"));
        assertEquals(4, status("-0"));
    }

    /** A batch: its bank batch number first (CBE020110), then the transfer (CBE020111); each row's result later. */
    @Test
    void batchTransferWithTheBankBatchNumber() throws Exception {
        // Two payments, one of them same-bank, take the batch route. The first exchange returns
        // batchNo PB7, and the second returns the transfer answer with orderFlowNo F9.
        Host.Outcome paid = run().pay("pay", "{}", "{sameBank:false}").replies(SIG, answer("000000", "", "<batchNo>PB7</batchNo>"),
                SIG, answer("000000", "<orderFlowNo>F9</orderFlowNo>", "<orderState>50</orderState>")).go();

        // received 1 is the batch-number request counting both payments; received 3 is the
        // transfer carrying PB7.
        assertTrue(paid.received.get(1).contains("<serviceCode>CBE020110</serviceCode>") && paid.received.get(1).contains("<totalNumber>2</totalNumber>"));
        assertTrue(paid.received.get(3).contains("<batchNo>PB7</batchNo>") && paid.received.get(3).contains("<recBankType>1</recBankType>"));
        assertEquals(2, status("-0"));
        assertEquals(2, status("-1"));

        // The rows use each payment's bank detail serial so that the query matches them: 90 for
        // the first payment, and 99 with a message for the second.
        String rows = "<list><row><serialNo>%s</serialNo><orderState>90</orderState></row><row><serialNo>%s</serialNo><orderState>99</orderState>"
                + "<errorMessage>户名不符</errorMessage></row></list>";
        String first = null;
        String second = null;
        for (DynamicObject p : RunFile.payments()) {
            if (p.getString("detail_seq_id").endsWith("-0")) {
                first = p.getString("bank_detail_seq_id");
            } else {
                second = p.getString("bank_detail_seq_id");
            }
        }
        Host.Outcome queried = run().queryPay().replies(SIG, answer("000000", "", String.format(rows, first, second))).go();

        assertTrue(queried.received.get(1).contains("<orderFlowNo>F9</orderFlowNo>"));
        assertEquals(4, status("-0"));
        assertEquals(5, status("-1"));
    }

    @Test
    void refusedBatchNumberStopsTheBatch() throws Exception {
        // A refused batch-number answer means only the sign call and that request are sent; no
        // transfer follows.
        Host.Outcome outcome = run().pay("pay", "{}", "{}").replies(SIG, answer("E0001", "", "")).go();

        assertEquals(2, outcome.received.size());
        assertEquals(5, status("-0"));
    }
}
