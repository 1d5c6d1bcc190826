/*
 * Shows a two-column grid of themed show entries fetched a page at a time from the album API, with
 * pull-to-refresh and manual load-more. onViewCreated sets up the refresh layout and grid, reads
 * the show id and type from the arguments, then calls autoRefresh; the refresh listener resets
 * mPage to 1 and the load-more listener reuses it, and both call loadData. loadData fetches ten
 * records on an io thread and, on the main thread, clears the list for page 1, advances mPage
 * while more pages remain and appends the rows handleSrc flattens. Every request is kept in
 * disposables, which onDestroyView clears.
 */
package com.ixnevex.tvlive2.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.ixnevex.tvlive2.adapter.ShowListBinder;
import com.ixnevex.tvlive2.adapter.ShowTitleBinder;
import com.ixnevex.tvlive2.data.InformationResp;
import com.ixnevex.tvlive2.data.ShowTitle;
import com.ixnevex.tvlive2.data.TvShowList;
import com.ixnevex.tvlive2.data.TvShowResp;
import com.ixnevex.tvlive2.network.Api;
import com.ixnevex.tvlive2.network.Disposables;
import com.pelnelix.ventures.base.TMFragment;
import com.xw.tvlive2.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

public class ShowListFragment extends TMFragment {

    private SmartRefreshLayout mRefreshLayout;
    private RecyclerView mRecycler;

    /**
     * Holds each request's subscription so onDestroyView can dispose of pending ones before the
     * views they update are released.
     */
    private Disposables disposables = new Disposables();
    private int showId;
    private String type;
    /**
     * Next page to request: set to 1 on refresh and incremented only after a successful response
     * reports more pages, so a failed load retries the same page.
     */
    private int mPage = 1;
    private MultiTypeAdapter adapter;

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.tv_live2_show_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRefreshLayout = view.findViewById(R.id.refreshLayout);
        mRecycler = view.findViewById(R.id.recycler_show);

        initRefreshAndLoad(view.getContext());

        initRecyclerView();

        Bundle bundle = getArguments();
        if (bundle != null) {
            // Read after the listeners are set but before autoRefresh below, so the first request
            // already uses the id and type that newInstance stored.
            showId = bundle.getInt("show_id");
            type = bundle.getString("type");
        }

        // autoRefresh triggers the refresh listener, which loads page 1.
        mRefreshLayout.autoRefresh();
    }

    private void initRecyclerView() {

        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);

        // Titles span the full row, list entries take one column each
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Reads the adapter's live list, so it relies on adapter being assigned below
                // before the first layout pass calls this lookup.
                Items items = (Items) adapter.getItems();
                Object ob = items.get(position);
                if (ob instanceof ShowTitle) {
                    // Span 2 is the whole row of this two-column grid, so a title always starts
                    // its own row.
                    return 2;
                } else {
                    return 1;
                }
            }
        });

        mRecycler.setLayoutManager(layoutManager);

        adapter = new MultiTypeAdapter();
        Items items = new Items();
        adapter.setItems(items);
        adapter.register(ShowTitle.class, new ShowTitleBinder());
        adapter.register(InformationResp.class, new ShowListBinder(getActivity()));

        mRecycler.setAdapter(adapter);

    }

    private void initRefreshAndLoad(Context context) {
        mRefreshLayout.setRefreshHeader(new ClassicsHeader(context));
        mRefreshLayout.setRefreshFooter(new ClassicsFooter(context));
        mRefreshLayout.setFooterHeight(80);
        mRefreshLayout.setEnableAutoLoadMore(false);//是否启用列表惯性滑动到底部时自动加载更多
        mRefreshLayout.setEnableScrollContentWhenLoaded(true);//是否在加载完成时滚动列表显示新的内容
        mRefreshLayout.setDisableContentWhenRefresh(false);//是否在刷新的时候禁止列表的操作
        mRefreshLayout.setDisableContentWhenLoading(false);//是否在加载的时候禁止列表的操作

        mRefreshLayout.setOnRefreshListener(refreshLayout -> {
            // Resetting to 1 makes loadData clear the old rows and call finishRefresh instead of
            // finishLoadMore.
            mPage = 1;
            loadData();
        });

        mRefreshLayout.setOnLoadMoreListener(refreshLayout -> {
            // No reset here: after a successful load mPage already points at the next page.
            loadData();
        });
    }

    private void loadData() {
        Disposable d = Api.getInstance().service.getAlbums(type, showId, mPage, 10)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(tvShowResp -> {
                    Items items = (Items) adapter.getItems();
                    if (mPage == 1) {
                        items.clear();
                        mRefreshLayout.finishRefresh();
                    } else {
                        mRefreshLayout.finishLoadMore();
                    }
                    // For example, with last_page 3 a page-1 response moves mPage to 2; once mPage
                    // reaches 3, or tvShow is null, the footer is marked as having no more data.
                    if (tvShowResp.tvShow != null && tvShowResp.tvShow.last_page > mPage) {
                        mPage++;
                    } else {
                        mRefreshLayout.finishLoadMoreWithNoMoreData();
                    }

                    // handleSrc sees mPage after any increment above, which decides whether an
                    // empty result finishes a refresh or a load-more.
                    items.addAll(handleSrc(tvShowResp));
                    adapter.notifyDataSetChanged();
                }, throwable -> {
                    throwable.printStackTrace();
                    if (mPage == 1) {
                        mRefreshLayout.finishRefresh();
                    } else {
                        mRefreshLayout.finishLoadMore();
                    }
                });

        disposables.add(d);
    }

    // Flattens each theme into a title item followed by at most four of its entries
    private Items handleSrc(TvShowResp tvShowResp) {
        Items items = new Items();
        // A null response, a null tvShow or an empty list adds no rows and only closes the refresh
        // or footer.
        if (tvShowResp == null || tvShowResp.tvShow == null || tvShowResp.tvShow.list.isEmpty()) {
            if (mPage == 1) {
                mRefreshLayout.finishRefresh(false);
            } else {
                mRefreshLayout.finishLoadMoreWithNoMoreData();
            }
        } else {
            for (TvShowList showList : tvShowResp.tvShow.list) {
                ShowTitle showTitle = new ShowTitle();
                showTitle.id = showList.theme_id;
                showTitle.icon = showList.theme_img;
                showTitle.name = showList.theme_name;
                items.add(showTitle);
                // The i <= 3 bound keeps indexes 0 to 3: a theme with six entries yields its title
                // plus four entries, which the grid shows as one full-width row and two rows of
                // two.
                for (int i = 0; i < showList.informationResps.size() && i <= 3; i++) {
                    items.add(showList.informationResps.get(i));
                }
            }
        }
        return items;
    }

    /**
     * Stores the id and type under the keys onViewCreated reads.
     */
    public static ShowListFragment newInstance(int tvShowId, String type) {
        ShowListFragment listFragment = new ShowListFragment();

        Bundle bundle = new Bundle();
        bundle.putInt("show_id", tvShowId);
        bundle.putString("type", type);

        listFragment.setArguments(bundle);
        return listFragment;
    }

    @Override
    public void onDestroyView() {
        disposables.clear();
        super.onDestroyView();
    }

    /**
     * Keeps the current type and swaps only the show id; autoRefresh resets to page 1 and replaces
     * the list, so the view must already be created for mRefreshLayout to be set.
     */
    public void changeID(int tvShowId) {
        showId = tvShowId;

        mRefreshLayout.autoRefresh();
    }
}
