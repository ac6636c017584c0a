// Replacement for the plug-in framework's (kd.ebg.egf) base business exception: a message and an error code.
package kd.ebg.egf.common.exception;

/**
 * Base of the framework's business exceptions. Every one carries an error code; when none is
 * given it is the class's simple name without the "EB" prefix (e.g. "ServiceException").
 */
public class EBBaseException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    private final String errorCode;

    public EBBaseException(String message) {
        super(message);
        this.errorCode = defaultCode();
    }

    public EBBaseException(Throwable cause) {
        super(cause == null ? null : messageOf(cause), cause);
        this.errorCode = defaultCode();
    }

    public EBBaseException(String message, Throwable cause) {
        super(message, cause);
        this.errorCode = defaultCode();
    }

    public EBBaseException(String errorCode, String message, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode == null ? defaultCode() : errorCode;
    }

    public String getErrorCode() {
        return errorCode;
    }

    private String defaultCode() {
        String name = getClass().getSimpleName();
        return name.startsWith("EB") ? name.substring(2) : name;
    }

    /** The message of a cause, or its class name when it has none. */
    static String messageOf(Throwable t) {
        String m = t.getMessage();
        return m == null || m.isEmpty() ? t.getClass().getName() : m;
    }
}
