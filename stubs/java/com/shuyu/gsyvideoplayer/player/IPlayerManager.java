// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer), which no registry serves here.
package com.shuyu.gsyvideoplayer.player;

import android.content.Context;

import com.shuyu.gsyvideoplayer.model.VideoOptionModel;

import java.util.List;

/** A decoding back end (ijk, exo, system) as GSYVideoManager drives it. */
public interface IPlayerManager {

    /** Opens the source; false when this back end cannot open the URL. */
    boolean initVideoPlayer(Context context, String url, List<VideoOptionModel> optionModelList);

    void start();

    void pause();

    void release();
}
