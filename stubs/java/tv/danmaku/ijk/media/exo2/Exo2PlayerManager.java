// Stand-in for GSYVideoPlayer's ExoPlayer back end (tv.danmaku.ijk.media.exo2), which no registry
// serves here. Video decoding is a renderer: this keeps the source and play state but decodes nothing.
package tv.danmaku.ijk.media.exo2;

import android.content.Context;
import android.net.Uri;

import com.shuyu.gsyvideoplayer.model.VideoOptionModel;
import com.shuyu.gsyvideoplayer.player.IPlayerManager;

import java.util.List;

public class Exo2PlayerManager implements IPlayerManager {

    private Uri source;
    private boolean playing;

    @Override
    public boolean initVideoPlayer(Context context, String url, List<VideoOptionModel> optionModelList) {
        // ExoPlayer ignores ijk options; a URL without a scheme is a source error.
        Uri uri = url == null ? null : Uri.parse(url);
        if (uri == null || uri.getScheme() == null) {
            return false;
        }
        source = uri;
        return true;
    }

    @Override
    public void start() {
        playing = source != null;
    }

    @Override
    public void pause() {
        playing = false;
    }

    @Override
    public void release() {
        playing = false;
        source = null;
    }
}
