/*
 * Runs a live TV station screen: a horizontal station strip, a video player, an optional web page
 * or program-guide child fragment, and a bottom sheet that lists a station's programs by weekday.
 * loadLazyData calls loadStation, which selects the first returned station and passes it to
 * setVideoUrl to set up the player; tapping a station plays it directly. In the sheet, picking a
 * day sets startTime, and loadShows pages programs into programDataList; tapping a program either
 * plays its URL through updateShows or falls back to the live stream through playStation. The
 * methods share tvData, tvShowId, tvProgrameId and stationPage. Requests are held in disposables,
 * and onDestroyView disposes them, releases the players and unregisters from EventBus.
 */
package com.ixnevex.tvlive2.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.footer.ClassicsFooter;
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
import com.ixnevex.tvlive2.adapter.TvShowAdapter;
import com.ixnevex.tvlive2.adapter.TvShowHorizAdapter;
import com.ixnevex.tvlive2.adapter.WeekDayAdapter;
import com.ixnevex.tvlive2.data.TvProgramData;
import com.ixnevex.tvlive2.data.TvShowData;
import com.ixnevex.tvlive2.data.WeekDayBean;
import com.ixnevex.tvlive2.network.Api;
import com.ixnevex.tvlive2.view.callback.TvRadioProgramCallBack;
import com.ixnevex.tvlive2.view.video.TvPlayer;
import com.pelnelix.ventures.devkit.TmDevkit;
import com.pelnelix.ventures.devkit.network.TmOkClient;
import com.xw.tvlive2.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.danmaku.ijk.media.exo2.Exo2PlayerManager;

/**
 * 直播首页电视台详情
 */
public class TvShowDetailsFragment extends LazyFragment{

    private static final String TAG = TvShowDetailsFragment.class.getName();
    private View rootView;
    /**
     * True only when onCreateView inflated a new rootView; onViewCreated uses it to skip rewiring
     * a reused view, and loadLazyData uses it to decide whether to reload stations.
     */
    private boolean needBuild;

    /**
     * Collects the loadStation and loadShows subscriptions so that onDestroyView can dispose all
     * of them at once.
     */
    private Disposables disposables = new Disposables();
    private Context mContext;

    private TvPlayer tvPlayer;
    private RecyclerView mRecycler;
    private LinearLayout mLinearWeb;
    private LinearLayout mLinearShowName;
    private TextView mTvShow;
    private TextView tvStationName;
    private ImageView ivShowList;
    private ImageView imageStationIcon;
    private FrameLayout frameTvShow;
    private FrameLayout frameTvHeand;
    private TvProgramFragment commFragment;
    private TvH5Fragment tvH5Fragment;
    private TextView tvMenu;

    /**
     * Station currently shown. It is set by setVideoUrl, by a strip tap and by playStation, and
     * read by showWebOrItemList and updateShows.
     */
    private TvShowData.ListBean tvData;

    private TvShowHorizAdapter adapter;

    /**
     * 频道ID
     **/
    private int tvShowId;
    /**
     * Id of the schedule program being played, or 0 for the live stream; with 0, loadShows marks
     * the airing row from start times instead of by id.
     */
    private int tvProgrameId;
    /**
     * 从首页获取数据
     **/
    private String stationType;

    private LinearLayout linear_nothing;
    private LinearLayout linear_recycler;

    /**
     * 播放器
     **/
    private GSYVideoOptionBuilder gsyVideoOptionBuilder;
    /**
     * 横竖屏切换工具
     **/
    private OrientationUtils mOrientationUtils;
    /**
     * Backs the station strip. Strip taps index into it, and playStation scans it for the checked
     * entry.
     */
    private List<TvShowData.ListBean> tvShowList = new ArrayList<>();
    private ImageView mPlayerCover;
    private LinearLayout linearNemu;
    /**
     * 是否刷新 是否自动播放
     **/
    private boolean isAFreshed = false;

