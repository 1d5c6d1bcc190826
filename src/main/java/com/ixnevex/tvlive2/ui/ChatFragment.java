/*
 * Shows the comment list for one TV station in a pull-to-refresh RecyclerView. Each load calls
 * getCommList with the station id and a timestamp, skips comments whose common_id was already
 * kept, and passes the accumulated list to ChatAdapter. The first load runs through autoRefresh
 * with an empty timestamp. While the fragment is resumed, a Handler runnable reloads every 20
 * seconds with the current time in seconds. Subscriptions collect in disposables and are cleared
 * with the view.
 */
package com.ixnevex.tvlive2.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.ixnevex.tvlive2.adapter.ChatAdapter;
import com.ixnevex.tvlive2.data.CommListData;
import com.ixnevex.tvlive2.network.Api;
import com.ixnevex.tvlive2.network.Disposables;
import com.ixnevex.tvlive2.view.LinearSpaceItemDecoration;
import com.xw.tvlive2.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/***
 * 互动列表
 */
public class ChatFragment extends Fragment {

    private View rootView;
    private boolean needBuild;
    private RefreshLayout mRefreshLayout;
    private RecyclerView mRecycler;
    private ChatAdapter chatAdapter;
    private int tvShowId;
    /**
     * Every comment kept so far; it only grows, and the whole list goes to the adapter after each
     * non-empty response.
     */
    private List<CommListData> commList = new ArrayList<>();
    private Disposables disposables = new Disposables();
    /**
     * Empty until the first timer tick; afterwards whole seconds since the epoch, as text.
     */
    private String creat_Time = "";

    /**
     * Copy of commList after the last non-empty load, used to skip comments already kept.
     */
    private List<CommListData> recordList = new ArrayList<>();
    private Handler handler = new Handler();

    public static ChatFragment newInstance(int tv_id) {
        Bundle bundle = new Bundle();
        bundle.putInt("radio_tv_id", tv_id);
        ChatFragment showFragment = new ChatFragment();
        showFragment.setArguments(bundle);
        return showFragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view stays on the instance, so a recreated fragment view gets the same
        // root, needBuild stays false and onViewCreated skips setup.
        needBuild = rootView == null;
        if (needBuild) {
            rootView = inflater.inflate(R.layout.tvlive2_chat_layout, container, false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (needBuild) {
            mRecycler = view.findViewById(R.id.recycler_chat);
            mRefreshLayout = view.findViewById(R.id.refreshLayout);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            mRecycler.setLayoutManager(layoutManager);
            LinearSpaceItemDecoration itemDecoration = new LinearSpaceItemDecoration(getActivity(), LinearLayoutManager.VERTICAL, 16, 0);
            mRecycler.addItemDecoration(itemDecoration);

            Bundle bundle = getArguments();
            if (bundle != null) {
                tvShowId = bundle.getInt("radio_tv_id");
            }
            initRefreshAndLoad(view.getContext());
            chatAdapter = new ChatAdapter();
            mRecycler.setAdapter(chatAdapter);

            // Fires the refresh listener, which performs the first loadData.
            mRefreshLayout.autoRefresh();

        }
    }

    private void initRefreshAndLoad(Context context) {
        mRefreshLayout.setRefreshHeader(new ClassicsHeader(context));
        mRefreshLayout.setRefreshFooter(new ClassicsFooter(context));
        mRefreshLayout.setFooterHeight(80);
        // Loading more is switched off below, so the list changes only through refresh and the
        // timer.
        mRefreshLayout.setEnableAutoLoadMore(false);
        mRefreshLayout.setEnableScrollContentWhenLoaded(true);
        mRefreshLayout.setDisableContentWhenRefresh(false);
        mRefreshLayout.setDisableContentWhenLoading(false);
        mRefreshLayout.setOnRefreshListener(refreshLayout -> {
            loadData();
        });
        mRefreshLayout.setEnableLoadMore(false);
    }

    private void loadData() {
        Disposable d = Api.getInstance().service.getCommList(tvShowId, creat_Time)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(tvCommData -> {
                    // Both branches end the refresh animation; only a non-empty list changes data.
                    if (tvCommData.commData != null && tvCommData.commData.commDataList != null && !tvCommData.commData.commDataList.isEmpty()) {
                        mRefreshLayout.finishRefresh();
                        for (CommListData da : tvCommData.commData.commDataList) {
                            boolean isHaveInList = false;
                            for (CommListData data : recordList) {
                                // Each incoming comment is checked against every kept one; e.g. 5
                                // incoming against 40 kept costs up to 200 comparisons.
                                if (da.common_id == data.common_id) {
                                    isHaveInList = true;
                                    break;
                                }
                            }
                            if (!isHaveInList) {
                                commList.add(da);
                            }
                        }
                        chatAdapter.addList(commList);
                        // Snapshot of the grown list, so the next response is checked against
                        // everything kept.
                        recordList.clear();
                        recordList.addAll(commList);
                    } else {
                        mRefreshLayout.finishRefresh();
                    }
                }, throwable -> {
                    // Ends the header in its failed state; the data and the timestamp stay
                    // unchanged.
                    mRefreshLayout.finishRefresh(false);
                    throwable.printStackTrace();
                });
        disposables.add(d);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        disposables.clear();
    }


    /**
     * Only swaps the station id; loaded comments stay, and the next refresh or timer tick queries
     * the new id.
     */
    public void changeID(int tv_id) {
        tvShowId = tv_id;
    }

    public void refresh() {
        // Milliseconds divided by 1000 gives whole seconds, e.g. 1234567 ms becomes "1234".
        creat_Time = System.currentTimeMillis() / 1000 + "";
        loadData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts polling; the first reload comes 20000 ms after resuming.
        handler.postDelayed(runnable, 20000);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removes the pending runnable, so no reload runs while paused.
        handler.removeCallbacks(runnable);
    }

    /**
     * Reloads, then re-posts itself, giving a 20-second period until onPause removes it.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            refresh();
            handler.postDelayed(runnable, 20000);
        }
    };
}
