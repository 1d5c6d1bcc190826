package com.pelnelix.ventures.qrcode.pojo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The app config as the QR screen reads it: the devkit config plus the hosts a scanned link may open.
 */
public class AppConfig {

    @SerializedName("config_json")
    public Config config;

    public static class Config extends com.pelnelix.ventures.devkit.pojo.AppConfig.Config {
        /** Hosts (or URLs) whose pages the QR screen opens; empty means any. */
        public List<String> whiteList;
    }
}