    private BottomSheetDialog sheetDialog;
    private WeekDayAdapter dayAdapter;
    private TvShowAdapter showAdapter;
    private List<WeekDayBean> weekDayList = new ArrayList<>();
    private List<TvProgramData.DataBean.ListBean> programDataList = new ArrayList<>();
    private SmartRefreshLayout mRefreshLayout;
    /**
     * Day filter sent with each program request; it stays empty until a weekday is tapped in the
     * sheet.
     */
    private String startTime ="";

    /**
     * Next page that loadShows requests; it is reset to 1 for a new day or each time the sheet
     * opens, and goes up by one after each non-empty page.
     */
    private int stationPage = 1;

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                          @Nullable Bundle savedInstanceState) {
        // When the view is recreated, the first inflated rootView is returned again; needBuild
        // records whether this call inflated it.
        needBuild = rootView == null;
        if(needBuild)
            rootView = inflater.inflate(R.layout.tv_show_details_layout,container,false);

        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // EventBus throws if the same subscriber registers twice, so registration is guarded. It
        // runs for a kept view too, since onDestroyView unregisters.
        if(!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        // All lookups, adapters and listeners are set up only for a freshly inflated view, since a
        // reused view still has them.
        if (needBuild) {
            mContext = view.getContext();
            PlayerFactory.setPlayManager(Exo2PlayerManager.class);
            TmOkClient.debugEnable(true);
            TmDevkit.init(mContext);
            MusicPlayer.initialize(getActivity());
            tvPlayer = view.findViewById(R.id.tvPlayer);
            mRecycler = view.findViewById(R.id.recycler_station);
            LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            mRecycler.setLayoutManager(layoutManager);
            /**获取首页Home传递数据**/
            Bundle bundle = getArguments();
            if (bundle != null)
                stationType = bundle.getString("station_type");
            /**初始节目单对应的布局**/
            frameTvHeand = view.findViewById(R.id.frame_tv_heand);
            frameTvHeand.setOnClickListener(this);
            frameTvShow = view.findViewById(R.id.frame_tv_show);
            mPlayerCover = new ImageView(view.getContext());
            mPlayerCover.setScaleType(ImageView.ScaleType.FIT_XY);
            gsyVideoOptionBuilder = new GSYVideoOptionBuilder();
            /**播放器高度为可用宽度除以1.77**/
            int width = UITools.getWindowWidth(view.getContext());
            ViewGroup.LayoutParams layoutParams = tvPlayer.getLayoutParams();
            // Height is the width less 20dp of margins, divided by 1.77 (about 16:9); e.g. width
            // 1080px at density 3: (1080 − 60) / 1.77 = 576px.
            layoutParams.height = (int) ((width - UITools.dip2px(view.getContext(), 20)) / 1.77);
            tvPlayer.setLayoutParams(layoutParams);
            tvPlayer.setActivity(getActivity());
            /** 初始化屏幕切到工具,单击图标手动切换 **/
            if (mOrientationUtils == null) {
                // Created once and left disabled, so the screen turns only while the fullscreen
                // button has enabled it.
                mOrientationUtils = new OrientationUtils(CommonUtil.scanForActivity(view.getContext()), tvPlayer);
                //不跟随系统旋转设置
                mOrientationUtils.setRotateWithSystem(false);
                mOrientationUtils.setEnable(false);
            }
            mLinearWeb = view.findViewById(R.id.linear_web);
            mTvShow = view.findViewById(R.id.tv_show);
            ivShowList = view.findViewById(R.id.image_showList);
            mLinearShowName = view.findViewById(R.id.linear_show_name);
            tvStationName = view.findViewById(R.id.tv_station_name);
            imageStationIcon = view.findViewById(R.id.image_station_icon);
            tvMenu = view.findViewById(R.id.tv_menu);
            linearNemu = view.findViewById(R.id.linear_nemu);
            TvRadioUtils.getConfig(mContext,linearNemu);

            adapter = new TvShowHorizAdapter(mContext,stationType);
            mRecycler.setAdapter(adapter);

            setListener();

            view.setFocusableInTouchMode(true);
            view.requestFocus();
            // On a back key press in fullscreen, the player leaves fullscreen and the event is
            // consumed; otherwise false is returned and back reaches the activity.
            view.setOnKeyListener((v, keyCode, keyEvent) -> {
                boolean b = false;
                if ((keyEvent.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK)) {
                    if(tvPlayer.getScreenState()){
                        tvPlayer.onBackFullscreen();
                        b = true;
                    }
                }
                return b;
            });
        }
    }

    /**
     * Fills the header from tvData, then picks the lower area from two flags: chat plus program
     * shows the web area with the now-playing name, chat alone shows the web area, program alone
     * shows the guide fragment, and neither hides both. The web fragment is replaced only when
     * is_chat is 1 and live_url is non-empty.
     */
    private void showWebOrItemList() {
        tvStationName.setText(tvData.getTv_name());
        Glide.with(mContext).load(tvData.getTv_logo()).into(imageStationIcon);
        if (tvData.getIs_chat() == 1 && !TextUtils.isEmpty(tvData.getLive_url())) {
            Bundle bundle = new Bundle();
            bundle.putString("load_url", tvData.getLive_url());
            tvH5Fragment = TvH5Fragment.newInstance(bundle);
            getChildFragmentManager().beginTransaction().replace(R.id.frame_web, tvH5Fragment).commit();
        }

        if (tvData.getIs_chat() == 1 && tvData.getIs_program() == 1) {
            mLinearWeb.setVisibility(View.VISIBLE);
            mLinearShowName.setVisibility(View.VISIBLE);
            frameTvShow.setVisibility(View.GONE);
            mTvShow.setText("正在播放:" + tvData.getNow_tv_program_name());
        } else if (tvData.getIs_chat() == 1) {
            mLinearWeb.setVisibility(View.VISIBLE);
            mLinearShowName.setVisibility(View.GONE);
            frameTvShow.setVisibility(View.GONE);
        } else if (tvData.getIs_program() == 1) {
            // The guide fragment is created once; later stations reuse it through updatePlayShow
            // and changeID instead of replacing it.
            if (commFragment == null) {
                commFragment = TvProgramFragment.newInstance(tvShowId);
                getChildFragmentManager().beginTransaction().replace(R.id.frame_tv_show, commFragment).commit();
            } else {
                commFragment.updatePlayShow();
                commFragment.changeID(tvShowId);
            }
            frameTvShow.setVisibility(View.VISIBLE);
            mLinearWeb.setVisibility(View.GONE);
        } else {
            frameTvShow.setVisibility(View.GONE);
            mLinearWeb.setVisibility(View.GONE);
        }
    }

    private void setListener() {
        ivShowList.setOnClickListener(v -> showBottomSheet());
        // Turning is enabled only for fullscreen; onQuitFullscreen returns to portrait and
        // disables it again.
        tvPlayer.getFullscreenButton().setOnClickListener(v -> {
            //直接横屏
            mOrientationUtils.setEnable(true);
            tvPlayer.startWindowFullscreen(getActivity(), false, true);
            tvPlayer.showBackIcon();
        });
        tvPlayer.setVideoAllCallBack(new GSYSampleCallBack() {
            @Override
            public void onQuitFullscreen(String url, Object... objects) {
                //返回竖屏
                mOrientationUtils.backToProtVideo();
                mOrientationUtils.setEnable(false);
                tvPlayer.showBackIcon();
                super.onQuitFullscreen(url, objects);
            }
        });

        // isAFreshed is set before the reload so that the reload's setVideoUrl starts playback
        // instead of only showing the cover.
        tvPlayer.setStateListener(() -> {
            isAFreshed = true;
            loadStation();
        });

        tvMenu.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), ShowListActivity.class);
            intent.putExtra("show_type","tv");
            intent.putExtra("show_id",tvShowId);
            getActivity().startActivity(intent);
        });

        // Switching station resets tvProgrameId to 0 so the schedule treats playback as live. The
        // m3u8 URL is preferred over url, and when both are empty a toast is shown but the
        // selection still moves.
        adapter.setItemClick(position -> {
            tvData = tvShowList.get(position);
            tvShowId = tvData.getTv_id();
            tvProgrameId = 0;
            showWebOrItemList();
            if (TextUtils.isEmpty(tvData.getM3u8()) && TextUtils.isEmpty(tvData.getUrl())){
                UITools.toastShowLong(mContext,"播放地址错误");
            }else {
                /**显示进度条**/
                tvPlayer.setSeekBarShow(true);
                tvPlayer.setParams(tvData,false);
                tvPlayer.playVideo(!TextUtils.isEmpty(tvData.getM3u8()) ? tvData.getM3u8() : tvData.getUrl());
            }
            // Leaves exactly one checked entry, which is the one playStation will play.
            for (int i = 0; i < tvShowList.size(); i++) {
                if(i == position)
                    tvShowList.get(i).setChecked(true);
                else
                    tvShowList.get(i).setChecked(false);
            }
            adapter.notifyDataSetChanged();
        });
    }

    /**获取频道列表**/
    private void loadStation() {
        // On a non-empty list, tvShowList is replaced, the first entry is checked and set up in
        // the player. An empty list or an error leaves the current strip as it was, and errors are
        // only printed.
        Disposable d = Api.getInstance().service.getTvList(1,"",2)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(tvBsData -> {
                    if (tvBsData.data.list!=null && !tvBsData.data.list.isEmpty()){
                        tvShowList.clear();
                        tvShowId = tvBsData.data.list.get(0).getTv_id();
                        setVideoUrl(tvBsData.data.list.get(0));
                        tvBsData.data.list.get(0).setChecked(true);
                        tvShowList.addAll(tvBsData.data.list);
                        adapter.addTvList(tvShowList,1);
                    }
                }, Throwable::printStackTrace);
        disposables.add(d);
    }

    /**设置播放器参数**/
    private void setVideoUrl(TvShowData.ListBean data) {
        // Prepares the player for data but starts it only when isAFreshed is true. The cover
        // prefers m3u8_img over img, and the URL prefers m3u8 over url.
        tvData = data;
        showWebOrItemList();
        tvShowId = tvData.getTv_id();
        /**显示进度条**/
        tvPlayer.setSeekBarShow(true);
        tvPlayer.setParams(tvData,false);
        //增加封面
        if (mPlayerCover.getParent() != null) {
            // The reused cover view is detached from its previous parent first, because a view can
            // have only one parent and the build below hands it to the player again.
            ViewGroup viewGroup = (ViewGroup) mPlayerCover.getParent();
            viewGroup.removeView(mPlayerCover);
        }
        Glide.with(mPlayerCover).load(!TextUtils.isEmpty(tvData.getM3u8_img()) ? tvData.getM3u8_img(): tvData.getImg()).into(mPlayerCover);

        // The builder is a kept field, so options set on earlier calls stay unless overwritten
        // here; controls hide after 3000 ms.
        gsyVideoOptionBuilder.setThumbImageView(mPlayerCover).setIsTouchWiget(false).setIsTouchWigetFull(false)
                .setCacheWithPlay(false).setPlayTag(TAG).setShowFullAnimation(false)
                .setUrl(!TextUtils.isEmpty(tvData.getM3u8()) ? tvData.getM3u8() : tvData.getUrl())
                .setDismissControlTime(3000).build(tvPlayer);

        if (isAFreshed)
            tvPlayer.startPlayLogic();
    }

    @Override
    public void onStop() {
        super.onStop();
        GSYVideoManager.releaseAllVideos();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The shared player is paused only when the global flag says the TV player is playing.
        if(ServerConfig.tvPlayerIsPlaying)
            GSYVideoManager.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Pauses the shared player when the fragment becomes hidden; the null check covers calls
        // made before the view is built.
        if (!isVisibleToUser) {
            if (tvPlayer != null) {
                GSYVideoManager.onPause();
            }
        }
    }



    @Override
    protected void loadLazyData() {
        // Reloads on a fresh build or when the strip is still empty, for example after an earlier
        // empty or failed request.
        if(needBuild || (adapter!=null && adapter.getItemCount()<=0))
            loadStation();
    }

    @Override
    public void onDestroyView() {
        // Requests are disposed first so that no callback touches views after this point; the
        // unregister matches the registration in onViewCreated.
        disposables.clear();
        GSYVideoManager.releaseAllVideos();
        GSYVideoADManager.releaseAllVideos();
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**设置播放地址**/
    public void updateShows(int tv_id, int programId, String url, boolean isLive) {
        tvShowId = tv_id;
        tvProgrameId = programId;
        // The seek bar follows isLive: station streams pass true and schedule replays pass false.
        tvPlayer.setSeekBarShow(isLive);
        tvPlayer.setParams(tvData,true);
        tvPlayer.playVideo(url);
    }

    /**播放当前选中的频道**/
    public void playStation(boolean isCurrentPage) {
        // Replays the live stream of the first checked station and clears program markers. With
        // isCurrentPage true it resets the sheet's adapter, which exists only after
        // showBottomSheet has run; with false it resets commFragment, which must already exist.
        // Nothing happens when no entry is checked.
        for (int i = 0; i < tvShowList.size(); i++) {
            if (tvShowList.get(i).isChecked()){
                tvData = tvShowList.get(i);

                if (TextUtils.isEmpty(tvData.getM3u8()) && TextUtils.isEmpty(tvData.getUrl())){
                    UITools.toastShowLong(mContext,"播放地址错误");
                }else {
                    updateShows(tvData.getTv_id(),0,!TextUtils.isEmpty(tvData.getM3u8()) ? tvData.getM3u8() : tvData.getUrl(),true);
                    /**重置弹窗或子页面节目单的播放状态*/
                    if (isCurrentPage){
                        showAdapter.setPlayShowId(0);
                        for (TvProgramData.DataBean.ListBean lise : programDataList) {
                            lise.setPlaying(false);
                        }
                        showAdapter.notifyDataSetChanged();
                    }else {
                        commFragment.updatePlayShow();
                        commFragment.notifyRecycler(0, 0);
                    }
                }
                break;
            }
        }

    }

    /**底部弹窗**/
    public void showBottomSheet() {
        // The sheet is built once; each later open reuses it and reloads page 1 for the current
        // station and startTime.
        if (sheetDialog == null) {
            View mView = View.inflate(mContext, R.layout.tvlive2_bottomsheet_layout, null);
            ListView listView = mView.findViewById(R.id.listview_day);
            RecyclerView recyclerShow = mView.findViewById(R.id.show_recycler);
            recyclerShow.setLayoutManager(new LinearLayoutManager(mContext));
            linear_nothing = mView.findViewById(R.id.linear_nothing);
            linear_recycler = mView.findViewById(R.id.linear_recycler);

            recyclerShow.setNestedScrollingEnabled(false);

            mRefreshLayout = mView.findViewById(R.id.refreshLayout);
            mRefreshLayout.setRefreshFooter(new ClassicsFooter(mContext));
            mRefreshLayout.setEnableRefresh(false);
            mRefreshLayout.setOnLoadMoreListener(refreshLayout -> loadShows());


            weekDayList = UITools.getWeekDay(mContext);
            dayAdapter = new WeekDayAdapter(weekDayList);
            listView.setAdapter(dayAdapter);

            showAdapter = new TvShowAdapter();
            recyclerShow.setAdapter(showAdapter);

            sheetDialog = new BottomSheetDialog(mContext, R.style.tv_live_BottomSheetDialog);
            sheetDialog.setContentView(mView);
            View parentView = (View) mView.getParent();
            BottomSheetBehavior behavior = BottomSheetBehavior.from(parentView);
            mView.measure(0, 0);
            // Peek height and sheet height are both 500dp, top-anchored, so the sheet opens at
            // that full height; e.g. at density 3 that is 1500px.
            behavior.setPeekHeight(UITools.dip2px(mContext, 500));
            behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) parentView.getLayoutParams();
            params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            params.height = UITools.dip2px(mContext, 500);
            parentView.setLayoutParams(params);
            sheetDialog.setCanceledOnTouchOutside(true);

            listView.setOnItemClickListener((parent, view, position, id) -> {
                // The year is the one that puts the tapped day nearest to today, and it is joined
                // with the day string of the tapped entry.
                String year = UITools.yearForDay(weekDayList.get(position).getDay());
                    startTime = year+"-"+weekDayList.get(position).getDay();

                // Keeps a single checked day, and resetting the page to 1 makes loadShows replace
                // the list instead of appending to it.
                for (WeekDayBean bean : weekDayList)
                    bean.setChecked(false);
                weekDayList.get(position).setChecked(true);
                dayAdapter.notifyDataSetChanged();
                stationPage = 1;
                loadShows();
            });

            showAdapter.setTrProgramCallBack(new TvRadioProgramCallBack() {
                @Override
                public void ItemClick(int position, String url, int programId, int tv_id, String showName) {
                    // An empty URL sends playback back to the live stream; otherwise the replay
                    // plays, the now-playing text changes only when its row is visible, and only
                    // the tapped row is marked playing.
                    if (TextUtils.isEmpty(url)) {
                        playStation(true);
                    } else {
                        updateShows(tv_id,programId,url,false);
                        if (mLinearShowName.getVisibility() == View.VISIBLE)
                            mTvShow.setText("正在播放:" + showName);
                        for (TvProgramData.DataBean.ListBean lise : programDataList) {
                            lise.setPlaying(false);
                        }
                        programDataList.get(position).setPlaying(true);
                        showAdapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void RadioItemClick(int position, String url, String radioName, int programId, int tv_id) {

                }
            });
        }
        stationPage = 1;
        loadShows();
        sheetDialog.show();
    }

    /**获取指定的频道节目单**/
    private void loadShows(){
        // Non-empty page: page 1 replaces the list, and later pages append and end the load-more
        // spinner; playing flags are then recomputed over the whole list, and the page goes up by
        // one. Empty page: the spinner ends, and on page 1 the empty view is shown. An error shows
        // the empty view on any page.
        Disposable d = Api.getInstance().service.tvProgramList(stationPage,tvShowId,startTime)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(tvProgramData -> {
                    if (tvProgramData.getData() !=null && tvProgramData.getData().getList()!=null && !tvProgramData.getData().getList().isEmpty()){
                        linear_nothing.setVisibility(View.GONE);
                        linear_recycler.setVisibility(View.VISIBLE);
                        if (stationPage == 1)
                            programDataList.clear();
                        else
                            mRefreshLayout.finishLoadMore();
                        programDataList.addAll(tvProgramData.getData().getList());

                        for (int i = 0; i < programDataList.size(); i++) {
                            // With a program id, only the row with that id is marked playing.
                            // Otherwise row i is checked against its own start and the next row's
                            // start (e.g. 10:00 to 11:00), the last row gets a null end, and rows
                            // whose state is 1 are marked. Because the merged list is used, an
                            // appended page changes the end time of the previous page's last row.
                            if (tvProgrameId>0){
                               if (tvProgrameId == programDataList.get(i).getTv_program_id())
                                   programDataList.get(i).setPlaying(true);
                               else
                                   programDataList.get(i).setPlaying(false);
                            }else {
                                int tvShowState;
                                if (i == programDataList.size()-1){
                                    tvShowState = UITools.isPlayingState(programDataList.get(i).getStart_time(), null);
                                }else {
                                    tvShowState = UITools.isPlayingState(programDataList.get(i).getStart_time(), programDataList.get(i + 1).getStart_time());
                                }

                                if (tvShowState == 1)
                                    programDataList.get(i).setPlaying(true);
                                else
                                    programDataList.get(i).setPlaying(false);
                            }
                        }
                        showAdapter.addList(programDataList,1);
                        stationPage++;
                    }else {
                        mRefreshLayout.finishLoadMore();
                        if (stationPage == 1){
                            linear_nothing.setVisibility(View.VISIBLE);
                            linear_recycler.setVisibility(View.GONE);
                        }
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                    linear_nothing.setVisibility(View.VISIBLE);
                    linear_recycler.setVisibility(View.GONE);
                    if (stationPage>1){
                        mRefreshLayout.finishLoadMore();
                    }
                });
        disposables.add(d);
    }

    /**收到停止事件时暂停播放**/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void pauseVideo(String event) {
        // Handled on the main thread; only the "stop_tv_original" string pauses the player, and
        // empty or other strings are ignored.
        if (!TextUtils.isEmpty(event)) {
            if ("stop_tv_original".equals(event)) {
                GSYVideoManager.onPause();
            }
        }
    }

}
