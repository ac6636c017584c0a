// Replacement for the plug-in framework's (kd.ebg.egf) base of bank services that exchange text messages, with paging state and call spacing.
package kd.ebg.egf.common.framework.bank.impl;

import java.util.concurrent.ConcurrentHashMap;

import kd.ebg.egf.common.context.EBContext;

/**
 * A bank service exchanging text (XML, JSON or fixed) messages: the exchange steps of
 * {@link AbstractImpl}, the paging state of a multi-page query, and spacing of calls
 * ({@link #getBankInterval()}) per bank login.
 */
public abstract class AbstractBankXmlImpl extends AbstractImpl {

    private static final ConcurrentHashMap<String, Long> LAST_CALL = new ConcurrentHashMap<>();

    private String currentPage = "0";
    private boolean lastPage;

    /** Milliseconds to leave between two calls of this service on one bank login; 0 = none. */
    public long getBankInterval() {
        return 0;
    }

    /** Whether a call may go now: the bank interval has passed since the last call (then it counts as made). */
    public boolean canDoIt() {
        long interval = getBankInterval();
        if (interval <= 0) {
            return true;
        }
        EBContext c = EBContext.getContext();
        String key = getClass().getName() + "|" + (c == null ? "" : c.getBankLoginID());
        long now = System.currentTimeMillis();
        boolean[] allowed = {false};
        LAST_CALL.compute(key, (k, last) -> {
            if (last == null || now - last >= interval) {
                allowed[0] = true;
                return now;
            }
            return last;
        });
        return allowed[0];
    }

    public String getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(String currentPage) {
        this.currentPage = currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = String.valueOf(currentPage);
    }

    public boolean isLastPage() {
        return lastPage;
    }

    public void setLastPage(boolean lastPage) {
        this.lastPage = lastPage;
    }
}
