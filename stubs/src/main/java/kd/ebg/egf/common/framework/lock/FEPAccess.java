// Replacement for the plug-in framework's (kd.ebg.egf) permit to use a bank login's front machine.
package kd.ebg.egf.common.framework.lock;

import java.time.LocalDateTime;
import java.util.concurrent.Semaphore;

/**
 * A permit held while a job talks to a bank login's front machine; given back with
 * {@link FEPAccessUtil#release(FEPAccess)}. Remembers when the job began to wait and when it got
 * the permit.
 */
public class FEPAccess {

    private final String bankVersionID;
    private final String bankLoginID;
    private final Semaphore semaphore;
    private final LocalDateTime waitLockTime;
    private final LocalDateTime getLockTime;
    private final boolean blocked;
    private boolean released;

    FEPAccess(String bankVersionID, String bankLoginID, Semaphore semaphore, LocalDateTime waitLockTime,
              LocalDateTime getLockTime, boolean blocked) {
        this.bankVersionID = bankVersionID;
        this.bankLoginID = bankLoginID;
        this.semaphore = semaphore;
        this.waitLockTime = waitLockTime;
        this.getLockTime = getLockTime;
        this.blocked = blocked;
    }

    public String getBankVersionID() { return bankVersionID; }
    public String getBankLoginID() { return bankLoginID; }
    public LocalDateTime getWaitLockTime() { return waitLockTime; }
    public LocalDateTime getGetLockTime() { return getLockTime; }
    /** Whether the job had to wait for another job on the login. */
    public boolean isBlocked() { return blocked; }

    synchronized boolean release() {
        if (released) {
            return false;
        }
        released = true;
        semaphore.release();
        return true;
    }
}
