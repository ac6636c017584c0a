// Replacement for the plug-in framework's (kd.ebg.egf) login exception: the bank login could not be established.
package kd.ebg.egf.common.exception;

public class EBLoginAccessException extends EBServiceException {

    private static final long serialVersionUID = 1L;

    public EBLoginAccessException(String message) {
        super(message);
    }

    public EBLoginAccessException(Throwable cause) {
        super(cause);
    }

    public EBLoginAccessException(String message, Throwable cause) {
        super(message, cause);
    }

    public EBLoginAccessException(String errorCode, String message, Throwable cause) {
        super(errorCode, message, cause);
    }
}
