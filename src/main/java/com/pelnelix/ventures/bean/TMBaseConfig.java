package com.pelnelix.ventures.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The host's base config (tm_sp/tm_base_config). Modules also read these keys from the raw JSON.
 */
public class TMBaseConfig {

    @SerializedName("android_track_id")
    public String androidTrackId;
    @SerializedName("mediaTitle")
    public String mediaTitle;
    @SerializedName("textLineSpace")
    public float textLineSpace;
}
