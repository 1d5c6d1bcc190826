/*
 * Stand-in for the DLNA casting device library (com.xw.dlnaplayer), which no registry serves here.
 * Casting needs a TV on the local network, so this stand-in keeps the library's entry points and
 * finds no device.
 */
package com.xw.dlnaplayer;

import android.content.Context;

/** Entry point of the casting library: it keeps the application context for device search. */
public class VApplication {

    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }
}
