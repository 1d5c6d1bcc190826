/*
 * Shows a paged list of programs for one TV id, filtered by a chosen week day, and passes item
 * clicks up to the parent fragment for playback. Pull-to-refresh sets mPage to 1 and pull-up asks
 * for the next page, and both go through loadData, which fetches on an IO thread and updates views
 * on the main thread. The listeners, the date receiver and loadData all read and write mPage,
 * startTime, showId and nowTvPprogramId. Whether the "style" argument is set decides which parent
 * type receives click callbacks.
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
import com.ixnevex.tvlive2.Disposables;
import com.ixnevex.tvlive2.UITools;
import com.ixnevex.tvlive2.adapter.TvShowAdapter;
import com.ixnevex.tvlive2.adapter.WeekRecyclerAdapter;
import com.ixnevex.tvlive2.data.TvProgramData;
import com.ixnevex.tvlive2.data.WeekDayBean;
import com.ixnevex.tvlive2.network.Api;
import com.ixnevex.tvlive2.view.callback.TvRadioProgramCallBack;
import com.xw.tvlive2.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class TvProgramFragment extends Fragment {
    private RecyclerView mRecycler, listView;
    private RefreshLayout mRefreshLayout;
    private WeekRecyclerAdapter dayAdapter;
    private List<WeekDayBean> weekDayList = new ArrayList<>();
    public TvShowAdapter showAdapter;
    private List<TvProgramData.DataBean.ListBean> programDataList = new ArrayList<>();
    /**
     * TV id sent with every request. It comes from the "radio_tv_id" argument and is replaced by
     * changeID.
     */
    private int showId;

    /**
     * Next page to request. A value of 1 makes the next non-empty response replace the list
     * instead of appending to it.
     */
    private int mPage = 1;
    private Disposables disposables = new Disposables();
    /**
     * Date sent with every request. It stays empty until a day is picked in the week list.
     */
    private String startTime = "";
    private LinearLayout linear_nothing;
    private LinearLayout linear_recycler;
    private Context mContext;
    /**
     * Program id marked as playing in the list. updatePlayShow resets it to 0.
     */
    private int nowTvPprogramId;

    private TvShowZjFragment zjFragment;
    private TvShowDetailsFragment detailsFragment;

    private View rootView;
    private String style;

    /**
     * Only "radio_tv_id" is stored, so an instance built here has no style and is paired with a
     * TvShowDetailsFragment parent.
     */
    public static TvProgramFragment newInstance(int tv_id) {
        Bundle bundle = new Bundle();
        bundle.putInt("radio_tv_id", tv_id);
        TvProgramFragment programFragment = new TvProgramFragment();
        programFragment.setArguments(bundle);
        return programFragment;
    }

    /**
     * On a date change, rebuilds the week list in place and reloads from page 1.
     */
    private BroadcastReceiver broadCast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_DATE_CHANGED)) {
                weekDayList.clear();
                weekDayList.addAll(UITools.getWeekDay(mContext));
                dayAdapter.notifyDataSetChanged();
                linear_recycler.setVisibility(View.VISIBLE);
                mPage = 1;
                mRefreshLayout.autoRefresh();
            }
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        // Registered here and unregistered in onDetach, so registrations stay paired one to one.
        mContext.registerReceiver(broadCast, new IntentFilter(Intent.ACTION_DATE_CHANGED));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.tvlive2_comm_fragment, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = view.findViewById(R.id.listview_day);
        mRecycler = view.findViewById(R.id.show_recycler);
        mRefreshLayout = view.findViewById(R.id.refreshLayout);
        mRecycler.setLayoutManager(new LinearLayoutManager(view.getContext()));
        listView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        linear_nothing = view.findViewById(R.id.linear_nothing);
        linear_recycler = view.findViewById(R.id.linear_recycler);
        // The day adapter is created below with this same list object. The receiver and the day
        // listener change it in place before calling notifyDataSetChanged.
        weekDayList = UITools.getWeekDay(mContext);
        Bundle arg = getArguments();
        if (arg != null) {
            showId = arg.getInt("radio_tv_id");
            style = arg.getString("style");
        }
        // Listeners must be installed before the autoRefresh below, because that call fires the
        // refresh listener, which loads page 1.
        initRefreshAndLoad(view.getContext());
        dayAdapter = new WeekRecyclerAdapter(weekDayList);
        listView.setAdapter(dayAdapter);
        showAdapter = new TvShowAdapter();
        mRecycler.setAdapter(showAdapter);
        mRefreshLayout.autoRefresh();
        setCliclListener();
        // A non-empty style means the parent is a TvShowZjFragment
        if (!TextUtils.isEmpty(style)) {
            zjFragment = (TvShowZjFragment) getParentFragment();
        } else {
            detailsFragment = (TvShowDetailsFragment) getParentFragment();
        }

    }

    /**
     * Auto load-more is off, so the next page is fetched only when the user pulls up. Content
     * stays scrollable while a refresh or load is running.
     */
    private void initRefreshAndLoad(Context context) {
        mRefreshLayout.setRefreshHeader(new ClassicsHeader(context));
        mRefreshLayout.setRefreshFooter(new ClassicsFooter(context));
        mRefreshLayout.setFooterHeight(80);
        mRefreshLayout.setEnableAutoLoadMore(false);
        mRefreshLayout.setEnableScrollContentWhenLoaded(true);
        mRefreshLayout.setDisableContentWhenRefresh(false);
        mRefreshLayout.setDisableContentWhenLoading(false);
        mRefreshLayout.setOnRefreshListener(refreshLayout -> {
            // Reset so that the response replaces the list instead of appending to it.
            mPage = 1;
            loadData();
        });
        mRefreshLayout.setOnLoadMoreListener(refreshLayout -> {
            loadData();
        });
    }

    private void loadData() {
        Disposable d = Api.getInstance().service.tvProgramList(mPage, showId, startTime)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(tvProgramData -> {
                    // A null data object, a null list or an empty list all count as "no results".
                    if (tvProgramData.getData() != null && tvProgramData.getData().getList() != null && !tvProgramData.getData().getList().isEmpty()) {
                        linear_nothing.setVisibility(View.GONE);
                        linear_recycler.setVisibility(View.VISIBLE);
                        // Page 1 ends the refresh and clears old items, while later pages end the
                        // load-more. The finish call has to match the action that started the
                        // request.
                        if (mPage == 1) {
                            programDataList.clear();
                            mRefreshLayout.finishRefresh();
                        } else {
                            mRefreshLayout.finishLoadMore();
                        }
                        programDataList.addAll(tvProgramData.getData().getList());
                        // The playing flag is recomputed over the whole accumulated list, so newly
                        // appended items also reflect the current program.
                        for (int i = 0; i < programDataList.size(); i++) {
                            if (programDataList.get(i).getTv_program_id() == nowTvPprogramId) {
                                programDataList.get(i).setPlaying(true);
                            } else {
                                programDataList.get(i).setPlaying(false);
                            }
                        }
                        // The whole accumulated list is passed. For example, a first page of 20
                        // and a second page of 20 hand the adapter 40 items.
                        showAdapter.addList(programDataList,1);
                        // Advanced only after a non-empty page. After the first success mPage is
                        // 2, so the next pull-up asks for page 2.
                        mPage++;
                    } else {
                        // An empty first page shows the "nothing" view. An empty later page marks
                        // the layout as having no more data.
                        if (mPage == 1) {
                            mRefreshLayout.finishRefresh();
                            linear_nothing.setVisibility(View.VISIBLE);
                            linear_recycler.setVisibility(View.GONE);
                        } else {
                            mRefreshLayout.finishLoadMoreWithNoMoreData();
                        }
                    }
                }, throwable -> {
                    // mPage is left unchanged on error, so the next attempt asks for the same page
                    // again.
                    if (mPage == 1) {
                        mRefreshLayout.finishRefresh(false);
                    } else {
                        mRefreshLayout.finishLoadMore(false);
                    }
                    throwable.printStackTrace();
                });
        // Every request is collected here so that onDestroyView can cancel pending ones before
        // their callbacks touch views that are gone.
        disposables.add(d);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        disposables.clear();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mContext.unregisterReceiver(broadCast);
    }

    /**
     * Acts only once the view exists, because linear_recycler is set in onViewCreated. Before
     * that, the new id is dropped. The chosen startTime is kept across id changes.
     */
    public void changeID(int tv_id) {
        if (linear_recycler != null) {
            showId = tv_id;
            mPage = 1;
            mRefreshLayout.autoRefresh();
        }
    }

    private void setCliclListener() {
        showAdapter.setTrProgramCallBack(new TvRadioProgramCallBack() {
            @Override
            public void ItemClick(int position, String url, int programId, int tv_id, String showName) {
                // An empty url tells the parent to play the station and clears any highlighted
                // program. Otherwise the parent plays the url and the clicked program is
                // highlighted.
                if (TextUtils.isEmpty(url)) {
                    if (!TextUtils.isEmpty(style)) {
                        zjFragment.playStation();
                    } else {
                        detailsFragment.playStation(false);
                    }
                    updatePlayShow();
                    notifyRecycler(0, 0);
                } else {
                    if (!TextUtils.isEmpty(style)) {
                        zjFragment.updateShows(tv_id, programId, url, false);
                    } else {
                        detailsFragment.updateShows(tv_id, programId, url, false);
                    }
                    notifyRecycler(position, programId);
                }
            }

            @Override
            public void RadioItemClick(int position, String url, String radioName, int programId, int tv_id) {
            }
        });

        // Ignored while a refresh or load is in progress, so a day switch never starts a request
        // on top of a running one.
        dayAdapter.setOnItemClickListener(position -> {
            if (mRefreshLayout.getState() == RefreshState.None) {
                String year = UITools.yearForDay(weekDayList.get(position).getDay());
                // startTime is the year nearest to today for that day, "-", and the bean's day
                // text. A day of "03-15" gives "<yyyy>-03-15".
                startTime = year + "-" + weekDayList.get(position).getDay();
                mPage = 1;
                // Single selection: every day is unchecked, then only the clicked day is checked.
                for (WeekDayBean br : weekDayList)
                    br.setChecked(false);
                weekDayList.get(position).setChecked(true);
                dayAdapter.notifyDataSetChanged();
                linear_recycler.setVisibility(View.VISIBLE);
                mRefreshLayout.autoRefresh();
            }
        });
    }

    /**
     * Stores showId as the current program and sets the playing flag on every loaded item by id
     * match, then redraws the whole list.
     */
    public void notifyRecycler(int position, int showId) {
        nowTvPprogramId = showId;
        for (TvProgramData.DataBean.ListBean lise : programDataList) {
            if (nowTvPprogramId == lise.getTv_program_id()) {
                lise.setPlaying(true);
            } else {
                lise.setPlaying(false);
            }
        }
        showAdapter.notifyDataSetChanged();
    }

    /**
     * Resets the adapter's play id and the stored program id without redrawing. The click handler
     * calls notifyRecycler afterwards to refresh the flags.
     */
    public void updatePlayShow() {
            showAdapter.setPlayShowId(0);
            nowTvPprogramId = 0;
    }


}
