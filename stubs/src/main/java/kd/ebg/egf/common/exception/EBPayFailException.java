// Replacement for the plug-in framework's (kd.ebg.egf) payment failure: the bank clearly refused or the payment could not be sent.
package kd.ebg.egf.common.exception;

public class EBPayFailException extends EBServiceException {

    private static final long serialVersionUID = 1L;

    public EBPayFailException(String message) {
        super(message);
    }

    public EBPayFailException(Throwable cause) {
        super(cause);
    }

    public EBPayFailException(String message, Throwable cause) {
        super(message, cause);
    }

    public EBPayFailException(String errorCode, String message, Throwable cause) {
        super(errorCode, message, cause);
    }
}
