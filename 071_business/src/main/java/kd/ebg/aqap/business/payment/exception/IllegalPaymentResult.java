package kd.ebg.aqap.business.payment.exception;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Entries one payment check rejected, by detail number, with the reason. Reasons for the same
 * entry are joined.
 */
public class IllegalPaymentResult {

    private final Map<String, String> illegalPayments = new LinkedHashMap<>(16);

    public void addIllegalPayment(String detailSeqID, String reason) {
        String key = detailSeqID == null ? "" : detailSeqID;
        String text = reason == null ? "" : reason;
        illegalPayments.merge(key, text, (a, b) -> a.contains(b) ? a : a + "；" + b);
    }

    public boolean isHasIllegal() {
        return !illegalPayments.isEmpty();
    }

    public Map<String, String> getIllegalPayments() {
        return illegalPayments;
    }

    /**
     * One line per rejected entry: "detailSeqID: reason".
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : illegalPayments.entrySet()) {
            if (sb.length() > 0) {
                sb.append("\r\n");
            }
            sb.append(entry.getKey()).append(": ").append(entry.getValue());
        }
        return sb.toString();
    }
}
