/*
 * Tests PaymentInfoService against the fixture store, from a fresh payment BATCH1 detail 1 at
 * 100.50 in each test. The cases cover a signed save and its lookups, and claiming a payment for
 * submission with a state and version check. They also cover a manual result against a later
 * system update, batch ownership across nodes, and repeat submission records. Claims go through
 * compareAndStateState first, then updateWithVersion.
 */
package kd.ebg.aqap.common.framework.services;

import static kd.ebg.aqap.common.StoreFixture.payment;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kd.bos.orm.EntityStore;
import kd.ebg.aqap.common.StoreFixture;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.entity.biz.status.UpdateOpState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.aqap.common.model.PaymentInfoRecord;
import kd.ebg.egf.common.exception.EBPreCheckException;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class PaymentInfoServiceTest {

    private PaymentInfoService service;
    private PaymentInfo payment;

    @BeforeEach
    void setUp() {
        StoreFixture.reset();
        service = PaymentInfoService.getInstance();
        payment = payment("BATCH1", "1", "100.50");
    }

    /**
     * A one-item ArrayList used as the list argument of the service calls.
     */
    private static <T> List<T> list(T item) {
        return new ArrayList<>(Collections.singletonList(item));
    }

    /**
     * Asserts the batch still holds exactly one payment, so updates never add rows.
     */
    private PaymentInfo stored() {
        List<PaymentInfo> found = service.selectByBatchSeqID("BATCH1");
        assertEquals(1, found.size());
        return found.get(0);
    }

    @Test
    void savesNewPaymentsSignedAndFindsThemByBatch() {
        // Saving with true also writes an aqap_payment_hash row that names the payment.
        service.save(list(payment), true);

        assertNotNull(payment.getId());
        assertTrue(service.batchSeqIDExist("BATCH1"));
        PaymentInfo found = stored();
        assertEquals(payment.getId(), found.getId());
        // compareTo ignores scale, so a stored 100.5 or 100.500 still matches.
        assertEquals(0, new BigDecimal("100.50").compareTo(found.getAmount()));
        // New payments are stored as PACKAGED.
        assertEquals(PaymentState.PACKAGED.getId(), found.getStatus().intValue());
        // The fixture's bank batch id for BATCH1 is "B-BATCH1"; lookup by it finds the same
        // payment.
        assertEquals(payment.getId(), service.selectByBankBatchSeqID("B-BATCH1").get(0).getId());
        assertEquals(payment.getId(), EntityStore.rows("aqap_payment_hash").get(0).getString("payment_id"));
    }

    @Test
    void claimedForSubmissionThenBankResultStored() {
        service.save(list(payment), true);

        List<PaymentInfo> claimed = service.updateWithVersion(
                service.compareAndStateState(list(stored()), PaymentState.PACKAGED, PaymentState.SUBMITTING));
        assertEquals(1, claimed.size());
        assertEquals(PaymentState.SUBMITTING.getId(), stored().getStatus().intValue());

        claimed.get(0).setStatus(PaymentState.SUCCESS.getId());
        claimed.get(0).setBankMsg("done");
        // The one-argument save stores the bank's result on the claimed copy.
        service.save(claimed);
        assertEquals(PaymentState.SUCCESS.getId(), stored().getStatus().intValue());
        assertEquals("done", stored().getBankMsg());
    }

    @Test
    void wrongStateAndStaleCopyAreRefused() {
        service.save(list(payment), true);
        PaymentInfo first = stored();
        // Two reads of the same row, both holding the same version.
        PaymentInfo second = stored();

        service.updateWithVersion(service.compareAndStateState(list(first), PaymentState.PACKAGED, PaymentState.SUBMITTING));
        // another task read the payment before the claim: its version is stale
        assertTrue(service.updateWithVersion(
                service.compareAndStateState(list(second), PaymentState.PACKAGED, PaymentState.SUBMITTING)).isEmpty());
        // the stored payment is no longer packaged
        assertNull(service.compareAndStateState(list(stored()), PaymentState.PACKAGED, PaymentState.SUBMITTING));
    }

    @Test
    void manualResultKeepsItsStatusAgainstSystemUpdates() {
        service.save(list(payment), true);
        PaymentInfo manual = stored();
        manual.setStatus(PaymentState.SUCCESS.getId());
        manual.setUpdateOperation(UpdateOpState.MANUAL.getId());
        // updateInManual stores the result marked as manual.
        service.updateInManual(list(manual));

        PaymentInfo late = stored();
        late.setStatus(PaymentState.FAIL.getId());
        late.setUpdateOperation(UpdateOpState.SYSTEM.getId());
        late.setBankMsg("late answer");
        // A later system update on a manual result: the status stays SUCCESS, but the bank message
        // is still taken.
        service.save(list(late));

        assertEquals(PaymentState.SUCCESS.getId(), stored().getStatus().intValue());
        assertEquals("late answer", stored().getBankMsg());
    }

    @Test
    void batchOfAnotherNodeIsNotMineUntilTakenOver() {
        // Saved as owned by another node.
        payment.setEbgID("another-node");
        service.save(list(payment), true);

        assertFalse(service.isBatchOwnMe("B-BATCH1"));
        // modifyOwnToMe takes the batch's payments over for this node.
        service.modifyOwnToMe(service.selectByBankBatchSeqID("B-BATCH1"), "B-BATCH1");
        assertTrue(service.isBatchOwnMe("B-BATCH1"));
    }

    @Test
    void paymentSubmittedOnceIsRecognisedAsRepeat() {
        service.save(list(payment), true);
        PaymentInfoRecord record = new PaymentInfoRecord();
        record.setId(payment.getId());
        record.setCreateTime(LocalDateTime.now());
        service.saveSubmitBankRecord(list(record), false);

        assertTrue(service.getExistPaymentRecord(list(payment)).containsKey(payment.getId()));
        // A second record with the same payment id is refused as a repeat.
        assertThrows(EBPreCheckException.class, () -> service.saveSubmitBankRecord(list(record), false));
    }
}
