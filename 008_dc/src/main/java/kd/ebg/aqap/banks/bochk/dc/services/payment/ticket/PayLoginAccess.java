package kd.ebg.aqap.banks.bochk.dc.services.payment.ticket;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.frame.Sequence;

/**
 * The access ticket of one bank login: the e-banking user and its Ukey serve one payment
 * request at a time, so a pack takes the ticket (getToken) and hands it back when the message is
 * built (unavailableRelease). Waiting callers queue in arrival order.
 */
public class PayLoginAccess {

    /** Longest wait for the ticket, in seconds. */
    private static final long WAIT_SECONDS = 60;

    private final String loginKey;
    private final ReentrantLock lock = new ReentrantLock(true);
    private volatile String token;

    PayLoginAccess(String loginKey) {
        this.loginKey = loginKey;
    }

    /**
     * Waits for the ticket (at most a minute) and returns its token, new for every holder.
     */
    public String getToken() {
        try {
            if (!lock.tryLock(WAIT_SECONDS, TimeUnit.SECONDS)) {
                throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString(
                        "银行登录[%s]的访问票被占用，等待超时，请稍后重试。", "PayLoginAccess_0", "ebg-aqap-banks-bochk-dc"),
                        loginKey));
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("等待访问票时被中断。", "PayLoginAccess_1",
                    "ebg-aqap-banks-bochk-dc"), e);
        }
        token = loginKey + "-" + Sequence.gen18Sequence();
        return token;
    }

    /**
     * The holder is done: the token is spent and the ticket goes to the next caller. A caller that
     * does not hold the ticket (its getToken failed) releases nothing.
     */
    public void unavailableRelease() {
        if (lock.isHeldByCurrentThread()) {
            token = null;
            lock.unlock();
        }
    }
}
