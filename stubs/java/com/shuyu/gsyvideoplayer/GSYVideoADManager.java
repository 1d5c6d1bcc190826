// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer), which no registry serves here.
package com.shuyu.gsyvideoplayer;

/** The separate media player for advert players (this app creates none, so it usually has no listener). */
public class GSYVideoADManager extends GSYVideoManager {

    private static GSYVideoADManager videoManager;

    public static synchronized GSYVideoADManager instance() {
        if (videoManager == null) {
            videoManager = new GSYVideoADManager();
        }
        return videoManager;
    }

    public static void releaseAllVideos() {
        instance().releaseAll();
    }
}
