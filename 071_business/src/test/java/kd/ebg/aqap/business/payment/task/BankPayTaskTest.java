/*
 * Checks how BankPayTask.handleThrowable treats a login failure for payments already recorded as
 * submitted to the bank. The payment must go back to PACKAGED state and its submit record must be
 * gone, so a later submission is not refused as a repeat.
 */
package kd.ebg.aqap.business.payment.task;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.LocalDateTime;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

import kd.ebg.aqap.common.StoreFixture;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.framework.services.PaymentInfoService;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.aqap.common.model.PaymentInfoRecord;
import kd.ebg.egf.common.exception.EBLoginAccessException;

class BankPayTaskTest {

    @Test
    void paymentsBackAfterALoginFailureAreNoRepeatSubmissions() {
        StoreFixture.reset();
        // The payment and the record share id 1001, which links the stored submit record to the
        // payment.
        PaymentInfo payment = StoreFixture.payment("BATCH1", "D1", "10.00");
        payment.setId("1001");
        List<PaymentInfo> payments = Collections.singletonList(payment);
        PaymentInfoRecord record = new PaymentInfoRecord();
        record.setId("1001");
        record.setCreateTime(LocalDateTime.now());
        PaymentInfoService.getInstance().saveSubmitBankRecord(Collections.singletonList(record), false);

        // The task is built with null arguments, and handleThrowable is called directly with the
        // exception and the payment list.
        new BankPayTask(null, null).handleThrowable(new EBLoginAccessException("login busy"), payments);

        assertEquals(PaymentState.PACKAGED.getId(), payment.getStatus());
        assertTrue(PaymentInfoService.getInstance().getExistPaymentRecord(payments).isEmpty());
    }
}
