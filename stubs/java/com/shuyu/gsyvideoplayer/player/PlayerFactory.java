// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer), which no registry serves here.
package com.shuyu.gsyvideoplayer.player;

import tv.danmaku.ijk.media.exo2.Exo2PlayerManager;

/** Chooses the decoding back end for every player created after the call. */
public class PlayerFactory {

    private static Class<? extends IPlayerManager> sPlayerManager;

    public static void setPlayManager(Class<? extends IPlayerManager> playManager) {
        sPlayerManager = playManager;
    }

    public static IPlayerManager getPlayManager() {
        // The real default is ijkplayer, which has no stand-in here; exo is the only back end.
        Class<? extends IPlayerManager> type = sPlayerManager != null ? sPlayerManager : Exo2PlayerManager.class;
        try {
            return type.newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalStateException("cannot create player manager " + type.getName(), e);
        }
    }
}
