/*
 * Shows one paged list of the user's own manuscripts, filtered by the status and state values from
 * its arguments, with pull-to-refresh and pull-up load-more. The root view is inflated once and
 * kept. mPage is shared by the refresh, load-more, event and delete paths: a refresh or an
 * EventManusRefresh resets it to 1, and loadData advances it after each non-empty page. Deleting
 * asks for confirmation, calls the server, then triggers a refresh. onDestroyView disposes every
 * request and removes the EventBus registration.
 */
package com.ixnevex.matrixnum.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.config.ServerConfig;
import com.ixnevex.matrixnum.config.callBack.OnItemListener;
import com.ixnevex.matrixnum.event.EventManusRefresh;
import com.ixnevex.matrixnum.network.Api;
import com.ixnevex.matrixnum.utils.BinderUtils;
import com.ixnevex.matrixnum.utils.Disposables;
import com.ixnevex.matrixnum.utils.UITools;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ManuscriptOtherFragment extends LazyFragment implements OnItemListener {
    private View rootView;
    private boolean needBuild;
    private SmartRefreshLayout mRefreshLayout;
    private RecyclerView mRecycler;
    /**
     * Read from the "status" and "state" arguments and sent unchanged with every list request; a
     * missing argument reads as 0.
     */
    private int status;
    private int state;
    private MultiTypeAdapter adapter;
    /**
     * Next page to request, starting at 1.
     */
    private int mPage = 1;
    private Disposables disposables = new Disposables();

    // state
    // 1 => 已上架
    // 0 => 未上架
    public static Fragment newInstance(int status) {
        ManuscriptOtherFragment otherFragment = new ManuscriptOtherFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("status", status);
        otherFragment.setArguments(bundle);
        return otherFragment;

    }

    public static Fragment newInstance(int status, int state) {
        ManuscriptOtherFragment otherFragment = new ManuscriptOtherFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("status", status);
        bundle.putInt("state", state);
        otherFragment.setArguments(bundle);
        return otherFragment;
    }

    @Override
    protected void loadLazyData() {
        mRefreshLayout.autoRefresh();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is kept across view recreation. needBuild is true only when the view was
        // just inflated, and onViewCreated does its view setup only then.
        needBuild = rootView == null;
        if (needBuild) {
            rootView = inflater.inflate(R.layout.matrix_manuscript_other_layout, container, false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered for a kept view too, since onDestroyView unregisters.
        EventBus.getDefault().register(this);
        if (needBuild) {
            mRefreshLayout = view.findViewById(R.id.refreshLayout);
            mRecycler = view.findViewById(R.id.manus_recycler);
            Bundle bundle = getArguments();
            if (bundle != null) {
                status = bundle.getInt("status");
                state = bundle.getInt("state");
            }
            initRefreshAndLoad(view.getContext());
            initRecyclerView(view.getContext());
        }
    }

    private void initRecyclerView(Context context) {
        mRecycler.setLayoutManager(new LinearLayoutManager(context));
        adapter = new MultiTypeAdapter();
        Items items = new Items();
        adapter.setItems(items);
        // Registers the item binders on the adapter and passes this fragment as their
        // OnItemListener.
        BinderUtils.matrixBinderManuscript(adapter, this);
        mRecycler.setAdapter(adapter);
    }

    private void initRefreshAndLoad(Context context) {
        mRefreshLayout.setRefreshHeader(new ClassicsHeader(context));
        mRefreshLayout.setRefreshFooter(new ClassicsFooter(context));
        mRefreshLayout.setFooterHeight(80f);
        // Auto load-more is off, so a further page loads only when the user pulls up on the
        // footer.
        mRefreshLayout.setEnableAutoLoadMore(false);
        mRefreshLayout.setEnableScrollContentWhenLoaded(true);
        mRefreshLayout.setDisableContentWhenRefresh(false);
        mRefreshLayout.setDisableContentWhenLoading(false);
        // A refresh always restarts from page 1; load-more uses mPage as the last successful load
        // left it.
        mRefreshLayout.setOnRefreshListener(refreshLayout -> {
            mPage = 1;
            loadData();
        });
        mRefreshLayout.setOnLoadMoreListener(refreshLayout -> {
            loadData();
        });
    }

    /**
     * Requests page mPage for the current user. A non-empty page replaces the list when it is page
     * 1 and is appended otherwise; then mPage goes up by one. For example, a refresh loads page 1
     * and leaves mPage at 2, so the next load-more asks for page 2. An empty page 1 clears the
     * list, and an empty later page marks the footer as having no more data. On error the spinner
     * stops and mPage is unchanged, so a retry fetches the same page.
     */
    private void loadData() {
        Disposable d = Api.getInstance()
                .service
                .myContentList(ServerConfig.getUserId(getContext()), status, state, mPage)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(manuscriptResp -> {
                    // The adapter's items are the Items set in initRecyclerView, so this cast
                    // holds.
                    Items items = (Items) adapter.getItems();
                    if (manuscriptResp.manusData != null
                            && !manuscriptResp.manusData.manusItemsList.isEmpty()) {
                        if (mPage == 1) {
                            items.clear();
                            mRefreshLayout.finishRefresh();
                        } else {
                            mRefreshLayout.finishLoadMore();
                        }
                        items.addAll(manuscriptResp.manusData.manusItemsList);
                        adapter.notifyDataSetChanged();
                        mPage++;
                    } else {
                        if (mPage == 1) {
                            mRefreshLayout.finishRefresh();
                            items.clear();
                            adapter.notifyDataSetChanged();
                        } else {
                            mRefreshLayout.finishLoadMoreWithNoMoreData();
                        }
                    }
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
        // Pairs with the register call in onViewCreated, which runs on every view creation,
        // including for a kept root view.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * Deletion runs only after the user confirms in the dialog; cancel only dismisses it.
     */
    @Override
    public void onItemDeletListener(final int contentId, final int type) {
        new AlertDialog.Builder(getContext()).setTitle("提示")
                .setMessage("您确定要删除改稿件吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        delete(contentId, type);
                        dialog.dismiss();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        })
                .show();

    }

    private void delete(int contentId, int type) {
        Disposable d = Api.getInstance().service
                .deleteContent(contentId, type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(baseResult -> {
                    UITools.toastShowLong(getContext(), baseResult.message);
                    // autoRefresh runs the refresh listener, which resets mPage to 1 and reloads
                    // the list.
                    mRefreshLayout.autoRefresh();
                }, throwable -> {
                    throwable.printStackTrace();
                    UITools.toastShowLong(getContext(), throwable.getMessage());
                });
        disposables.add(d);
    }

    /**
     * Delivered on the main thread, so the list and adapter can be touched directly. It reloads
     * page 1 without showing the refresh header.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshData(EventManusRefresh event) {
        mPage = 1;
        loadData();
    }
}
