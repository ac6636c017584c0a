/*
 * Tests the PaymentUtil checks run on a client's payments against a reset store: field rules, the
 * batch rollback flag, repeated business numbers and relative ids, and special characters in
 * explanations. InvalidPaymentResult collects reasons keyed by detail sequence id. Built with
 * false it records every bad entry; built with true, the check is expected to throw an
 * EBPreCheckException that lists every bad entry.
 */
package kd.ebg.aqap.business.payment.utils;

import static kd.ebg.aqap.common.StoreFixture.VERSION;
import static kd.ebg.aqap.common.StoreFixture.row;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import kd.bos.orm.EntityStore;
import kd.ebg.aqap.business.payment.exception.InvalidPaymentResult;
import kd.ebg.aqap.common.StoreFixture;
import kd.ebg.aqap.common.entity.biz.pay.PayDetail;
import kd.ebg.aqap.common.entity.biz.pay.PayRequest;
import kd.ebg.aqap.common.entity.biz.pay.PayRequestBody;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.entity.base.EBHeader;
import kd.ebg.egf.common.exception.EBPreCheckException;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The checks the pay entry runs on a client's payments before any bank is involved. */
class PaymentChecksTest {

    @BeforeEach
    void setUp() {
        StoreFixture.reset();
    }

    /**
     * A 10.00 payment in batch BATCH1 with bank name and explanation set, so only the field a test
     * changes can fail.
     */
    private static PaymentInfo payment(String detailSeqID) {
        PaymentInfo p = StoreFixture.payment("BATCH1", detailSeqID, "10.00");
        p.setIncomeBankName("Bank of Test");
        p.setExplanation("rent");
        return p;
    }

    private static PayRequest request(String subBizType, List<PayDetail> details) {
        EBHeader header = new EBHeader();
        header.setCustomId(StoreFixture.CUSTOMER);
        header.setSubBizType(subBizType);
        PayRequestBody body = new PayRequestBody();
        body.setBatchSeqID("BATCH1");
        body.setDetails(details);
        PayRequest request = new PayRequest();
        request.setHeader(header);
        request.setBody(body);
        return request;
    }

    private static PayDetail detail(String detailSeqID, String detailBizNo, String explanation) {
        PayDetail d = new PayDetail();
        d.setDetailSeqID(detailSeqID);
        d.setDetailBizNo(detailBizNo);
        d.setExplanation(explanation);
        return d;
    }

    /** Entries 2 to 5 each break one field rule; entry 1 is sound. */
    private static List<PaymentInfo> mixedBatch() {
        // The 12-digit CNAPS code here is accepted, while the 13-digit one below is rejected.
        PaymentInfo sound = payment("1");
        sound.setIncomeCnaps("102100099996");
        PaymentInfo noAccount = payment("2");
        // A single space counts as no account number.
        noAccount.setIncomeAccNo(" ");
        // Two entries with detail id 3 are reported as a duplicate under that id.
        PaymentInfo twinA = payment("3");
        PaymentInfo twinB = payment("3");
        PaymentInfo badCnaps = payment("4");
        badCnaps.setIncomeCnaps("1021000999961");
        PaymentInfo longText = payment("5");
        // An explanation of 801 characters must be refused.
        longText.setExplanation(String.join("", Collections.nCopies(801, "x")));
        return Arrays.asList(sound, noAccount, twinA, twinB, badCnaps, longText);
    }

    @Test
    void fieldChecksRejectEachBrokenEntryOrTheWholeBatch() {
        InvalidPaymentResult standAlone = new InvalidPaymentResult(false);
        PaymentUtil.checkInvalidPayments(mixedBatch(), standAlone);

        assertFalse(standAlone.isIllegal("1"));
        assertTrue(standAlone.getReason("2").contains("incomeAccNo"), standAlone.getReason("2"));
        assertTrue(standAlone.getReason("3").contains("重复"), standAlone.getReason("3"));
        assertTrue(standAlone.getReason("4").contains("incomeCnaps"), standAlone.getReason("4"));
        assertTrue(standAlone.getReason("5").contains("explanation"), standAlone.getReason("5"));

        // Built with true, the same batch throws once, and the message holds an "id: reason" part
        // for the bad entries, from 2 through 5.
        EBPreCheckException e = assertThrows(EBPreCheckException.class,
                () -> PaymentUtil.checkInvalidPayments(mixedBatch(), new InvalidPaymentResult(true)));
        assertTrue(e.getMessage().contains("2: ") && e.getMessage().contains("5: "), e.getMessage());
    }

