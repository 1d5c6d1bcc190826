/*
 * Shows a two-level area picker, a horizontal strip of hot content classes and a paged list of
 * media accounts for the chosen area, filtered by the plate type given to newInstance. Startup
 * runs either loadConfig, which fills the static ServerConfig settings and the default area code
 * before calling loadArea, or loadArea directly when a cached area code exists and class types are
 * shown. loadArea fetches the area tree, selects a city and its first sub-area, then calls
 * loadAreaMatrix, which every city click, sub-area click, search and load-more also ends in. The
 * fields areaCode, keyWord and mPage form the query state that loadAreaMatrix reads, so each
 * handler sets them before calling it.
 */
package com.ixnevex.matrixnum.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.AreaList;
import com.ixnevex.matrixnum.bean.AreaMatrix;
import com.ixnevex.matrixnum.bean.MatrixConfig;
import com.ixnevex.matrixnum.bean.TemplateConf;
import com.ixnevex.matrixnum.binder.adapter.AreaClassAdapter;
import com.ixnevex.matrixnum.binder.adapter.AreaMediaAdapter;
import com.ixnevex.matrixnum.binder.adapter.ClassItemAdapter;
import com.ixnevex.matrixnum.binder.adapter.MediaNmAdapter;
import com.ixnevex.matrixnum.config.ServerConfig;
import com.ixnevex.matrixnum.network.Api;
import com.ixnevex.matrixnum.ui.activity.HotClassActivity;
import com.ixnevex.matrixnum.utils.Disposables;
import com.ixnevex.matrixnum.utils.LinearSpaceItemDecoration;
import com.ixnevex.matrixnum.utils.MediaGetConfig;
import com.ixnevex.matrixnum.utils.UITools;
import com.pelnelix.ventures.base.TMFragment;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class MediaChannelManagerFragment extends TMFragment {

    /**
     * Collects the Disposable of each request made here, so onDestroyView can clear them together.
     */
    private Disposables disposables = new Disposables();
    private RecyclerView cityRecycler;
    private AreaMediaAdapter areaMediaAdapter;
    private RecyclerView mediaRecycler;
    private EditText editSearch;
    private AreaClassAdapter areaClassAdapter;
    private RecyclerView recyclerClas;
    private RecyclerView recyclerArea;
    private ClassItemAdapter classItemAdapter;
    private ConstraintLayout matrixListTitle;
    /**
     * Area tree from the last getAreaList response: top-level cities, each with an optional
     * childrenList of sub-areas. Selection is marked by setting isChecked on these objects and
     * passing the list to the adapter again.
     */
    private List<AreaList> areaLists = new ArrayList<>();
    /**
     * Index into areaLists of the selected city; loadArea reuses it as the index into a newly
     * fetched list.
     */
    private int selectCityIndexArea = 0;//地区
    /**
     * Index into the selected city's childrenList; reset to 0 whenever a city with sub-areas is
     * clicked.
     */
    private int selectAreaIndexArea = 0;//学校
    private MediaNmAdapter nmAdapter;
    private SmartRefreshLayout refreshLayout;
    /**
     * Next page to request. Each new query starts it at 1 and loadAreaMatrix increments it after
     * every page with data, so a load-more asks for the page after the last one shown.
     */
    private int mPage = 1;
    /**
     * Area used for the list while no keyword is set; it comes from config, from loadArea's
     * default selection or from a click.
     */
    private String areaCode;
    /**
     * Search text; when it is non-empty loadAreaMatrix ignores areaCode and queries with
     * ServerConfig.areaCode instead.
     */
    private String keyWord;
    //平台类型---条件
    private String plateType;


    /**
     * Rows gathered across pages; page 1 replaces its contents, later pages append, and the whole
     * list is handed to nmAdapter each time.
     */
    private List<AreaMatrix> areaMatrixList=new ArrayList<>();

    /**
     * Stores the plate type under "plate_type"; onViewCreated reads it back into plateType, which
     * every list request sends.
     */
    public static MediaChannelManagerFragment newInstance(String plate) {
        MediaChannelManagerFragment managerFragment = new MediaChannelManagerFragment();
        Bundle args = new Bundle();
        args.putString("plate_type", plate);
        managerFragment.setArguments(args);
        return managerFragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        MediaGetConfig.getConfig();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_media_channel_manager, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        cityRecycler = view.findViewById(R.id.city_recycler);
        mediaRecycler = view.findViewById(R.id.media_recycler);
        editSearch = view.findViewById(R.id.edit_search);
        recyclerClas = view.findViewById(R.id.recycler_clas);
        matrixListTitle = view.findViewById(R.id.matrix_list_title);
        recyclerArea = view.findViewById(R.id.recycler_area);

        TextView textTitle = view.findViewById(R.id.text_title);
        textTitle.setText("推荐分类");
        MediaGetConfig.getSpace(view.getContext());

        refreshLayout = view.findViewById(R.id.refreshLayout);

        view.findViewById(R.id.image_right).setOnClickListener(v -> {
            Intent intent = new Intent(view.getContext(), HotClassActivity.class);
            startActivity(intent);
        });

        view.findViewById(R.id.text_more).setOnClickListener(v -> {
            Intent intent = new Intent(view.getContext(), HotClassActivity.class);
            startActivity(intent);
        });


        cityRecycler.setLayoutManager(new LinearLayoutManager(view.getContext()));
        mediaRecycler.setLayoutManager(new LinearLayoutManager(view.getContext()));
        LinearLayoutManager layoutManager = new LinearLayoutManager(view.getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerClas.setLayoutManager(layoutManager);
        // Needs refreshLayout, which was looked up earlier in this method.
        initRefreshAndLoad(view.getContext());

        // plateType is set here, before loadConfig or loadArea is started below, so the first list
        // query already carries it.
        Bundle args = getArguments();
        if (args != null) {
            plateType = args.getString("plate_type");
        }
        areaMediaAdapter = new AreaMediaAdapter();
        cityRecycler.setAdapter(areaMediaAdapter);
        nmAdapter = new MediaNmAdapter();
        mediaRecycler.setAdapter(nmAdapter);
        classItemAdapter = new ClassItemAdapter();
        recyclerClas.setAdapter(classItemAdapter);
        LinearLayoutManager layoutManagerss = new LinearLayoutManager(view.getContext());
        layoutManagerss.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerArea.setLayoutManager(layoutManagerss);
        LinearSpaceItemDecoration decoration = new LinearSpaceItemDecoration(view.getContext(), 0, 8);
        // The guard keeps a single spacing decoration on recyclerArea, since each added decoration
        // adds its offsets again.
        if (recyclerArea.getItemDecorationCount() == 0) {
            recyclerArea.addItemDecoration(decoration);
        }
        areaClassAdapter = new AreaClassAdapter();
        recyclerArea.setAdapter(areaClassAdapter);
        // Config is fetched when no default area code is cached or when class types are off; only
        // with both a cached code and class types shown does it go straight to loadArea, taking
        // areaCode from the cache.
        if (TextUtils.isEmpty(ServerConfig.areaCode) || !ServerConfig.isShowClassType) {
            loadConfig();
        } else {
            areaCode = ServerConfig.areaCode;
            loadArea();
        }
        // Runs after the adapters are created, because setListener sets click listeners on them.
        setListener();
    }

    /**
     * Pull-to-refresh is disabled, so the only gesture is a manual load-more at the footer, which
     * calls loadAreaMatrix with the mPage left by the last page that had data.
     */
    private void initRefreshAndLoad(Context context) {
        refreshLayout.setRefreshHeader(new ClassicsHeader(context));
        refreshLayout.setRefreshFooter(new ClassicsFooter(context));
        refreshLayout.setFooterHeight(80);
        refreshLayout.setEnableAutoLoadMore(false);//关闭自动加载更多
        refreshLayout.setEnableScrollContentWhenLoaded(true);//是否在加载完成时滚动列表显示新的内容
        // 不影响刷新
        refreshLayout.setDisableContentWhenRefresh(false);
        refreshLayout.setDisableContentWhenLoading(false);
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnLoadMoreListener(refreshLayout -> {
            loadAreaMatrix();
        });
    }

    /**
     * Requests the hot class list with argument 1 and passes it to classItemAdapter only when it
     * has entries; an error only prints the trace and leaves the strip untouched.
     */
    private void loadClas() {
        Disposable disposable = Api.getInstance().service.gethot(1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bean -> {
                    if (bean.contentBean != null && !bean.contentBean.contentLists.isEmpty()) {
                        classItemAdapter.addList(bean.contentBean.contentLists,true);
                    }
                }, Throwable::printStackTrace);

        disposables.add(disposable);
    }


    /**
     * Wires the three query triggers: a city click, a sub-area click and the keyboard search
     * action. Each sets mPage to 1 so loadAreaMatrix replaces the rows instead of appending.
     */
    private void setListener() {
        areaMediaAdapter.setOnItemClickListener(position -> {
            selectCityIndexArea = position;
            // Only one city is checked at a time: every flag is cleared before the clicked one is
            // set, then the list is passed to the adapter again.
            for (AreaList newsBean : areaLists) {
                newsBean.isChecked = false;
            }
            areaLists.get(selectCityIndexArea).isChecked = true;
            areaMediaAdapter.addList(areaLists);
            // A city with sub-areas queries its first sub-area and shows the sub-area strip; a
            // city without them queries its own code and hides the strip. Example: clicking a city
            // whose childrenList is [A, B] sets areaCode to A's code and checks A.
            if (areaLists.get(selectCityIndexArea).childrenList != null && !areaLists.get(selectCityIndexArea).childrenList.isEmpty()) {
                areaCode = areaLists.get(selectCityIndexArea).childrenList.get(0).areaCode;
                selectAreaIndexArea = 0;
                for (AreaList areaList : areaLists.get(selectCityIndexArea).childrenList) {
                    areaList.isChecked = false;
                }

                areaLists.get(selectCityIndexArea).childrenList.get(0).isChecked = true;
                areaClassAdapter.addList(areaLists.get(selectCityIndexArea).childrenList);
                if (recyclerArea.getVisibility() == View.GONE) {
                    recyclerArea.setVisibility(View.VISIBLE);
                }
            } else {
                areaCode = areaLists.get(selectCityIndexArea).areaCode;
                recyclerArea.setVisibility(View.GONE);
            }
            // The keyword is cleared because loadAreaMatrix would otherwise keep querying
            // ServerConfig.areaCode and ignore the new selection.
            keyWord = "";
            editSearch.setText(keyWord);
            mPage = 1;
            loadAreaMatrix();
        });

        areaClassAdapter.setOnItemClickListener(position -> {
            refreshLayout.finishRefresh();
            selectAreaIndexArea = position;
            // selectCityIndexArea is unchanged here, so position indexes the current city's
            // childrenList, the list last given to areaClassAdapter.
            areaCode = areaLists.get(selectCityIndexArea).childrenList.get(selectAreaIndexArea).areaCode;
            keyWord = "";
            editSearch.setText(keyWord);

            List<AreaList> lists = areaLists.get(selectCityIndexArea).childrenList;
            for (AreaList list : lists) {
                list.isChecked = false;
            }

            lists.get(selectAreaIndexArea).isChecked = true;

            areaClassAdapter.addList(lists);

            mPage = 1;
            loadAreaMatrix();

        });

        // Reacts only to the search action. The trimmed text becomes keyWord, so a blank entry
        // falls back to querying by the selected areaCode. Returning false leaves the event
        // unconsumed.
        editSearch.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                refreshLayout.finishRefresh();
                keyWord = editSearch.getText().toString().trim();
                mPage = 1;
                loadAreaMatrix();
                UITools.closeKeyboard(editSearch);
            }
            return false;
        });

    }

    /**
     * Requests the area tree for areaCode, then takes the selected city's first sub-area, or the
     * city itself, as the new areaCode before loading page 1 of the list.
     */
    private void loadArea() {
        // With class types off, the class strip and its title are hidden and no class request is
        // made.
        if(ServerConfig.isShowClassType){
            loadClas();
        }else{
            recyclerClas.setVisibility(View.GONE);
            matrixListTitle.setVisibility(View.GONE);
        }
        Disposable disposable = Api.getInstance().service.getAreaList(areaCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(tResult -> {
                    // An empty response keeps the previous areaLists and areaCode; the list below
                    // is still reloaded from page 1.
                    if (!tResult.data.isEmpty()) {
                        areaLists.clear();
                        areaLists.addAll(tResult.data);
                        // selectCityIndexArea is used as an index into the new list, so it must be
                        // below that list's size.
                        areaLists.get(selectCityIndexArea).isChecked = true;
                        areaMediaAdapter.addList(areaLists);
                        if (areaLists.get(selectCityIndexArea) != null) {
                            // A city may have no child list, as in the city click handler.
                            if (areaLists.get(selectCityIndexArea).childrenList != null && !areaLists.get(selectCityIndexArea).childrenList.isEmpty()) {
                                areaCode = areaLists.get(selectCityIndexArea).childrenList.get(0).areaCode;

                                areaLists.get(selectCityIndexArea).childrenList.get(0).isChecked = true;
                                areaClassAdapter.addList(areaLists.get(selectCityIndexArea).childrenList);
                                recyclerArea.setVisibility(View.VISIBLE);
                            } else {
                                areaCode = areaLists.get(selectCityIndexArea).areaCode;
                                recyclerArea.setVisibility(View.GONE);
                            }
                        } else {
                            recyclerArea.setVisibility(View.GONE);
                        }
                    }
                    mPage = 1;
                    loadAreaMatrix();
                }, Throwable::printStackTrace);
        disposables.add(disposable);
    }

    /**
     * Sends one page request for the current query state and merges the result into
     * areaMatrixList. Example: after a search while areaCode holds a sub-area's code, the request
     * carries ServerConfig.areaCode, not the sub-area's code.
     */
    private void loadAreaMatrix() {
        String code;
        if (TextUtils.isEmpty(keyWord)) {
            code = areaCode;
        } else {
            code = ServerConfig.areaCode;
        }
        Disposable disposable = Api.getInstance().service.getAreaMatrixs(ServerConfig.getUserId(getContext()), code, plateType, keyWord, mPage)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(areaMatrixTRPageResult -> {
                    // With no data, page 1 empties the list and ends the refresh, and later pages
                    // show "no more data". mPage is left unchanged.
                    if (areaMatrixTRPageResult.data == null) {
                        if (mPage == 1) {
                            areaMatrixList.clear();
                            nmAdapter.addList(areaMatrixList);
                            refreshLayout.finishRefresh();
                        } else {
                            refreshLayout.finishLoadMoreWithNoMoreData();
                        }

                    } else {
                        // Page 1 replaces the rows and later pages append. mPage advances only
                        // here, so a failed load-more asks for the same page next time.
                        if (mPage == 1) {
                            areaMatrixList.clear();
                            refreshLayout.finishRefresh();
                        } else {
                            refreshLayout.finishLoadMore();
                        }
                        areaMatrixList.addAll(areaMatrixTRPageResult.data.datas);
                        nmAdapter.addList(areaMatrixList);
                        mPage++;
                    }
                }, throwable -> {
                    // An error leaves the rows and mPage as they were and ends the refresh or
                    // load-more with the failed flag, chosen by mPage.
                    throwable.printStackTrace();
                    if (mPage == 1) {
                        refreshLayout.finishRefresh(false);
                    } else {
                        refreshLayout.finishLoadMore(false);
                    }
                });
        disposables.add(disposable);
    }

    @Override
    public void onDestroyView() {
        // Clears the collected subscriptions before the view is released, since the request
        // callbacks write to this view's adapters and widgets.
        disposables.clear();
        super.onDestroyView();
    }

    /**
     * Copies each known setting key into the static ServerConfig fields, then calls loadArea if an
     * area code was received. Numeric values go through Integer.parseInt; a non-numeric value
     * throws inside the consumer, which RxJava routes to the error callback, so later keys and
     * loadArea are skipped.
     */
    private void loadConfig() {
        Disposable disposable = Api.getInstance().service.getSetting()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(matrixConfig -> {
                    for (MatrixConfig.DataBean data : matrixConfig.getData()) {
                        if ("content_statistics_show".equals(data.getKey())) {//统计信息显示
                            ServerConfig.showStatistics = Integer.parseInt(data.getValue());
                        } else if ("recommend_scan_num_show".equals(data.getKey())) {//推荐扫描显示条件
                            ServerConfig.showScanNum = Integer.parseInt(data.getValue());
                        } else if ("recommend_issue_num_show".equals(data.getKey())) {//推荐专题显示条件
                            ServerConfig.showRecommendNum = Integer.parseInt(data.getValue());
                        } else if ("weixin".equals(data.getKey())) {//微信显示
                            ServerConfig.showShareIcon = Integer.parseInt(data.getValue());
                        } else if ("qa".equals(data.getKey())) {//发起问答显示
                            ServerConfig.showSendQuestion = Integer.parseInt(data.getValue());
                        } else if ("banner_show".equals(data.getKey())) {// 1.显示，0.不显示
                            ServerConfig.bannerShow = Integer.parseInt(data.getValue()) == 1;
                        } else if ("follow_show".equals(data.getKey())) {//关注模块，1显示
                            ServerConfig.follow_show = Integer.parseInt(data.getValue()) == 1;
                        } else if ("recommend_secend".equals(data.getKey())) {//滑动时间
                            ServerConfig.recommendSecend = Integer.parseInt(data.getValue());
                        } else if ("area_code".equals(data.getKey())) {//默认地区
                            ServerConfig.areaCode = data.getValue();
                            areaCode = data.getValue();
                        } else if ("type_show".equals(data.getKey())) {//是否显示分类
                            ServerConfig.isShowClassType = Integer.parseInt(data.getValue()) == 1;
                        } else if ("template_conf".equals(data.getKey())) {//列表样式
                            Gson gson = new Gson();
                            TemplateConf templateConf = gson.fromJson(data.getValue(), TemplateConf.class);
                            ServerConfig.imageStyle = templateConf.style;
                        }
                    }
                    // Without an area_code key, areaCode stays unset and no area or list request
                    // follows.
                    if(!TextUtils.isEmpty(areaCode)){
                        loadArea();
                    }
                }, Throwable::printStackTrace);
        disposables.add(disposable);
    }
}
