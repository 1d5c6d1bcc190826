/*
 * Shows a radio station's program schedule for a chosen day: a strip of week days above a paged,
 * pull-to-refresh program list. Pages come from radioProgramList using showId, the counter mPage
 * and the day string startTime. The item whose id matches radioProgramId is flagged as playing.
 * Tapping a program either asks the parent to play the live station, or builds a MusicPlayer
 * playlist from the loaded programs and plays or pauses the tapped one. The parent is cast by
 * whether a "style" argument exists, and a date-change receiver registered in onAttach rebuilds
 * the day strip.
 */
package com.ixnevex.tvlive2.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.ixnevex.fc.musicplayer.MusicPlayer;
import com.ixnevex.fc.musicplayer.bean.Music;
import com.ixnevex.tvlive2.Disposables;
import com.ixnevex.tvlive2.UITools;
import com.ixnevex.tvlive2.adapter.TvShowAdapter;
import com.ixnevex.tvlive2.adapter.WeekRecyclerAdapter;
import com.ixnevex.tvlive2.data.RadioProgram;
import com.ixnevex.tvlive2.data.WeekDayBean;
import com.ixnevex.tvlive2.network.Api;
import com.ixnevex.tvlive2.view.callback.TvRadioProgramCallBack;
import com.xw.tvlive2.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class RadioProgramFragment extends Fragment {

    private View rootView;
    private boolean needBuild;
    private RecyclerView listView;
    private RecyclerView mRecycler;
    private RefreshLayout mRefreshLayout;
    /**
     * Shared with dayAdapter once that adapter exists, so it is changed in place afterwards.
     */
    private List<WeekDayBean> weekDayList = new ArrayList<>();
    private WeekRecyclerAdapter dayAdapter;
    public TvShowAdapter showAdapter;
    private RadioDetailsNewFragment detailsFragment;
    private RadioShowZjFragment zjFragment;
    /**
     * All programs loaded so far across pages; page 1 clears it.
     */
    private List<RadioProgram.DataBean.ListBean> programDataList = new ArrayList<>();
    /**
     * Next page to request: reset to 1 on refresh and advanced after each non-empty page.
     */
    private int mPage = 1;
    private LinearLayout linear_nothing;
    private LinearLayout linear_recycler;
    private Disposables disposables = new Disposables();
    /**
     * Empty until a day in the strip is tapped.
     */
    private String startTime = "";
    private int showId;
    /**
     * Id of the program to flag as playing, compared with each item's id through String.valueOf.
     */
    private String radioProgramId = "";
    /**
     * Non-empty only when the "style" argument was set; it picks which parent type this fragment
     * calls.
     */
    private String style;
    private String radioIcon;
    private Context mContext;

    public static RadioProgramFragment newInstance(int id, String radioProgramId) {
        Bundle bundle = new Bundle();
        bundle.putInt("radio_tv_id", id);
        bundle.putString("radioProgramId", radioProgramId);
        RadioProgramFragment showFragment = new RadioProgramFragment();
        showFragment.setArguments(bundle);
        return showFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        // Registered on the host context and unregistered in onDetach, so the receiver lives as
        // long as the attachment.
        mContext.registerReceiver(broadCast, new IntentFilter(Intent.ACTION_DATE_CHANGED));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates once per instance; a recreated view reuses rootView and skips setup in
        // onViewCreated.
        needBuild = rootView == null;
        if (needBuild) {
            rootView = inflater.inflate(R.layout.tvlive2_comm_fragment, container, false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (needBuild) {
            listView = view.findViewById(R.id.listview_day);
            mRecycler = view.findViewById(R.id.show_recycler);
            mRefreshLayout = view.findViewById(R.id.refreshLayout);
            mRecycler.setLayoutManager(new LinearLayoutManager(view.getContext()));
            listView.setLayoutManager(new LinearLayoutManager(view.getContext()));
            linear_nothing = view.findViewById(R.id.linear_nothing);
            linear_recycler = view.findViewById(R.id.linear_recycler);
            weekDayList = UITools.getWeekDay(mContext);
            Bundle bundle = getArguments();
            if (bundle != null) {
                showId = bundle.getInt("radio_tv_id");
                radioProgramId = bundle.getString("radioProgramId");
                // newInstance sets neither "style" nor "radio_logo". A fragment built through it
                // therefore has null style and radioIcon and uses RadioDetailsNewFragment.
                style = bundle.getString("style");
                radioIcon = bundle.getString("radio_logo");

            }
            initRefreshAndLoad(view.getContext());
            dayAdapter = new WeekRecyclerAdapter(weekDayList);
            listView.setAdapter(dayAdapter);
            showAdapter = new TvShowAdapter();
            mRecycler.setAdapter(showAdapter);
            // Fires the refresh listener, which resets mPage to 1 and loads the first page.
            mRefreshLayout.autoRefresh();
            if (!TextUtils.isEmpty(style))
                zjFragment = (RadioShowZjFragment) getParentFragment();
            else
                detailsFragment = (RadioDetailsNewFragment) getParentFragment();
            setCliclListener();
        }
    }

    private void initRefreshAndLoad(Context context) {
        mRefreshLayout.setRefreshHeader(new ClassicsHeader(context));
        mRefreshLayout.setRefreshFooter(new ClassicsFooter(context));
        mRefreshLayout.setFooterHeight(80);
        mRefreshLayout.setEnableAutoLoadMore(false);
        mRefreshLayout.setEnableScrollContentWhenLoaded(true);
        mRefreshLayout.setDisableContentWhenRefresh(false);
        mRefreshLayout.setDisableContentWhenLoading(false);
        mRefreshLayout.setOnRefreshListener(refreshLayout -> {
            // A refresh always restarts from page 1; load more keeps the current mPage.
            mPage = 1;
            loadData();
        });
        mRefreshLayout.setOnLoadMoreListener(refreshLayout -> loadData());
    }

    private void loadData() {
        Disposable d = Api.getInstance().service.radioProgramList(mPage, showId, startTime)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(radioProgram -> {
                    // There are three outcomes: a non-empty page is appended and shown, an empty
                    // first page shows the empty view, and an empty later page marks the end of
                    // data.
                    if (radioProgram.getData() != null && radioProgram.getData().getList() != null && !radioProgram.getData().getList().isEmpty()) {
                        linear_nothing.setVisibility(View.GONE);
                        linear_recycler.setVisibility(View.VISIBLE);
                        // Page 1 replaces the list and ends the header; later pages append and end
                        // the footer.
                        if (mPage == 1) {
                            programDataList.clear();
                            mRefreshLayout.finishRefresh();
                        } else {
                            mRefreshLayout.finishLoadMore();
                        }
                        programDataList.addAll(radioProgram.getData().getList());
                        // Playing flags are recomputed over every loaded page, not only the new
                        // one.
                        for (RadioProgram.DataBean.ListBean list : programDataList) {
                            if (radioProgramId.equals(String.valueOf(list.getRadio_program_id())))
                                list.setPlaying(true);
                            else
                                list.setPlaying(false);
                        }
                        showAdapter.addRadioList(programDataList, 2,radioIcon);
                        // Advanced only after a non-empty page. E.g. a refresh loads page 1 and
                        // leaves 2, load more requests 2 and leaves 3, and an empty page 3 ends
                        // with no more data.
                        mPage++;
                    } else if (mPage == 1){
                        mRefreshLayout.finishRefresh();
                        linear_nothing.setVisibility(View.VISIBLE);
                        linear_recycler.setVisibility(View.GONE);
                    }
                    else {
                        mRefreshLayout.finishLoadMoreWithNoMoreData();
                    }
                }, throwable -> {
                    // On failure mPage is not advanced, so a retry asks for the same page.
                    if (mPage == 1)
                        mRefreshLayout.finishRefresh(false);
                    else
                        mRefreshLayout.finishLoadMore(false);
                    throwable.printStackTrace();

                });
        disposables.add(d);
    }

    @Override
    public void onDetach() {
        if (broadCast != null)
            mContext.unregisterReceiver(broadCast);//解除时间广播监听
        super.onDetach();
    }

    @Override
    public void onDestroyView() {
        // Clears the subscriptions collected by loadData before the view goes.
        disposables.clear();
        super.onDestroyView();
    }

    /**
     * Switches station: the list is shown again, paging restarts and the icon is read from
     * RadioDetailsNewFragment. Then autoRefresh reloads page 1 for the new id with the current
     * startTime.
     */
    public void changeID(int id, String now_radio_program_id) {
        showId = id;
        radioProgramId = now_radio_program_id;
        linear_recycler.setVisibility(View.VISIBLE);
        mPage = 1;
        radioIcon = detailsFragment.radioIcon;
        mRefreshLayout.autoRefresh();
    }

    private void setCliclListener() {

        showAdapter.setTrProgramCallBack(new TvRadioProgramCallBack() {
            @Override
            public void ItemClick(int position, String playUrl, int tv_id, int type, String showName) {
            }

            @Override
            public void RadioItemClick(int position, String playUrl, String curRadioId, int type, int isPlay) {
                // An empty playUrl stands for the live station: the parent plays it and the
                // program highlight is cleared. Otherwise type goes to the parent's
                // updateProgramId and this list plays or pauses the program.
                if (TextUtils.isEmpty(playUrl)) {
                    if (!TextUtils.isEmpty(style))
                        zjFragment.playStation();
                    else
                        detailsFragment.playStation();
                    updatePlayShow();
                } else {
                    if (!TextUtils.isEmpty(style))
                        zjFragment.updateProgramId(type);
                    else
                        detailsFragment.updateProgramId(type, curRadioId);
                    // type is passed as the id string, so radioProgramId becomes its decimal text.
                    notifyRecycler(position, "" + type);
                }
            }
        });
        dayAdapter.setOnItemClickListener(position -> {
            // Day taps are ignored unless the layout is idle, so a new request cannot start while
            // a refresh or load runs.
            if (mRefreshLayout.getState() == RefreshState.None) {
                String year = UITools.yearForDay(weekDayList.get(position).getDay());
                // startTime is the day's year nearest to today, a hyphen, then the day string of the tapped item.
                startTime = year + "-" + weekDayList.get(position).getDay();
                mPage = 1;
                // Exactly one day stays checked: all are cleared, then the tapped one is set.
                for (WeekDayBean br : weekDayList) {
                    br.setChecked(false);
                }
                weekDayList.get(position).setChecked(true);
                dayAdapter.notifyDataSetChanged();
                linear_recycler.setVisibility(View.VISIBLE);
                mRefreshLayout.autoRefresh();
            }
        });
    }

    /**
     * Playlist rebuilt from programDataList on each program tap.
     */
    private List<Music> musicList = new ArrayList<>();

    public void notifyRecycler(int position, String curRadioId) {
        radioProgramId = curRadioId;
        // Builds one Music per loaded program in list order, so list positions match player
        // indices. Each entry uses the station icon and the program name as both title and
        // summary.
        musicList.clear();
        for (RadioProgram.DataBean.ListBean li : programDataList) {
            li.setPlaying(false);
            Music music = new Music();
            music.setThumbnail(radioIcon);
            music.setMusicId(String.valueOf(li.getRadio_program_id()));
            music.setTitle(li.getRadio_program_name());
            music.setSummary(li.getRadio_program_name());
            music.setUrl(li.getReplay_url());
            musicList.add(music);
        }
        // Without an initialized player only the highlight below changes.
        if (MusicPlayer.isInitialize()) {

            List<Music> musics = MusicPlayer.getInstance().getMusicList();
            // The player's list is replaced only when its size differs or an id at some index
            // differs. The same ids in the same order keep the current list and its playing index.
            if (musics.size() == musicList.size()) {
                for (int i = 0; i < musics.size(); i++) {
                    if (!musics.get(i).getMusicId().equals(musicList.get(i).getMusicId())) {
                        MusicPlayer.getInstance().setMusicList(musicList);
                        break;
                    }
                }
            } else {
                MusicPlayer.getInstance().setMusicList(musicList);
            }

            // Tapping the program already playing pauses it; any other tap plays that position and
            // shows the floating player.
            if (MusicPlayer.getInstance().getPlayingIndex() == position && MusicPlayer.getInstance().isPlaying()) {
                MusicPlayer.getInstance().pause();
            } else {
                MusicPlayer.getInstance().play(position);
                MusicPlayer.getInstance().showFloatingView(getActivity());
            }
        }
        // The tapped item is flagged even when the tap paused playback.
        programDataList.get(position).setPlaying(true);
        showAdapter.notifyDataSetChanged();
    }

    /**
     * Linear search for the first program whose id text equals playIndex; -1 when none matches.
     */
    public int getPlayIndex(String playIndex) {
        int index = -1;
        for (int i = 0; i < programDataList.size(); i++) {
            String mPlayIndex = String.valueOf(programDataList.get(i).getRadio_program_id());
            if (mPlayIndex.equals(playIndex)) {
                index = i;
                break;
            }
        }
        return index;
    }

    public void updatePlayShow() {
        // Resets the adapter's playing id, then clears the first flagged item and redraws. With
        // none flagged, no redraw happens here.
        showAdapter.setPlayShowId(0);
        for (int i = 0; i < programDataList.size(); i++) {
            if (programDataList.get(i).isPlaying()) {
                programDataList.get(i).setPlaying(false);
                showAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    private BroadcastReceiver broadCast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // On a date change, weekDayList is refilled in place (the day strip's adapter holds it)
            // and page 1 reloads with the unchanged startTime.
            if (Intent.ACTION_DATE_CHANGED.equals(action)) {//日期变化广播监听
                weekDayList.clear();
                weekDayList.addAll(UITools.getWeekDay(mContext));
                dayAdapter.notifyDataSetChanged();
                linear_recycler.setVisibility(View.VISIBLE);
                mPage = 1;
                // Calls loadData directly, not autoRefresh, so no header animation starts; a
                // non-empty page 1 still calls finishRefresh.
                loadData();
            }
        }
    };

}
