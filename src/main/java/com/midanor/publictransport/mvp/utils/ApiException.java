/*
 * Unchecked exception that holds the nonzero result code and the server's message, so it can leave
 * the converter without being declared.
 */
package com.midanor.publictransport.mvp.utils;

/**
 * A reply whose result is not 0: the server's code and message. -108 means the token expired.
 */
public class ApiException extends RuntimeException {
    private final int resultCode;

    public ApiException(int resultCode, String message) {
        super(message);
        this.resultCode = resultCode;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getErrorMessage() {
        return getMessage();
    }
}
