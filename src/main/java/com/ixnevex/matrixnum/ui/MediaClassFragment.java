/*
 * Shows one class's content as a paged, pull-to-refresh list, using the code and plate type passed
 * to newInstance. The inflated root view is kept across view re-creations, so setup in
 * onViewCreated runs only when onCreateView had to inflate, and loadLazyData starts an
 * auto-refresh for a fresh or empty list. The refresh listener resets mPage to 1 and the load-more
 * listener keeps it, so loadData can use mPage to replace or append rows. An EventRefresh posted
 * on EventBus triggers the same auto-refresh; registration happens in onViewCreated and ends in
 * onDestroyView.
 */
package com.ixnevex.matrixnum.ui;

import android.content.Context;
import android.os.Bundle;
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
import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.Matrixlist;
import com.ixnevex.matrixnum.config.ServerConfig;
import com.ixnevex.matrixnum.event.EventRefresh;
import com.ixnevex.matrixnum.network.Api;
import com.ixnevex.matrixnum.utils.BinderUtils;
import com.ixnevex.matrixnum.utils.Disposables;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MediaClassFragment extends LazyFragment {

    private View rootView;
    private RecyclerView mRecycler;
    private RefreshLayout refreshLayout;
    private MultiTypeAdapter adapter;
    /**
     * True only when onCreateView inflated a new root; it gates the one-time view setup and the
     * first lazy load.
     */
    private boolean needBuild;
    private String code;
    private Disposables disposables = new Disposables();
    /**
     * Next page to fetch; pull-to-refresh resets it to 1 and each page with content advances it.
     */
    private int mPage = 1;
    private Map<Integer, Integer> map = new HashMap<>();
    //平台类型---条件
    private String plateType=null;

    public static Fragment newInstance(String code,String plateType) {
        MediaClassFragment classFragment = new MediaClassFragment();
        Bundle args = new Bundle();
        args.putString("code", code);
        args.putString("plate_type", plateType);
        classFragment.setArguments(args);
        return classFragment;
    }

    @Override
    protected void loadLazyData() {
        // Refreshes when the view was just built or the list holds no items; a retained, filled
        // list is shown as it was.
        if (needBuild || (adapter != null && adapter.getItemCount() <= 0)) {
            refreshLayout.autoRefresh();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView is not cleared in onDestroyView, so a returning fragment reuses the same view
        // hierarchy, refresh layout and adapter.
        needBuild = rootView == null;
        if (needBuild) {
            rootView = inflater.inflate(R.layout.matrix_layout_matrix, container, false);
        }

        Bundle args = getArguments();
        if (args != null) {
            code = args.getString("code");
            plateType = args.getString("plate_type");
        }
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The isRegistered check avoids a double registration; onDestroyView unregisters, so each
        // new view registers again here.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if (needBuild) {
            refreshLayout = view.findViewById(R.id.refreshLayout);
            mRecycler = view.findViewById(R.id.recycler_view);
            initRefreshAndLoad(view.getContext());
            initRecyclerView();
        }
    }

    private void loadData() {
        // Read once, before the request, and used in every callback to pick finishRefresh or
        // finishLoadMore; whether rows are cleared depends on mPage instead.
        final boolean isRefresh = refreshLayout.getState().isHeader;
        Disposable disposable = Api.getInstance().service.contentList(ServerConfig.getUserId(getActivity()), code,plateType, mPage)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bean -> {
                    if (bean.contentBean != null && !bean.contentBean.contentLists.isEmpty()) {
                        Items items = (Items) adapter.getItems();
                        // Example: a refresh sets mPage to 1, so its rows replace the list and
                        // mPage becomes 2; the next load-more fetches page 2, appends it and sets
                        // mPage to 3.
                        if (mPage == 1) {
                            items.clear();
                        }
                        if (isRefresh) {
                            refreshLayout.finishRefresh();
                        } else {
                            refreshLayout.finishLoadMore();
                        }
                        for (Matrixlist matrixlist : bean.contentBean.contentLists) {
                            items.add(matrixlist);
                        }
                        adapter.notifyDataSetChanged();
                        refreshLayout.finishRefresh();
                        mPage++;
                    } else {
                        // An empty page 1 clears the list. An empty refresh just ends the refresh.
                        // An empty load more shows "no more data" and stops further loading.
                        if (mPage == 1) {
                            ((Items) adapter.getItems()).clear();
                            adapter.notifyDataSetChanged();
                        }
                        if (isRefresh) {
                            refreshLayout.finishRefresh();
                        } else {
                            refreshLayout.finishLoadMoreWithNoMoreData();
                        }
                    }
                }, throwable -> {
                    // On error neither the rows nor mPage change; the matching finish call gets
                    // false to mark the failure.
                    if (isRefresh) {
                        refreshLayout.finishRefresh(false);
                    } else {
                        refreshLayout.finishLoadMore(false);
                    }
                    throwable.printStackTrace();
                });
        disposables.add(disposable);
    }

    private void initRefreshAndLoad(Context context) {
        refreshLayout.setRefreshHeader(new ClassicsHeader(context));
        refreshLayout.setRefreshFooter(new ClassicsFooter(context));
        refreshLayout.setFooterHeight(80);
        refreshLayout.setEnableAutoLoadMore(false);//关闭自动加载更多
        refreshLayout.setEnableScrollContentWhenLoaded(true);//是否在加载完成时滚动列表显示新的内容
        // 不影响刷新
        refreshLayout.setDisableContentWhenRefresh(false);
        refreshLayout.setDisableContentWhenLoading(false);
        refreshLayout.setOnRefreshListener(refreshLayout -> {
            mPage = 1;
            loadData();
        });
        // Load-more keeps mPage, which already points past the last page loaded.
        refreshLayout.setOnLoadMoreListener(refreshLayout -> loadData());
    }

    /**
     * loadData casts getItems() back to Items, so the adapter must be given an Items instance
     * here.
     */
    private void initRecyclerView() {
        mRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new MultiTypeAdapter();
        Items items = new Items();
        adapter.setItems(items);
        BinderUtils.matrixBinderMedia(adapter);
        mRecycler.setAdapter(adapter);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshData(EventRefresh eventRefresh) {
        // refreshLayout is null until the first build in onViewCreated, so an event arriving
        // earlier is ignored.
        if (refreshLayout != null) {
            refreshLayout.autoRefresh();
        }
    }

    @Override
    public void onDestroyView() {
        // Unregistering pairs with the check in onViewCreated; subscriptions are cleared because
        // their callbacks use refreshLayout and the adapter.
        EventBus.getDefault().unregister(this);
        disposables.clear();
        super.onDestroyView();
    }
}
