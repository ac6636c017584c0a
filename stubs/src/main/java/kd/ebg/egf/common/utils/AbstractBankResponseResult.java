// Replacement for the plug-in framework's (kd.ebg.egf) base of a bank response-code classification.
package kd.ebg.egf.common.utils;

/**
 * A bank's response code with the code lists that mean success and failure; a subclass decides,
 * in {@link #excuteResult()}, which flag the code sets.
 */
public abstract class AbstractBankResponseResult {

    protected final String responseCode;

    protected final String[] successCodes;

    protected final String[] failedCodes;

    protected boolean isSuccess;

    protected boolean isFailed;

    protected AbstractBankResponseResult(String responseCode) {
        this(responseCode, new String[0], new String[0]);
    }

    protected AbstractBankResponseResult(String responseCode, String[] successCodes, String[] failedCodes) {
        this.responseCode = responseCode;
        this.successCodes = successCodes == null ? new String[0] : successCodes;
        this.failedCodes = failedCodes == null ? new String[0] : failedCodes;
    }

    public String getResponseCode() {
        return responseCode;
    }

    /** Sets {@link #isSuccess} / {@link #isFailed} from the response code. */
    public abstract void excuteResult();
}
