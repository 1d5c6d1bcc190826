/*
 * Lists the followers of a matrix (the "matrix_id" extra) with pull-to-refresh and manual
 * load-more, and lets the user remove one follower. loadData fetches the page in mPage and appends
 * it, or replaces the list on page 1. The adapter shares fansList, so changes show after
 * notifyDataSetChanged. Requests are collected in disposables and cleared in onDestroy.
 */
package com.ixnevex.matrixnum.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.FllowResp;
import com.ixnevex.matrixnum.binder.adapter.FansAttentAdapter;
import com.ixnevex.matrixnum.network.Api;
import com.ixnevex.matrixnum.utils.Disposables;
import com.ixnevex.matrixnum.utils.UITools;
import com.pelnelix.ventures.base.TMActivity;
import com.pelnelix.ventures.tools.change_activity.TitleChange;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class FansAttentActivity extends TMActivity {

    /**
     * Next page to request. Refresh resets it to 1, and it goes up only after a page loads
     * successfully.
     */
    private int mPage = 1;
    private RecyclerView mRecycler;
    private FansAttentAdapter fansAttentAdapter;
    private SmartRefreshLayout mRefreshLayout;
    private int matrixId;
    /**
     * The same list instance is handed to the adapter, so it is changed in place and never
     * reassigned.
     */
    private List<FllowResp.Fans> fansList = new ArrayList<>();
    private Disposables disposables = new Disposables();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fans_attent);
        if (this instanceof TitleChange) {
            ((TitleChange) this).hideTitle();
        }
        UITools.initTitleBar(this, findViewById(R.id.fans_record));
        ImageView imageBck = findViewById(R.id.image_media_back);
        TextView tvTitle = findViewById(R.id.image_media_title);
        UITools.setImageColor(imageBck);
        UITools.setTitleColor(tvTitle);
        imageBck.setOnClickListener(v -> finish());
        tvTitle.setText("粉丝");

        matrixId = getIntent().getIntExtra("matrix_id", 0);

        mRefreshLayout = findViewById(R.id.refreshLayout);
        mRecycler = findViewById(R.id.recycler_fans);
        mRecycler.setLayoutManager(new LinearLayoutManager(this));
        fansAttentAdapter = new FansAttentAdapter(fansList);
        mRecycler.setAdapter(fansAttentAdapter);
        initRefreshAndLoad(this);
        // autoRefresh starts the first refresh, which loads page 1 through the listener below.
        mRefreshLayout.autoRefresh();

        fansAttentAdapter.setDeletFansListener(position -> deletFans(position));


    }

    /**
     * Removes the follower at the tapped position on the server, then from the local list.
     */
    private void deletFans(int position) {
        // The fan is captured now, so a refresh that lands before the reply cannot change
        // which entry is removed.
        FllowResp.Fans fan = fansList.get(position);
        Disposable d = Api.getInstance().service.cancelFollowMatrix(matrixId, fan.member_id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(baseResult -> {
                    // Only code 200 counts as success. Other codes leave the list unchanged, and
                    // network errors are only printed.
                    if (baseResult.code == 200) {
                        UITools.toastShowLong(this, "移除成功");
                        // Removed by reference, not by index, so it still matches after the list
                        // has changed.
                        fansList.remove(fan);
                        fansAttentAdapter.notifyDataSetChanged();
                    } else {
                        UITools.toastShowLong(this, "移除失败");
                    }
                }, throwable -> throwable.printStackTrace());
        disposables.add(d);
    }

    private void initRefreshAndLoad(Context context) {
        mRefreshLayout.setRefreshHeader(new ClassicsHeader(context)); //设置 Header 为 Classics 样式
        mRefreshLayout.setRefreshFooter(new ClassicsFooter(context)); //设置 Footer 为 Classics 样式
        mRefreshLayout.setFooterHeight(80);
        // Auto load-more is off, so a page after the first loads only when the user pulls up.
        mRefreshLayout.setEnableAutoLoadMore(false);//是否开启自动加载
        mRefreshLayout.setEnableScrollContentWhenLoaded(true);//是否在加载完成时滚动列表显示新的内容
        mRefreshLayout.setDisableContentWhenRefresh(false);//是否在刷新的时候禁止列表的操作
        mRefreshLayout.setDisableContentWhenLoading(false);//是否在加载的时候禁止列表的操作
        mRefreshLayout.setOnRefreshListener(refreshLayout -> {
            mPage = 1;
            loadData();
        });
        // Load-more reuses the current mPage, which the last success has already advanced.
        mRefreshLayout.setOnLoadMoreListener(refreshLayout -> loadData());
    }


    private void loadData() {
        Disposable d = Api.getInstance().service.getFollows(matrixId, mPage)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(fllowResp -> {
                    // Page 1 replaces the list. For example, after a refresh mPage is 2, so the
                    // next pull-up fetches page 2 and appends it.
                    if (mPage == 1) {
                        mRefreshLayout.finishRefresh();
                        fansList.clear();
                    } else {
                        mRefreshLayout.finishLoadMore();
                    }
                    fansList.addAll(fllowResp.fansList);
                    fansAttentAdapter.notifyDataSetChanged();
                    mPage++;
                }, throwable -> {
                    // On failure mPage is not advanced, so the next attempt asks for the same page
                    // again.
                    if (mPage == 1) {
                        mRefreshLayout.finishRefresh();
                    } else {
                        mRefreshLayout.finishLoadMore();
                    }
                });
        disposables.add(d);
    }


    @Override
    protected void onDestroy() {
        disposables.clear();
        super.onDestroy();
    }
}
