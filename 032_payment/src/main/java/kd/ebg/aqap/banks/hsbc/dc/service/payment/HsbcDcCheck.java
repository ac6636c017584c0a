/*
 * Pre-payment check hooks for this bank channel: no payment-specific rules are returned, and the
 * booking-time check flag is turned on.
 */
package kd.ebg.aqap.banks.hsbc.dc.service.payment;

import java.util.List;

import kd.ebg.aqap.business.payment.atomic.AbstractCheckImpl;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.aqap.common.model.Rule;

/**
 * 前置校验规则
 */
public class HsbcDcCheck extends AbstractCheckImpl {

    @Override
    public List<Rule> rule(PaymentInfo paymentInfo) {
        // 没有适用的规则, 返回null
        return null;
    }

    @Override
    public boolean isNeedCheckBookingTime() {
        return true;
    }
}
