/*
 * Shows a video player above a tab strip and a pager of channel pages, driven by one channel list
 * fetched from the server. On first build the view and player are set up, and the lazy load calls
 * loadStation. loadStation fills tvShowList, builds one child fragment per entry, points the
 * player at the first entry and binds the indicator and pager. After that, selecting a page,
 * updateShows or playStation switch what the shared tvPlayer plays. The player's state listener
 * triggers a reload that also starts playback. tvShowList, fragmentList and the pager pages share
 * one index order, which the page and title handlers rely on.
 */
package com.ixnevex.tvlive2.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.shuyu.gsyvideoplayer.GSYVideoADManager;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.player.PlayerFactory;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.ixnevex.fc.musicplayer.MusicPlayer;
import com.ixnevex.tvlive2.Disposables;
import com.ixnevex.tvlive2.ServerConfig;
import com.ixnevex.tvlive2.TvRadioUtils;
import com.ixnevex.tvlive2.UITools;
import com.ixnevex.tvlive2.adapter.TvRadioMainAdapter;
import com.ixnevex.tvlive2.data.TvShowData;
import com.ixnevex.tvlive2.network.Api;
import com.ixnevex.tvlive2.view.video.TvPlayer;
import com.pelnelix.ventures.devkit.TmDevkit;
import com.pelnelix.ventures.devkit.network.TmOkClient;
import com.xw.tvlive2.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.danmaku.ijk.media.exo2.Exo2PlayerManager;

public class TvShowZjFragment extends LazyFragment {

    /**
     * Holds the class name of TvShowDetailsFragment; it is passed to setPlayTag when the player is
     * built.
     */
    private static final String TAG = TvShowDetailsFragment.class.getName();

    private Context mContext;
    private int tvShowId;
    /**
     * Set to the program id by updateShows and reset to 0 whenever a channel's own stream is
     * selected.
     */
    private int tvProgrameId;
    /**
     * The entry whose details the player currently holds; updateShows passes it to setParams again
     * instead of taking a new one.
     */
    private TvShowData.ListBean tvData;
    private View rootView;
    // GSYVideoPlayer
    private TvPlayer tvPlayer;
    private OrientationUtils mOrientationUtils;
    //视频封面
    private ImageView mPlayerCover;
    private GSYVideoOptionBuilder gsyVideoOptionBuilder;

    /**
     * True only on the pass that inflated rootView; gates the one-time setup and the first load.
     */
    private boolean needBuild;
    private Disposables disposables = new Disposables();
    private MagicIndicator magicIndicator;
    private int themeColor;
    private ViewPager mViewPager;

    /**
     * Page order matches fragmentList and the pager, so a page position indexes straight into this
     * list.
     */
    private List<TvShowData.ListBean> tvShowList = new ArrayList<>();
    private PagerNavigator pagerNavigator;
    private List<Fragment> fragmentList = new ArrayList<>();
    private FrameLayout frameTvHeand;
    /**
     * False for the first load, so setVideoUrl only prepares the player; the state listener sets
     * it before reloading, so every later load starts playback at once.
     */
    private boolean isAFreshed = false;

