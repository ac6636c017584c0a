package kd.ebg.aqap.business.payment.utils;

import java.math.BigDecimal;
import java.util.List;

import kd.ebg.aqap.common.model.PaymentInfo;

/**
 * Amount sums over payment entries.
 */
public class PaymentAmountUtils {

    /**
     * Sum of the entries' amounts; entries without an amount add nothing, an empty list gives 0.
     */
    public static BigDecimal getTotalAmount(List<PaymentInfo> paymentInfos) {
        BigDecimal total = BigDecimal.ZERO;
        if (paymentInfos == null) {
            return total;
        }
        for (PaymentInfo paymentInfo : paymentInfos) {
            if (paymentInfo.getAmount() != null) {
                total = total.add(paymentInfo.getAmount());
            }
        }
        return total;
    }
}
