/*
 * Plays TV channel streams inside the GSY standard player with its own layout, loading spinner,
 * share button, projection button and stream-quality selector. setParams takes a channel record
 * and fills the cover, share data and quality list. playVideo then releases other players and
 * starts the chosen URL. The overridden changeUiTo hooks show or hide the custom loading view,
 * keep the global ServerConfig.tvPlayerIsPlaying flag, and report errors to the state listener.
 * setSeekBarShow must run before setParams, because setParams reads the live flag it sets.
 * setActivity must run before the normal state can load the cover.
 */
package com.ixnevex.tvlive2.view.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.model.VideoOptionModel;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;
import com.ixnevex.fc.musicplayer.MusicPlayer;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.ixnevex.tvlive2.ServerConfig;
import com.ixnevex.tvlive2.UITools;
import com.ixnevex.tvlive2.adapter.StreamAdapter;
import com.ixnevex.tvlive2.data.AppConfiger;
import com.ixnevex.tvlive2.data.SharpnessData;
import com.ixnevex.tvlive2.data.TvShowData;
import com.ixnevex.tvlive2.view.callback.TvPlayerStateListener;
import com.pelnelix.ventures.devkit.pojo.AppConfig;
import com.pelnelix.ventures.share.bean.TMLinkShare;
import com.xw.dlnaplayer.ui.SearchDialogActivity;
import com.xw.tvlive2.R;

import java.util.ArrayList;
import java.util.List;

import moe.codeest.enviews.ENDownloadView;

public class TvPlayer extends StandardGSYVideoPlayer {

    private TextView tvSharpness;
    private LinearLayout linearTime;
    private StreamAdapter streamAdapter;
    private String urlPath;//视频地址
    private List<SharpnessData> sharpnessList = new ArrayList<>();
    private PopupWindow popupWindow;
    private Activity activity;
    private String coverUrl;//视频封面

    private ImageView imageDlna;

    private ImageView imageShare;

    private TvShowData.ListBean tvData;

    private TvPlayerStateListener stateListener;

    private PlayerLoadingView loadingView;

    // 系统配置
    private AppConfig.Config config;
    // 是否为直播视频
    private boolean isLiveShow = false;

