package com.ixnevex.tvlive2.data;

/**
 * One quality level of a TV stream: its label and its address.
 */
public class SharpnessData {
    private final String streamKey;
    private final String m3u8;

    public SharpnessData(String streamKey, String m3u8) {
        this.streamKey = streamKey;
        this.m3u8 = m3u8;
    }

    public String getStreamKey() {
        return streamKey;
    }

    public String getM3u8() {
        return m3u8;
    }
}
