/*
 * Shows the user's followed and recommended media accounts in one pull-to-refresh list, paged
 * through getFollowData. Pull-to-refresh, load-more, the binder update callback, onRefreshView and
 * the three EventBus events all end in loadData, which shares the mPage counter. In loadData, page
 * 1 replaces the adapter items, later pages append, and each non-empty response advances mPage.
 * loadData also records each listed account's follow flag in map, which getState reads back. The
 * root view is kept across view recreation, so the widgets are wired only when it is first
 * inflated.
 */
package com.ixnevex.matrixnum.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.MatixDataBean;
import com.ixnevex.matrixnum.config.ServerConfig;
import com.ixnevex.matrixnum.config.callBack.BinderViewCallBack;
import com.ixnevex.matrixnum.event.EventAddAttention;
import com.ixnevex.matrixnum.event.EventCancelAttention;
import com.ixnevex.matrixnum.event.EventRefresh;
import com.ixnevex.matrixnum.network.Api;
import com.ixnevex.matrixnum.ui.activity.ConcerMoreActivity;
import com.ixnevex.matrixnum.utils.BinderUtils;
import com.ixnevex.matrixnum.utils.Disposables;
import com.ixnevex.matrixnum.utils.MatrixnumUtis;
import com.ixnevex.matrixnum.utils.MediaGetConfig;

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

/**
 * 关注界面fragment
 */
public class AttentionFragment extends LazyFragment implements BinderViewCallBack {

    /**
     * Collects every request subscription so onDestroyView can drop callbacks that would otherwise
     * touch views after they are gone.
     */
    private Disposables disposables = new Disposables();

    private RefreshLayout refreshLayout;
    private RecyclerView mRecycler;
    private LinearLayout linear_no_attention;
    private View rootView;
    /**
     * True only when onCreateView inflated a new root; onViewCreated and loadLazyData use it to
     * tell a first build from a reattached, already wired view.
     */
    private boolean needBuild;
    /**
     * Next page to request, starting at 1; reset to 1 for a reload and incremented after each
     * non-empty response.
     */
    private int mPage = 1;

    private MultiTypeAdapter adapter;

    /**
     * Follow flag per matrix_id, filled from list-style entries in loadData and read by getState;
     * a later response overwrites the flag for the same id.
     */
    private Map<Integer,Integer> map = new HashMap<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView is not cleared in onDestroyView, so a returning fragment reuses the inflated
        // layout and its adapter instead of rebuilding them.
        needBuild = rootView == null;
        if (needBuild) {
            rootView = inflater.inflate(R.layout.matrix_layout_attention, container, false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        MatrixnumUtis.initModule(getContext());
        // Guarded because this runs on every view creation.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if (needBuild) {
            MediaGetConfig.getConfig();
            MediaGetConfig.getSpace(view.getContext());
            // The layout's root element is itself the refresh container, so the inflated view is
            // cast directly.
            refreshLayout = (RefreshLayout) view;
            mRecycler = view.findViewById(R.id.recycler_view);
            linear_no_attention = view.findViewById(R.id.linear_no_attention);
            initRefreshAndLoad(view.getContext());
            initRecyclerView();
            // 更多关注
            view.findViewById(R.id.text_more_matrix).setOnClickListener(v -> {
                Intent intent = new Intent(new Intent(getActivity(), ConcerMoreActivity.class));
                intent.putExtra("view_type", 0);
                startActivity(intent);
            });
        }
        registerUpdateCallback();
    }

    private void initRecyclerView() {
        adapter = new MultiTypeAdapter();
        Items items = new Items();
        adapter.setItems(items);
        mRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecycler.setNestedScrollingEnabled(false);
        // Both binder sets are registered on one adapter so the mixed Items list can hold both
        // kinds of entry; this fragment is passed to matrixBinder as its BinderViewCallBack.
        BinderUtils.attentionBinder(adapter);
        BinderUtils.matrixBinder(adapter, this, 0, 0);
        mRecycler.setAdapter(adapter);
    }

    private void registerUpdateCallback() {
        // Any binder reporting a change reloads from page 1. This callback is registered on every
        // view creation and released in onDestroyView.
        BinderUtils.registerCallBck(new BinderUtils.UpDataBinder() {
            @Override
            public void updata() {
                mPage = 1;
                loadData();
            }
        });
    }

    private void initRefreshAndLoad(Context context) {
        refreshLayout.setRefreshHeader(new ClassicsHeader(context));
        refreshLayout.setRefreshFooter(new ClassicsFooter(context));
        refreshLayout.setFooterHeight(80f);
        // With auto load-more off, the next page is requested only when the user pulls the footer.
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableScrollContentWhenLoaded(true);
        refreshLayout.setDisableContentWhenRefresh(false);
        refreshLayout.setDisableContentWhenLoading(false);
        refreshLayout.setOnRefreshListener(refreshLayout -> {
            mPage = 1;
            loadData();
        });
        // Load-more keeps mPage as the last success left it, so it requests the page after the
        // last one received.
        refreshLayout.setOnLoadMoreListener(refreshLayout -> loadData());
    }

