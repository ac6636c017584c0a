/*
 * Contract for payment checks: rule gives the rules for one record and check delegates to it,
 * while isNeedCheckBookingTime, false unless overridden, is what AbstractCheckImpl consults before
 * its batch booking-date check.
 */
package kd.ebg.aqap.business.payment.atomic;

import java.util.List;

import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.aqap.common.model.Rule;
import kd.ebg.egf.common.framework.bank.api.IBankService;

public interface ICheck extends IBankService<BankPayRequest, EBBankPayResponse, PaymentInfo> {
    List<Rule> rule(PaymentInfo paymentInfo);

    default List<Rule> check(PaymentInfo paymentInfo) {
        return rule(paymentInfo);
    }

    default boolean isNeedCheckBookingTime() {
        return false;
    }

    List<Rule> checkBatchBookingTime(List<PaymentInfo> paymentInfos);
}
