/*
 * Shows a paged list of Matrixlist rows for one matrix id and content type, both read from the
 * fragment arguments, inside a pull-to-refresh layout. The root view is inflated once and kept, so
 * the setup in onViewCreated runs only for the first inflate. A refresh resets mPage to 1 and
 * loadData fetches that page; each non-empty page is appended and advances mPage, so the next
 * load-more asks for the following page. loadLazyData, an EventRefresh post and the pull gesture
 * all start this same refresh path. Requests are held in disposables and cleared, along with the
 * event subscription, in onDestroyView.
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
import com.ixnevex.matrixnum.bean.Matrixlist;
import com.ixnevex.matrixnum.config.ServerConfig;
import com.ixnevex.matrixnum.config.callBack.BinderViewCallBack;
import com.ixnevex.matrixnum.event.EventRefresh;
import com.ixnevex.matrixnum.network.Api;
import com.ixnevex.matrixnum.utils.BinderUtils;
import com.ixnevex.matrixnum.utils.Disposables;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MatrixClassFragment extends LazyFragment{
    private MultiTypeAdapter adapter;
    private RecyclerView mRecycler;
    private RefreshLayout refreshLayout;
    private View rootView;
    private boolean needBuild;
    /**
     * Holds each in-flight request subscription so that onDestroyView can cancel them together.
     */
    private Disposables disposables=new Disposables();
    /**
     * Content type sent to getContentList; it stays 0 when no arguments are given.
     */
    private int type=0;
    /**
     * -1 means no matrix is set; loadData sends no request while this is negative.
     */
    private int matrix_id=-1;
    /**
     * Next page to request, counted from 1. Refresh resets it to 1 and it grows only after a
     * non-empty page, so an empty or failed load-more asks for the same page again.
     */
    private int mPage=1;
    private int userSelf;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A kept rootView is returned as it is, and needBuild being false then makes onViewCreated
        // skip its setup.
        needBuild=rootView==null;
        if (needBuild){
            rootView = inflater.inflate(R.layout.matrix_person_item, container, false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // EventBus rejects a second registration of the same subscriber, so registration is
        // checked first; onDestroyView unregisters, so a recreated view registers again here.
        if (!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        if(needBuild){
            // The inflated root is itself the refresh layout, so the view is cast directly.
            refreshLayout= (RefreshLayout) view;
            mRecycler=view.findViewById(R.id.recycler_view);
            Bundle bundle=getArguments();
            // Without arguments, type stays 0 and matrix_id stays -1, so loadData never sends a
            // request.
            if(bundle!=null){
                type=bundle.getInt("type");
                matrix_id=bundle.getInt("matrix_id");
                userSelf = bundle.getInt("user_self");
            }
            initRefreshAndLoad(view.getContext());
            initRecyclerView();
        }
    }

    private void initRecyclerView(){
        adapter=new MultiTypeAdapter();
        Items items=new Items();
        adapter.setItems(items);
        mRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        // The host activity is cast to BinderViewCallBack, so any host that does not implement it
        // throws ClassCastException here.
        BinderUtils.matrixBinder(adapter,(BinderViewCallBack) getActivity(),userSelf,matrix_id);
        mRecycler.setAdapter(adapter);
    }

    private void initRefreshAndLoad(Context context){
        refreshLayout.setRefreshHeader(new ClassicsHeader(context));
        refreshLayout.setRefreshFooter(new ClassicsFooter(context));
        refreshLayout.setFooterHeight(80f);
        // Load-more runs only on an explicit pull-up, not when the list is scrolled to its end.
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableScrollContentWhenLoaded(true);
        refreshLayout.setDisableContentWhenRefresh(false);
        refreshLayout.setDisableContentWhenLoading(false);
        // Refresh restarts at page 1; load-more keeps mPage, which already points past the last
        // page shown.
        refreshLayout.setOnRefreshListener(refreshLayout -> {
            mPage=1;
            loadData();
        });
        refreshLayout.setOnLoadMoreListener(refreshLayout ->loadData() );
    }

    private void loadData(){
        if(matrix_id>=0){
            // The request runs on an io thread and its result arrives on the main thread, because
            // the handlers touch the adapter and the refresh layout.
            Disposable d= Api.getInstance().service.getContentList(type,matrix_id,mPage, ServerConfig.getUserId(getActivity()))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(matrixContentBean -> {
                        // A page has data only if contentBean and its list are both present and
                        // the list is not empty.
                        if(matrixContentBean.contentBean!=null&&
                                matrixContentBean.contentBean.contentLists!=null&&
                                !matrixContentBean.contentBean.contentLists.isEmpty()){
                            Items items= (Items) adapter.getItems();
                            // Page 1 replaces the current rows and later pages append. Example:
                            // after pages 1 and 2, mPage is 3; a pull-down sets it to 1 and the
                            // response clears the list before adding rows.
                            if(mPage==1){
                                items.clear();
                                refreshLayout.finishRefresh();
                            }else {
                                refreshLayout.finishLoadMore();
                            }
                            for(Matrixlist matrixlist:matrixContentBean.contentBean.contentLists){
                                items.add(matrixlist);
                            }
                            adapter.notifyDataSetChanged();
                            refreshLayout.finishRefresh();
                            mPage++;
                        }else{
                            // An empty first page only ends the refresh and leaves the old rows
                            // shown; an empty later page marks the list as having no more data.
                            if(mPage==1){
                                refreshLayout.finishRefresh();
                            }else{
                                refreshLayout.finishLoadMoreWithNoMoreData();
                            }
                        }

                    },throwable -> {
                        // A failure closes whichever indicator is open as unsuccessful and leaves
                        // mPage unchanged.
                        if (mPage==1){
                            refreshLayout.finishRefresh(false);
                        }else{
                            refreshLayout.finishLoadMore(false);
                        }
                        throwable.printStackTrace();
                    });
            disposables.add(d);
        }
    }

    @Override
    protected void loadLazyData() {
        // On the first build the list always refreshes; a kept view refreshes only while the list
        // is empty.
        if (needBuild){
            refreshLayout.autoRefresh();
        }else if (adapter!=null&&adapter.getItemCount()<=0){
            refreshLayout.autoRefresh();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshData(EventRefresh eventRefresh){
        // refreshLayout is null until the first build, so events arriving before it are ignored.
        if(refreshLayout!=null){
            refreshLayout.autoRefresh();
        }
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        disposables.clear();
        super.onDestroyView();
    }
}
