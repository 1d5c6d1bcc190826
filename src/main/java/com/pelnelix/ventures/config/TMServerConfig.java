package com.pelnelix.ventures.config;

import android.content.Context;
import android.text.TextUtils;

import com.pelnelix.ventures.R;

/**
 * The backend's base URL: scheme, host and port, no trailing slash (e.g. "http://host:8090").
 * Module ServerConfig classes copy it when they load, so init must run before them.
 */
public class TMServerConfig {

    public static String BASE_URL;

    /**
     * Sets BASE_URL from the system property "tm.base_url" when it is set, else from the string
     * resource tm_base_url.
     */
    public static void init(Context context) {
        String url = System.getProperty("tm.base_url");
        if (TextUtils.isEmpty(url)) {
            url = context.getString(R.string.tm_base_url);
        }
        while (url.endsWith("/")) {
            url = url.substring(0, url.length() - 1);
        }
        BASE_URL = url;
    }
}
