/*
 * Lists MatrixInfo entries in a pull-to-refresh RecyclerView, choosing the endpoint and adapter by
 * the integer "type" argument. Types 2 and 4 call getList, type 3 calls getFieldMatrix with the
 * "field_id" argument, and any other value calls getFollowList with the type itself. Type 4 shows
 * a MediaListAdapter whose row click hands the chosen matrix back to the host activity, while
 * every other type uses MaxtrixRecommBinder. The view is inflated once and reused, needBuild gates
 * the one-time setup, and EventBus add and cancel attention events restart paging from page 1.
 */
package com.ixnevex.matrixnum.ui;

import android.app.Activity;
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

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.AttentionBean;
import com.ixnevex.matrixnum.bean.MatrixInfo;
import com.ixnevex.matrixnum.binder.adapter.MaxtrixRecommBinder;
import com.ixnevex.matrixnum.binder.adapter.MediaListAdapter;
import com.ixnevex.matrixnum.config.ServerConfig;
import com.ixnevex.matrixnum.event.EventAddAttention;
import com.ixnevex.matrixnum.event.EventCancelAttention;
import com.ixnevex.matrixnum.network.Api;
import com.ixnevex.matrixnum.utils.Disposables;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ConcerFragment extends LazyFragment {

    private RefreshLayout refreshLayout;
    private RecyclerView mRecycler;
    /**
     * Read once from the arguments; without arguments it stays 0, which falls through to
     * getFollowList.
     */
    private int type;
    private Disposables disposables = new Disposables();
    /**
     * Next page to request; refreshes and attention events set it to 1, and each page that carries
     * data increments it.
     */
    private int mPage = 1;
    /**
     * Accumulates every loaded page; the type 4 click handler indexes into it by row position.
     */
    private List<MatrixInfo> matrixInfos = new ArrayList<>();
    private MaxtrixRecommBinder recommBinder;
    private MediaListAdapter mediaListAdapter;
    private boolean needBuild;
    private View rootView;
    private int fieldId;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        needBuild = rootView == null;
        if (needBuild) {
            rootView = inflater.inflate(R.layout.matrix_layout_concer, container, false);
        }
        return rootView;
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registration happens each time a view is created and is undone in onDestroyView; the
        // isRegistered check avoids registering twice.
        if (!EventBus.getDefault().isRegistered(ConcerFragment.this)) {
            EventBus.getDefault().register(this);
        }
        if (needBuild) {
            // The layout's root view is itself the refresh layout, so it is cast rather than
            // looked up by id.
            refreshLayout = (RefreshLayout) view;
            mRecycler = view.findViewById(R.id.recycler_view);
            initRefreshAndLoad(view.getContext());
            Bundle bundle = getArguments();
            if (bundle != null) {
                type = bundle.getInt("type");
                if (type == 3) {
                    fieldId = bundle.getInt("field_id");
                }
                // These types start loading as soon as the view is built; the response arrives
                // later on the main thread, after this method has returned and initRecyclerView
                // has created the adapter.
                if (type == 2 || type == 3 || type == 4) {
                    refreshLayout.autoRefresh();
                }
            }
            initRecyclerView();
        }
    }

    private void initRecyclerView() {
        mRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Exactly one of mediaListAdapter and recommBinder is created, and loadData uses the same
        // type test to choose which one to feed.
        if (type == 4) {
            mediaListAdapter = new MediaListAdapter();
            mRecycler.setAdapter(mediaListAdapter);
            mediaListAdapter.setOnItemClickListener(poisiton -> {
                Intent intent = new Intent();
                intent.putExtra("title", matrixInfos.get(poisiton).matrix_name);
                intent.putExtra("matrix_id", matrixInfos.get(poisiton).matrix_id);
                // Returns the chosen matrix name and id to the calling activity and closes it.
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            });
        } else {
            recommBinder = new MaxtrixRecommBinder();
            mRecycler.setAdapter(recommBinder);
        }
    }

    private void initRefreshAndLoad(Context context) {
        refreshLayout.setRefreshHeader(new ClassicsHeader(context));
        refreshLayout.setRefreshFooter(new ClassicsFooter(context));
        refreshLayout.setFooterHeight(80);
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
        Observable<AttentionBean> ob;
        // For example, type 3 with field id 7 requests getFieldMatrix(7, userId, null, mPage).
        if (type == 2 || type == 4) {
            ob = Api.getInstance().service.getList(ServerConfig.getUserId(getActivity()), mPage);
        } else if (type == 3) {
            ob = Api.getInstance().service.getFieldMatrix(fieldId, ServerConfig.getUserId(getActivity()), null, mPage);
        } else {
            ob = Api.getInstance().service.getFollowList(ServerConfig.getUserId(getActivity()), mPage, type);
        }
        Disposable d = ob.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(attentionBean -> {
                    // Page 1 clears the accumulated list first, even if the response then turns
                    // out to carry no entries.
                    if (mPage == 1) {
                        matrixInfos.clear();
                        refreshLayout.finishRefresh();
                    } else {
                        refreshLayout.finishLoadMore();
                    }
                    // A missing attent object or list marks the footer as having no more data and
                    // leaves mPage unchanged.
                    if (attentionBean.attent == null || attentionBean.attent.matrixInfos == null) {
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    } else {
                        matrixInfos.addAll(attentionBean.attent.matrixInfos);
                        if (type == 4) {
                            // The whole accumulated list is passed, not only the new page; after
                            // two pages of 10, addList receives 20 entries.
                            mediaListAdapter.addList(matrixInfos);
                        } else {
                            recommBinder.addList(matrixInfos, type);
                        }
                        mPage++;
                    }
                }, throwable -> {
                    // Both spinners are closed as failed, since the request does not record
                    // whether a refresh or a load-more started it.
                    refreshLayout.finishRefresh(false);
                    refreshLayout.finishLoadMore(false);
                    throwable.printStackTrace();
                });
        disposables.add(d);
    }

    @Override
    protected void loadLazyData() {
        // && binds tighter than ||; only recommBinder is checked, so for type 4 this fires only on
        // the first build.
        if (needBuild || recommBinder != null && recommBinder.getItemCount() <= 0) {
            refreshLayout.autoRefresh();
        }
    }

    /**
     * Following or unfollowing elsewhere reloads from page 1 so the list reflects the change.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnAdd(EventAddAttention event) {
        mPage = 1;
        loadData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnCancel(EventCancelAttention event) {
        mPage = 1;
        loadData();
    }

    @Override
    public void onDestroyView() {
        // Pending requests are cancelled and the bus subscription removed, so neither a response
        // nor an event reaches a torn-down view.
        disposables.clear();
        if (EventBus.getDefault().isRegistered(ConcerFragment.this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroyView();
    }
}
