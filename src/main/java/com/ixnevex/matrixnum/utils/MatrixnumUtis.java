/*
 * Initializes the devkit, network debug logging and the tracker once per process, reading the
 * tracker id from the stored base config.
 */
package com.ixnevex.matrixnum.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ixnevex.tmkit.dev.track2.Tracker;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.devkit.TmDevkit;
import com.pelnelix.ventures.devkit.network.TmOkClient;

public class MatrixnumUtis {

    private static final String TRACK_ID_NAME = "android_track_id";
    private static boolean sIsInit = false;

    public static void initModule(Context context) {
        if (!sIsInit) {
            TmDevkit.init(context);
            TmOkClient.debugEnable(true);
            String trackId = null;
            // A missing key leaves trackId null; a null config or bad JSON throws here, the
            // exception is printed, and Tracker.init still runs with a null id.
            try {
                String configStr = TMSharedPUtil.getTMBaseConfigString(context);
                Gson gson = new Gson();
                JsonObject jsonObject = gson.fromJson(configStr, JsonObject.class);
                if (jsonObject.has(TRACK_ID_NAME)) {
                    trackId = jsonObject.get(TRACK_ID_NAME).getAsString();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            Tracker.init(context, trackId);
            // Track.setUser reports through Tracker.getInstance(), so it runs after Tracker.init.
            Track.setUser(context);
            // The flag is set last, so if an init call above throws, the next call tries again.
            sIsInit = true;
        }
    }
}
