package com.pelnelix.ventures.api.exception;

/**
 * The server answered with a code other than OK.
 */
public class ServerException extends RuntimeException {

    public int code;

    public ServerException(int code, String message) {
        super(message);
        this.code = code;
    }
}