    public void setStateListener(TvPlayerStateListener stateListener) {
        this.stateListener = stateListener;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public TvPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public TvPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TvPlayer(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.tv_live2_palyer_layout;
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    protected void init(final Context context) {
        super.init(context);
        tvSharpness = findViewById(R.id.tv_sharpness);
        imageShare = findViewById(R.id.image_share);
        linearTime = findViewById(R.id.linear_time);
        loadingView = findViewById(R.id.loading_constom);
        imageDlna = findViewById(R.id.image_dlna);

        config = AppConfiger.getInstance().getConfig(getContext());
        setDlnaView();

        tvSharpness.setOnClickListener(v -> {
            if (!sharpnessList.isEmpty() && sharpnessList.size() > 1) {
                showPopupWindow();
            }
        });
        imageShare.setOnClickListener(v -> {
            if (tvData == null) {
                return;
            }
            TMLinkShare share = new TMLinkShare();
            share.setTitle(tvData.getTv_name());
            // When the current program name is empty, the channel name is used as the share
            // description.
            share.setDescription(TextUtils.isEmpty(tvData.getNow_tv_program_name()) ? tvData.getTv_name() : tvData.getNow_tv_program_name());
            share.setThumb(tvData.getM3u8_img());
            share.setUrl(tvData.getShare_url());
            UITools.share(mContext, share, () -> {

            });
        });
    }

    /**
     * Shows the projection button only when the config has projectionSwitch on. It fetches the
     * config again if it was null, so a later call from setParams can pick it up. A tap pauses
     * playback before opening the device search screen with the current URL and live flag. An
     * empty URL shows a toast instead.
     */
    private void setDlnaView() {
        if (config == null) {
            config = AppConfiger.getInstance().getConfig(getContext());
        }
        if (config != null && config.projectionSwitch) {
            imageDlna.setVisibility(View.VISIBLE);
            imageDlna.setOnClickListener(view -> {
                AutoTrackerAgent.onViewClick(view);

                onVideoPause();

                if (!TextUtils.isEmpty(urlPath)) {
                    Intent intent = new Intent(getContext(), SearchDialogActivity.class);
                    intent.putExtra("video_url", urlPath);
                    intent.putExtra("is_live_show", isLiveShow);
                    getContext().startActivity(intent);
                } else {
                    UITools.toastShowLong(getContext(), "播放地址为空");
                }
            });
        } else {
            imageDlna.setVisibility(View.GONE);
        }
    }

    private void showLoading() {
        // Stops any running animation first, so each show starts from a stopped view.
        hideLoading();
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
            loadingView.start();
        }
    }

    private void hideLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.INVISIBLE);
            loadingView.stop();
        }

    }

    public void setSeekBarShow(boolean isShow) {
        // True marks live content: it hides the time row, and setParams later reads the flag to
        // build the quality list.
        isLiveShow = isShow;
        if (isShow) {
            // INVISIBLE keeps the row's space in the layout, unlike GONE.
            linearTime.setVisibility(View.INVISIBLE);
        } else {
            linearTime.setVisibility(View.VISIBLE);
        }
    }

    public void showBackIcon() {
        ImageView imageView = getBackButton();
        if (imageView != null) {
            if (mIfCurrentIsFullscreen) {
                imageView.setVisibility(VISIBLE);
            } else {
                imageView.setVisibility(GONE);
            }
        }
    }

    /**
     * A null record returns after the projection refresh and leaves the previous URL, cover and
     * quality list untouched. Quality entries are only built for live content, in the order
     * standard, HD, full HD, skipping empty URLs. For example, a live channel with only m3u8 and
     * hd_m3u8 gives two entries, and the label shows the first stream key. With isPlayListShow,
     * the selector stays hidden even with several entries.
     */
    public void setParams(TvShowData.ListBean tvData, boolean isPlayListShow) {
        this.tvData = tvData;
        setDlnaView();
        if (tvData == null)
            return;
        this.urlPath = tvData.getM3u8();
        coverUrl = !TextUtils.isEmpty(tvData.getM3u8_img()) ? tvData.getM3u8_img() : tvData.getImg();
        sharpnessList.clear();
        if (isLiveShow) {
            if (!TextUtils.isEmpty(tvData.getM3u8())) {
                sharpnessList.add(new SharpnessData(tvData.getStream_key(), tvData.getM3u8()));
            }
            if (!TextUtils.isEmpty(tvData.getHd_m3u8())) {
                sharpnessList.add(new SharpnessData(tvData.getStream_hd_key(), tvData.getHd_m3u8()));
            }
            if (!TextUtils.isEmpty(tvData.getFhd_m3u8())) {
                sharpnessList.add(new SharpnessData(tvData.getStream_fhd_key(), tvData.getFhd_m3u8()));
            }
        }

        if (sharpnessList.size() < 2 || isPlayListShow) {
            tvSharpness.setVisibility(View.GONE);

        } else {
            tvSharpness.setText(sharpnessList.get(0).getStreamKey());
            tvSharpness.setVisibility(View.VISIBLE);
        }
    }

    public boolean getScreenState() {
        return mIfCurrentIsFullscreen;
    }

    public void playVideo() {
        // Plays the record's standard stream, so setParams must have stored a non-null record
        // first.
        playVideo(tvData.getM3u8());
    }

    public void playVideo(String url) {
        urlPath = url;
        // Stops every other GSY player before this one starts. The option list is set on the
        // shared manager, so it applies to the playback started below.
        GSYVideoManager.releaseAllVideos();
        VideoOptionModel videoOptionModel = new VideoOptionModel(1, "dns_cache_clear", 1);
        List<VideoOptionModel> list = new ArrayList<>();
        list.add(videoOptionModel);
        GSYVideoManager.instance().setOptionModelList(list);
        setUp(url, false, null);
        startPlayLogic();
    }

    /**
     * The popup and adapter are built once and keep a reference to the same sharpnessList. Later
     * setParams calls clear and refill that list, and notifyDataSetChanged shows the new entries.
     * Picking an item updates the label, replays that stream and closes the popup.
     */
    private void showPopupWindow() {
        if (popupWindow == null) {
            View contentView = LayoutInflater.from(mContext).inflate(R.layout.tv_live2_stream_popup_layout, null);
            ListView lv = contentView.findViewById(R.id.popup_listView);
            streamAdapter = new StreamAdapter(sharpnessList, mContext);
            lv.setAdapter(streamAdapter);
            lv.setOnItemClickListener((parent, view, position, id) -> {
                tvSharpness.setText(sharpnessList.get(position).getStreamKey());
                playVideo(sharpnessList.get(position).getM3u8());
                popupWindow.dismiss();
            });
            // The width is the widest item measured when the popup is first created.
            popupWindow = new PopupWindow(contentView, TvPlayer.measureContentWidth(streamAdapter, mContext), ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
        }
        streamAdapter.notifyDataSetChanged();
        popupWindow.showAsDropDown(tvSharpness, -10, 10, 5);
    }

    /**
     * Measures every adapter item with unconstrained specs and returns the widest width, or 0 for
     * an empty adapter. One item view is reused for positions of the same view type and dropped
     * when the type changes, so getView never gets a view of the wrong type. A single FrameLayout
     * created on first use acts as the parent for layout params.
     */
    public static int measureContentWidth(StreamAdapter listAdapter, Context context) {
        ViewGroup mMeasureParent = null;
        int maxWidth = 0;
        View itemView = null;
        int itemType = 0;

        final int widthMeasureSpec =
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        final int heightMeasureSpec =
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        final int count = listAdapter.getCount();
        for (int i = 0; i < count; i++) {
            final int positionType = listAdapter.getItemViewType(i);
            if (positionType != itemType) {
                itemType = positionType;
                itemView = null;
            }

            if (mMeasureParent == null) {
                mMeasureParent = new FrameLayout(context);
            }

            itemView = listAdapter.getView(i, itemView, mMeasureParent);
            itemView.measure(widthMeasureSpec, heightMeasureSpec);

            final int itemWidth = itemView.getMeasuredWidth();

            if (itemWidth > maxWidth) {
                maxWidth = itemWidth;
            }
        }
        return maxWidth;
    }

    @Override
    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        // The library returns a separate player for fullscreen. When it is a TvPlayer, it gets
        // this player's live flag and channel record.
        GSYBaseVideoPlayer gsyBaseVideoPlayer = super.startWindowFullscreen(context, actionBar, statusBar);
        if (gsyBaseVideoPlayer instanceof TvPlayer) {
            TvPlayer tvPlayer = (TvPlayer) gsyBaseVideoPlayer;
            cloneMyParam(tvPlayer);
        }
        return gsyBaseVideoPlayer;
    }

    private void cloneMyParam(TvPlayer tvPlayer) {
        // The flag must be copied before setParams, which reads it to build the quality list.
        tvPlayer.isLiveShow = isLiveShow;
        tvPlayer.setParams(tvData, false);
    }

    @Override
    protected void changeUiToNormal() {
        // Does not call super and sets every control itself, so the cover stays visible over the
        // stopped player.
        hideLoading();
        setViewShowState(mTopContainer, INVISIBLE);
        setViewShowState(mBottomContainer, INVISIBLE);
        setViewShowState(mStartButton, VISIBLE);
        setViewShowState(mLoadingProgressBar, INVISIBLE);
        setViewShowState(mThumbImageViewLayout, VISIBLE);
        setViewShowState(mBottomProgressBar, VISIBLE);
        setViewShowState(mLockScreen, mIfCurrentIsFullscreen && mNeedLockFull ? VISIBLE : GONE);
        updateStartImage();
        if (mLoadingProgressBar instanceof ENDownloadView) {
            ((ENDownloadView) mLoadingProgressBar).reset();
        }

        //显示封面
        ImageView mPlayerCover = (ImageView) getThumbImageView();
        // The cover is loaded with Glide only when an activity was given and is not destroyed.
        if (mPlayerCover != null && activity != null && !activity.isDestroyed()) {
            Glide.with(activity).load(coverUrl).into(mPlayerCover);
            setThumbImageView(mPlayerCover);
        }

    }

    @Override
    protected void changeUiToPreparingShow() {
        // The custom spinner is shown alongside the library's own progress view while preparing.
        showLoading();
        setViewShowState(mTopContainer, VISIBLE);
        setViewShowState(mBottomContainer, VISIBLE);
        setViewShowState(mStartButton, INVISIBLE);
        setViewShowState(mLoadingProgressBar, VISIBLE);
        setViewShowState(mThumbImageViewLayout, VISIBLE);
        setViewShowState(mBottomProgressBar, VISIBLE);
        setViewShowState(mLockScreen, GONE);
        if (mLoadingProgressBar instanceof ENDownloadView) {
            if (((ENDownloadView) mLoadingProgressBar).getCurrentState() == 0) {
                ((ENDownloadView) mLoadingProgressBar).start();
            }
        }
    }

    @Override
    protected void changeUiToClear() {
        super.changeUiToClear();
        hideLoading();
    }

    @Override
    protected void changeUiToPrepareingClear() {
        super.changeUiToPrepareingClear();
        hideLoading();
    }

    @Override
    protected void changeUiToPlayingBufferingClear() {
        super.changeUiToPlayingBufferingClear();
        showLoading();
    }

    @Override
    protected void changeUiToCompleteClear() {
        super.changeUiToCompleteClear();
        hideLoading();
    }

    @Override
    protected void changeUiToPlayingShow() {
        super.changeUiToPlayingShow();
        hideLoading();

        // Pauses the separate music player if its service is running, so the two do not play at
        // once.
        if (MusicPlayer.isInitialize() && MusicPlayer.getInstance().isRunningPlayService()) {
            if (MusicPlayer.getInstance().isPlaying()) {
                MusicPlayer.getInstance().pause();
            }
        }
        setViewShowState(mBottomProgressBar, VISIBLE);
        // The paused and complete states set the flag back to false. The buffering states leave it
        // unchanged.
        ServerConfig.tvPlayerIsPlaying = true;
    }

    @Override
    protected void changeUiToPauseShow() {
        super.changeUiToPauseShow();
        hideLoading();
        setViewShowState(mBottomProgressBar, VISIBLE);
        ServerConfig.tvPlayerIsPlaying = false;
    }

    @Override
    protected void changeUiToPlayingBufferingShow() {
        super.changeUiToPlayingBufferingShow();
        showLoading();
        setViewShowState(mBottomProgressBar, VISIBLE);
    }

    @Override
    protected void changeUiToCompleteShow() {
        super.changeUiToCompleteShow();
        hideLoading();
        setViewShowState(mBottomProgressBar, VISIBLE);
        ServerConfig.tvPlayerIsPlaying = false;
    }

    @Override
    protected void changeUiToError() {
        super.changeUiToError();
        hideLoading();
        // Hides the bottom progress bar. The listener is told about the error only if one was set
        // with setStateListener.
        setViewShowState(mBottomProgressBar, INVISIBLE);
        Log.d("info", "========电视播放错误=====");
        if (stateListener != null) {
            stateListener.onError();
        }
    }
}
