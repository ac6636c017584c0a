package kd.ebg.aqap.business.payment.exception;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Collects what every check of one pay request rejected. With batch rollback a check throws on
 * its first rejection instead, so this only fills up when entries are handled one by one.
 */
public class InvalidPaymentResult {

    private final boolean batchRollBack;

    private final Map<String, String> illegalPayments = new LinkedHashMap<>(16);

    public InvalidPaymentResult(boolean batchRollBack) {
        this.batchRollBack = batchRollBack;
    }

    public boolean isBatchRollBack() {
        return batchRollBack;
    }

    public void addIllegalPaymentResult(IllegalPaymentResult result) {
        if (result == null) {
            return;
        }
        for (Map.Entry<String, String> entry : result.getIllegalPayments().entrySet()) {
            illegalPayments.merge(entry.getKey(), entry.getValue(), (a, b) -> a.contains(b) ? a : a + "；" + b);
        }
    }

    public boolean isIllegal(String detailSeqID) {
        return illegalPayments.containsKey(detailSeqID == null ? "" : detailSeqID);
    }

    /**
     * The reason an entry was rejected, or null.
     */
    public String getReason(String detailSeqID) {
        return illegalPayments.get(detailSeqID == null ? "" : detailSeqID);
    }
}
