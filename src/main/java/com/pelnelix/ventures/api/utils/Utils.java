package com.pelnelix.ventures.api.utils;

public class Utils {

    /**
     * Returns obj, or throws a NullPointerException with message when it is null.
     */
    public static <T> T checkNotNull(T obj, String message) {
        if (obj == null) {
            throw new NullPointerException(message);
        }
        return obj;
    }
}
