/*
 * Shows a radio station's detail screen. It pages the station list into a horizontal strip, plays
 * the chosen station or one of its programs through the shared MusicPlayer singleton, and offers a
 * per-day program schedule in a bottom sheet. Picking a station sets radioData, which drives the
 * header views, the panel chosen in showWebOrItemList and the one-entry music list built by
 * addToMusicList. Player callbacks change the play icon and cover animation only while the
 * player's current item id matches this station ("radio_<id>") or the selected program id. Network
 * results arrive on the main thread, and their subscriptions are cleared in onDestroy.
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
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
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
import com.ixnevex.fc.musicplayer.BaseMusicPlayer;
import com.ixnevex.fc.musicplayer.MusicPlayer;
import com.ixnevex.fc.musicplayer.bean.Music;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.ixnevex.tvlive2.Disposables;
import com.ixnevex.tvlive2.TvRadioUtils;
import com.ixnevex.tvlive2.UITools;
import com.ixnevex.tvlive2.adapter.TvShowAdapter;
import com.ixnevex.tvlive2.adapter.TvShowHorizAdapter;
import com.ixnevex.tvlive2.adapter.WeekDayAdapter;
import com.ixnevex.tvlive2.data.RadioProgram;
import com.ixnevex.tvlive2.data.RadioTvData;
import com.ixnevex.tvlive2.data.WeekDayBean;
import com.ixnevex.tvlive2.network.Api;
import com.ixnevex.tvlive2.view.AlbumCoverView;
import com.ixnevex.tvlive2.view.callback.TvRadioProgramCallBack;
import com.pelnelix.ventures.share.bean.TMLinkShare;
import com.xw.tvlive2.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class RadioDetailsNewFragment extends LazyFragment implements BaseMusicPlayer.OnBufferingListener
        , BaseMusicPlayer.OnMusicChangeListener
        , BaseMusicPlayer.OnMusicClickListener
        , BaseMusicPlayer.OnProgressListener
        , BaseMusicPlayer.OnStatusChangeListener {

    /**
     * Taken from the view in onViewCreated, so it is null until the first view has been built.
     */
    private Context mContext;
    private ImageView imagePlayRadio, imageShare, imageShowList, image_radio;
    private AlbumCoverView albumCover;

    private TextView tvRadioTitle, tvStationName;
    private RecyclerView mRecyclerStation;
    private LinearLayout linearWeb, linearRadioName;
    private FrameLayout frameRadioShow;
    private TextView tvRadioShow;
    private ImageView radioStationIcon;
    private BottomSheetDialog sheetDialog;
    private WeekDayAdapter dayAdapter;
    /**
     * Mirrors whether this station's item is the one playing; onStatusChange and setHeadView set
     * it, and setAnimationState reads it.
     */
    private boolean radioIsPlaying = false;
    private Disposables disposables = new Disposables();
    /**
     * Logo URL of the current station; it is also used as the thumbnail for each Music entry built
     * here, both station and program entries.
     */
    public String radioIcon = "";
    /**
     * mPage is the next station-list page to request, starting at 1 and rising after each
     * non-empty result. index is never assigned in this class, so play(index) always asks for
     * position 0.
     */
    private int mPage = 1, index;
    private List<RadioTvData.ListBean> radioList = new ArrayList<>();
    private List<Music> musicList = new ArrayList<>();
    private List<WeekDayBean> weekDayList = new ArrayList<>();
    /**
     * Programs shown in the schedule sheet, gathered page by page for the selected day and cleared
     * when the day changes or the sheet reopens.
     */
    private List<RadioProgram.DataBean.ListBean> programDataList = new ArrayList<>();
    /**
     * startTime holds the schedule day sent with radioProgramList, and stays empty until a day is
     * tapped. nowMusicPlayingId is "radio_" plus the station id, the id addToMusicList gives the
     * station's Music entry.
     */
    private String startTime = "", nowMusicPlayingId;
    /**
     * Next program page to request for the bottom sheet, kept apart from mPage.
     */
    private int stationPage = 1;
    private TextView tvMenu;
    private LinearLayout linearNemu, linear_nothing, linear_recycler;
    private SmartRefreshLayout mRefreshLayout;
    private TvShowAdapter showAdapter;
    private RadioProgramFragment commFragment;
    private RadioTvData.ListBean radioData;
    private View rootView;
    private TvShowHorizAdapter tvShowAdapter;
    private String stationType;
    private TvH5Fragment tvH5Fragment;
    /**
     * True only during the pass that inflated rootView, so later view re-creations skip
     * findViewById, adapter and listener setup.
     */
    private boolean needBuild;
    /**
     * Station id passed to radioProgramList; showWebOrItemList sets it, so a schedule can load
     * only after a station has been shown.
     */
    private int radioStationId;
    private ImageView imageState;
    /**
     * Id of the program last chosen from the schedule, or 0. It is compared as a string with the
     * player's current music id to decide whether playback belongs to this screen.
     */
    private int nowProgramId = 0;

    public RadioDetailsNewFragment() {
    }

    @Override
    protected void loadLazyData() {
        // Since && binds before ||, this loads on the first build, or on a later visit if the
        // strip adapter exists but is still empty, for example after an earlier request failed or
        // returned nothing.
        if (needBuild || tvShowAdapter != null && tvShowAdapter.getItemCount() <= 0) {
            loadData();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated root is kept in a field and returned again on later calls, so the views and
        // their state outlive the fragment's view being destroyed.
        needBuild = rootView == null;
        if (needBuild) {
            rootView = inflater.inflate(R.layout.tv_live2_radio_detail_layout, container, false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        if (needBuild) {
            mContext = view.getContext();
            // Initializes the player before setListener registers this fragment with
            // MusicPlayer.getInstance().
            MusicPlayer.initialize(getActivity());
            image_radio = view.findViewById(R.id.image_radio);
            albumCover = view.findViewById(R.id.albumCover);
            imageState = view.findViewById(R.id.image_state);
            imagePlayRadio = view.findViewById(R.id.image_play_radio);
            imageShare = view.findViewById(R.id.image_share);
            tvRadioTitle = view.findViewById(R.id.tv_radio_title);
            mRecyclerStation = view.findViewById(R.id.recycler_radio_st);
            frameRadioShow = view.findViewById(R.id.frame_radio_show);
            linearWeb = view.findViewById(R.id.linear_web);
            tvRadioShow = view.findViewById(R.id.tv_radio_show);
            imageShowList = view.findViewById(R.id.image_showList);
            linearRadioName = view.findViewById(R.id.linear_radio_name);
            CardView cardView = view.findViewById(R.id.cardView);
            tvStationName = view.findViewById(R.id.tv_station_name);
            radioStationIcon = view.findViewById(R.id.image_station_icon);
            tvMenu = view.findViewById(R.id.tv_menu);
            linearNemu = view.findViewById(R.id.linear_nemu);
            // Passes the menu row to TvRadioUtils.getConfig with the context.
            TvRadioUtils.getConfig(mContext, linearNemu);

            Bundle bundle = getArguments();
            if (bundle != null) {
                stationType = bundle.getString("station_type");
            }
            // radioIsPlaying is still false on first build, so the cover starts paused and the
            // indicator rotated to -90.
            setAnimationState(radioIsPlaying);
            LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            mRecyclerStation.setLayoutManager(layoutManager);
            ViewGroup.LayoutParams layoutParams = cardView.getLayoutParams();
            int width = UITools.getWindowWidth(view.getContext());
            // Sizes the card for a 1.77 width-to-height ratio after a 20dp margin. For example,
            // with a window width of 1080 and dip2px returning 60, the height is (1080 - 60) /
            // 1.77, about 576.27, cut to 576.
            layoutParams.height = (int) ((width - UITools.dip2px(view.getContext(), 20)) / 1.77);
            cardView.setLayoutParams(layoutParams);
            // The strip adapter is told the station_type argument, which is null when no arguments
            // were supplied.
            tvShowAdapter = new TvShowHorizAdapter(mContext, stationType);
            mRecyclerStation.setAdapter(tvShowAdapter);
            setListener();
        }
    }

    private void loadData() {
        // Requests one page of stations with an empty string and 2 as the other arguments. On a
        // null body, null data or an empty list it only toasts, and mPage stays the same so the
        // next load asks for the same page.
        Disposable d = Api.getInstance().service.radioList(mPage, "", 2)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(radioBsData -> {
                    if (radioBsData == null || radioBsData.data == null || radioBsData.data.list.isEmpty()) {
                        UITools.toastShowLong(mContext, "暂无数据");
                    } else {
                        // Only the first page resets the list and picks its first station as
                        // radioData, so later pages append without changing the selection.
                        if (mPage == 1) {
                            radioList.clear();
                            radioData = radioBsData.data.list.get(0);
                            showWebOrItemList();
                        }
                        // Runs before the new items are appended, so the adapter is handed the
                        // list and then mutated through the same reference by addAll, and
                        // addRadioList is called again right after.
                        setHeadView();
                        radioList.addAll(radioBsData.data.list);
                        // The first station stays marked as checked after every page; playStation
                        // relies on a checked entry to know what to play.
                        radioList.get(0).setChecked(true);
                        tvShowAdapter.addRadioList(radioList, 2);
                        // Advances only on success, so a failed or empty response never skips a
                        // page.
                        mPage++;
                    }
                }, Throwable::printStackTrace);
        disposables.add(d);
    }

    @Override
    public void onClick(View view) {
        // Reports the click to the tracking agent before acting on it.
        AutoTrackerAgent.onViewClick(view);
        int id = view.getId();
        if (id == R.id.image_share) {
            // Sharing does nothing until a station has been loaded. The description falls back to
            // the station name when no current program name is set.
            if (radioData != null) {
                TMLinkShare share = new TMLinkShare();
                share.setTitle(radioData.getRadio_name());
                share.setDescription(TextUtils.isEmpty(radioData.getNow_radio_program_name()) ? radioData.getRadio_name() : radioData.getNow_radio_program_name());
                share.setUrl(radioData.getShare_url());
                share.setThumb(radioData.getRadio_pic());
                UITools.share(mContext, share, null);
            }
        } else if (id == R.id.image_play_radio) {
            playListener();
        } else if (id == R.id.image_showList) {
            showPopupWindow();
        }
    }

    private void playListener() {
        // Pauses when the playing item belongs to this screen, either the station stream or the
        // selected program. Otherwise the player list is replaced with this station's single entry
        // and playback starts at position 0.
        if (MusicPlayer.getInstance().isPlaying()) {
            String musicId = getPlayerPlayingId();
            if (TextUtils.equals(musicId, nowMusicPlayingId) || TextUtils.equals(musicId, String.valueOf(nowProgramId))) {
                MusicPlayer.getInstance().pause();
            } else {
                addToMusicList();
                MusicPlayer.getInstance().play(index);
            }
        } else {
            addToMusicList();
            // When requestNotification() returns true, nothing is played and only a toast is
            // shown. When it returns false, playback starts and the floating player is shown.
            if (!MusicPlayer.getInstance().requestNotification()) {
                MusicPlayer.getInstance().play(index);
                MusicPlayer.getInstance().showFloatingView(getActivity());
            } else {
                UITools.toastShowLong(mContext, "请开启允许通知权限");
            }
        }
    }


    /**
     * Runs once per built view. The listeners registered here with the player are removed in
     * onDetach.
     */
    private void setListener() {

        imageShare.setOnClickListener(this);
        imagePlayRadio.setOnClickListener(this);
        imageShowList.setOnClickListener(this);

        MusicPlayer.getInstance().registerBuffingListener(this);
        MusicPlayer.getInstance().registerMusicChangeListener(this);
        MusicPlayer.getInstance().registerMusicClickListener(this);
        MusicPlayer.getInstance().registerProgressListener(this);
        MusicPlayer.getInstance().registerStatusChangeListener(this);

        tvMenu.setOnClickListener(v -> {
            // The schedule activity needs a station id, so taps before the first station loads are
            // ignored.
            if (radioData == null) {
                return;
            }
            Intent intent = new Intent(getActivity(), ShowListActivity.class);
            intent.putExtra("show_type", "radio");
            intent.putExtra("show_id", radioData.getRadio_id());
            getActivity().startActivity(intent);
        });
        // Selecting a station makes it radioData, refreshes the panels and header, checks only
        // that item, and then goes through playListener. If the new station is not the one
        // playing, it starts; if it already is, the tap pauses it.
        tvShowAdapter.setItemClick(position -> {
            radioData = radioList.get(position);
            if (radioData == null) {
                return;
            }
            Glide.with(getActivity()).load(radioData.getRadio_pic()).into(image_radio);
            showWebOrItemList();
            // A station counts as playable when either radio_url or url is non-empty. Otherwise
            // only a toast is shown, though the header image and panels have already switched.
            if (TextUtils.isEmpty(radioData.getRadio_url()) && TextUtils.isEmpty(radioData.getUrl())) {
                UITools.toastShowLong(mContext, "音频播放地址错误");
            } else {
                tvRadioTitle.setText(radioData.getRadio_name());
                radioIcon = radioData.getRadio_logo();
                Glide.with(mContext).load(radioIcon).into(albumCover);
                addToMusicList();
                for (int i = 0; i < radioList.size(); i++) {
                    if (i == position) {
                        radioList.get(i).setChecked(true);
                    } else {
                        radioList.get(i).setChecked(false);
                    }
                }
                tvShowAdapter.notifyDataSetChanged();
                playListener();
            }
        });
    }

    /**
     * Replaces the local list with one entry for radioData, so radioData must be set. The entry's
     * id is "radio_<id>", which is what playListener and onStatusChange compare against. Title and
     * summary prefer the current program name, and the URL prefers radio_url over url. The player
     * is updated only if it has been initialized.
     */
    private void addToMusicList() {
        musicList.clear();
        Music music = new Music();
        music.setThumbnail(radioIcon);
        music.setMusicId("radio_" + radioData.getRadio_id());
        music.setTitle(!TextUtils.isEmpty(radioData.getNow_radio_program_name()) ? radioData.getNow_radio_program_name() : radioData.getRadio_name());
        music.setSummary(!TextUtils.isEmpty(radioData.getNow_radio_program_name()) ? radioData.getNow_radio_program_name() : radioData.getRadio_name());
        music.setUrl(!TextUtils.isEmpty(radioData.getRadio_url()) ? radioData.getRadio_url() : radioData.getUrl());
        musicList.add(music);
        if (MusicPlayer.isInitialize()) {
            MusicPlayer.getInstance().setMusicList(musicList);
            MusicPlayer.getInstance().updateFloatingView(getActivity(), 0);
        }
    }

    /**
     * Chooses the panel from is_chat and is_program. With both set, it shows the web view plus a
     * 'now playing' row. With only is_chat, it shows the web view alone. With only is_program, it
     * shows the program fragment. With neither, both panels are hidden.
     */
    private void showWebOrItemList() {
        tvStationName.setText(radioData.getRadio_name());
        Glide.with(getContext()).load(radioData.getRadio_logo()).into(radioStationIcon);
        radioStationId = radioData.getRadio_id();
        nowMusicPlayingId = "radio_" + radioData.getRadio_id();
        // The web fragment is replaced whenever is_chat is 1 with a live URL, independent of which
        // panel the branches below then show.
        if (radioData.getIs_chat() == 1 && !TextUtils.isEmpty(radioData.getLive_url())) {
            Bundle bundle = new Bundle();
            bundle.putString("load_url", radioData.getLive_url());
            tvH5Fragment = TvH5Fragment.newInstance(bundle);
            getChildFragmentManager().beginTransaction().replace(R.id.frame_web, tvH5Fragment).commit();
        }

        if (radioData.getIs_chat() == 1 && radioData.getIs_program() == 1) {
            linearWeb.setVisibility(View.VISIBLE);
            linearRadioName.setVisibility(View.VISIBLE);
            frameRadioShow.setVisibility(View.GONE);
            tvRadioShow.setText("正在播放:" + radioData.getNow_radio_program_name());
        } else if (radioData.getIs_chat() == 1) {
            linearWeb.setVisibility(View.VISIBLE);
            linearRadioName.setVisibility(View.GONE);
            frameRadioShow.setVisibility(View.GONE);
        } else if (radioData.getIs_program() == 1) {
            // The program fragment is created once. Later stations reuse it through updatePlayShow
            // and changeID, so no new fragment transaction is needed.
            if (commFragment == null) {
                commFragment = RadioProgramFragment.newInstance(radioData.getRadio_id(), radioData.getNow_radio_program_name() + radioData.getRadio_id());
                getChildFragmentManager().beginTransaction().replace(R.id.frame_radio_show, commFragment).commit();
            } else {
                commFragment.updatePlayShow();
                commFragment.changeID(radioData.getRadio_id(), radioData.getNow_radio_program_name() + radioData.getRadio_id());
            }
            frameRadioShow.setVisibility(View.VISIBLE);
            linearWeb.setVisibility(View.GONE);
        } else {
            frameRadioShow.setVisibility(View.GONE);
            linearWeb.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the header from radioData and, when the player is already playing this station's
     * entry, shows the stop icon and starts the cover animation. This keeps the screen in step
     * with playback that began before this fragment was built.
     */
    private void setHeadView() {
        radioIcon = radioData.getRadio_logo();
        Glide.with(mContext).load(radioIcon).into(albumCover);
        tvShowAdapter.addRadioList(radioList, 2);
        tvRadioTitle.setText(radioData.getRadio_name());
        if (!TextUtils.isEmpty(radioData.getRadio_pic())) {
            Glide.with(mContext).load(radioData.getRadio_pic()).into(image_radio);
        } else {
            image_radio.setImageResource(R.mipmap.tv_live2_radio_background);
        }
        if (MusicPlayer.isInitialize() && MusicPlayer.getInstance().isPlaying()) {
            String radio_id = getPlayerPlayingId();
            if (TextUtils.equals(radio_id, "radio_" + radioData.getRadio_id())) {
                imagePlayRadio.setImageResource(R.mipmap.tv_live2_stop);
                radioIsPlaying = true;
                setAnimationState(radioIsPlaying);
            }
        }

    }

    /**
     * Plays the station marked as checked in radioList, through the same checks as a strip tap.
     * The loop does not stop at the first match, so every checked entry is processed in turn.
     */
    public void playStation() {
        for (int i = 0; i < radioList.size(); i++) {
            if (radioList.get(i).isChecked()) {
                radioData = radioList.get(i);
                Glide.with(getActivity()).load(radioData.getRadio_pic()).into(image_radio);
                if (TextUtils.isEmpty(radioData.getRadio_url()) && TextUtils.isEmpty(radioData.getUrl())) {
                    UITools.toastShowLong(mContext, "音频播放地址错误");
                } else {
                    tvRadioTitle.setText(radioData.getRadio_name());
                    radioIcon = radioData.getRadio_logo();
                    Glide.with(mContext).load(radioIcon).into(albumCover);
                    addToMusicList();
                    playListener();
                }
            }
        }
    }

    /**
     * Records the program id that onStatusChange and playListener compare against. The 'now
     * playing' text is updated only when the name row is visible, which happens only for stations
     * with both chat and program flags.
     */
    public void updateProgramId(int programId, String radioName) {
        nowProgramId = programId;
        if (linearRadioName.getVisibility() == View.VISIBLE) {
            tvRadioShow.setText("正在播放:" + radioName);
        }
    }

    /**
     * The pivot and rotation are applied in a posted runnable so that getWidth() is read after
     * layout. The indicator turns about its top-right corner, to 0 degrees when playing and -90
     * when not. The cover is started when its status is 3, resumed when it is 2, and paused
     * otherwise.
     */
    private void setAnimationState(boolean isStart) {
        if (isStart) {
            imageState.post(() -> {
                imageState.setPivotX(imageState.getWidth());
                imageState.setPivotY(0);
                imageState.setRotation(0);
            });
            if (albumCover.getStatus() == 3) {
                albumCover.start();

            } else if (albumCover.getStatus() == 2) {
                albumCover.resume();
            }
        } else {
            imageState.post(() -> {
                imageState.setPivotX(imageState.getWidth());
                imageState.setPivotY(0);
                imageState.setRotation(-90);
            });
            albumCover.pause();
        }
    }

    /**
     * The sheet, its adapters and listeners are built only on first use. Every call, including the
     * first, resets to page 1 of the current day and reloads before showing.
     */
    public void showPopupWindow() {
        if (sheetDialog == null) {
            View mView = View.inflate(mContext, R.layout.tvlive2_bottomsheet_layout, null);
            ListView listView = mView.findViewById(R.id.listview_day);
            RecyclerView recyclerShow = mView.findViewById(R.id.show_recycler);
            recyclerShow.setLayoutManager(new LinearLayoutManager(mContext));
            linear_nothing = mView.findViewById(R.id.linear_nothing);
            linear_recycler = mView.findViewById(R.id.linear_recycler);
            mRefreshLayout = mView.findViewById(R.id.refreshLayout);
            recyclerShow.setNestedScrollingEnabled(false);
            mRefreshLayout.setRefreshFooter(new ClassicsFooter(mContext));
            mRefreshLayout.setEnableRefresh(false);
            mRefreshLayout.setOnLoadMoreListener(refreshLayout -> loadShows());
            // The day list replaces the field's initial empty list, and dayAdapter holds this new
            // instance, so the click handler below mutates the same objects the adapter shows.
            weekDayList = UITools.getWeekDay(mContext);
            dayAdapter = new WeekDayAdapter(weekDayList);
            listView.setAdapter(dayAdapter);
            showAdapter = new TvShowAdapter();
            recyclerShow.setAdapter(showAdapter);

            sheetDialog = new BottomSheetDialog(mContext, R.style.tv_live_BottomSheetDialog);
            sheetDialog.setContentView(mView);
            View parentView = (View) mView.getParent();
            BottomSheetBehavior behavior = BottomSheetBehavior.from(parentView);
            // The peek height and the sheet height are both set to 500dp, so the collapsed state
            // already shows the full sheet.
            mView.measure(0, 0);
            behavior.setPeekHeight(UITools.dip2px(mContext, 500));
            behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) parentView.getLayoutParams();
            params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            params.height = UITools.dip2px(mContext, 500);
            parentView.setLayoutParams(params);
            sheetDialog.setCanceledOnTouchOutside(true);
            // Tapping a day builds startTime as the year from yearForDay, a dash and the day
            // string, checks only that day, and reloads that day's schedule from page 1.
            listView.setOnItemClickListener((parent, view, position, id) -> {
                String year = UITools.yearForDay(weekDayList.get(position).getDay());
                startTime = year + "-" + weekDayList.get(position).getDay();
                for (WeekDayBean bean : weekDayList) {
                    bean.setChecked(false);
                }
                weekDayList.get(position).setChecked(true);
                dayAdapter.notifyDataSetChanged();
                stationPage = 1;
                programDataList.clear();
                loadShows();
            });

            showAdapter.setTrProgramCallBack(new TvRadioProgramCallBack() {
                @Override
                public void ItemClick(int position, String show_Type, int show_Id, int show_tvId, String lookBack_url) {

                }

                @Override
                public void RadioItemClick(int position, String url, String radioName, int programId, int radio_id) {
                    // An empty URL means the tapped row cannot be replayed, so the checked live
                    // station is played instead. The first program flagged as playing is cleared,
                    // and the return ends both the loop and the callback.
                    if (TextUtils.isEmpty(url)) {
                        playStation();
                        showAdapter.setPlayShowId(0);
                        for (int i = 0; i < programDataList.size(); i++) {
                            if (programDataList.get(i).isPlaying()) {
                                programDataList.get(i).setPlaying(false);
                                showAdapter.notifyDataSetChanged();
                                return;
                            }
                        }
                    } else {
                        if (linearRadioName.getVisibility() == View.VISIBLE) {
                            tvRadioShow.setText("正在播放:" + radioName);
                        }
                        // Builds one Music entry per listed program, using the program id as its
                        // music id and the replay URL, and flags only the tapped row as playing.
                        List<Music> programList = new ArrayList<>();
                        for (int i = 0; i < programDataList.size(); i++) {
                            RadioProgram.DataBean.ListBean dataBean = programDataList.get(i);
                            if (i == position) {
                                dataBean.setPlaying(true);
                            } else {
                                dataBean.setPlaying(false);
                            }
                            Music music = new Music();
                            music.setThumbnail(radioIcon);
                            music.setMusicId(String.valueOf(dataBean.getRadio_program_id()));
                            music.setTitle(dataBean.getRadio_program_name());
                            music.setSummary(dataBean.getRadio_program_name());
                            music.setUrl(dataBean.getReplay_url());
                            programList.add(music);
                        }

                        List<Music> musics = MusicPlayer.getInstance().getMusicList();
                        // If the player's list already contains all of these entries, it is
                        // kept; either way the tapped program is played.
                        if (MusicPlayer.isInitialize()) {
                            if (!musics.containsAll(programList)) {
                                MusicPlayer.getInstance().setMusicList(programList);
                            }
                            MusicPlayer.getInstance().play(musics.indexOf(programList.get(position)));
                            MusicPlayer.getInstance().showFloatingView(getActivity());
                        }
                        // Setting nowProgramId makes later status changes for this program count
                        // as belonging to this screen.
                        nowProgramId = programId;
                        showAdapter.notifyDataSetChanged();
                    }
                }

            });
        }
        stationPage = 1;
        programDataList.clear();
        loadShows();
        sheetDialog.show();
    }

    /**
     * Loads one page of programs for radioStationId and startTime. Page 1 re-enables load-more.
     * Each page that returns items is appended and stationPage advances, while an empty page ends
     * load-more and, on page 1 only, shows the empty view.
     */
    private void loadShows() {
        if (stationPage == 1) {
            mRefreshLayout.setNoMoreData(false);
        }
        Disposable d = Api.getInstance().service.radioProgramList(stationPage, radioStationId, startTime)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(radioProgram -> {
                    if (radioProgram.getData() == null || radioProgram.getData().getList() == null || radioProgram.getData().getList().isEmpty()) {
                        mRefreshLayout.finishLoadMoreWithNoMoreData();
                        if (stationPage == 1) {
                            linear_nothing.setVisibility(View.VISIBLE);
                            linear_recycler.setVisibility(View.GONE);
                        }
                    } else {
                        linear_nothing.setVisibility(View.GONE);
                        linear_recycler.setVisibility(View.VISIBLE);
                        if (stationPage == 1) {
                            programDataList.clear();
                        } else {
                            mRefreshLayout.finishLoadMore();
                        }
                        programDataList.addAll(radioProgram.getData().getList());


                        // Reads the player's current item to match it against program ids. A
                        // station entry id such as "radio_12" fails parseInt, so musicId stays 0.
                        int index = MusicPlayer.getInstance().getPlayingIndex();
                        Music music = MusicPlayer.getInstance().getMusic(index);
                        int musicId = 0;
                        if (music != null) {
                            try {
                                musicId = Integer.parseInt(music.getMusicId());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // With playback active and a numeric id, only the program whose id matches
                        // is flagged. Otherwise each program is judged from its own start time and
                        // the next one's, and the last program gets null as its end. For three
                        // programs, index 2 is checked against (start_2, null).
                        for (int i = 0; i < programDataList.size(); i++) {
                            if (MusicPlayer.getInstance().isPlaying() && musicId > 0) {
                                if (musicId == programDataList.get(i).getRadio_program_id()) {
                                    programDataList.get(i).setPlaying(true);
                                } else {
                                    programDataList.get(i).setPlaying(false);
                                }
                            } else {
                                int tvShowState;
                                if (i == programDataList.size() - 1) {
                                    tvShowState = UITools.isPlayingState(programDataList.get(i).getStart_time(), null);
                                } else {
                                    tvShowState = UITools.isPlayingState(programDataList.get(i).getStart_time(), programDataList.get(i + 1).getStart_time());
                                }
                                if (tvShowState == 1) {
                                    programDataList.get(i).setPlaying(true);
                                } else {
                                    programDataList.get(i).setPlaying(false);
                                }
                            }
                        }
                        // The whole accumulated list is handed to the adapter again, not just the
                        // new page.
                        showAdapter.addRadioList(programDataList, 2, radioIcon);
                        stationPage++;
                    }
                }, throwable -> {
                    // Only load-more pages stop the footer with a failure. On any error the empty
                    // view is shown, even if earlier pages were loaded, and stationPage is not
                    // advanced.
                    if (stationPage > 1) {
                        mRefreshLayout.finishLoadMore(false);
                    }
                    throwable.printStackTrace();
                    linear_nothing.setVisibility(View.VISIBLE);
                    linear_recycler.setVisibility(View.GONE);
                });
        disposables.add(d);
    }

    @Override
    public void onDestroy() {
        // Ends the pending station and schedule requests so their callbacks cannot touch views
        // after the fragment is destroyed.
        disposables.clear();
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        // Mirrors the five registrations in setListener, so the player singleton no longer calls
        // back into this fragment once it is detached.
        MusicPlayer.getInstance().unregisterBuffingListener(this);
        MusicPlayer.getInstance().unregisterMusicChangeListener(this);
        MusicPlayer.getInstance().unregisterMusicClickListener(this);
        MusicPlayer.getInstance().unregisterProgressListener(this);
        MusicPlayer.getInstance().unregisterStatusChangeListener(this);
        super.onDetach();
    }

    @Override
    public void onBufferingStart() {
        // Buffering start and music change both close the floating video through quitFloat.
        quitFloat();
    }

    @Override
    public void onBufferingEnd() {

    }

    @Override
    public void onMusicChange(int newPosition, int oldPosition) {
        quitFloat();
    }

    @Override
    public void onMusicClick(Music music, int position) {

    }

    @Override
    public void onProgress(long current, long duration, int bufferedPercentage) {

    }

    @Override
    public void onStatusChange(int status) {
        // Only reflect the player state when the playing item belongs to this station
        String musicId = getPlayerPlayingId();
        // A non-matching item, including the empty id returned when nothing is running, always
        // shows the play icon. For a matching item, status 1 or 3 shows stop and 2 or 4 shows
        // play. Any other status keeps the previous flag.
        if (TextUtils.equals(musicId, nowMusicPlayingId) || TextUtils.equals(musicId, String.valueOf(nowProgramId))) {
            switch (status) {
                case 1:
                case 3:
                    imagePlayRadio.setImageResource(R.mipmap.tv_live2_stop);
                    radioIsPlaying = true;
                    break;
                case 2:
                case 4:
                    imagePlayRadio.setImageResource(R.mipmap.tv_live2_play);
                    radioIsPlaying = false;
                    break;
            }
        } else {
            imagePlayRadio.setImageResource(R.mipmap.tv_live2_play);
            radioIsPlaying = false;
        }

        setAnimationState(radioIsPlaying);
    }

    /**
     * Returns the current item's music id, or an empty string when the player is not initialized,
     * its play service is not running, or its list is empty.
     */
    private String getPlayerPlayingId() {
        String musicId = "";
        if (MusicPlayer.isInitialize()) {
            List<Music> musics = MusicPlayer.getInstance().getMusicList();
            if (MusicPlayer.getInstance().isRunningPlayService()) {
                if (musics.size() > 0) {
                    int index = MusicPlayer.getInstance().getPlayingIndex();
                    Music music = MusicPlayer.getInstance().getMusic(index);
                    musicId = music.getMusicId();
                }
            }
        }
        return musicId;
    }

    // Calls StartVideoDetailUtil.quitFloat() of the live video module, looked up by reflection
    private void quitFloat() {
        // Any failure, such as the class or method being absent, is logged and a toast is shown
        // instead of an exception being thrown. The method is invoked as static, and the receiver
        // passed in is ignored.
        try {
            Class<?> videoClass = Class.forName("com.higgses.news.mobile.live_xm.util.StartVideoDetailUtil");
            Method startMethod = videoClass.getMethod("quitFloat");
            startMethod.invoke(startMethod);
        } catch (Exception e) {
            e.printStackTrace();
            UITools.toastShowLong(getActivity(), "操作失败");
        }
    }


}
