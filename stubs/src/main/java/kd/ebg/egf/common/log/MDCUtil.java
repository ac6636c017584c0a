// Replacement for the plug-in framework's (kd.ebg.egf) log-context helper: puts the run's ids into slf4j's MDC.
package kd.ebg.egf.common.log;

import org.slf4j.MDC;

import kd.ebg.egf.common.context.EBContext;

/**
 * Log context of a run. Business keys name the request and the business run; bank keys name the
 * bank version and login the run talks to. Pool threads are reused, so a task clears the keys
 * before it sets its own.
 */
public final class MDCUtil {

    public static final String CUSTOMER_ID = "customerID";
    public static final String REQUEST_SEQ_ID = "requestSeqID";
    public static final String BIZ_NAME = "bizName";
    public static final String SUB_BIZ_NAME = "subBizName";
    public static final String BIZ_SEQ_ID = "bizSeqID";
    public static final String BATCH_NO = "logger_batch_no";
    public static final String DETAIL_NO = "logger_detail_no";
    public static final String BUSINESS_TYPE = "bussiness_type";

    public static final String BANK_VERSION_ID = "bankVersionID";
    public static final String BANK_LOGIN_ID = "bankLoginID";
    public static final String BANK_NO = "logger_bank_no";

    private static final String[] BUSINESS_KEYS = {CUSTOMER_ID, REQUEST_SEQ_ID, BIZ_NAME, SUB_BIZ_NAME, BIZ_SEQ_ID,
            BATCH_NO, DETAIL_NO, BUSINESS_TYPE};

    private static final String[] BANK_KEYS = {BANK_VERSION_ID, BANK_LOGIN_ID, BANK_NO};

    private MDCUtil() {
    }

    /** Sets the keys from the current thread's run context (nothing when there is none). */
    public static void initMDC() {
        initMDC(EBContext.getContext());
    }

    /** Sets the business and bank keys from the given run context. */
    public static void initMDC(EBContext context) {
        if (context == null) {
            return;
        }
        put(CUSTOMER_ID, context.getCustomID());
        put(REQUEST_SEQ_ID, context.getRequestSeqID());
        put(BIZ_NAME, context.getBizName());
        put(SUB_BIZ_NAME, context.getSubBizName());
        put(BIZ_SEQ_ID, context.getBizSeqID());
        put(BATCH_NO, context.getLogger_batch_no());
        put(DETAIL_NO, context.getLogger_detail_no());
        put(BANK_VERSION_ID, context.getBankVersionID());
        put(BANK_LOGIN_ID, context.getBankLoginID());
        put(BANK_NO, context.getLogger_bank_no());
    }

    /** Removes the business keys. */
    public static void clearBussinessMDC() {
        for (String key : BUSINESS_KEYS) {
            MDC.remove(key);
        }
    }

    /** Removes the bank keys and the business keys. */
    public static void clearBankMDC() {
        for (String key : BANK_KEYS) {
            MDC.remove(key);
        }
        clearBussinessMDC();
    }

    private static void put(String key, String value) {
        if (value == null) {
            MDC.remove(key);
        } else {
            MDC.put(key, value);
        }
    }
}
