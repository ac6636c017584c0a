/*
 * Calls PaymentUtil.checkBookingTime directly on HSBC_DC payments built in memory. Each payment
 * has a sequence id and a booking time at 10:00 on a chosen day of the same month.
 */
package kd.ebg.aqap.banks.hsbc.dc;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.time.LocalDateTime;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

import kd.ebg.aqap.business.payment.utils.PaymentUtil;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.exception.EBPreCheckException;

/** HSBC_DC's registered pre-check: one bank batch holds one booking day. */
class HsbcDcCheckTest {

    private static PaymentInfo payment(String seq, int day) {
        PaymentInfo info = new PaymentInfo();
        info.setBankVersionID("HSBC_DC");
        info.setDetailSeqID(seq);
        info.setBookingTime(LocalDateTime.of(2026, 12, day, 10, 0));
        return info;
    }

    @Test
    void batchWithTwoBookingDaysIsRejected() {
        assertDoesNotThrow(() -> PaymentUtil.checkBookingTime(Arrays.asList(payment("1", 1), payment("2", 1))));
        // Two payments on the same day pass, while days 1 and 2 in one list raise
        // EBPreCheckException.
        assertThrows(EBPreCheckException.class, () -> PaymentUtil.checkBookingTime(Arrays.asList(payment("1", 1), payment("2", 2))));
    }
}
