/*
 * Payment check for this bank that adds no rule list of its own and asks the base check to
 * validate the booking time.
 */
package kd.ebg.aqap.banks.scbsg.h2h.services.payment;

import java.util.List;

import kd.ebg.aqap.business.payment.atomic.AbstractCheckImpl;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.aqap.common.model.Rule;

public class ScbCheck extends AbstractCheckImpl {
    @Override
    public List<Rule> rule(PaymentInfo paymentInfo) {
        return null;
    }


    public boolean isNeedCheckBookingTime() {
        return true;
    }
}
