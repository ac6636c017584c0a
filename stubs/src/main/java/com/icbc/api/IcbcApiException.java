// Stand-in for the ICBC open-platform SDK's (com.icbc.api) call failure: transport or answer errors.
package com.icbc.api;

public class IcbcApiException extends Exception {

    private static final long serialVersionUID = 1L;

    public IcbcApiException(String message) {
        super(message);
    }

    public IcbcApiException(String message, Throwable cause) {
        super(message, cause);
    }
}
