/*
 * Pre-payment check that supplies no field rules but asks the inherited checking to verify booking
 * time.
 */
package kd.ebg.aqap.banks.uobsg.dc.services.payment;

import java.util.Collections;
import java.util.List;

import kd.ebg.aqap.business.payment.atomic.AbstractCheckImpl;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.aqap.common.model.Rule;

public class PreCheck extends AbstractCheckImpl {
    @Override
    public List<Rule> rule(PaymentInfo paymentInfo) {
        // Empty list, so every payment passes the rule checks.
        return Collections.emptyList();
    }

    @Override
    public boolean isNeedCheckBookingTime() {
        return true;
    }

}
