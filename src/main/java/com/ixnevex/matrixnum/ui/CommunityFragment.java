/*
 * Shows a paged feed of MicInfos posts for one matrix id in a pull-to-refresh list, and lets a
 * logged-in user comment on a post or reply to a comment. The view is inflated once and kept in
 * rootView, and needBuild marks the single pass that wires up views and listeners, so later view
 * recreations reuse everything. A refresh resets mPage to 1 and load-more keeps it; loadData then
 * fetches page mPage, copies the results into both micInfosList and the adapter's Items, and
 * advances mPage. Comment results come back through onActivityResult, which copies the returned
 * comments into the matching post and redraws that row.
 */
package com.ixnevex.matrixnum.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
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

public class CommunityFragment extends LazyFragment {

    private SmartRefreshLayout refreshLayout;
    /**
     * Next page to request, starting at 1; each successful non-empty load increments it, so after
     * pages 1 and 2 have loaded it holds 3.
     */
    private int mPage = 1;
    private RecyclerView mRecyclerView;
    private MultiTypeAdapter adapter;
    /**
     * Holds every request subscription so onDestroyView can cancel them together.
     */
    private Disposables disposables = new Disposables();
    /**
     * True only for the onCreateView call that inflated rootView; later calls find a cached view
     * and set it false, so the setup in onViewCreated runs once.
     */
    private boolean needBuild;
    private View rootView;
    private long matrixId;

    /**
     * Backing list for the positions handed to the comment callbacks and to onActivityResult;
     * loadData keeps it in the same order as the adapter's Items.
     */
    private List<MicInfos> micInfosList = new ArrayList<>();
    private TMUser tmUser;

    /**
     * Builds the fragment with its matrix id in the arguments bundle, which onViewCreated reads
     * back under the same "matrix_id" key.
     */
    public static CommunityFragment newInstance(int matrixId) {
        CommunityFragment communityFragment = new CommunityFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("matrix_id", matrixId);
        communityFragment.setArguments(bundle);
        return communityFragment;
    }

    @Override
    protected void loadLazyData() {
        // && binds tighter than ||, so this refreshes either on the first build or when the
        // adapter exists but holds no rows, for example after an earlier load returned nothing.
        if (needBuild || adapter != null && adapter.getItemCount() <= 0) {
            refreshLayout.autoRefresh();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Reusing rootView keeps the list contents and listeners when the fragment's view is
        // destroyed and created again.
        needBuild = rootView == null;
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
                // Without arguments matrixId stays 0 and is sent to the server as is.
                matrixId = bundle.getInt("matrix_id");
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
        // Both callbacks open the editor only when UITools.toLogin returns a user. Request code
        // 10201 is matched again in onActivityResult.
        BinderUtils.registerCommunityBinder(adapter, new OnCommentListener() {
            @Override
            public void onComments(int position) {
                tmUser = UITools.toLogin(getActivity());
                if (tmUser != null) {
                    Intent intent = new Intent(getActivity(), EditInputActivity.class);
                    // The position indexes micInfosList, which lines up with the adapter rows
                    // because loadData fills both lists in the same order.
                    intent.putExtra("data", (Parcelable) micInfosList.get(position));
                    // onComments always sends pid 0, while onReplys sends the pid and name it was
                    // given.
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
                    intent.putExtra("data", (Parcelable) micInfosList.get(position));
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
        refreshLayout.setRefreshHeader(new ClassicsHeader(context));
        refreshLayout.setRefreshFooter(new ClassicsFooter(context));
        refreshLayout.setFooterHeight(80);
        // Auto load-more is off, so more pages load only when the user pulls up at the end of the
        // list.
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableScrollContentWhenLoaded(true);
        refreshLayout.setDisableContentWhenRefresh(false);
        refreshLayout.setDisableContentWhenLoading(false);
        // A pull-down refresh restarts paging at page 1; the load-more listener leaves mPage where
        // the last successful load left it.
        refreshLayout.setOnRefreshListener(refreshLayout -> {
            mPage = 1;
            loadData();
        });
        refreshLayout.setOnLoadMoreListener(refreshLayout -> loadData());
    }

    private void loadData() {
        // The request runs on the io scheduler and its result is handled on the main thread, so
        // views and lists are only changed there.
        Disposable d = Api.getInstance().service.micInfoList(ServerConfig.getUserId(getActivity()),
                mPage, matrixId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(micInfoResp -> {
                    // A missing or empty page closes the refresh spinner if this was page 1 and
                    // marks the footer as having no more data; mPage is not advanced and the
                    // current rows stay.
                    if (micInfoResp.micData == null || micInfoResp.micData.micInfosList == null || micInfoResp.micData.micInfosList.isEmpty()) {
                        if (mPage == 1) {
                            refreshLayout.finishRefresh();
                        }
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    } else {
                        // The adapter's Items was created in initRecyclerView, so this cast holds.
                        Items items = (Items) adapter.getItems();
                        // Page 1 replaces all content while later pages append; for example 10
                        // rows plus a page of 10 gives 20 rows in both micInfosList and Items.
                        if (mPage == 1) {
                            micInfosList.clear();
                            refreshLayout.finishRefresh();
                            micInfosList.addAll(micInfoResp.micData.micInfosList);
                            items.clear();
                            items.addAll(micInfosList);
                        } else {
                            refreshLayout.finishLoadMore();
                            micInfosList.addAll(micInfoResp.micData.micInfosList);
                            items.addAll(micInfoResp.micData.micInfosList);
                        }
                        adapter.notifyDataSetChanged();
                        mPage++;
                    }
                }, throwable -> {
                    // On failure only the matching spinner is closed and mPage is kept, so the
                    // next pull asks for the same page again.
                    throwable.printStackTrace();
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
        // Cancels pending requests so no callback touches the views after they are torn down.
        disposables.clear();
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result from the editor launched with request code 10201 and returned with result
        // code 10102 is applied; a missing intent is ignored.
        if (data != null) {
            if (requestCode == 10201) {
                if (resultCode == 10102) {
                    MicInfos micInfos = data.getParcelableExtra("datas");
                    // Position defaults to 0 when absent; the bounds check skips a position that
                    // no longer exists, for example after a refresh made the list shorter.
                    int position = data.getIntExtra("position", 0);
                    if (position < micInfosList.size()) {
                        // The post's comments are replaced in place with the returned ones; the
                        // post object itself stays.
                        micInfosList.get(position).commentsList.clear();
                        micInfosList.get(position).commentsList.addAll(micInfos.commentsList);
                        // Items is rebuilt from micInfosList so both lists hold the same objects
                        // before the single row is redrawn.
                        Items items = (Items) adapter.getItems();
                        items.clear();
                        items.addAll(micInfosList);
                        adapter.notifyItemChanged(position);
                    }
                }
            }
        }
    }

}