    private void loadData() {
        Disposable disposable = Api.getInstance().service.getFollowData(ServerConfig.getUserId(getActivity()), mPage)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(matrixBean -> {
                    // A missing or empty response keeps the current items: on page 1 it only
                    // closes the refresh indicator, on later pages it marks the list as having no
                    // more data, and mPage is left unchanged.
                    if (matrixBean == null || matrixBean.dateBeans == null || matrixBean.dateBeans.isEmpty()) {
                        if (mPage == 1) {
                            refreshLayout.finishRefresh();
                            return;
                        }
                        refreshLayout.finishLoadMoreWithNoMoreData();
                        return;
                    }
                    // This is the same Items list set in initRecyclerView, so changing it and
                    // calling notifyDataSetChanged updates the list in place.
                    Items items = (Items) adapter.getItems();
                    if(mPage == 1){
                        items.clear();
                        refreshLayout.finishRefresh();
                    }else {
                        refreshLayout.finishLoadMore();
                    }
                    // Set once the response's last entry has been placed inside a list block,
                    // after which an everyone-style entry is not added again.
                    boolean insertEvery = false;
                    for (int i = 0; i < matrixBean.dateBeans.size(); i++) {
                        // 推荐关注 样式
                        MatixDataBean dataBean = matrixBean.dateBeans.get(i);
                        if ("list".equals(dataBean.templateConf.style)) {
                            if (dataBean.matrix_list == null || dataBean.matrix_list.isEmpty()) {
                                continue;
                            }
                            for (int j=0;j<dataBean.matrix_list.size();j++){
                                // On page 1, a list block with more than three accounts gets the
                                // response's last entry spliced in before its fourth account; for
                                // five accounts A to E the items become A, B, C, last entry, D, E.
                                // Shorter blocks and later pages get no insertion.
                                if(dataBean.matrix_list.size()>3 && j==3 && mPage == 1){
                                    items.add(matrixBean.dateBeans.get(matrixBean.dateBeans.size() - 1));
                                    insertEvery = true;
                                }
                                items.add(dataBean.matrix_list.get(j));
                                map.put(dataBean.matrix_list.get(j).matrix_id,dataBean.matrix_list.get(j).follow);
                            }
                        } else if ("follow".equals(dataBean.templateConf.style)) {
                            // 关注号样式
                            if (dataBean.matrix_list == null || dataBean.matrix_list.isEmpty()) {
                                // An empty follow block shows the no-attention placeholder instead
                                // of adding an item; a non-empty one hides it.
                                linear_no_attention.setVisibility(View.VISIBLE);
                            } else {
                                linear_no_attention.setVisibility(View.GONE);
                                items.add(dataBean);
                            }
                        } else if ("everyone".equals(dataBean.templateConf.style)) {
                            // 大家都在关注模板
                            if(!insertEvery){
                                items.add(dataBean);
                            }
                        }
                    }
                    // After the adapter is told about the new items, the refresh indicator is
                    // closed again for every successful page.
                    adapter.notifyDataSetChanged();
                    refreshLayout.finishRefresh();
                    mPage++;
                }, throwable -> {
                    // A failure closes whichever indicator is active in its failed state and
                    // leaves mPage as it was, so a retry asks for the same page.
                    if (mPage == 1)
                        refreshLayout.finishRefresh(false);
                    else
                        refreshLayout.finishLoadMore(false);
                    throwable.printStackTrace();
                });
        disposables.add(disposable);
    }

    @Override
    protected void loadLazyData() {
        // Refreshes on the first build or when a reused view has no items; a reattached view that
        // still has items is left as it is.
        if (needBuild || (adapter != null && adapter.getItemCount() <= 0))
            refreshLayout.autoRefresh();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnAdd(EventAddAttention event) {
        // Follow changes trigger a rebuild through autoRefresh; the null check covers events
        // delivered before refreshLayout has been assigned.
        if (refreshLayout != null)
            refreshLayout.autoRefresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnCancel(EventCancelAttention event) {
        if (refreshLayout != null)
            refreshLayout.autoRefresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshData(EventRefresh event) {
        if (refreshLayout != null) {
            refreshLayout.autoRefresh();
        }
    }

    @Override
    public void onDestroyView() {
        // Undoes what onViewCreated sets up each time: events, pending requests and the binder
        // update callback. The retained rootView and adapter are kept.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        disposables.clear();
        BinderUtils.distoryCallBck();
        super.onDestroyView();
    }


    @Override
    public void onRefreshView(int follow) {
        // Called through BinderViewCallBack; reloads the list from page 1 whatever follow value is
        // passed.
        mPage = 1;
        loadData();
    }

    @Override
    public int getState(int maxtrix) {
        // Returns the follow flag that loadData recorded in map for the given matrix id.
        return map.get(maxtrix);
    }
}
