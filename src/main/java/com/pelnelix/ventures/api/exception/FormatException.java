package com.pelnelix.ventures.api.exception;

/**
 * The server's answer does not have the expected format.
 */
public class FormatException extends RuntimeException {

    public int code;
    public String message;

    public FormatException(int code, String message) {
        super(message);
        this.code = code;
        this.message = message;
    }
}
