/*
 * Shows short videos in a two-column staggered grid for a group or a topic, chosen by the cls
 * argument, and passes follow state and join count to the hosting ShortClassActivity. The
 * fragment's root view is itself the SmartRefreshLayout; a refresh resets mPage to 1, a pull-up
 * loads the next page, and each success appends VideoItem rows to videoItemList, which
 * ShortWaterAdapter shows. The current member id, or 0 when no user is stored, goes with every
 * request. The first load waits for LazyFragment to call loadLazyData.
 */
package com.ixnevex.matrixnum.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.VideoItem;
import com.ixnevex.matrixnum.binder.adapter.ShortWaterAdapter;
import com.ixnevex.matrixnum.network.Api;
import com.ixnevex.matrixnum.ui.activity.ShortClassActivity;
import com.ixnevex.matrixnum.utils.Disposables;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 短视频列表  包含圈子 话题
 */

public class GroupTopicShortListFragment extends LazyFragment {

    private View rootView;
    private int mPage = 1;
    private boolean needBuild;
    /**
     * Read from the cls argument; 1 means the join count is shown as a group, any other value as a
     * topic.
     */
    private int clsType;
    private int type;
    private int id;
    /**
     * Set once in onViewCreated, so a login after that is not picked up until the view is built
     * again.
     */
    private int memberId;
    private Disposables disposables = new Disposables();
    private SmartRefreshLayout refreshLayout;
    private RecyclerView mRecyclerView;
    private ShortWaterAdapter shortWaterAdapter;
    private List<VideoItem> videoItemList = new ArrayList<>();
    private TMUser tmUser;
    /**
     * Cast from getActivity, so this fragment must be hosted by ShortClassActivity or
     * onViewCreated throws ClassCastException.
     */
    private ShortClassActivity shortClassActivity;

    public static GroupTopicShortListFragment newInstance(int cls, int type, int id) {

        GroupTopicShortListFragment shortListFragment = new GroupTopicShortListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("cls", cls);
        bundle.putInt("type", type);
        bundle.putInt("id", id);
        shortListFragment.setArguments(bundle);
        return shortListFragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // True only on first inflation; a kept rootView is reused so onViewCreated skips setup.
        needBuild = rootView == null;
        if (needBuild) {
            rootView = inflater.inflate(R.layout.matrix_water_full_fragment, container, false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (needBuild) {
            mRecyclerView = view.findViewById(R.id.water_recycler);
            // The layout's root element is the refresh layout, so this cast depends on that layout
            // file.
            refreshLayout = (SmartRefreshLayout) view;
            StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
            // With gap handling off, items are not shifted to fill column gaps on their own; the
            // scroll listener below resets spans instead.
            layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
            ((DefaultItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
            ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
            mRecyclerView.getItemAnimator().setChangeDuration(0);
            // The animator is dropped after these settings, so item changes redraw without
            // animation.
            mRecyclerView.setItemAnimator(null);
            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // One slot per span, and the layout manager has two columns.
                    int[] first = new int[2];
                    first = layoutManager.findFirstCompletelyVisibleItemPositions(first);
                    // When scrolling comes to rest (state 0 is idle) with position 1 as the first
                    // fully visible item in either column, span assignments are reset so the next
                    // layout can rebalance the columns near the top.
                    if (newState == 0 && (first[0] == 1 || first[1] == 1)) {
                        layoutManager.invalidateSpanAssignments();
                    }
                }
            });
            layoutManager.setAutoMeasureEnabled(true);
            mRecyclerView.setLayoutManager(layoutManager);
            mRecyclerView.setHasFixedSize(true);
            Bundle arg = getArguments();
            if (arg != null) {
                clsType = arg.getInt("cls");
                type = arg.getInt("type");
                id = arg.getInt("id");
            }
            // With no stored user, memberId is 0.
            tmUser = TMSharedPUtil.getTMUser(getActivity());
            if (tmUser == null) {
                memberId = 0;
            } else {
                memberId = tmUser.getMember_id();
            }
            // The adapter gets the same cls, type and id that are used for requests.
            shortWaterAdapter = new ShortWaterAdapter(getContext(), videoItemList, clsType, type, id);
            mRecyclerView.setAdapter(shortWaterAdapter);
            shortClassActivity = (ShortClassActivity) getActivity();
            initRefreshAndLoad(view.getContext());

        }
    }

    private void initRefreshAndLoad(Context context) {
        refreshLayout.setRefreshHeader(new ClassicsHeader(context));
        refreshLayout.setRefreshFooter(new ClassicsFooter(context));
        refreshLayout.setFooterHeight(80.0f);
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableScrollContentWhenLoaded(true);
        refreshLayout.setDisableContentWhenRefresh(false);
        refreshLayout.setDisableContentWhenLoading(false);
        refreshLayout.setOnRefreshListener(refreshLayout -> {
            mPage = 1;
            loadData();
        });
        refreshLayout.setOnLoadMoreListener(refreshLayout -> loadData());
    }

    private void loadData() {
        Disposable d = Api.getInstance().service.getShotVideoList(clsType, type, memberId, id, mPage)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(personShortResp -> {
                    // Page 1 replaces the old rows; later pages append to them.
                    if (mPage == 1) {
                        refreshLayout.finishRefresh();
                        videoItemList.clear();
                    } else {
                        refreshLayout.finishLoadMore();
                    }
                    // The adapter is told which page this response belongs to before mPage
                    // advances.
                    shortWaterAdapter.setmPage(mPage);
                    // The activity header is updated from every page that arrives, not just the
                    // first.
                    shortClassActivity.follow(personShortResp.databean.getIs_follow());
                    if (clsType == 1) {
                        shortClassActivity.showGroup(personShortResp.databean.getJoin_num());
                    } else {
                        shortClassActivity.showTopic(personShortResp.databean.getJoin_num());
                    }
                    videoItemList.addAll(personShortResp.databean.getList());
                    shortWaterAdapter.notifyDataSetChanged();
                    // After page 1 arrives mPage is 2, so the next pull-up requests page 2.
                    mPage++;
                }, throwable -> {
                    // On failure mPage is unchanged, so the next pull retries the same page.
                    throwable.printStackTrace();
                    if (mPage == 1) {
                        refreshLayout.finishRefresh();
                    } else {
                        refreshLayout.finishLoadMore();
                    }
                });
        disposables.add(d);
    }

    @Override
    protected void loadLazyData() {
        // Loads on the first build or when the grid is still empty.
        if (needBuild || (shortWaterAdapter != null && shortWaterAdapter.getItemCount() <= 0)) {
            refreshLayout.autoRefresh();
        }
    }

    @Override
    public void onDestroyView() {
        // Cleared with the view, before the superclass removes the login listener.
        disposables.clear();
        super.onDestroyView();
    }
}
