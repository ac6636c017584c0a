// Replacement for the plug-in framework's (kd.ebg.egf) pre-check exception: the request was refused before anything was sent.
package kd.ebg.egf.common.exception;

public class EBPreCheckException extends EBServiceException {

    private static final long serialVersionUID = 1L;

    public EBPreCheckException(String message) {
        super(message);
    }

    public EBPreCheckException(Throwable cause) {
        super(cause);
    }

    public EBPreCheckException(String message, Throwable cause) {
        super(message, cause);
    }

    public EBPreCheckException(String errorCode, String message, Throwable cause) {
        super(errorCode, message, cause);
    }
}
