// Replacement for the plug-in framework's (kd.ebg.egf) unknown payment outcome: sent, but the bank's answer is missing (do not pay again).
package kd.ebg.egf.common.exception;

public class EBRePayException extends EBServiceException {

    private static final long serialVersionUID = 1L;

    public EBRePayException(String message) {
        super(message);
    }

    public EBRePayException(Throwable cause) {
        super(cause);
    }

    public EBRePayException(String message, Throwable cause) {
        super(message, cause);
    }

    public EBRePayException(String errorCode, String message, Throwable cause) {
        super(errorCode, message, cause);
    }
}
