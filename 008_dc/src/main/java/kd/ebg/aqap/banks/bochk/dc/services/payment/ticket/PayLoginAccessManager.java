package kd.ebg.aqap.banks.bochk.dc.services.payment.ticket;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.ebg.egf.common.context.EBContext;

/**
 * Keeps one access ticket per customer and bank login, so every pack on a login shares it.
 */
public class PayLoginAccessManager {

    private static final Map<String, PayLoginAccess> ACCESSES = new ConcurrentHashMap<>();

    /**
     * The ticket of the run's bank login (EBContext), created on first use.
     */
    public static PayLoginAccess searchLock() {
        EBContext context = EBContext.getContext();
        String key = context.getCustomID() + "/" + context.getBankLoginID();
        return ACCESSES.computeIfAbsent(key, PayLoginAccess::new);
    }
}
