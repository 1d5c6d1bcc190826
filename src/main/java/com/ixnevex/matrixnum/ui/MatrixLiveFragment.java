/*
 * Shows live entries for one matrix in a pull-to-refresh list backed by LiveListAdapter.
 * newInstance packs the matrix id, name, logo and userSelf into the arguments; on the first build
 * onViewCreated reads them back and passes them, together with liveList, to the adapter. loadData
 * fetches page mPage through Api2; page 1 replaces liveList, later pages append, and the adapter
 * is notified after each change. A refresh starts from loadLazyData, an EventRefresh or the pull
 * gesture, and onDestroyView drops the event subscription and cancels requests in flight.
 */
package com.ixnevex.matrixnum.ui;

import android.content.Context;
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
import com.ixnevex.matrixnum.bean.LiveDetailResp;
import com.ixnevex.matrixnum.binder.adapter.LiveListAdapter;
import com.ixnevex.matrixnum.config.ServerConfig;
import com.ixnevex.matrixnum.config.callBack.BinderViewCallBack;
import com.ixnevex.matrixnum.event.EventRefresh;
import com.ixnevex.matrixnum.network.Api2;
import com.ixnevex.matrixnum.utils.Disposables;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MatrixLiveFragment extends LazyFragment {

    private RecyclerView mRecycler;
    private RefreshLayout refreshLayout;
    private View rootView;
    private boolean needBuild;
    private Disposables disposables = new Disposables();
    /**
     * The adapter is given this same list, so the clear and add calls in loadData change what it
     * shows; the field must not be reassigned.
     */
    private List<LiveDetailResp.Live> liveList = new ArrayList<>();
    private int matrixId;
    private String matrixName;
    private String logo;
    /**
     * Next page to request, counted from 1; refresh resets it and every successful response
     * advances it.
     */
    private int mPage = 1;
    private int userSelf = 0;
    private LiveListAdapter liveListAdapter;

    /**
     * The argument keys written here must match those read in onViewCreated.
     */
    public static MatrixLiveFragment newInstance(int matrixId, String name, String logo, int userSelf) {
        MatrixLiveFragment fragment = new MatrixLiveFragment();
        Bundle args = new Bundle();
        args.putInt("matrix_id", matrixId);
        args.putString("name", name);
        args.putString("logo", logo);
        args.putInt("user_self", userSelf);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // needBuild is true only on the first inflate. A reused view skips the setup in
        // onViewCreated.
        needBuild = rootView == null;
        if (needBuild) {
            rootView = inflater.inflate(R.layout.matrix_person_item, container, false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered for a reused view too, since onDestroyView unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if (needBuild) {
            refreshLayout = (RefreshLayout) view;
            mRecycler = view.findViewById(R.id.recycler_view);
            Bundle bundle = getArguments();
            if (bundle != null) {
                matrixId = bundle.getInt("matrix_id");
                matrixName = bundle.getString("name");
                logo = bundle.getString("logo");
                userSelf = bundle.getInt("user_self");
            }
            initRefreshAndLoad(view.getContext());
            initRecyclerView();
        }
    }

    private void initRecyclerView() {
        mRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        // The host activity is cast to BinderViewCallBack, so any host that does not implement it
        // throws ClassCastException here.
        liveListAdapter = new LiveListAdapter(liveList, logo, matrixName, matrixId, userSelf, (BinderViewCallBack) getActivity());
        mRecycler.setAdapter(liveListAdapter);
    }

    private void initRefreshAndLoad(Context context) {
        refreshLayout.setRefreshHeader(new ClassicsHeader(context));
        refreshLayout.setRefreshFooter(new ClassicsFooter(context));
        refreshLayout.setFooterHeight(80f);
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableScrollContentWhenLoaded(true);
        refreshLayout.setDisableContentWhenRefresh(false);
        refreshLayout.setDisableContentWhenLoading(false);
        // Refresh restarts at page 1; load-more keeps mPage, which already points to the next
        // page.
        refreshLayout.setOnRefreshListener(refreshLayout -> {
            mPage = 1;
            loadData();
        });
        refreshLayout.setOnLoadMoreListener(refreshLayout -> loadData());
    }

    private void loadData() {
        // ServerConfig.VERSION_URL is sent together with the page and matrix id; results arrive on
        // the main thread because the handlers touch the list and the layout.
        Disposable d = Api2.getService().getMyList(ServerConfig.VERSION_URL, mPage, matrixId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(liveDetailResp -> {
                    // Any response counts as success here: the indicator finishes normally and
                    // mPage advances even when the page holds no entries. Example: an empty page 2
                    // still moves mPage to 3 and never shows a no-more-data state.
                    if (mPage == 1) {
                        refreshLayout.finishRefresh();
                        liveList.clear();
                    } else {
                        refreshLayout.finishLoadMore();
                    }
                    liveList.addAll(liveDetailResp.live);
                    liveListAdapter.notifyDataSetChanged();
                    mPage++;
                }, throwable -> {
                    throwable.printStackTrace();
                    // Errors close the indicator as a normal finish rather than a failed one;
                    // mPage is unchanged, so the next load-more asks for the same page.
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
        // On the first build the list always refreshes; a kept view refreshes only while the
        // adapter has no items.
        if (needBuild) {
            refreshLayout.autoRefresh();
        } else if (liveListAdapter != null && liveListAdapter.getItemCount() <= 0) {
            refreshLayout.autoRefresh();
        }
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        disposables.clear();
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshData(EventRefresh eventRefresh) {
        // refreshLayout is null until the first build, so events arriving before it are ignored.
        if (refreshLayout != null) {
            refreshLayout.autoRefresh();
        }
    }
}
