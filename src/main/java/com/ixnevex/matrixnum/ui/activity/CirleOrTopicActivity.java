/*
 * Lets the user pick either a circle or a topic from a paged list and returns it to the caller.
 * The type extra decides the mode: "circle" selects the circle list, the getCircle request and the
 * circle result key. Any other value, including a missing extra, selects topics. onCreate sets the
 * title, builds the adapter over the matching list, then starts loading with autoRefresh. loadData
 * pages through the server with mPage, and a tap returns the item at that position with RESULT_OK.
 */
package com.ixnevex.matrixnum.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.GroupResp;
import com.ixnevex.matrixnum.bean.TopicResp;
import com.ixnevex.matrixnum.binder.adapter.CircleOrTopicAdapter;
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
 *  圈子或者话题的页面
 */
public class CirleOrTopicActivity extends TMActivity {
    private RecyclerView mRecycler;
    private CircleOrTopicAdapter circleOrTopicAdapter;
    private Disposables disposables = new Disposables();
    /**
     * Read once from the intent. loadData and the click handler both branch on it, so it must be
     * set before the first load.
     */
    private String type;
    /**
     * The next page to request. Pull-to-refresh resets it to 1, and each successful response adds
     * one.
     */
    private int mPage = 1;
    private RefreshLayout refreshLayout;
    /**
     * Only the list that matches type is filled and handed to the adapter; the other list stays
     * empty.
     */
    private List<GroupResp> groupRespList = new ArrayList<>();
    private List<TopicResp> topicRespList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cirle_or_topic);

        if (this instanceof TitleChange) {
            ((TitleChange) this).hideTitle();
        }

        UITools.initTitleBar(this, findViewById(R.id.circle_topic_head));

        ImageView imageBck = findViewById(R.id.image_media_back);
        TextView tvTitle = findViewById(R.id.image_media_title);
        UITools.setImageColor(imageBck);
        UITools.setTitleColor(tvTitle);
        imageBck.setOnClickListener(v -> finish());

        refreshLayout = findViewById(R.id.refreshLayout);
        mRecycler = findViewById(R.id.recyclerview);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        mRecycler.setLayoutManager(manager);

        // This attaches the listeners but starts no load. The autoRefresh call further down comes
        // after type and the adapter are set, because loadData and its notify call need both.
        initRefreshAndLoad(CirleOrTopicActivity.this);

        Intent intent = getIntent();
        type = intent.getStringExtra("type");

        if ("circle".equals(type)) {
            tvTitle.setText("圈子");
            circleOrTopicAdapter = new CircleOrTopicAdapter(groupRespList);

        } else {
            tvTitle.setText("话题");
            // The topic adapter is also given type.
            circleOrTopicAdapter = new CircleOrTopicAdapter(topicRespList, type);
        }
        mRecycler.setAdapter(circleOrTopicAdapter);
        refreshLayout.autoRefresh();

        // position indexes the list that matches type, the same list the adapter was built over.
        // The item goes back under the key "circle" or "topic" to match.
        circleOrTopicAdapter.setOnItemCliclListener(position -> {
            Intent media = new Intent();
            if ("circle".equals(type)) {
                media.putExtra("circle", groupRespList.get(position));
            } else {
                media.putExtra("topic", topicRespList.get(position));
            }
            setResult(Activity.RESULT_OK, media);
            finish();
        });
    }

    private void initRefreshAndLoad(Context context) {
        refreshLayout.setRefreshHeader(new ClassicsHeader(context));
        refreshLayout.setRefreshFooter(new ClassicsFooter(context));
        refreshLayout.setFooterHeight(80);
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableScrollContentWhenLoaded(true);//是否在加载完成时滚动列表显示新的内容
        refreshLayout.setDisableContentWhenRefresh(false);
        refreshLayout.setDisableContentWhenLoading(false);
        refreshLayout.setOnRefreshListener(refreshLayout -> {
            mPage = 1;
            loadData();
        });
        refreshLayout.setOnLoadMoreListener(refreshLayout -> {
            loadData();
        });
    }

    private void loadData() {
        if ("circle".equals(type)) {
            Disposable dd = Api.getInstance().service.getCircle(mPage)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(groupResp -> {
                        // mPage is still the page that was requested, so 1 replaces the list. The
                        // old list is cleared only when the response arrives.
                        if (mPage == 1) {
                            groupRespList.clear();
                        }
                        // The spinner to stop is chosen from the layout's own refreshing state,
                        // not from mPage. A pull-down refresh stops the header, and anything else
                        // stops the footer.
                        if (refreshLayout.isRefreshing()) {
                            refreshLayout.finishRefresh();
                        } else {
                            refreshLayout.finishLoadMore();
                        }
                        // Here the counter advances before the data is added, while the topic
                        // branch advances it after; both steps run in the same callback, so the
                        // order has no effect. A success moves page 1 to 2.
                        mPage++;
                        if (groupResp.circleResp != null && groupResp.circleResp.getData != null) {
                            groupRespList.addAll(groupResp.circleResp.getData);
                        }
                        circleOrTopicAdapter.notifyDataSetChanged();
                    }, throwable -> {
                        throwable.printStackTrace();
                        // A failure leaves mPage and the list as they were, so the next pull
                        // retries the same page.
                        if (refreshLayout.isRefreshing()) {
                            refreshLayout.finishRefresh();
                        } else {
                            refreshLayout.finishLoadMore();
                        }
                    });
            disposables.add(dd);
        } else {
            // The topic branch follows the same flow over getTopic and topicRespList. The topics
            // arrive in the response's circleResp.getData.
            Disposable d = Api.getInstance().service.getTopic(mPage)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(groupResp -> {
                        // The same rule as the circle branch: page 1 replaces the whole list.
                        if (mPage == 1) {
                            topicRespList.clear();
                        }
                        if (refreshLayout.isRefreshing()) {
                            refreshLayout.finishRefresh();
                        } else {
                            refreshLayout.finishLoadMore();
                        }
                        if (groupResp.circleResp != null && groupResp.circleResp.getData != null) {
                            topicRespList.addAll(groupResp.circleResp.getData);
                        }
                        mPage++;
                        circleOrTopicAdapter.notifyDataSetChanged();
                    }, throwable -> {
                        throwable.printStackTrace();
                        if (refreshLayout.isRefreshing()) {
                            refreshLayout.finishRefresh();
                        } else {
                            refreshLayout.finishLoadMore();
                        }
                    });
            disposables.add(d);
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the subscriptions collected by both loadData branches before the base teardown
        // runs.
        disposables.clear();
        super.onDestroy();
    }
}
