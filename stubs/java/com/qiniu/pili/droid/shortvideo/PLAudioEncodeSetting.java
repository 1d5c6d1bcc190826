// Stand-in for the Qiniu PLDroid short-video SDK (com.qiniu.pili.droid.shortvideo), which no registry
// serves here (the vendor ships it with native libraries). Camera and encoder are plain.
package com.qiniu.pili.droid.shortvideo;

/**
 * Audio encoder settings.
 */
public class PLAudioEncodeSetting {

    private boolean mHWCodecEnabled = true;
    private int mChannels = 1;

    public PLAudioEncodeSetting setHWCodecEnabled(boolean enabled) {
        mHWCodecEnabled = enabled;
        return this;
    }

    public PLAudioEncodeSetting setChannels(int channels) {
        mChannels = channels;
        return this;
    }
}
