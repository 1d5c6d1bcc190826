/*
 * Shows paged search results for the keyword passed in the "key_word" intent extra, in a
 * pull-to-refresh list. A pull-down refresh resets the page counter to 1, a pull-up load-more
 * keeps it, and both call searchMatrix. searchMatrix requests one page on the io scheduler and
 * handles the reply on the main thread. Page 1 replaces the accumulated list, later pages append
 * to it, and the counter only advances after a non-empty page. Every request's Disposable is
 * collected and cleared in onDestroy.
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
import com.ixnevex.matrixnum.bean.MatrixInfo;
import com.ixnevex.matrixnum.binder.adapter.MaxtrixRecommBinder;
import com.ixnevex.matrixnum.config.ServerConfig;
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

public class SearchMediaActivity extends TMActivity {

    private SmartRefreshLayout mRefreshLayout;
    private RecyclerView recyclerView;
    private MaxtrixRecommBinder recommBinder;
    private Disposables disposables = new Disposables();
    /**
     * Next page to request, starting at 1; refresh resets it and only a non-empty reply advances
     * it.
     */
    private int mPage = 1;
    private String keyWord;
    /**
     * Results accumulated across every page loaded so far; the whole list, not just the newest
     * page, is handed to the binder.
     */
    private List<MatrixInfo> matrixInfos = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.matrix_activity_search_media);
        // The cast only runs when this activity's type implements TitleChange, so the base title
        // is hidden in favour of the layout's own title_container bar.
        if(this instanceof TitleChange){
            ((TitleChange) this).hideTitle();
        }
        UITools.initTitleBar(this, findViewById(R.id.title_container));
        ImageView ivBack = findViewById(R.id.iv_back);
        TextView tvTitle = findViewById(R.id.title);
        recyclerView = findViewById(R.id.recyclerView);
        mRefreshLayout = findViewById(R.id.refreshLayout);
        UITools.setImageColor(ivBack);
        UITools.setTitleColor(tvTitle);

        ivBack.setOnClickListener(v -> finish());
        initRefreshLayout();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recommBinder = new MaxtrixRecommBinder();
        recyclerView.setAdapter(recommBinder);
        // Read before autoRefresh because the refresh listener's searchMatrix sends it; a missing
        // extra is sent as null.
        keyWord = getIntent().getStringExtra("key_word");
        // Starts the refresh animation and fires the refresh listener, which loads page 1.
        mRefreshLayout.autoRefresh();
    }

    private void initRefreshLayout(){
        mRefreshLayout.setRefreshHeader(new ClassicsHeader(this));
        mRefreshLayout.setRefreshFooter(new ClassicsFooter(this));
        mRefreshLayout.setFooterHeight(80);
        mRefreshLayout.setEnableAutoLoadMore(false);//关闭自动加载功能
        mRefreshLayout.setEnableScrollContentWhenLoaded(true);//是否在加载完成时滚动列表显示新的内容
        // Keeps the list touchable and scrollable while a refresh or load-more is in progress.
        mRefreshLayout.setDisableContentWhenRefresh(false);
        mRefreshLayout.setDisableContentWhenLoading(false);

        mRefreshLayout.setOnRefreshListener(refreshLayout -> {
                mPage = 1;
                searchMatrix();
        });

        // No reset here: mPage already points at the page after the last one received.
        mRefreshLayout.setOnLoadMoreListener(refreshLayout -> {
            searchMatrix();
        });
    }

    private void searchMatrix(){
        Disposable d = Api.getInstance().service.searchMatrix(ServerConfig.getUserId(this),keyWord, null, mPage)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(attentionBean -> {
                    // A null attent is treated as the end of the data: any refresh spinner stops
                    // and the footer shows no more data.
                    if(attentionBean.attent!=null){
                        // On an empty page mPage is not advanced; on page 1 the list is also
                        // cleared and redrawn empty.
                        if(attentionBean.attent.matrixInfos.isEmpty()){
                            if(mPage==1){
                                matrixInfos.clear();
                                recommBinder.addList(matrixInfos, 2);
                                mRefreshLayout.finishRefresh();
                            }
                            mRefreshLayout.finishLoadMoreWithNoMoreData();
                            return;
                        }
                        // Example: page 1 with 10 items gives a list of 10 and mPage 2, then a
                        // load-more returning 5 gives 15 and mPage 3.
                        if(mPage==1){
                            matrixInfos.clear();
                            mRefreshLayout.finishRefresh();
                        }else {
                            mRefreshLayout.finishLoadMore();
                        }
                        matrixInfos.addAll(attentionBean.attent.matrixInfos);
                        recommBinder.addList(matrixInfos, 2);
                        mPage++;
                    }else {
                        if(mPage==1){
                            mRefreshLayout.finishRefresh();
                        }
                        mRefreshLayout.finishLoadMoreWithNoMoreData();
                    }
                }, throwable -> {
                    // On failure only the spinner for the current mode stops; mPage is unchanged,
                    // so the next pull retries the same page.
                    throwable.printStackTrace();
                    if(mPage == 1){
                        mRefreshLayout.finishRefresh();
                    }else {
                        mRefreshLayout.finishLoadMore();
                    }
                });
        disposables.add(d);
    }

    @Override
    protected void onDestroy() {
        // Clears the tracked subscriptions before the activity is torn down.
        disposables.clear();
        super.onDestroy();
    }
}
