/*
 * Lets the user browse media accounts by category or search them by keyword within the plate type
 * passed to newInstance. onViewCreated wires two lists; then loadClass fetches the categories,
 * checks the first one and calls loadMatrix for its accounts. Clicking a category repeats that
 * selection for the clicked one. loadMatrix and searchMatrix share mPage and the accumulated
 * matrixInfos list, which is handed whole to classAdapter after each success. Pull-to-refresh is
 * off, and the footer's load-more and the follow EventBus events both go through loadMatrix.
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
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.MatrixInfo;
import com.ixnevex.matrixnum.bean.Matrixlist;
import com.ixnevex.matrixnum.binder.adapter.AreaMediaAdapter;
import com.ixnevex.matrixnum.binder.adapter.MediaClassAdapter;
import com.ixnevex.matrixnum.config.ServerConfig;
import com.ixnevex.matrixnum.event.EventAddAttention;
import com.ixnevex.matrixnum.event.EventCancelAttention;
import com.ixnevex.matrixnum.network.Api;
import com.ixnevex.matrixnum.utils.Disposables;
import com.ixnevex.matrixnum.utils.UITools;
import com.pelnelix.ventures.base.TMFragment;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ClassChannelManagerFragment extends TMFragment {

    private EditText editSearch;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView mediaRecycler, recyclerClas;
    private MediaClassAdapter classAdapter;
    private AreaMediaAdapter classItemAdapter;
    private Disposables disposables = new Disposables();
    private List<Matrixlist> contentLists = new ArrayList<>();
    private int mPage = 1;//分页参数
    /**
     * matrix_id of the checked category, sent to getFieldMatrix; it stays 0 until loadClass picks
     * the first category.
     */
    private int fieldId = 0;
    /**
     * Read from the plate_type argument and sent with both search and category requests; stays
     * null when no arguments were set.
     */
    private String plateType;
    /**
     * Accounts accumulated across pages: cleared on page 1 and passed in full to classAdapter
     * after each load.
     */
    private List<MatrixInfo> matrixInfos = new ArrayList<>();

    /**
     * Stores the plate value in the arguments bundle so onViewCreated can read it back, including
     * after the fragment is recreated.
     */
    public static ClassChannelManagerFragment newInstance(String plate) {
        ClassChannelManagerFragment channelManagerFragment = new ClassChannelManagerFragment();
        Bundle bundle = new Bundle();
        bundle.putString("plate_type", plate);
        channelManagerFragment.setArguments(bundle);
        return channelManagerFragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_media_class_channel_manager, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        editSearch = view.findViewById(R.id.edit_search);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        mediaRecycler = view.findViewById(R.id.media_recycler);
        mediaRecycler.setLayoutManager(new LinearLayoutManager(view.getContext()));
        recyclerClas = view.findViewById(R.id.clas_recycler);
        recyclerClas.setLayoutManager(new LinearLayoutManager(view.getContext()));

        Bundle bundle = getArguments();
        if (bundle != null) {
            plateType = bundle.getString("plate_type");
        }

        // Registration is unconditional, so it relies on onDestroyView having unregistered any
        // earlier registration of this instance.
        EventBus.getDefault().register(this);
        // mediaRecycler shows the accounts through classAdapter, and recyclerClas shows the
        // categories through classItemAdapter.
        classAdapter = new MediaClassAdapter();
        mediaRecycler.setAdapter(classAdapter);
        classItemAdapter = new AreaMediaAdapter();
        recyclerClas.setAdapter(classItemAdapter);

        initRefreshAndLoad(view.getContext());
        // Categories must load first because loadMatrix needs the fieldId that loadClass picks.
        loadClass();
        setListener();
    }

    private void initRefreshAndLoad(Context context) {
        refreshLayout.setRefreshHeader(new ClassicsHeader(context));
        refreshLayout.setRefreshFooter(new ClassicsFooter(context));
        refreshLayout.setFooterHeight(80f);
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableScrollContentWhenLoaded(true);
        refreshLayout.setDisableContentWhenRefresh(false);
        refreshLayout.setDisableContentWhenLoading(false);
        // Only the footer is active, so this list is never pulled down to refresh.
        refreshLayout.setEnableRefresh(false);
        // Load-more always continues the category listing with the current fieldId and mPage, even
        // when the results on screen came from a search.
        refreshLayout.setOnLoadMoreListener(refreshLayout -> loadMatrix());
    }

    private void setListener() {
        //搜索框点击事件
        editSearch.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                mPage = 1;
                String msg = editSearch.getText().toString().trim();
                searchMatrix(msg);
                UITools.closeKeyboard(editSearch);
            }
            // Returning false leaves the editor action unconsumed, so the default handling still
            // runs.
            return false;
        });
        //分类item点击事件
        classItemAdapter.setOnItemClickListener(position -> {
            // Clears every check mark so that exactly one category is checked after the click.
            Iterator<Matrixlist> iterator = contentLists.iterator();
            while (iterator.hasNext()) {
                iterator.next().isChecked = false;
            }
            contentLists.get(position).isChecked = true;
            classItemAdapter.addList(contentLists, true);
            // The clicked category becomes the filter, and its accounts reload from page 1.
            fieldId = contentLists.get(position).matrix_id;
            mPage = 1;
            loadMatrix();
        });
    }

    /**
     * 搜索媒体号
     */
    private void searchMatrix(String keyword) {
        Disposable disposable = Api.getInstance().service.searchMatrix(ServerConfig.getUserId(getContext()), keyword,
                plateType, mPage).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(attentionBean -> {
                    // An empty search only shows a toast and returns, leaving the current list and
                    // mPage untouched.
                    if (attentionBean.attent == null || attentionBean.attent.matrixInfos.isEmpty()) {
                        UITools.toastShowLong(getContext(), "暂无该媒体号");
                        return;
                    }
                    if (mPage == 1) matrixInfos.clear();
                    matrixInfos.addAll(attentionBean.attent.matrixInfos);
                    classAdapter.addList(matrixInfos);
                    // mPage is shared with loadMatrix, so after a page-1 search a load-more asks
                    // getFieldMatrix for page 2.
                    mPage++;
                }, throwable -> {
                    throwable.printStackTrace();
                    UITools.toastShowLong(getContext(), "搜索失败");
                });
        disposables.add(disposable);
    }

    /**
     * 刷新媒体号列表
     */
    private void loadMatrix() {
        Disposable disposable = Api.getInstance().service.getFieldMatrix(fieldId, ServerConfig.getUserId(getActivity()), plateType, mPage)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(attentionBean -> {
                    // Page 1 replaces the list, and every response closes the load-more indicator.
                    if(mPage == 1) matrixInfos.clear();
                    refreshLayout.finishLoadMore();
                    // An empty page adds nothing to the list but still advances mPage.
                    matrixInfos.addAll(attentionBean.attent.matrixInfos);
                    classAdapter.addList(matrixInfos);
                    mPage++;
                }, throwable -> {
                    throwable.printStackTrace();
                    // On failure only the footer is closed; mPage and the list keep their values,
                    // so the next load-more asks for the same page.
                    refreshLayout.finishLoadMore();
                });
        disposables.add(disposable);
    }

    /**
     * 加载媒体号分类
     */
    private void loadClass(){
        Disposable disposable = Api.getInstance().service.gethot(1).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                matrixContentBean -> {
                    // With no categories returned, nothing is selected and no accounts are
                    // requested.
                    if (matrixContentBean.contentBean == null || matrixContentBean.contentBean.contentLists.isEmpty())
                        return;
                    contentLists.clear();
                    contentLists.addAll(matrixContentBean.contentBean.contentLists);
                    // The first category is checked and used as the initial filter.
                    contentLists.get(0).isChecked = true;
                    classItemAdapter.addList(contentLists, true);
                    fieldId = contentLists.get(0).matrix_id;
                    mPage = 1;
                    loadMatrix();
                },throwable -> {
                    throwable.printStackTrace();
                }
        );
        disposables.add(disposable);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnAdd(EventAddAttention event) {
        // A follow change reloads the current category from page 1.
        mPage = 1;
        loadMatrix();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnCancel(EventCancelAttention event) {
        mPage = 1;
        loadMatrix();
    }

    @Override
    public void onDestroyView() {
        // Disposing pending requests first keeps their callbacks from touching the views being
        // destroyed.
        disposables.clear();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroyView();
    }

}
