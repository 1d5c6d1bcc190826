/*
 * Shows a paged list of posts for one class type and id, and lets the user comment on a post or
 * reply inside it. It builds its view only once and reuses it when the fragment's view is created
 * again. The needBuild flag tells onViewCreated whether to bind views, and tells the lazy-load
 * hook whether to refresh. Loaded posts are kept in two lists in the same order: the adapter's
 * Items and micInfosList. Adapter positions therefore index micInfosList directly in the comment
 * callbacks and in onActivityResult.
 */
package com.ixnevex.matrixnum.ui;

import android.content.Context;
import android.content.Intent;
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
import com.ixnevex.matrixnum.bean.MicInfos;
import com.ixnevex.matrixnum.config.ServerConfig;
import com.ixnevex.matrixnum.config.callBack.OnCommentListener;
import com.ixnevex.matrixnum.network.Api;
import com.ixnevex.matrixnum.ui.activity.EditInputActivity;
import com.ixnevex.matrixnum.utils.BinderUtils;
import com.ixnevex.matrixnum.utils.Disposables;
import com.ixnevex.matrixnum.utils.UITools;
import com.pelnelix.ventures.bean.TMUser;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

public class MicTopGroupFragment extends LazyFragment {

    /**
     * Class type and id read from the arguments and sent with every list request.
     */
    private int clsType, id_2;
    /**
     * Inflated once and returned again on later onCreateView calls, so the views and the adapter
     * survive view recreation.
     */
    private View rootView;
    private Disposables disposables = new Disposables();
    private int mPage = 1;
    private RecyclerView mRecyclerView;
    private SmartRefreshLayout refreshLayout;
    private MultiTypeAdapter adapter;
    /**
     * Mirrors the adapter's items in the same order, so callbacks can look up the post at a list
     * position.
     */
    private List<MicInfos> micInfosList = new ArrayList<>();
    private TMUser tmUser;
    /**
     * True only when onCreateView has just inflated a fresh rootView.
     */
    private boolean needBuild;

    public MicTopGroupFragment() {
    }

    /**
     * Stores the class type and id under "class_type" and "id", the keys onViewCreated reads.
     */
    public static Fragment newInstance(int clasType, int id) {
        MicTopGroupFragment topGroupFragment = new MicTopGroupFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("class_type", clasType);
        bundle.putInt("id", id);
        topGroupFragment.setArguments(bundle);
        return topGroupFragment;
    }

