/*
 * Builds a mixed feed for one plate type in a single MultiTypeAdapter: title rows, field,
 * recommend and banner blocks, and Matrixlist rows. On the first build it starts the config
 * requests, reads the plate type from the arguments or from a JSON parameter, and sets up the
 * refresh layout and the list. loadData asks for page mPage; page 1 replaces the feed and later
 * pages append. The follow state of each listed matrix is kept in map for getState, and
 * onRefreshView reloads from page 1; these two methods are the BinderViewCallBack side this
 * fragment hands to the matrix binders. Requests stay in disposables until onDetach.
 */
package com.ixnevex.matrixnum.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.MatixDataBean;
import com.ixnevex.matrixnum.bean.Matrixlist;
import com.ixnevex.matrixnum.bean.ServiceConfigResp;
import com.ixnevex.matrixnum.bean.TitleData;
import com.ixnevex.matrixnum.binder.MatrixTitleBinder;
import com.ixnevex.matrixnum.config.ServerConfig;
import com.ixnevex.matrixnum.config.callBack.BinderViewCallBack;
import com.ixnevex.matrixnum.event.EventRefresh;
import com.ixnevex.matrixnum.network.Api;
import com.ixnevex.matrixnum.utils.AppConfiger;
import com.ixnevex.matrixnum.utils.BinderUtils;
import com.ixnevex.matrixnum.utils.Disposables;
import com.ixnevex.matrixnum.utils.MatrixnumUtis;
import com.ixnevex.matrixnum.utils.MediaGetConfig;
import com.pelnelix.ventures.devkit.network.TmOkClient;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MatrixFragment extends LazyFragment implements BinderViewCallBack {
    private MultiTypeAdapter adapter;
    private RecyclerView mRecycler;
    private RefreshLayout refreshLayout;
    private View rootView;
    private boolean needBuild;
    /**
     * Sent with every list request; it comes from the "plate_type" argument or, when that is
     * empty, from the plateType field of the parsed "json_parameter".
     */
    private String plateType;
    private int mPage = 1;
    /**
     * Follow state keyed by matrix_id, filled from every list-style block loaded; a later row with
     * the same id overwrites the earlier value, and refresh never clears the map.
     */
    private Map<Integer, Integer> map = new HashMap<>();
    /**
     * Also holds the config request. It is cleared in onDetach, not onDestroyView, so requests
     * keep running while the view is gone but the fragment is still attached.
     */
    private Disposables disposables = new Disposables();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A kept rootView is reused, and needBuild being false makes onViewCreated skip the
        // one-time setup below.
        needBuild = rootView == null;
        if (needBuild) {
            rootView = inflater.inflate(R.layout.matrix_layout_matrix, container, false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs on every view creation, not only the first build.
        MatrixnumUtis.initModule(getContext());
        EventBus.getDefault().register(this);
        if (needBuild) {
            // These config calls and loadConfig run only when the view is first built.
            MediaGetConfig.getConfig();
            MediaGetConfig.getSpace(view.getContext());
            loadConfig();
            refreshLayout = (RefreshLayout) view;
            mRecycler = view.findViewById(R.id.recycler_view);
            Bundle bundle = getArguments();
            if (bundle != null) {
                plateType = bundle.getString("plate_type");
                // The JSON fallback is used only when plate_type is missing or empty. Parse errors
                // are caught and printed, so a bad parameter leaves plateType empty instead of
                // crashing.
                if(TextUtils.isEmpty(plateType)) {
                    String jsonParameter = bundle.getString("json_parameter");
                    try {
                        ServiceConfigResp serviceConfigResp = new Gson().fromJson(jsonParameter, ServiceConfigResp.class);
                        if (serviceConfigResp != null) {
                            plateType = serviceConfigResp.plateType;
                            // Only the JSON path starts a refresh here; the plate_type path waits
                            // for loadLazyData or an EventRefresh.
                            refreshLayout.autoRefresh();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            initRefreshAndLoad(view.getContext());
            initRecyclerView();
        }
    }

    private void initRecyclerView() {
        mRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new MultiTypeAdapter();
        Items items = new Items();
        adapter.setItems(items);
        // TitleData rows get their own binder, and BinderUtils registers the other types. The
        // fragment passes itself as the callback, with 0 and 0 as the last two arguments.
        adapter.register(TitleData.class, new MatrixTitleBinder());
        BinderUtils.horizonBinder(adapter);
        BinderUtils.matrixBinder(adapter, this, 0, 0);
        mRecycler.setAdapter(adapter);
    }

    private void initRefreshAndLoad(Context context) {
        refreshLayout.setRefreshHeader(new ClassicsHeader(context));
        refreshLayout.setRefreshFooter(new ClassicsFooter(context));
        refreshLayout.setFooterHeight(80f);
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableScrollContentWhenLoaded(true);
        refreshLayout.setDisableContentWhenRefresh(false);
        refreshLayout.setDisableContentWhenLoading(false);
        refreshLayout.setOnRefreshListener(refreshLayout -> {
            mPage = 1;
            loadData();
        });
        refreshLayout.setOnLoadMoreListener(refreshLayout -> loadData());
    }

    private void loadData() {
        Disposable d = Api.getInstance().service.getInformationList(mPage, ServerConfig.getUserId(getActivity()),plateType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(matrixBean -> {
                    // A null response, or dateBeans that is null or empty, counts as a page with
                    // no data.
                    if (matrixBean != null && matrixBean.dateBeans != null && !matrixBean.dateBeans.isEmpty()) {
                        Items items = (Items) adapter.getItems();
                        if (mPage == 1) {
                            items.clear();
                            refreshLayout.finishRefresh();
                        } else {
                            refreshLayout.finishLoadMore();
                        }

                        for (MatixDataBean dataBean : matrixBean.dateBeans) {
                            // Title rows are added only on page 1, for each non-banner block with
                            // a non-empty plate name, and go just before that block's content.
                            // Example: a page-1 list block named X with two matrices gives a title
                            // row X followed by two Matrixlist rows.
                            if (mPage == 1) {
                                if (!"banner".equals(dataBean.templateConf.style) && !TextUtils.isEmpty(dataBean.plate_name)) {
                                    TitleData titleData = new TitleData(dataBean.plateId, dataBean.plate_name, dataBean.templateConf.style);
                                    items.add(titleData);
                                }
                            }
                            // field, recommend and banner blocks are added as one item each; a
                            // list block is expanded into its matrices; any other style adds no
                            // content row, though it may still get a title.
                            if ("field".equals(dataBean.templateConf.style) || "recommend".equals(dataBean.templateConf.style) ||
                                    "banner".equals(dataBean.templateConf.style)) {
                                items.add(dataBean);
                            } else if ("list".equals(dataBean.templateConf.style)) {
                                //矩阵
                                for (Matrixlist matrixlist : dataBean.matrix_list) {
                                    items.add(matrixlist);
                                    map.put(matrixlist.matrix_id, matrixlist.follow);
                                }
                            }
                        }
                        adapter.notifyDataSetChanged();
                        mPage++;
                    } else if (mPage == 1) {
                        // An empty or null first page clears the list and ends the refresh.
                        ((Items) adapter.getItems()).clear();
                        adapter.notifyDataSetChanged();
                        refreshLayout.finishRefresh();
                    } else {
                        // An empty or null later page ends load-more with no more data.
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    }

                }, throwable -> {
                    // A failure closes the open indicator as unsuccessful and leaves mPage
                    // unchanged, so the same page is requested next time.
                    if (mPage == 1) {
                        refreshLayout.finishRefresh(false);
                    } else {
                        refreshLayout.finishLoadMore(false);
                    }
                    throwable.printStackTrace();
                });
        disposables.add(d);
    }

    @Override
    protected void loadLazyData() {
        if (needBuild) {
            refreshLayout.autoRefresh();
        } else if (adapter != null && adapter.getItemCount() <= 0) {
            refreshLayout.autoRefresh();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshData(EventRefresh eventRefresh) {
        if (refreshLayout != null) {
            refreshLayout.autoRefresh();
        }
    }

    @Override
    public void onDetach() {
        disposables.clear();
        super.onDetach();
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onRefreshView(int matrix_id) {
        // Reloads from page 1, which replaces the whole feed and refreshes the follow states kept
        // in map.
        mPage = 1;
        loadData();
    }

    @Override
    public int getState(int matrix_id) {
        // Returns the follow value stored for this matrix id by the most recently loaded row that
        // carried it.
        return map.get(matrix_id);
    }

    /**
     * Requests the app config once per build. A non-null config is saved through AppConfiger, and
     * a non-empty saasDomain is written to the static TmOkClient.SAAS_V2; errors are only printed.
     */
    private void loadConfig() {
        Disposable configDisposable = com.pelnelix.ventures.devkit.ServerConfig.getAppConfig().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(appConfigTResult -> {
                    if (appConfigTResult != null && appConfigTResult.config != null) {
                        AppConfiger.getInstance().saveConfig(getContext(), appConfigTResult.config);
                        if (!TextUtils.isEmpty(appConfigTResult.config.saasDomain)) {
                            TmOkClient.SAAS_V2 = appConfigTResult.config.saasDomain;
                        }
                    }
                }, Throwable::printStackTrace);
        disposables.add(configDisposable);
    }
}
