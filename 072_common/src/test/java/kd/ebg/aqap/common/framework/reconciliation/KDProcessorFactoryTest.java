/*
 * Tests that the reconciliation factory writes a per-payment flag into outgoing pay requests and
 * reads it back from detail responses. Each test first stores a bank interface and an active rule
 * through rule(). It then runs processPaymentInfoAndRepack on a request and payment list, or
 * processDetailInfo on a response and detail list. The flag written is the payment's flag id, such
 * as "D-1", followed by the rule's kd_flag "_KD". It goes in front of the text already in the
 * flagged node or field.
 */
package kd.ebg.aqap.common.framework.reconciliation;

import static kd.ebg.aqap.common.StoreFixture.payment;
import static kd.ebg.aqap.common.StoreFixture.row;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Arrays;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.EntityStore;
import kd.ebg.aqap.common.StoreFixture;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.EBContext;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class KDProcessorFactoryTest {

    /**
     * Payments carry this class name, and the interface row stores it as class_name; that pairing
     * lets the factory pick the rule for them.
     */
    private static final String PAY_IMPL = "test.bank.PayImpl";
    private static final String DETAIL_IMPL = "test.bank.DetailImpl";
    /**
     * Two Detail nodes, one for each payment that payments(2) builds.
     */
    private static final String PAY_REQUEST = "<?xml version=\"1.0\"?><Req><Details>"
            + "<Detail><Amt>1.00</Amt><Memo>rent</Memo></Detail>"
            + "<Detail><Amt>2.00</Amt><Memo>water</Memo></Detail></Details></Req>";

    /**
     * Bank version row that every interface and rule stored by a test points to as its group.
     */
    private DynamicObject bank;

    @BeforeEach
    void setUp() {
        StoreFixture.reset();
        bank = StoreFixture.bankVersion();
    }

    /** A bank interface and its active KD-flag rule on the field nodePath + nodeName. */
    private void rule(String implClass, String bankCode, String contentType, String nodePath, String nodeName, int fieldSize) {
        // The interface row links the implementation class and bank code to the bank version; the
        // rule then points to this row through interface_code.
        DynamicObject bankInterface = EntityStore.put("aqap_pay_interface",
                row("class_name", implClass, "group", bank, "bank_code", bankCode));
        // Active ("1") rule flagging node_name under node_path with "_KD". A bank_field_size of 0
        // keeps the whole text; a positive size cuts the flagged text to that length.
        EntityStore.put("aqap_reconciliation_rule", row("interface_code", bankInterface, "group", bank, "state", "1",
                "content_type", contentType, "node_path", nodePath, "node_name", nodeName, "kd_flag", "_KD",
                "kd_size", 10, "bank_field_size", fieldSize, "is_merge", false, "is_bank_ref", false));
    }

    /**
     * Builds count payments in batch BATCH1 with detail ids "1" to count, each at 1.00 and tagged
     * with PAY_IMPL.
     */
    private static List<PaymentInfo> payments(int count) {
        PaymentInfo[] payments = new PaymentInfo[count];
        for (int i = 0; i < count; i++) {
            payments[i] = payment("BATCH1", String.valueOf(i + 1), "1.00");
            payments[i].setImplClassName(PAY_IMPL);
        }
        return Arrays.asList(payments);
    }

    @Test
    void payRequestCarriesEachPaymentsFlag() {
        // With field size 0 each memo is kept whole behind its flag.
        rule(PAY_IMPL, "PAY01", "xml", "Req/Details/Detail/", "Memo", 0);
        List<PaymentInfo> payments = payments(2);

        String request = KDProcessorFactory.getInstance().processPaymentInfoAndRepack(PAY_REQUEST, payments);

        // The flags follow document order: the first Detail gets the first payment's flag, the
        // second Detail gets the second's.
        assertEquals(PAY_REQUEST.replace(">rent<", ">D-1_KDrent<").replace(">water<", ">D-2_KDwater<"), request);
        // Besides changing the request, the factory writes each flag id back onto its payment.
        assertEquals("D-1", payments.get(0).getKdFlagID());
        assertEquals("D-2", payments.get(1).getKdFlagID());
    }

    @Test
    void flaggedFieldKeepsTheBankLengthAndNeedsOneNodePerPayment() {
        rule(PAY_IMPL, "PAY01", "xml", "Req/Details/Detail/", "Memo", 8);

        String request = KDProcessorFactory.getInstance().processPaymentInfoAndRepack(PAY_REQUEST, payments(2));
        // Worked number: "D-1_KD" plus "rent" is 10 characters, cut to the field size 8 gives
        // "D-1_KDre"; "D-2_KDwater" likewise becomes "D-2_KDwa".
        assertEquals(PAY_REQUEST.replace(">rent<", ">D-1_KDre<").replace(">water<", ">D-2_KDwa<"), request);

        // two flagged fields for one payment cannot be paired: the request goes out unchanged
        assertEquals(PAY_REQUEST, KDProcessorFactory.getInstance().processPaymentInfoAndRepack(PAY_REQUEST, payments(1)));
    }

    @Test
    void payFileEndingWithTheFlaggedFieldGetsTheFlag() {
        // Separated-file rule: fields are split on "|" and the flag goes into field "2", which
        // here is the empty field after the request's last separator.
        rule(PAY_IMPL, "PAY01", "file", "|", "2", 0);

        String request = KDProcessorFactory.getInstance().processPaymentInfoAndRepack("6222000033334444|1.00|", payments(1));

        // The flagged field was empty, so the result is just the flag appended after the second
        // "|".
        assertEquals("6222000033334444|1.00|D-1_KD", request);
    }

    @Test
    void detailResponseGivesBackThePaymentItCameFrom() {
        rule(DETAIL_IMPL, "DET01", "file", "|", "2", 0);
        // The detail side finds its rule through the running param "detail_impl", which must name
        // the interface's class.
        EBContext.getContext().getRunningParams().put("detail_impl", DETAIL_IMPL);
        List<DetailInfo> details = Arrays.asList(new DetailInfo(), new DetailInfo());
        // Response lines are paired with details by position: only the first line carries a flag
        // ("D-1_KD" before "rent") in field 2.
        String response = "20240102|100.00|D-1_KDrent|\n20240103|50.00|salary|\n";

        KDProcessorFactory.getInstance().processDetailInfo(response, details);

        // The flag id read from the line becomes the detail's pay bank detail seq id; the
        // unflagged second line leaves its detail's id null.
        assertEquals("D-1", details.get(0).getPayBankDetailSeqID());
        assertNull(details.get(1).getPayBankDetailSeqID());
    }
}
