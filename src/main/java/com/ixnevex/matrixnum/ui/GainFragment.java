/*
 * Shows the income records of one matrix page by page, filtered by a year and month the user picks
 * in a dialog, with a coin total shown above the list. The view is inflated once and kept, and on
 * that first build the views, adapter, refresh listeners and picker are set up. A refresh or a
 * newly picked month restarts at page 1, and load-more fetches the next page for the same month.
 * Each successful page updates listBeanList, which the adapter was given, and overwrites the coin
 * total.
 */
package com.ixnevex.matrixnum.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.WithDrawResp;
import com.ixnevex.matrixnum.binder.adapter.GoldRecordAdapter;
import com.ixnevex.matrixnum.network.Api;
import com.ixnevex.matrixnum.utils.Disposables;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class GainFragment extends LazyFragment implements OnDateSetListener {

    private SmartRefreshLayout mRefreshLayout;
    private RecyclerView mRecycler;
    private TimePickerDialog mPickerDialog;
    private TextView tvMonth;
    private TextView tvMoney;
    /**
     * Month filter in yyyy-MM form, sent with every request; it is null until the user picks a
     * month.
     */
    private String dateMonth;
    /**
     * Formats the picker's milliseconds as year and month only; it is used only on the main
     * thread.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM", Locale.CHINESE);
    /**
     * Next page to request; a pull-down refresh or a month change sets it back to 1.
     */
    private int mPage = 1;

    /**
     * This list object is handed to GoldRecordAdapter and then changed in place by loadData.
     */
    private List<WithDrawResp.DataBean.ListBean> listBeanList = new ArrayList<>();
    private GoldRecordAdapter recordAdapter;
    private Disposables disposables = new Disposables();
    private boolean needBuild;
    private View rootView;
    /**
     * Stays 0 if the fragment was created without arguments.
     */
    private int matrixId;

    public static GainFragment newInstance(int matrix_id) {
        GainFragment gainFragment = new GainFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("matrix_id", matrix_id);
        gainFragment.setArguments(bundle);
        return gainFragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        needBuild = rootView == null;
        if (needBuild) {
            rootView = inflater.inflate(R.layout.layout_gain, container, false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (needBuild) {
            tvMonth = view.findViewById(R.id.btn_month);
            tvMoney = view.findViewById(R.id.tv_money);
            mRefreshLayout = view.findViewById(R.id.refreshLayout);
            mRecycler = view.findViewById(R.id.recycler);
            mRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
            Bundle bundle = getArguments();
            if (bundle != null) {
                matrixId = bundle.getInt("matrix_id");
            }

            recordAdapter = new GoldRecordAdapter(listBeanList, "shouyi");
            mRecycler.setAdapter(recordAdapter);

            initRefreshAndLoad(view.getContext());

            // The dialog is built by initPicker just after this, but a click can only arrive once
            // this method has returned, so mPickerDialog is set by then.
            tvMonth.setOnClickListener(v -> mPickerDialog.show(getChildFragmentManager(), "all"));

            initPicker();
        }
    }


    private void initPicker() {
        // Ten years of 365 days in milliseconds, 315,360,000,000; the leading 10L makes the whole
        // product long, because the value does not fit in an int.
        long tenYears = 10L * 365 * 1000 * 60 * 60 * 24L;
        // Limits the picker to year and month, from ten years ago up to now, opening on the
        // current month; the choice comes back through onDateSet.
        mPickerDialog = new TimePickerDialog.Builder()
                .setCallBack(this)
                .setCancelStringId("取消")
                .setSureStringId("确认")
                .setTitleStringId("选择查询时间")
                .setYearText("年")
                .setMonthText("月")
                .setCyclic(false)
                .setMinMillseconds(System.currentTimeMillis() - tenYears)
                .setMaxMillseconds(System.currentTimeMillis())
                .setCurrentMillseconds(System.currentTimeMillis())
                .setThemeColor(Color.parseColor("#00b9ff"))
                .setType(Type.YEAR_MONTH)
                .setWheelItemTextNormalColor(Color.parseColor("#666666"))
                .setWheelItemTextSelectorColor(Color.parseColor("#00b9ff"))
                .setWheelItemTextSize(12)
                .build();
    }


    private void initRefreshAndLoad(Context context) {
        mRefreshLayout.setRefreshHeader(new ClassicsHeader(context));
        mRefreshLayout.setRefreshFooter(new ClassicsFooter(context));
        mRefreshLayout.setFooterHeight(80);
        // Auto load-more is off, so older records load only when the user pulls up.
        mRefreshLayout.setEnableAutoLoadMore(false);
        mRefreshLayout.setEnableScrollContentWhenLoaded(true);
        mRefreshLayout.setDisableContentWhenRefresh(false);
        mRefreshLayout.setDisableContentWhenLoading(false);
        // A refresh restarts at page 1; load-more keeps mPage as the last successful page left it.
        mRefreshLayout.setOnRefreshListener(refreshLayout -> {
            mPage = 1;
            loadData();
        });
        mRefreshLayout.setOnLoadMoreListener(refreshLayout -> loadData());
    }

    private void loadData() {
        // Runs on the io scheduler and handles the result on the main thread, where the list and
        // text views are updated.
        Disposable d = Api.getInstance().service.getIncomeList(matrixId, mPage, dateMonth
        ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(withDrawResp -> {
                    // The spinner is closed before the body is checked, so it stops even when the
                    // response carries no list.
                    if (mPage == 1) {
                        mRefreshLayout.finishRefresh();
                    } else {
                        mRefreshLayout.finishLoadMore();
                    }
                    // Without a list nothing changes: the rows stay, mPage is not advanced and the
                    // footer is not marked as finished.
                    if (withDrawResp != null && withDrawResp.dataBean != null && withDrawResp.dataBean.getList() != null) {
                        if (mPage == 1) {
                            listBeanList.clear();
                        }
                        // The total is overwritten on every page, so it shows the latest
                        // response's value; concatenation turns it into text.
                        tvMoney.setText("" + withDrawResp.dataBean.getCoin_number());
                        // For example, after page 1 succeeds mPage becomes 2, so the next pull-up
                        // requests page 2.
                        mPage++;
                        listBeanList.addAll(withDrawResp.dataBean.getList());
                        recordAdapter.notifyDataSetChanged();
                    }
                }, throwable -> {
                    // On failure the open spinner closes and mPage stays, so the next attempt asks
                    // for the same page.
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
    public void onDestroyView() {
        disposables.clear();
        super.onDestroyView();
    }

    @Override
    protected void loadLazyData() {
        // && binds tighter than ||, so this refreshes on the first build or when the adapter
        // exists but shows no rows.
        if (needBuild || recordAdapter != null && recordAdapter.getItemCount() <= 0) {
            mRefreshLayout.autoRefresh();
        }
    }

    @Override
    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
        // A picked month replaces the filter and appears on the button, and autoRefresh then
        // reloads from page 1 through the refresh listener.
        dateMonth = format.format(new Date(millseconds));
        tvMonth.setText(dateMonth);
        mRefreshLayout.autoRefresh();
    }
}
