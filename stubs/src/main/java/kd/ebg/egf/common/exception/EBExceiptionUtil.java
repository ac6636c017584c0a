// Replacement for the plug-in framework's (kd.ebg.egf) exception factory: builds the business exceptions the plug-ins throw.
package kd.ebg.egf.common.exception;

import kd.bos.dataentity.resource.ResManager;

/**
 * Factory of the framework's exceptions. Each method returns the exception (callers write
 * {@code throw EBExceiptionUtil.serviceException(...)}); the tip methods return text.
 * Error codes: see {@link EBBaseException#getErrorCode()}; the specific ones are the constants below.
 */
public final class EBExceiptionUtil {

    public static final String BAL_FAIL = "BalFailException";
    public static final String DB_SAVE = "DBSaveException";
    public static final String DUPLICATE = "DuplicateException";
    public static final String PRE_YE_REQUEST = "PreYERequestException";
    public static final String YE_CONNECTION = "YEConnectionException";

    private static final String PROJECT = "ebg-egf-common";

    private EBExceiptionUtil() {
    }

    // ------------------------------------------------------------------ service

    public static EBServiceException serviceException(String message) {
        return new EBServiceException(message);
    }

    /** Wraps a cause; a business exception is passed on as it is. */
    public static EBServiceException serviceException(Throwable cause) {
        if (cause instanceof EBServiceException) {
            return (EBServiceException) cause;
        }
        return new EBServiceException(cause);
    }

    public static EBServiceException serviceException(String message, Throwable cause) {
        return new EBServiceException(message, cause);
    }

    // ------------------------------------------------------------------ payment

    /** Refused before anything was sent. */
    public static EBPreCheckException preCheckException(String message) {
        return new EBPreCheckException(message);
    }

    /** Refused before anything was sent, with the client's error code. */
    public static EBPreCheckException preCheckException(String errorCode, String message) {
        return new EBPreCheckException(errorCode, message, null);
    }

    /** The payment clearly failed. */
    public static EBPayFailException payFailException(String message) {
        return new EBPayFailException(message);
    }

    public static EBPayFailException payFailException(String message, Throwable cause) {
        return new EBPayFailException(message, cause);
    }

    /** The payment's outcome is unknown (sent, answer missing): it must not be paid again. */
    public static EBRePayException payUnknownException(String message) {
        return new EBRePayException(message);
    }

    public static EBRePayException payUnknownException(String message, Throwable cause) {
        return new EBRePayException(message, cause);
    }

    /** A business number already paid or on its way. */
    public static EBPreCheckException duplicateException(String message) {
        return new EBPreCheckException(DUPLICATE, message, null);
    }

    public static EBPreCheckException duplicateException(String message, Throwable cause) {
        return new EBPreCheckException(DUPLICATE, message, cause);
    }

    /** Saving to the store failed. */
    public static EBServiceException dbSaveException(String message, Throwable cause) {
        return new EBServiceException(DB_SAVE, message, cause);
    }

    /** The tip shown when no payment route of the bank matches: the bank and the route wanted. */
    public static String missPayRoute(String bankName, String payRoute) {
        return String.format(ResManager.loadKDString("%1$s未匹配到付款路由：%2$s。",
                "EBExceiptionUtil_0", PROJECT), bankName == null ? "" : bankName, payRoute == null ? "" : payRoute);
    }

    // ------------------------------------------------------------------ balance

    /** Packing the balance request failed. */
    public static EBServiceException preYERequestException(String message, Throwable cause) {
        return new EBServiceException(PRE_YE_REQUEST, message, cause);
    }

    /** The bank login's front machine could not be reached for a balance query. */
    public static EBServiceException yeConnectionException(String bankLoginID, Throwable cause) {
        String reason = cause == null ? "" : EBBaseException.messageOf(cause);
        return new EBServiceException(YE_CONNECTION, String.format(ResManager.loadKDString(
                "银行登录%1$s连接失败：%2$s",
                "EBExceiptionUtil_1", PROJECT), bankLoginID, reason), cause);
    }

    /** The balance query failed after the request was sent. */
    public static EBServiceException balFailException(String message, Throwable cause) {
        return new EBServiceException(BAL_FAIL, message, cause);
    }

    /** The text recorded on a balance that could not be queried: the business message, else the cause. */
    public static String identifyYEException(Throwable t) {
        if (t == null) {
            return "";
        }
        Throwable cur = t;
        while (cur != null) {
            if (cur instanceof EBBaseException && cur.getMessage() != null && !cur.getMessage().isEmpty()) {
                return cur.getMessage();
            }
            cur = cur.getCause() == cur ? null : cur.getCause();
        }
        return EBBaseException.messageOf(t);
    }
}