    @Test
    void salaryAndAllocationAlwaysRollBackOtherPaymentsAsTheClientAsks() {
        // Salary and allocation report true even with rollback set to false. The pay request
        // follows its flag and reports true while the flag is unset.
        PayRequest salary = request("pay_for_salary", new ArrayList<>());
        salary.getBody().setBatchRollBack(false);
        PayRequest allocation = request("allocation", new ArrayList<>());
        allocation.getBody().setBatchRollBack(false);
        PayRequest pay = request("pay", new ArrayList<>());

        assertTrue(PaymentUtil.isBatchPayRollBack(salary));
        assertTrue(PaymentUtil.isBatchPayRollBack(allocation));
        assertTrue(PaymentUtil.isBatchPayRollBack(pay));
        pay.getBody().setBatchRollBack(false);
        assertFalse(PaymentUtil.isBatchPayRollBack(pay));
    }

    @Test
    void businessNumberAlreadyPaidIsRefusedWhenTheClientAsksForIdempotency() {
        // BIZ-249 is stored with back_bank_status 1 and BIZ-3 with 0. Only BIZ-249 must count as
        // already paid.
        EntityStore.put("aqap_bd_paymentinfo", row("detail_biz_no", "BIZ-249", "back_bank_status", "1"));
        EntityStore.put("aqap_bd_paymentinfo", row("detail_biz_no", "BIZ-3", "back_bank_status", "0"));
        List<PayDetail> details = new ArrayList<>();
        for (int i = 0; i < 250; i++) {
            details.add(detail(String.valueOf(i), "BIZ-" + i, "rent"));
        }
        PayRequest request = request("pay", details);

        // Without the idempotency flag in extData, the check passes even though BIZ-249 is stored.
        PaymentUtil.checkBizNO(request);
        request.setExtData("{\"idempotency\":true}");
        // the paid number sits in the second group of 200
        EBPreCheckException e = assertThrows(EBPreCheckException.class, () -> PaymentUtil.checkBizNO(request));
        assertTrue(e.getMessage().contains("[BIZ-249]"), e.getMessage());
    }

    @Test
    void relativeIdsAlreadyStoredAreReported() {
        // Only relative ids already in the store are returned. R2 is new, and payment 3 gets no
        // relative id here.
        EntityStore.put("aqap_bd_paymentinfo", row("relative_id", "R1"));
        PaymentInfo repeated = payment("1");
        repeated.setRelativeId("R1");
        PaymentInfo fresh = payment("2");
        fresh.setRelativeId("R2");

        assertEquals(Collections.singletonList("R1"),
                PaymentUtil.checkRepeatRelativeIDs(Arrays.asList(repeated, fresh, payment("3"))));
    }

    @Test
    void explanationHoldingAConfiguredSpecialCharacterIsRejected() {
        // The pool is stored as a BANK_BUSINESS property of the fixture bank version, with its
        // characters separated by commas. The $ in detail 1 must mark it illegal, while detail 2
        // passes.
        EntityStore.put("aqap_object_properties", row("attr_key", "explanation_special_char_pool",
                "object_id", VERSION, "object_name", "BANK_BUSINESS", "attr_value", "#,$"));
        PayRequest request = request("pay", Arrays.asList(detail("1", "B1", "rent $ May"), detail("2", "B2", "rent May")));

        InvalidPaymentResult result = new InvalidPaymentResult(false);
        PaymentUtil.checkExplanationSpecialCharPool(request, result);

        assertTrue(result.isIllegal("1"));
        assertFalse(result.isIllegal("2"));
    }
}
