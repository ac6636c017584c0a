// Stand-in for the host platform's exception (kd.bos): an unchecked exception with an error code.
package kd.bos.exception;

public class KDException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    /** The message is the error code's message, formatted with args when there are any. */
    public KDException(Throwable cause, ErrorCode errorCode, Object... args) {
        super(format(errorCode, args), cause);
    }

    private static String format(ErrorCode errorCode, Object... args) {
        if (errorCode == null) {
            return null;
        }
        String message = errorCode.getMessage();
        return message != null && args != null && args.length > 0 ? String.format(message, args) : message;
    }
}
