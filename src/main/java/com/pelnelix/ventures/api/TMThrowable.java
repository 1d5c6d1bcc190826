package com.pelnelix.ventures.api;

/**
 * A request failure with a code and a readable message, built by TMApiException.handleException.
 */
public class TMThrowable extends Exception {

    private int code;
    private String message;

    public TMThrowable(java.lang.Throwable cause, int code) {
        super(cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * The message set by setMessage, or null when none was set.
     */
    @Override
    public String getMessage() {
        return message;
    }
}
