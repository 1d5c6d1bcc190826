/*
 * Shows a paged list of withdrawal records for one matrix id, with a balance figure and a
 * year-month filter. The refresh layout drives loading: a pull-down or autoRefresh resets mPage to
 * 1 and calls loadData, a pull-up calls loadData for the next page, and each success appends rows
 * to listBeanList, which the adapter reads directly. Loading starts only when LazyFragment calls
 * loadLazyData, and picking a month in the dialog sets dateMonth and refreshes from page 1.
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

public class GetMoneyFragment extends LazyFragment implements OnDateSetListener {

    private View rootView;
    /**
     * Next page to request, counted from 1; reset to 1 on refresh and advanced only after a page
     * that carries a list arrives.
     */
    private int mPage = 1;
    private int matrixId;
    private TextView tvMonth;
    private TextView tvMoney;
    private RecyclerView mRecycler;
    /**
     * True only when onCreateView inflated a new root, so onViewCreated wires widgets just once
     * per inflated view.
     */
    private boolean needBuild;
    private TimePickerDialog mPickerDialog;
    /**
     * Month filter sent with every request; it stays null until a month is picked in the dialog,
     * so earlier requests pass null.
     */
    private String dateMonth;
    private GoldRecordAdapter recordAdapter;
    /**
     * The adapter holds this same list, so changes here show after notifyDataSetChanged.
     */
    private List<WithDrawResp.DataBean.ListBean> listBeanList = new ArrayList<>();
    private SmartRefreshLayout mRefreshLayout;
    private Disposables disposables = new Disposables();
    /**
     * Formats the picked time as a four-digit year, a dash and a two-digit month.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM", Locale.CHINESE);

    public static GetMoneyFragment newInstance(int matrix_id) {

        GetMoneyFragment getMoneyFragment = new GetMoneyFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("matrix_id", matrix_id);
        getMoneyFragment.setArguments(bundle);
        return getMoneyFragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A kept rootView is handed back when the view is recreated, so the views and listeners
        // already bound to it are not built again.
        needBuild = rootView == null;
        if (needBuild) {
            rootView = inflater.inflate(R.layout.layout_get_money, container, false);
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
            recordAdapter = new GoldRecordAdapter(listBeanList, "tixian");
            mRecycler.setAdapter(recordAdapter);
            initRefreshAndLoad(view.getContext());
            // The lambda reads mPickerDialog only at click time, so building the dialog in the
            // next line is early enough.
            tvMonth.setOnClickListener(v -> mPickerDialog.show(getChildFragmentManager(), "all"));
            initPicker();
        }
    }

    private void initPicker() {
        // Ten 365-day years in milliseconds: 3650 × 86,400,000 = 315,360,000,000; the leading 10L
        // keeps the product in long, since it would overflow an int.
        long tenYears = 10L * 365 * 1000 * 60 * 60 * 24L;
        // The picker offers only year and month, from ten years back up to now, opens at now, and
        // reports the choice to onDateSet through setCallBack(this).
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
        mRefreshLayout.setFooterHeight(80.0f);
        // Auto load-more is off, so the next page loads only when the user pulls up past the
        // footer.
        mRefreshLayout.setEnableAutoLoadMore(false);
        mRefreshLayout.setEnableScrollContentWhenLoaded(true);
        mRefreshLayout.setDisableContentWhenRefresh(false);
        mRefreshLayout.setDisableContentWhenLoading(false);
        // A refresh always restarts at page 1; loadData clears the old rows once that page
        // arrives.
        mRefreshLayout.setOnRefreshListener(refreshLayout -> {
            mPage = 1;
            loadData();
        });
        mRefreshLayout.setOnLoadMoreListener(refreshLayout -> loadData());
    }

    private void loadData() {
        Disposable d = Api.getInstance().service
                .getTixianList(matrixId, mPage, dateMonth)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(withDrawResp -> {
                    // mPage still holds the page just requested, so it tells whether to end the
                    // refresh or the load-more animation; this runs before the null check so the
                    // animation stops even for an empty response.
                    if (mPage == 1) {
                        mRefreshLayout.finishRefresh();
                    } else {
                        mRefreshLayout.finishLoadMore();
                    }
                    // With no list, mPage and the rows stay as they were, so the next pull-up asks
                    // for the same page again.
                    if ((withDrawResp == null || withDrawResp.dataBean == null) || withDrawResp.dataBean.getList() == null) {
                        return;
                    }
                    if (mPage == 1) {
                        listBeanList.clear();
                    }
                    // The balance is rewritten from every page that arrives, not only the first.
                    tvMoney.setText("" + withDrawResp.dataBean.getCoin_number());
                    // After page 1 arrives mPage becomes 2, so the next load-more requests page 2.
                    mPage++;
                    listBeanList.addAll(withDrawResp.dataBean.getList());
                    recordAdapter.notifyDataSetChanged();
                }, throwable -> {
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
        // Refreshes on the first build or when the list is still empty, for example after a failed
        // first load; a rebuilt view that kept its rows is left as it is.
        if (needBuild || (recordAdapter != null && recordAdapter.getItemCount() <= 0)) {
            mRefreshLayout.autoRefresh();
        }
    }

    //选择时间后
    @Override
    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
        // Changing the month restarts paging from page 1 with the new filter, since autoRefresh
        // goes through the refresh listener.
        dateMonth = format.format(new Date(millseconds));
        tvMonth.setText(dateMonth);
        mRefreshLayout.autoRefresh();
    }
}
