package com.ixnevex.tvlive2.view.callback;

/**
 * 电视播放器状态回调
 */
public interface TvPlayerStateListener {

    /**
     * 播放出错，页面据此重新加载频道并自动播放
     */
    void onError();
}
