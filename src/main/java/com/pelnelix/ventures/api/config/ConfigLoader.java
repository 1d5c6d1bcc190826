package com.pelnelix.ventures.api.config;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

/**
 * Loads the optional assets file "tm_api_config.json", whose "errorInfo" object maps server
 * error codes (as strings) to the messages shown to the user, e.g. {"errorInfo":{"417":"..."}}.
 */
public class ConfigLoader {

    private static final String CONFIG_FILE = "tm_api_config.json";
    private static HashMap<String, String> sErrorConfig;

    /**
     * Reads the assets file once. Without the file the error config stays null.
     */
    public static synchronized void init(Context context) {
        if (sErrorConfig != null) {
            return;
        }
        try (InputStream in = context.getAssets().open(CONFIG_FILE)) {
            JsonObject json = new Gson().fromJson(new InputStreamReader(in, "UTF-8"), JsonObject.class);
            if (json != null && json.has("errorInfo")) {
                sErrorConfig = new Gson().fromJson(json.get("errorInfo"),
                        new TypeToken<HashMap<String, String>>() {}.getType());
            }
        } catch (Exception e) {
            // 没有配置文件
            sErrorConfig = null;
        }
    }

    /**
     * @return code -> message, or null when no config was loaded
     */
    public static HashMap<String, String> getErrorConfig() {
        return sErrorConfig;
    }
}
