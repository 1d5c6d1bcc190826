/*
 * Shows a paged list of coin records for one matrix id inside a pull-to-refresh layout. A refresh
 * resets mPage to 1 and loads, a pull-up loads the next page, and each success appends
 * coinResp.goldCoin to goldCoinList, the list the adapter shows. The first load is started by
 * loadLazyData once LazyFragment sees the fragment visible with its activity created; pending
 * requests are cleared in onDestroy rather than with the view.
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

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.CoinResp;
import com.ixnevex.matrixnum.binder.adapter.GoldRecordAdapter;
import com.ixnevex.matrixnum.network.Api;
import com.ixnevex.matrixnum.utils.Disposables;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class GoldRecordFragment extends LazyFragment {

    private View rootView;
    private int mPage = 1;
    private int matrixId;
    private RecyclerView mRecycler;
    private boolean needBuild;
    private GoldRecordAdapter recordAdapter;
    private List<CoinResp.GoldCoin> goldCoinList = new ArrayList<>();
    private SmartRefreshLayout mRefreshLayout;
    private Disposables disposables = new Disposables();

    public static GoldRecordFragment newInstance(int matrixId) {
        GoldRecordFragment recordFragment = new GoldRecordFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("matrix_id", matrixId);
        recordFragment.setArguments(bundle);
        return recordFragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // True only when a new root is inflated; a kept root is handed back so the setup in
        // onViewCreated runs once.
        needBuild = rootView == null;
        if (needBuild) {
            rootView = inflater.inflate(R.layout.layout_gold_record, container, false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (needBuild) {
            mRefreshLayout = view.findViewById(R.id.refreshLayout);
            mRecycler = view.findViewById(R.id.recycler_gold);
            mRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
            // The adapter holds goldCoinList itself, so rows change only through that list plus
            // notifyDataSetChanged.
            recordAdapter = new GoldRecordAdapter(goldCoinList);
            mRecycler.setAdapter(recordAdapter);
            initRefreshAndLoad(view.getContext());
            Bundle bundle = getArguments();
            if (bundle != null) {
                matrixId = bundle.getInt("matrix_id");
            }
        }
    }

    private void initRefreshAndLoad(Context context) {
        mRefreshLayout.setRefreshHeader(new ClassicsHeader(context));
        mRefreshLayout.setRefreshFooter(new ClassicsFooter(context));
        mRefreshLayout.setFooterHeight(80.0f);
        // More rows load only on an explicit pull-up, since auto load-more is off.
        mRefreshLayout.setEnableAutoLoadMore(false);
        mRefreshLayout.setEnableScrollContentWhenLoaded(true);
        mRefreshLayout.setDisableContentWhenRefresh(false);
        mRefreshLayout.setDisableContentWhenLoading(false);
        // Resetting to 1 here makes loadData treat the response as a fresh first page and clear
        // the old rows.
        mRefreshLayout.setOnRefreshListener(refreshLayout -> {
            mPage = 1;
            loadData();
        });
        mRefreshLayout.setOnLoadMoreListener(refreshLayout -> loadData());
    }

    private void loadData() {
        Disposable d = Api.getInstance().service
                .getCoinList(matrixId, mPage)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(coinResp -> {
                    // Old rows are cleared only once page 1 has arrived, so the list stays on
                    // screen while a refresh is in flight.
                    if (mPage == 1) {
                        mRefreshLayout.finishRefresh();
                        goldCoinList.clear();
                    } else {
                        mRefreshLayout.finishLoadMore();
                    }

                    goldCoinList.addAll(coinResp.goldCoin);
                    recordAdapter.notifyDataSetChanged();
                    // Incremented after the rows are added: a success on page 1 makes the next
                    // pull-up request page 2.
                    mPage++;
                }, throwable -> {
                    // A failure only ends the animation; mPage keeps its value so the next pull
                    // retries the same page.
                    throwable.printStackTrace();
                    if (mPage == 1) {
                        mRefreshLayout.finishRefresh();
                    } else {
                        mRefreshLayout.finishLoadMore();
                    }
                });
        disposables.add(d);
    }

    @Override
    public void onDestroy() {
        disposables.clear();
        super.onDestroy();
    }

    @Override
    protected void loadLazyData() {
        // Loads when the view was just built or nothing has been shown yet.
        if (needBuild || (recordAdapter != null && recordAdapter.getItemCount() <= 0)) {
            mRefreshLayout.autoRefresh();
        }
    }
}
