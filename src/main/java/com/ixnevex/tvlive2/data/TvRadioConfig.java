package com.ixnevex.tvlive2.data;

import com.google.gson.annotations.SerializedName;

/**
 * Live module settings from tvradio/api/getLiveConfig.
 */
public class TvRadioConfig {
    /** How many days back the programme guide offers. */
    @SerializedName("recent_days")
    public int recentDays;
}
