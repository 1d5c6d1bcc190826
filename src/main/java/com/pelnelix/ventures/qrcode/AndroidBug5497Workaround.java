package com.pelnelix.ventures.qrcode;

import android.app.Activity;

/**
 * The devkit's fix for Android bug 5497 (content not resized for the keyboard in a full-screen window).
 */
public class AndroidBug5497Workaround {

    public static void assistActivity(Activity activity) {
        com.pelnelix.ventures.devkit.web.AndroidBug5497Workaround.assistActivity(activity);
    }
}
