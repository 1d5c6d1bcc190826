package com.pelnelix.ventures.api.callback;

/**
 * Callback of a request whose answer is a code, a message and a typed body (e.g. the SMS code
 * request).
 *
 * @param <T> the parsed answer
 */
public abstract class TMValidateCodeCallback<T> {

    /**
     * The server answered; code and message come from the answer's envelope.
     */
    public abstract void onNext(Object tag, int code, String message, T response);

    /**
     * The request failed.
     */
    public abstract void onError(Object tag, java.lang.Throwable e);

    /**
     * The request was cancelled.
     */
    public abstract void onCancel(Object tag, java.lang.Throwable e);
}
