package kd.ebg.aqap.banks.boc.net.global.service.login;

import java.util.concurrent.ConcurrentHashMap;

import kd.ebg.egf.common.context.EBContext;

/**
 * Keeps one session (LoginAccess) per customer and bank login, so the requests of one login share
 * its token.
 */
public class LoginAccessManager {

    private static final ConcurrentHashMap<String, LoginAccess> ACCESSES = new ConcurrentHashMap<>();

    /**
     * The session of the run's bank login; it signs on when its token is first asked for.
     */
    public static LoginAccess searchLock() {
        EBContext context = EBContext.getContext();
        return ACCESSES.computeIfAbsent(context.getCustomID() + "|" + context.getBankLoginID(), k -> new LoginAccess());
    }
}
