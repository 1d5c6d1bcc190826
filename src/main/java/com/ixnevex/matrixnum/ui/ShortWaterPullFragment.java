/*
 * Shows a two-column staggered feed of short videos with pull-to-refresh and pull-up load-more.
 * With a positive matrix_id argument it pages through that community's videos; otherwise it pages
 * the general list ten at a time. The inflated root view is kept across view re-creation and set
 * up only once. Loading starts from loadLazyData, which auto-refreshes when the view is new or the
 * list is empty. mPage drives both loaders: a refresh resets it to 1, and each successful response
 * appends its items and advances it.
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
import com.ixnevex.matrixnum.config.ServerConfig;
import com.ixnevex.matrixnum.network.Api;
import com.ixnevex.matrixnum.utils.Disposables;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class ShortWaterPullFragment extends LazyFragment {
    /**
     * Read from the matrix_id argument; it stays 0 without one, which selects the general feed.
     */
    private int matrixId;
    /**
     * Next page to request, starting at 1. A failed request leaves it unchanged, so the next pull
     * asks for the same page.
     */
    private int mPage = 1;
    private RecyclerView mRecyclerView;
    private Disposables disposables = new Disposables();
    private ShortWaterAdapter shortWaterAdapter;
    private SmartRefreshLayout refreshLayout;
    private List<VideoItem> videoItemList = new ArrayList<>();
    /**
     * List size before an append, used as the start index of the inserted range.
     */
    private int itemLenght = 0;
    /**
     * True only when onCreateView has just inflated a new root; it gates all view setup and the
     * first automatic refresh.
     */
    private boolean needBuild;
    private View rootView;

    public static ShortWaterPullFragment newInstance(int matrixId) {
        ShortWaterPullFragment waterPullFragment = new ShortWaterPullFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("matrix_id", matrixId);
        waterPullFragment.setArguments(bundle);
        return waterPullFragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView is never cleared, so when the view is re-created the same inflated tree comes
        // back and its setup is skipped.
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
            // The layout's root must itself be a SmartRefreshLayout, or this cast fails.
            refreshLayout = (SmartRefreshLayout) view;
            StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
            // With GAP_HANDLING_NONE the layout manager does not fix column gaps itself; the
            // scroll listener below asks for span reassignment instead.
            layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
            ((DefaultItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
            ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
            mRecyclerView.getItemAnimator().setChangeDuration(0);
            // Removing the animator means inserts and changes appear without any item animation.
            mRecyclerView.setItemAnimator(null);

            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    int[] first = new int[2];
                    // The array has two slots because the span count is 2: one first fully visible
                    // position per column.
                    first = layoutManager.findFirstCompletelyVisibleItemPositions(first);
                    // When scrolling stops with item 1 as the first fully visible item in either
                    // column, span assignments are invalidated so both columns are laid out again.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE && (first[0] == 1 || first[1] == 1)) {
                        layoutManager.invalidateSpanAssignments();
                    }

                }
            });
            layoutManager.setAutoMeasureEnabled(true);
            mRecyclerView.setLayoutManager(layoutManager);
            mRecyclerView.setHasFixedSize(true);
            Bundle bundle = getArguments();
            if (bundle != null) {
                matrixId = bundle.getInt("matrix_id");
            }
            int mediaCls;
            // 3 for a community feed, 4 for the general feed; passed to the adapter together with
            // matrixId.
            if (matrixId > 0) {
                mediaCls = 3;
            } else {
                mediaCls = 4;
            }
            shortWaterAdapter = new ShortWaterAdapter(getContext(), videoItemList, mediaCls, 1, matrixId);
            mRecyclerView.setAdapter(shortWaterAdapter);
            initRefreshAndLoad(view.getContext());
        }
    }

    private void initRefreshAndLoad(Context context) {

        refreshLayout.setRefreshHeader(new ClassicsHeader(context));
        refreshLayout.setRefreshFooter(new ClassicsFooter(context));
        refreshLayout.setFooterHeight(80);
        // Load-more runs only when the user pulls the footer, not when the list nears its end.
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableScrollContentWhenLoaded(true);
        refreshLayout.setDisableContentWhenRefresh(false);
        refreshLayout.setDisableContentWhenLoading(false);
        refreshLayout.setOnRefreshListener(refreshLayout -> {
            // A refresh always restarts from page 1; load-more keeps the current mPage.
            mPage = 1;
            if (matrixId > 0) {
                loadData();
            } else {
                loadAllShorts();
            }
        });
        refreshLayout.setOnLoadMoreListener(refreshLayout -> {
            if (matrixId > 0) {
                loadData();
            } else {
                loadAllShorts();
            }
        });
    }

    private void loadAllShorts() {
        Disposable d = Api.getInstance().service.shortVideos(mPage, 10).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(allShortsResp -> {
                    // Page 1 ends the refresh and empties the list before the new items are
                    // appended; any later page only ends the load-more.
                    if (mPage == 1) {
                        refreshLayout.finishRefresh();
                        videoItemList.clear();
                        shortWaterAdapter.notifyDataSetChanged();
                    } else {
                        refreshLayout.finishLoadMore();
                    }
                    // A missing or empty page stops load-more with no-more-data, and mPage still
                    // advances.
                    if (allShortsResp.data != null && allShortsResp.data.videoItems != null && !allShortsResp.data.videoItems.isEmpty()) {
                        shortWaterAdapter.setmPage(mPage);
                        itemLenght = videoItemList.size();
                        videoItemList.addAll(allShortsResp.data.videoItems);
                        // Example: page 1 with 10 items gives itemLenght 0 and inserts 10 rows at
                        // 0; page 2 with 10 more gives itemLenght 10 and inserts rows 10 to 19.
                        shortWaterAdapter.notifyItemRangeInserted(itemLenght, videoItemList.size() - itemLenght);
                    } else {
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    }
                    mPage++;
                }, throwable -> {
                    // On failure only the refresh or load indicator is stopped; the list and mPage
                    // stay as they were.
                    if (mPage == 1) {
                        refreshLayout.finishRefresh();
                    } else {
                        refreshLayout.finishLoadMore();
                    }
                });
        disposables.add(d);
    }

    private void loadData() {
        Disposable d = Api.getInstance().service.getShortVideoByMatrix(matrixId, mPage, ServerConfig.getUserId(getActivity()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(personShortResp -> {
                    if (mPage == 1) {
                        refreshLayout.finishRefresh();
                        videoItemList.clear();
                        shortWaterAdapter.notifyDataSetChanged();
                    } else {
                        refreshLayout.finishLoadMore();
                    }
                    shortWaterAdapter.setmPage(mPage);
                    itemLenght = videoItemList.size();
                    // There is no empty check here: an empty page inserts zero rows and does not
                    // switch the footer to no-more-data.
                    videoItemList.addAll(personShortResp.videoItemList);
                    shortWaterAdapter.notifyItemRangeInserted(itemLenght, videoItemList.size() - itemLenght);
                    mPage++;
                }, throwable -> {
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
        // autoRefresh fires the refresh listener, which resets mPage to 1 and loads the first page
        // of whichever feed matrixId selects.
        if (needBuild || (shortWaterAdapter != null && shortWaterAdapter.getItemCount() <= 0)) {
            refreshLayout.autoRefresh();
        }
    }

    @Override
    public void onDestroyView() {
        // Requests are cleared with the view, while rootView and videoItemList are kept for reuse.
        disposables.clear();
        super.onDestroyView();
    }

}
