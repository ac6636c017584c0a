package kd.ebg.aqap.proxy.swift.exception;

/**
 * A SWIFT message or block that does not have the expected form.
 */
public class SwiftException extends Exception {
    private static final long serialVersionUID = 1L;

    public SwiftException(String message) {
        super(message);
    }
}
