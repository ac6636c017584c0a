// Replacement for the plug-in framework's (kd.ebg.egf) access control of front machines: jobs on one bank login go one at a time.
package kd.ebg.egf.common.framework.lock;

import java.time.Duration;
import java.time.LocalDateTime;
import java.util.Collections;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.exception.EBLoginAccessException;
import kd.ebg.egf.common.framework.frame.Sequence;
import kd.ebg.egf.common.model.monitor.MonitorRequestInfo;
import kd.ebg.egf.common.repository.monitor.BankReqRecordRepository;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * One permit per bank login: a job waits for the login's front machine to be free (up to
 * {@link #WAIT_SECONDS}), else fails with {@link EBLoginAccessException} so that it is tried again
 * later. Each turn is recorded (BankReqRecordRepository) when the permit is given back.
 */
public class FEPAccessUtil {

    /** How long a job waits for a busy bank login. */
    public static final long WAIT_SECONDS = 60;

    private static final Logger LOG = LoggerFactory.getLogger(FEPAccessUtil.class);
    private static final ConcurrentHashMap<String, Semaphore> PERMITS = new ConcurrentHashMap<>();

    private FEPAccessUtil() {
    }

    public static FEPAccess access(String bankVersionID, String bankLoginID) {
        Semaphore s = PERMITS.computeIfAbsent(String.valueOf(bankLoginID), k -> new Semaphore(1, true));
        LocalDateTime wait = LocalDateTime.now();
        boolean blocked = !s.tryAcquire();
        boolean ok = !blocked;
        if (blocked) {
            try {
                ok = s.tryAcquire(WAIT_SECONDS, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        if (!ok) {
            throw new EBLoginAccessException(String.format(ResManager.loadKDString(
                    "银行前置机%s繁忙，请稍后重试。", "FEPAccessUtil_0", "ebg-egf-common"), bankLoginID));
        }
        return new FEPAccess(bankVersionID, bankLoginID, s, wait, LocalDateTime.now(), blocked);
    }

    /** Gives the permit back and records the turn; nothing for null or a permit already given back. */
    public static void release(FEPAccess access) {
        if (access == null || !access.release()) {
            return;
        }
        try {
            EBContext c = EBContext.getContext();
            MonitorRequestInfo info = new MonitorRequestInfo();
            info.setRequestID(c != null && c.getBizSeqID() != null ? c.getBizSeqID() : Sequence.genSequence());
            info.setCustomID(c == null ? null : c.getCustomID());
            info.setType(c == null ? null : c.getBizName());
            info.setStatus("");
            info.setBankVersionID(access.getBankVersionID());
            info.setBankLoginID(access.getBankLoginID());
            info.setLoginLockNum(1);
            info.setBlockFlag(access.isBlocked());
            info.setWaitLockTime(access.getWaitLockTime());
            info.setGetLockTime(access.getGetLockTime());
            info.setBlockMillis(Duration.between(access.getWaitLockTime(), access.getGetLockTime()).toMillis());
            info.setProcessMillis(Duration.between(access.getGetLockTime(), LocalDateTime.now()).toMillis());
            BankReqRecordRepository.getInstance().insertAll(Collections.singletonList(info));
        } catch (RuntimeException e) {
            LOG.warn("cannot record the use of bank login {}: {}", access.getBankLoginID(), e.toString());
        }
    }
}
