package com.pelnelix.ventures.api.utils;

import android.util.Log;

public class LogWrapper {

    /**
     * Logs at error level; a null message is logged as "null".
     */
    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
