/*
 * Shows a paged list of topics with pull-to-refresh and pull-up loading. onCreate sets up the
 * title bar and list, wires both refresh listeners, then triggers the first refresh. Every load
 * goes through loadData using the shared page counter mPage. A refresh resets mPage to 1 and
 * replaces the list once the response arrives, a load-more appends the next page, and each
 * successful response advances mPage by one.
 */
package com.ixnevex.matrixnum.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.TopicResp;
import com.ixnevex.matrixnum.binder.adapter.AllTopicAdapter;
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

/**
 * 所有话题页面
 */
public class AllTopicActivity extends TMActivity {
    /**
     * The next page to request. A value of 1 means the response replaces the list instead of
     * extending it.
     */
    private int mPage = 1;
    private RecyclerView mRecycler;
    private Disposables disposables = new Disposables();
    private List<TopicResp> topicRespList = new ArrayList<>();
    private SmartRefreshLayout mRefeshLayout;
    private AllTopicAdapter allTopicAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_topic);
        if (this instanceof TitleChange) {
            ((TitleChange) this).hideTitle();
        }
        UITools.initTitleBar(this, findViewById(R.id.all_topic_layout));

        // findId assigns mRefeshLayout, so it must run before initRefreshAndLoad. The listeners
        // must in turn be set before autoRefresh, which starts the first load through the refresh
        // listener.
        findId();
        initRefreshAndLoad();
        mRefeshLayout.autoRefresh();
    }

    private void findId() {
        ImageView imageBck = findViewById(R.id.image_media_back);
        TextView tvTitle = findViewById(R.id.image_media_title);
        UITools.setImageColor(imageBck);
        UITools.setTitleColor(tvTitle);
        tvTitle.setText("话题");
        imageBck.setOnClickListener(v -> finish());

        mRefeshLayout = findViewById(R.id.refreshLayout);
        mRecycler = findViewById(R.id.recycler_all_topic);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        mRecycler.setLayoutManager(manager);
        allTopicAdapter = new AllTopicAdapter(topicRespList);
        mRecycler.setAdapter(allTopicAdapter);
    }

    private void initRefreshAndLoad() {
        mRefeshLayout.setRefreshHeader(new ClassicsHeader(this));
        mRefeshLayout.setRefreshFooter(new ClassicsFooter(this));
        mRefeshLayout.setFooterHeight(80);
        // Loading more starts only when the user pulls up at the end, not automatically when the
        // end is reached.
        mRefeshLayout.setEnableAutoLoadMore(false);
        mRefeshLayout.setEnableScrollContentWhenLoaded(true);//是否在加载完成时滚动列表显示新的内容
        // The list stays scrollable and touchable while a refresh or load is in progress.
        mRefeshLayout.setDisableContentWhenRefresh(false);
        mRefeshLayout.setDisableContentWhenLoading(false);
        mRefeshLayout.setOnRefreshListener(refreshLayout -> {
            mPage = 1;
            loadData();
        });
        mRefeshLayout.setOnLoadMoreListener(refreshLayout -> {
            loadData();
        });
    }

    private void loadData() {
        Disposable d = Api.getInstance().service.getTopic(mPage)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(groupResp -> {
                    // mPage still holds the page that was requested. The list is cleared here
                    // rather than when the refresh starts, so old rows stay visible until their
                    // replacements arrive.
                    if (mPage == 1) {
                        mRefeshLayout.finishRefresh();
                        topicRespList.clear();
                    } else {
                        mRefeshLayout.finishLoadMore();
                    }
                    if (groupResp.circleResp != null && groupResp.circleResp.getData != null) {
                        topicRespList.addAll(groupResp.circleResp.getData);
                    }
                    // The counter advances even when the response carries no data. Trace: a
                    // refresh requests page 1 and its success leaves mPage at 2; the next pull-up
                    // requests page 2 and leaves 3.
                    mPage++;
                    allTopicAdapter.notifyDataSetChanged();
                }, throwable -> {
                    throwable.printStackTrace();
                    // On failure mPage is unchanged, so the next attempt asks for the same page.
                    // The matching spinner is still stopped so the layout can be pulled again.
                    if (mPage == 1) {
                        mRefeshLayout.finishRefresh();
                    } else {
                        mRefeshLayout.finishLoadMore();
                    }
                });
        disposables.add(d);
    }

    @Override
    public void onDestroy() {
        disposables.clear();
        super.onDestroy();
    }


}
