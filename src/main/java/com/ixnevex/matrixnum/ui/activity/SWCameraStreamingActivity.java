package com.ixnevex.matrixnum.ui.activity;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.config.ServerConfig;
import com.ixnevex.matrixnum.network.Api2;
import com.ixnevex.matrixnum.network.NetDataUtil;
import com.ixnevex.matrixnum.utils.Disposables;
import com.ixnevex.matrixnum.utils.UITools;
import com.pelnelix.ventures.base.TMActivity;
import com.pelnelix.ventures.bean.TMUser;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * 直播推流: the live room created by AddLiveFragment (extras "stream_publish_url", "live_id").
 * 开始直播 / 结束直播 switches the room on and off at the server (Api2.openOffLiveV2, status 1 / 0)
 * and the screen shows the room's state.
 * <p>
 * Pushing a camera picture needs a camera and an encoder, so the camera part is a plain
 * stand-in: a preview placeholder, and nothing is sent to the publish URL.
 */
public class SWCameraStreamingActivity extends TMActivity {
    private static final int LIVE_ON = 1;
    private static final int LIVE_OFF = 0;

    private int liveId;
    private boolean live;
    private TextView tvState;
    private Button btnToggle;
    private final Disposables disposables = new Disposables();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.matrix_activity_sw_camera_streaming);
        UITools.initTitleBar(this, findViewById(R.id.stream_bar), Color.BLACK);

        String publishUrl = getIntent().getStringExtra("stream_publish_url");
        liveId = getIntent().getIntExtra("live_id", 0);

        tvState = findViewById(R.id.tv_stream_state);
        btnToggle = findViewById(R.id.btn_stream_toggle);
        TextView tvUrl = findViewById(R.id.tv_stream_url);
        tvUrl.setText("推流地址：" + (publishUrl == null ? "" : publishUrl));

        findViewById(R.id.tv_stream_close).setOnClickListener(this);
        btnToggle.setOnClickListener(this);
        showState();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.tv_stream_close) {
            finish();
        } else if (id == R.id.btn_stream_toggle) {
            switchLive();
        }
    }

    /**
     * Asks the server to turn the room on (or off, when live); the state changes once it agrees.
     */
    private void switchLive() {
        TMUser user = UITools.toLogin(this);
        if (user == null) {
            return;
        }
        int status = live ? LIVE_OFF : LIVE_ON;
        btnToggle.setEnabled(false);
        Disposable d = Api2.getService().openOffLiveV2(ServerConfig.VERSION_URL, user.getMember_id(), liveId, status)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(rep -> {
                    btnToggle.setEnabled(true);
                    if (rep.code == 200) {
                        live = status == LIVE_ON;
                        showState();
                    }
                    UITools.toastShowLong(this, rep.message);
                }, throwable -> {
                    btnToggle.setEnabled(true);
                    throwable.printStackTrace();
                    UITools.toastShowLong(this, NetDataUtil.getMessage(throwable));
                });
        disposables.add(d);
    }

    private void showState() {
        tvState.setText(live ? "直播中" : "未开播");
        tvState.setTextColor(live ? Color.parseColor("#FF4E4E") : Color.WHITE);
        btnToggle.setText(live ? "结束直播" : "开始直播");
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(UITools.dip2px(this, 24));
        background.setColor(live ? Color.parseColor("#E54749") : ServerConfig.getThemeColor(this));
        btnToggle.setBackground(background);
    }

    @Override
    protected void onDestroy() {
        disposables.clear();
        super.onDestroy();
    }
}
