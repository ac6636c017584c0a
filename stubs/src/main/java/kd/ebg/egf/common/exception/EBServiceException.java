// Replacement for the plug-in framework's (kd.ebg.egf) service exception: the request could not be served.
package kd.ebg.egf.common.exception;

public class EBServiceException extends EBBaseException {

    private static final long serialVersionUID = 1L;

    public EBServiceException(String message) {
        super(message);
    }

    public EBServiceException(Throwable cause) {
        super(cause);
    }

    public EBServiceException(String message, Throwable cause) {
        super(message, cause);
    }

    public EBServiceException(String errorCode, String message, Throwable cause) {
        super(errorCode, message, cause);
    }
}
