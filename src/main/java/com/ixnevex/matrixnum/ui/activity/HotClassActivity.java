/*
 * Shows hot categories in a five-column grid that pages through gethot results with
 * pull-to-refresh and pull-up load-more. onCreate builds the grid and refresh layout, reads the
 * optional "type" extra, then calls autoRefresh so that the refresh listener makes the first page
 * request. loadData is the single fetch path: mPage picks the page, hotFieldBeans accumulates
 * every loaded row and feeds the adapter, and a tapped position indexes back into that same list.
 * Depending on "type", a tap either returns the category to the caller or opens
 * SubscriptionActivity.
 */
package com.ixnevex.matrixnum.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.Matrixlist;
import com.ixnevex.matrixnum.binder.adapter.HotClassAdapter;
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
 * @Description 热门分类
 **/
public class HotClassActivity extends TMActivity {

    private RecyclerView mRecycler;    //列表控件
    private HotClassAdapter hotClassAdapter;
    private SmartRefreshLayout refreshLayout;
    private Disposables disposables = new Disposables();
    private String type;

    /**
     * Next page to request. It starts at 1 and goes back to 1 on pull-down refresh. It advances
     * only after a page that brought rows, so a failed or empty load asks for the same page again.
     */
    private int mPage = 1;

    /**
     * Every row loaded since the last refresh, in order. Click positions index into this list, so
     * it must stay aligned with what the adapter shows.
     */
    private List<Matrixlist> hotFieldBeans=new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.matrix_activity_hot_class);
        if (this instanceof TitleChange) {
            ((TitleChange) this).hideTitle();
        }

        //初始化title bar
        View titleBar = findViewById(R.id.title_container);
        UITools.initTitleBar(this, titleBar);

        initRecyclerView();
        initRefreshAndLoad();
        // This is read after the click listener is set, which works because the listener reads
        // type only when a tap happens.
        if (getIntent().hasExtra("type")) {
            type = getIntent().getStringExtra("type");
        }
        //主动刷新
        refreshLayout.autoRefresh();
    }


    private void initRecyclerView() {
        ImageView ivBack = findViewById(R.id.iv_back);
        TextView tvTitle = findViewById(R.id.text_title_subsc);

        UITools.setImageColor(ivBack);
        UITools.setTitleColor(tvTitle);

        ivBack.setOnClickListener(v -> finish());


        mRecycler = findViewById(R.id.hot_recycler);
        mRecycler.setLayoutManager(new GridLayoutManager(this, 5));
        refreshLayout = findViewById(R.id.refreshLayout);

        hotClassAdapter = new HotClassAdapter();
        mRecycler.setAdapter(hotClassAdapter);

        hotClassAdapter.setClickListener((position) -> {
            // With type "media_num" the caller gets the category name and id back as title and
            // cls_id with RESULT_OK. Any other or missing type opens the subscription list for
            // that field with type 3.
            if (!TextUtils.isEmpty(type) && "media_num".equals(type)) {
                Intent intent = new Intent();
                intent.putExtra("title", hotFieldBeans.get(position).matrix_name);
                intent.putExtra("cls_id", hotFieldBeans.get(position).matrix_id);
                setResult(Activity.RESULT_OK, intent);
                finish();
            } else {
                Intent intent = new Intent(HotClassActivity.this, SubscriptionActivity.class);
                intent.putExtra("field_id", hotFieldBeans.get(position).matrix_id);
                intent.putExtra("title", hotFieldBeans.get(position).matrix_name);
                intent.putExtra("type", 3);
                startActivity(intent);
            }
        });

    }

    private void initRefreshAndLoad() {

        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        refreshLayout.setFooterHeight(80f);

        // Auto load-more is off, so later pages are fetched only when the user pulls up.
        refreshLayout.setEnableAutoLoadMore(false);

        refreshLayout.setEnableScrollContentWhenLoaded(true);//是否在加载完成时滚动列表显示新的内容
        refreshLayout.setDisableContentWhenRefresh(false);
        refreshLayout.setDisableContentWhenLoading(false);


        //下拉刷新的数据加载
        refreshLayout.setOnRefreshListener((refreshLayout) -> {
            // Resetting to 1 makes loadData treat the answer as a fresh first page: it clears the
            // list and ends the refresh rather than the load-more.
            mPage = 1;
            loadData();
        });

        //上拉加载的数据加载
        refreshLayout.setOnLoadMoreListener((refreshLayout) -> loadData());
    }

    private void loadData() {
        Disposable d = Api.getInstance().service.gethot(mPage)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(( matrixContentBean) -> {


                    // A null response, null content or empty list ends the current gesture without
                    // touching the list. On page 1 it only stops the refresh; on later pages it
                    // tells the footer there is no more data, e.g. page 3 coming back empty keeps
                    // mPage at 3.
                    if (matrixContentBean == null||matrixContentBean.contentBean==null||matrixContentBean.contentBean.contentLists.isEmpty()) {
                        if (mPage == 1) {
                            refreshLayout.finishRefresh();
                        } else {
                            refreshLayout.finishLoadMoreWithNoMoreData();
                        }
                    } else {
                        if (mPage == 1) {
                            hotFieldBeans.clear();
                            refreshLayout.finishRefresh();
                        }else {
                            refreshLayout.finishLoadMore();
                        }
                        hotFieldBeans.addAll(matrixContentBean.contentBean.contentLists);
                        // The adapter is handed the whole accumulated list, not only the rows from
                        // this page.
                        hotClassAdapter.addList(hotFieldBeans);
                        mPage++;
                    }
                }, (throwable) -> {
                    // An error ends the matching gesture as failed, leaves mPage unchanged and
                    // keeps the rows already shown.
                    if (mPage == 1) {
                        refreshLayout.finishRefresh(false);
                    } else {
                        refreshLayout.finishLoadMore(false);
                    }
                    throwable.printStackTrace();
                });
        // Kept so that onDestroy can clear every outstanding request together.
        disposables.add(d);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        disposables.clear();
    }
}
