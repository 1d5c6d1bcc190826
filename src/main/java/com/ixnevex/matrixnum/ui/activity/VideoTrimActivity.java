package com.ixnevex.matrixnum.ui.activity;

import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.VideoInfo;
import com.ixnevex.matrixnum.event.TrimVideoEvent;
import com.ixnevex.matrixnum.utils.UITools;
import com.pelnelix.ventures.base.TMActivity;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.Locale;

/**
 * 视频剪辑: shows a recorded or picked video (extra "extra_result_video_uri", a file path) and
 * passes it on. With extra "type" "modify" the short-video being edited takes it (TrimVideoEvent);
 * otherwise ("create", the default) it opens the short-video publishing screen.
 * <p>
 * Cutting a video needs a codec, so the trimming itself is a plain stand-in: the chosen range is
 * the whole video and the file is passed on untrimmed.
 */
public class VideoTrimActivity extends TMActivity {
    private static final String EXTRA_VIDEO = "extra_result_video_uri";

    private String videoPath;
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.matrix_activity_video_trim);
        UITools.initTitleBar(this, findViewById(R.id.video_trim_bar), Color.BLACK);

        videoPath = getIntent().getStringExtra(EXTRA_VIDEO);
        type = getIntent().getStringExtra("type");
        if (TextUtils.isEmpty(videoPath) || !new File(videoPath).exists()) {
            UITools.toastShowLong(this, "视频不存在");
            finish();
            return;
        }

        ImageView preview = findViewById(R.id.iv_trim_preview);
        VideoInfo videoInfo = UITools.getVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.FULL_SCREEN_KIND);
        if (videoInfo.getBitmap() != null) {
            preview.setImageBitmap(videoInfo.getBitmap());
        }
        long durationMs = readDuration(videoPath);
        TextView tvDuration = findViewById(R.id.tv_trim_duration);
        tvDuration.setText("时长 " + formatTime(durationMs));
        // Stand-in for the trimmer's range picker: the range is the whole video.
        TextView tvRange = findViewById(R.id.tv_trim_range);
        tvRange.setText("截取 " + formatTime(0) + " - " + formatTime(durationMs));

        findViewById(R.id.tv_trim_cancel).setOnClickListener(this);
        findViewById(R.id.tv_trim_done).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.tv_trim_cancel) {
            finish();
        } else if (id == R.id.tv_trim_done) {
            // Plain stand-in for the codec's cut: the untrimmed file is passed on.
            if ("modify".equals(type)) {
                EventBus.getDefault().post(new TrimVideoEvent(videoPath));
            } else {
                PushShortActivity.pushNewVideo(this, videoPath);
            }
            finish();
        }
    }

    private static long readDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration == null ? 0 : Long.parseLong(duration);
        } catch (RuntimeException e) {
            e.printStackTrace();
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /** mm:ss, e.g. 75500 ms → "01:15". */
    private static String formatTime(long ms) {
        long seconds = ms / 1000;
        return String.format(Locale.ROOT, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
