/*
 * Stand-in for the DLNA casting device library (com.xw.dlnaplayer), which no registry serves here.
 * Casting needs a TV on the local network; this screen searches for a short while and then reports
 * that no device was found.
 */
package com.xw.dlnaplayer.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ixnevex.matrixnum.R;

/**
 * Device search for casting. Extras: "video_url" (String), the stream to cast, and "is_live_show"
 * (boolean), whether it is a live channel.
 */
public class SearchDialogActivity extends Activity {

    private static final long SEARCH_MS = 2000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable searchDone = new Runnable() {
        @Override
        public void run() {
            findViewById(R.id.dlna_progress).setVisibility(View.GONE);
            ((TextView) findViewById(R.id.dlna_status)).setText(R.string.dlna_no_device);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dlna_activity_search);
        String videoUrl = getIntent().getStringExtra("video_url");
        boolean isLiveShow = getIntent().getBooleanExtra("is_live_show", false);
        ((TextView) findViewById(R.id.dlna_title)).setText(isLiveShow ? R.string.dlna_title_live : R.string.dlna_title_video);
        ((TextView) findViewById(R.id.dlna_video_url)).setText(videoUrl);
        findViewById(R.id.dlna_close).setOnClickListener(v -> finish());
        handler.postDelayed(searchDone, SEARCH_MS);
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(searchDone);
        super.onDestroy();
    }
}
