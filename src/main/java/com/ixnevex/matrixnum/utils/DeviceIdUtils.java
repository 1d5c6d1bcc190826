package com.ixnevex.matrixnum.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import com.pelnelix.ventures.devkit.TmDevkit;

import java.util.UUID;

/**
 * An id of this device, handed to H5 pages with the user.
 */
public class DeviceIdUtils {
    private static final String PREFS = "matrix_device";
    private static final String KEY_ID = "device_id";
    /** The ANDROID_ID that many old devices share, so it tells nothing apart. */
    private static final String SHARED_ANDROID_ID = "9774d56d682e549c";

    /**
     * The device's ANDROID_ID, or else a random UUID made once and kept in the app's settings.
     */
    public static String getDeviceId() {
        Context context = TmDevkit.getInstance().getApplicationContext();
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(androidId) && !SHARED_ANDROID_ID.equals(androidId)) {
            return androidId;
        }
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = sp.getString(KEY_ID, null);
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString(KEY_ID, id).apply();
        }
        return id;
    }
}
