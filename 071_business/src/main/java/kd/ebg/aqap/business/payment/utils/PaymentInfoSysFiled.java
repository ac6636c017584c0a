package kd.ebg.aqap.business.payment.utils;

import java.util.List;

import kd.ebg.aqap.common.model.PaymentInfo;

/**
 * Key/value store of a payment for bank plug-ins, kept in the payment's system JSON field, so
 * values a bank returns on submission (its own serial numbers, flags) reach the later status
 * query with the saved record.
 */
public class PaymentInfoSysFiled {

    public static void set(PaymentInfo paymentInfo, String key, String value) {
        if (paymentInfo == null) {
            return;
        }
        paymentInfo.setSys(key, value);
    }

    public static void set(List<PaymentInfo> paymentInfos, String key, String value) {
        if (paymentInfos == null) {
            return;
        }
        for (PaymentInfo paymentInfo : paymentInfos) {
            set(paymentInfo, key, value);
        }
    }

    /**
     * The stored value, trimmed; "" when the payment has no such value.
     */
    public static String get(PaymentInfo paymentInfo, String key) {
        if (paymentInfo == null) {
            return "";
        }
        String value = paymentInfo.getSys(key);
        return value == null ? "" : value.trim();
    }
}