    @Override
    protected void loadLazyData() {
        if (needBuild) {
            loadStation();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is kept across view re-creation, so inflation and the view setup in
        // onViewCreated and loadLazyData run only on the first pass, when no view exists yet.
        needBuild = rootView == null;
        if (needBuild) {
            rootView = inflater.inflate(R.layout.layout_tv_show_zj, container, false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable Bundle savedInstanceState) {
        // Registered for a kept view too, since onDestroyView unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if (needBuild) {
            mContext = view.getContext();
            // The play manager is set before the player is configured, so the player built below
            // uses the Exo backend.
            PlayerFactory.setPlayManager(Exo2PlayerManager.class); //EXO模式
            TmOkClient.debugEnable(true);
            TmDevkit.init(mContext);
            MusicPlayer.initialize(getActivity());

            tvPlayer = view.findViewById(R.id.tvPlayer);
            mPlayerCover = new ImageView(view.getContext());
            mPlayerCover.setScaleType(ImageView.ScaleType.FIT_XY);
            gsyVideoOptionBuilder = new GSYVideoOptionBuilder();

            magicIndicator = view.findViewById(R.id.magic_indicator);
            mViewPager = view.findViewById(R.id.viewPager);

            // 读取主题色
            themeColor = ServerConfig.getThemeColor(view.getContext());
            // 设置播放器显示比例
            int width = UITools.getWindowWidth(view.getContext());
            ViewGroup.LayoutParams layoutParams = tvPlayer.getLayoutParams();
            // Sizes the player to about 16:9 of the width less 20dp; e.g. width 1080px at density
            // 3 gives (1080 - 60) / 1.77 = 576px.
            layoutParams.height = (int) ((width - UITools.dip2px(view.getContext(), 20)) / 1.77);
            tvPlayer.setLayoutParams(layoutParams);

            //屏幕旋转
            if (mOrientationUtils == null) {
                mOrientationUtils = new OrientationUtils(CommonUtil.scanForActivity(view.getContext()), tvPlayer);
                mOrientationUtils.setRotateWithSystem(false);
                // Rotation stays off in portrait; the fullscreen button turns it on and leaving
                // fullscreen turns it off again.
                mOrientationUtils.setEnable(false);
            }

            TvRadioUtils.getConfig(mContext, null); // 获取配置
            setListener();

            view.setFocusableInTouchMode(true);
            view.requestFocus();
            // Only a BACK press while the player is fullscreen is consumed, to leave fullscreen;
            // any other key or state returns false so the host handles it.
            view.setOnKeyListener((View v, int keyCode, KeyEvent ketEvent) -> {
                boolean isFinish = false;
                if (ketEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_BACK:
                            boolean fullscreen = tvPlayer.getScreenState();
                            if (fullscreen) {
                                tvPlayer.onBackFullscreen();
                                isFinish = true;
                            }
                            break;
                    }
                }
                return isFinish;
            });
        }
    }

    // 查询该页所有栏目信息
    private void loadStation() {
        // On success with a non-empty list it replaces the list, rebuilds the child fragments and
        // points the player at the first entry. A null or empty list changes nothing, and an error
        // is only printed. The disposable is kept so onDestroyView can cancel a pending request.
        Disposable d = Api.getInstance().service.getTvList(1, "", 2)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((tvBsData) -> {
                    if (tvBsData.data.list != null && !tvBsData.data.list.isEmpty()) {

                        // Clearing first keeps a reload from appending a second copy of each
                        // channel.
                        tvShowList.clear();
                        tvShowList.addAll(tvBsData.data.list);
                        tvShowId = tvBsData.data.list.get(0).getTv_id();
                        // Must run before setVideoUrl, since that builds the pager, and a new
                        // adapter takes fragmentList as it stands at that moment.
                        addFragment();
                        setVideoUrl(tvBsData.data.list.get(0));
                    }
                }, (throwable -> {
                    throwable.printStackTrace();
                }));
        disposables.add(d);
    }

    /**
     * Builds one page per entry, in list order. An entry with is_chat 1 and a non-empty live_url
     * gets the web page fragment; any other entry, including is_chat 1 with an empty live_url,
     * gets the program list fragment.
     */
    private void addFragment() {
        fragmentList.clear();
        for (TvShowData.ListBean data : tvShowList) {
            Bundle bundle = new Bundle();
            if (data.getIs_chat() == 1 && !TextUtils.isEmpty(data.getLive_url())) {
                ShowH5Fragment showH5Fragment = new ShowH5Fragment();
                bundle.putString("load_url", data.getLive_url());
                bundle.putInt("is_show_program", data.getIs_program());
                bundle.putInt("show_id", data.getTv_id());
                bundle.putString("show_name", data.getTv_name());
                showH5Fragment.setArguments(bundle);
                fragmentList.add(showH5Fragment);
            } else {
                bundle.putInt("radio_tv_id", data.getTv_id());
                bundle.putString("style", "show_2");
                TvProgramFragment programFragment = new TvProgramFragment();
                programFragment.setArguments(bundle);
                fragmentList.add(programFragment);
            }
        }
    }

    // 加载视频播放地址
    private void setVideoUrl(TvShowData.ListBean data) {
        tvData = data;
        tvShowId = tvData.getTv_id();
        tvPlayer.setSeekBarShow(true);
        tvPlayer.setParams(tvData, false); // 影音传入

        //先移除 mPlayerCover，再赋值，否则会有异常
        if (mPlayerCover.getParent() != null) {
            ViewGroup vgGroup = (ViewGroup) mPlayerCover.getParent();
            vgGroup.removeView(mPlayerCover);
        }
        // The cover uses m3u8_img when present and falls back to img.
        String m3u8_img = !TextUtils.isEmpty(tvData.getM3u8_img()) ? tvData.getM3u8_img() : tvData.getImg();
        Glide.with(mPlayerCover).load(m3u8_img).into(mPlayerCover);

        // The same builder is reused on each load. The URL prefers m3u8 over url, touch gestures
        // are off inside and outside fullscreen, and the controls hide after 3000 ms.
        gsyVideoOptionBuilder
                .setThumbImageView(mPlayerCover)
                .setIsTouchWiget(false)
                .setIsTouchWigetFull(false)
                .setCacheWithPlay(false)
                .setPlayTag(TAG)
                .setShowFullAnimation(false)
                .setUrl(!TextUtils.isEmpty(tvData.getM3u8()) ? tvData.getM3u8() : tvData.getUrl())
                .setDismissControlTime(3000)
                .build(tvPlayer);

        // Runs on every load, so a reload rebinds the indicator and resets the pager to its first
        // page.
        initIndicatorAndPager(tvShowList);
        if (isAFreshed) {
            tvPlayer.startPlayLogic();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses only when the shared ServerConfig flag says the player is playing.
        if (ServerConfig.tvPlayerIsPlaying) {
            GSYVideoManager.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        // rootView outlives this call, so a later onCreateView returns the same view with
        // needBuild false. Only the EventBus registration is renewed then. Players are released
        // through both managers, not just this fragment's.
        disposables.clear();
        GSYVideoManager.releaseAllVideos();
        GSYVideoADManager.releaseAllVideos();
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // tvPlayer can still be null if the visibility hint arrives before the view is built.
        if (!isVisibleToUser && tvPlayer != null) {
            GSYVideoManager.onPause();
        }
    }

    private void setListener() {
        // Enables rotation before entering fullscreen; the quit callback below returns to portrait
        // and disables rotation again.
        tvPlayer.getFullscreenButton().setOnClickListener((View v) -> {
            //直接横屏
            mOrientationUtils.setEnable(true);
            tvPlayer.startWindowFullscreen(getActivity(), false, true);
            tvPlayer.showBackIcon();
        });

        tvPlayer.setVideoAllCallBack(new GSYSampleCallBack() {
            @Override
            public void onQuitFullscreen(String url, Object... objects) {
                mOrientationUtils.backToProtVideo();
                mOrientationUtils.setEnable(false);
                tvPlayer.showBackIcon();
                super.onQuitFullscreen(url, objects);
            }

        });

        // A player state callback reloads the whole channel list and marks it so the reloaded
        // first entry starts playing.
        tvPlayer.setStateListener(() -> {
            isAFreshed = true;
            loadStation();
        });
    }

    private void initIndicatorAndPager(@NonNull List<TvShowData.ListBean> categoryList) {
        pagerNavigator = new PagerNavigator(categoryList);
        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        commonNavigator.setSkimOver(true);
        commonNavigator.setAdapter(pagerNavigator);
        // A reload binds the indicator and adds the page listener again, so the previous ones go.
        mViewPager.clearOnPageChangeListeners();

        // On a reload the existing adapter receives only the new channel list through resetData. A
        // new adapter is created, with both lists, only when the pager has none of this type.
        if (mViewPager.getAdapter() instanceof TvRadioMainAdapter) {
            TvRadioMainAdapter adapter = (TvRadioMainAdapter) mViewPager.getAdapter();
            adapter.resetData(categoryList);
            magicIndicator.setNavigator(commonNavigator);
            ViewPagerHelper.bind(magicIndicator, mViewPager);
            mViewPager.setCurrentItem(0); // 切到首页
        } else {
            TvRadioMainAdapter adapter = new TvRadioMainAdapter(getContext(), getChildFragmentManager(),
                    categoryList, fragmentList);
            // Keeps up to 8 pages on each side of the current one alive instead of re-creating
            // them on swipe.
            mViewPager.setOffscreenPageLimit(8);
            mViewPager.setAdapter(adapter);
            magicIndicator.setNavigator(commonNavigator);
            ViewPagerHelper.bind(magicIndicator, mViewPager);
            mViewPager.setCurrentItem(0); // 切到首页
        }
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                magicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                magicIndicator.onPageSelected(position);
                // The position indexes tvShowList directly. If the entry has neither m3u8 nor url,
                // a toast is shown and the player keeps its previous stream.
                tvData = tvShowList.get(position);
                tvShowId = tvData.getTv_id();
                tvProgrameId = 0;
                if (TextUtils.isEmpty(tvData.getM3u8()) && TextUtils.isEmpty(tvData.getUrl())) {
                    UITools.toastShowLong(mContext, "播放地址错误");
                } else {
                    tvPlayer.setSeekBarShow(true);
                    tvPlayer.setParams(tvData, false); // 影音传入
                    tvPlayer.playVideo(!TextUtils.isEmpty(tvData.getM3u8()) ? tvData.getM3u8() : tvData.getUrl());
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                magicIndicator.onPageScrollStateChanged(state);
            }
        });
    }

    // 播放节目更新
    public void updateShows(int tv_id, int programId, String url, boolean isLive) {
        tvShowId = tv_id;
        tvProgrameId = programId;
        tvPlayer.setSeekBarShow(isLive);
        tvPlayer.setParams(tvData, true); // 影音传入
        tvPlayer.playVideo(url);
    }

    // 清除播放节目
    public void playStation() {
        // Returns the player to the current page's own stream. It needs a non-empty tvShowList
        // whose size covers the pager index, otherwise get throws.
        int index = mViewPager.getCurrentItem();
        tvData = tvShowList.get(index);
        if (TextUtils.isEmpty(tvData.getM3u8()) && TextUtils.isEmpty(tvData.getUrl())) {
            UITools.toastShowLong(mContext, "播放地址错误");
        } else {
            tvShowId = tvData.getTv_id();
            tvProgrameId = 0;
            tvPlayer.setSeekBarShow(true);
            tvPlayer.setParams(tvData, true); // 影音传入
            tvPlayer.playVideo(!TextUtils.isEmpty(tvData.getM3u8()) ? tvData.getM3u8() : tvData.getUrl());
        }
    }

    // 暂停播放
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void pauseVideo(String data) {
        // Receives String events on the main thread; only "stop_tv_original" pauses playback, and
        // other or empty strings are ignored.
        if (!TextUtils.isEmpty(data)) {
            if ("stop_tv_original".equals(data)) {
                GSYVideoManager.onPause();
            }
        }
    }

    /**
     * Supplies one tab title per channel plus a line indicator in the theme colour. Tab width
     * spreads one or two tabs across the window and fixes three or more at a third. E.g. a 1080px
     * window at density 3: one tab 1074px, two tabs 537px each, more tabs 360px each.
     */
    private class PagerNavigator extends CommonNavigatorAdapter {

        private int width;
        private List<TvShowData.ListBean> categoryList;

        PagerNavigator(List<TvShowData.ListBean> categoryList) {
            this.categoryList = categoryList;
            int windowWidth = UITools.getWindowWidth(mContext) - UITools.dip2px(mContext, 2);
            if (categoryList.size() == 1) {
                width = windowWidth;
            } else if (categoryList.size() == 2) {
                width = windowWidth / 2;
            } else {
                // Three or more tabs use a third of the full window width, without the 2dp
                // subtracted above, and scroll when there are more than three.
                width = UITools.getWindowWidth(mContext) / 3;
            }
        }

        @Override
        public int getCount() {
            // A null list yields no tabs.
            return categoryList == null ? 0 : categoryList.size();
        }

        @Override
        public IPagerTitleView getTitleView(Context context, final int index) {
            ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
            colorTransitionPagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            colorTransitionPagerTitleView.setNormalColor(Color.rgb(90, 90, 90));
            colorTransitionPagerTitleView.setSelectedColor(themeColor);
            colorTransitionPagerTitleView.setText(categoryList.get(index).getTv_name());
            colorTransitionPagerTitleView.setWidth(width);
            // Clicking a title selects the page, which fires onPageSelected and switches the
            // stream.
            colorTransitionPagerTitleView.setOnClickListener(view -> mViewPager.setCurrentItem(index));
            return colorTransitionPagerTitleView;
        }

        @Override
        public IPagerIndicator getIndicator(Context context) {
            LinePagerIndicator indicator = new LinePagerIndicator(context);
            indicator.setColors(themeColor);
            return indicator;
        }
    }
}