    @Override
    protected void loadLazyData() {
        // Refreshes when the view was just built or the list is still empty. The adapter null
        // check covers a call made before initRecyclerView.
        if (needBuild || (adapter != null && adapter.getItemCount() <= 0)) {
            refreshLayout.autoRefresh();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A rootView left from an earlier creation is returned again, and needBuild stays false so
        // nothing is bound twice.
        needBuild = (rootView == null);
        if (needBuild) {
            rootView = inflater.inflate(R.layout.matrix_community_layout, container, false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (needBuild) {
            mRecyclerView = view.findViewById(R.id.community_recycler);
            refreshLayout = view.findViewById(R.id.refreshLayout);
            Bundle bundle = getArguments();
            if (bundle != null) {
                clsType = bundle.getInt("class_type");
                id_2 = bundle.getInt("id");
            }
            initRefreshAndLoad(view.getContext());
            initRecyclerView();
        }
    }

    private void initRecyclerView() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new MultiTypeAdapter();
        Items items = new Items();
        adapter.setItems(items);
        // Both callbacks open the editor only when UITools.toLogin returns a user, and pass the
        // post at that position. The position comes back in the result so onActivityResult knows
        // which post to update.
        BinderUtils.registerCommunityBinder(adapter, new OnCommentListener() {
            @Override
            public void onComments(int position) {
                tmUser = UITools.toLogin(getActivity());
                if (tmUser != null) {
                    Intent intent = new Intent(getActivity(), EditInputActivity.class);
                    // pid 0 marks a comment on the post itself; onReplys passes the id and name of
                    // the comment being answered instead.
                    intent.putExtra("data", micInfosList.get(position));
                    intent.putExtra("pid", 0);
                    intent.putExtra("position", position);
                    startActivityForResult(intent, 10201);
                }
            }

            @Override
            public void onReplys(int position, long pid, String name) {
                tmUser = UITools.toLogin(getActivity());
                if (tmUser != null) {
                    Intent intent = new Intent(getActivity(), EditInputActivity.class);
                    intent.putExtra("data", micInfosList.get(position));
                    intent.putExtra("pid", pid);
                    intent.putExtra("name", name);
                    intent.putExtra("position", position);
                    startActivityForResult(intent, 10201);
                }
            }

        });
        mRecyclerView.setAdapter(adapter);

    }

    private void initRefreshAndLoad(Context context) {
        //初始化刷新layout
        refreshLayout.setRefreshHeader(new ClassicsHeader(context));
        refreshLayout.setRefreshFooter(new ClassicsFooter(context));
        refreshLayout.setFooterHeight(80f);
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableScrollContentWhenLoaded(true);
        refreshLayout.setDisableContentWhenRefresh(false);
        refreshLayout.setDisableContentWhenLoading(false);
        // Pull-to-refresh always restarts from page 1.
        refreshLayout.setOnRefreshListener(refreshLayout -> {
            mPage = 1;
            loadData();
        });
        refreshLayout.setOnLoadMoreListener(refreshLayout -> {
            //加载下一页
            loadData();
        });

    }

    private void loadData() {
        // The user id is read fresh on each call, so a login made after startup counts on the next
        // page.
        Disposable d = Api.getInstance().service.micInfoList(ServerConfig.getUserId(getActivity()), mPage, clsType, id_2)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(micInfoResp -> {
                    if (micInfoResp.micData != null && micInfoResp.micData.micInfosList != null) {
                        Items items = (Items) adapter.getItems();
                        // Page 1 clears both lists before adding, so they stay the same length and
                        // order.
                        if (mPage == 1) {
                            items.clear();
                            micInfosList.clear();
                            refreshLayout.finishRefresh();
                        } else {
                            refreshLayout.finishLoadMore();
                        }
                        items.addAll(micInfoResp.micData.micInfosList);
                        micInfosList.addAll(micInfoResp.micData.micInfosList);
                        adapter.notifyDataSetChanged();
                        // mPage advances only when a list arrived. For example, a refresh that
                        // returns data leaves mPage at 2 for the next load-more.
                        mPage = mPage + 1;
                    } else {
                        // A response without a list ends a refresh, or marks the footer as having
                        // no more data on later pages, and leaves mPage where it was.
                        if (mPage == 1) {
                            refreshLayout.finishRefresh();
                        } else {
                            refreshLayout.finishLoadMoreWithNoMoreData();
                        }
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                    // On failure mPage is not advanced, so retrying asks for the same page.
                    if (mPage == 1) {
                        refreshLayout.finishRefresh();
                    } else {
                        refreshLayout.finishLoadMore();
                    }
                });
        disposables.add(d);
    }

    @Override
    public void onDestroyView() {
        // Cancels pending list requests before the views are detached.
        disposables.clear();
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only editor result code 10102 for request 10201, with data present, updates a post; any
        // other result is ignored.
        if (data != null && requestCode == 10201 && resultCode == 10102) {
            //刷新数据
            MicInfos micInfos = data.getParcelableExtra("datas");
            int position = data.getIntExtra("position", 0);
            // Position defaults to 0, and positions outside the list are skipped, so a stale index
            // does nothing.
            if (position < micInfosList.size()) {
                micInfosList.get(position).commentsList.clear();
                micInfosList.get(position).commentsList.addAll(micInfos.commentsList);
                //刷新
                Items items = (Items) adapter.getItems();
                // Items is rebuilt from micInfosList, and only the changed row is redrawn.
                items.clear();
                items.addAll(micInfosList);
                adapter.notifyItemChanged(position);
            }
        }
    }
}
