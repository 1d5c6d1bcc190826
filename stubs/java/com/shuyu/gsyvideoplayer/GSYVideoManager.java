// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer), which no registry serves here.
package com.shuyu.gsyvideoplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.shuyu.gsyvideoplayer.model.VideoOptionModel;
import com.shuyu.gsyvideoplayer.player.IPlayerManager;
import com.shuyu.gsyvideoplayer.player.PlayerFactory;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * The one media player shared by all player views. The view that prepared last (or its fullscreen
 * clone) is the listener: it gets "prepared" or "error" from the back end, and pause/release act on it.
 */
public class GSYVideoManager {

    private static GSYVideoManager videoManager;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private List<VideoOptionModel> optionModelList = new ArrayList<>();
    private IPlayerManager playerManager;
    private GSYBaseVideoPlayer listener;
    private Runnable pendingResult;

    protected GSYVideoManager() {
    }

    public static synchronized GSYVideoManager instance() {
        if (videoManager == null) {
            videoManager = new GSYVideoManager();
        }
        return videoManager;
    }

    /** Options for the next prepare. */
    public void setOptionModelList(List<VideoOptionModel> optionModelList) {
        this.optionModelList = optionModelList;
    }

    public GSYBaseVideoPlayer listener() {
        return listener;
    }

    public void setListener(GSYBaseVideoPlayer listener) {
        this.listener = listener;
    }

    /** Opens url on a new back end; the listener hears the result on the main thread, as from a decoder. */
    public void prepare(Context context, String url) {
        releaseMediaPlayer();
        playerManager = PlayerFactory.getPlayManager();
        final boolean opened = playerManager.initVideoPlayer(context, url, optionModelList);
        pendingResult = () -> {
            pendingResult = null;
            if (listener == null) {
                return;
            }
            if (opened) {
                playerManager.start();
                listener.onPrepared();
            } else {
                listener.onError();
            }
        };
        mainHandler.post(pendingResult);
    }

    public void start() {
        if (playerManager != null) {
            playerManager.start();
        }
    }

    public void pause() {
        if (playerManager != null) {
            playerManager.pause();
        }
    }

    public void releaseMediaPlayer() {
        if (pendingResult != null) {
            mainHandler.removeCallbacks(pendingResult);
            pendingResult = null;
        }
        if (playerManager != null) {
            playerManager.release();
            playerManager = null;
        }
    }

    /** Resets the current player to its normal state and releases the media. */
    public void releaseAll() {
        if (listener != null) {
            listener.onCompletion();
        }
        releaseMediaPlayer();
    }

    public static void releaseAllVideos() {
        instance().releaseAll();
    }

    /** Pauses the current player, if it is playing. */
    public static void onPause() {
        if (instance().listener != null) {
            instance().listener.onVideoPause();
        }
    }
}
