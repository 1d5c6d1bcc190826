/*
 * Shows a paged list of questions for one matrix id inside a SmartRefreshLayout, with a like
 * toggle and a reply shortcut on each item. The root view is kept across view recreation, so the
 * setup in onViewCreated runs only when needBuild says the view was just inflated. A refresh
 * resets mPage to 1 and loadData replaces the list, while load-more appends the next page; mPage
 * advances only after a successful response. loadLazyData and EventRefresh events both call
 * autoRefresh, which goes through the same refresh listener.
 */
package com.ixnevex.matrixnum.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.QuestionResp;
import com.ixnevex.matrixnum.binder.adapter.QaListAdapter;
import com.ixnevex.matrixnum.config.callBack.BinderViewCallBack;
import com.ixnevex.matrixnum.event.EventRefresh;
import com.ixnevex.matrixnum.network.Api;
import com.ixnevex.matrixnum.ui.activity.ReplyQuestionActivity;
import com.ixnevex.matrixnum.utils.Disposables;
import com.ixnevex.matrixnum.utils.Track;
import com.ixnevex.matrixnum.utils.UITools;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class QaListFragment extends LazyFragment{
    /**
     * The view is inflated once per fragment instance and returned again when the view is
     * recreated.
     */
    private View rootView;
    /**
     * True only on the onCreateView call that actually inflated rootView.
     */
    private boolean needBuild;
    private RecyclerView mRecyclerView;
    /**
     * mPage is the next page to request, starting at 1. userSelf holds the "user_self" argument
     * and is passed to the adapter.
     */
    private int mPage = 1, matrixId, userSelf;
    private SmartRefreshLayout refreshLayout;
    private Disposables disposables = new Disposables();
    private QaListAdapter qaListAdapter;
    private TMUser tmUser;
    private Context mContext;
    /**
     * The list is shared with the adapter and changed in place, so notifyDataSetChanged is enough
     * for the adapter to see new data.
     */
    private List<QuestionResp.QuestionData> questionDataList = new ArrayList<>();

    public static QaListFragment newInstance(int matrixId, int memberIdentify) {
        QaListFragment qaListFragment = new QaListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("matrix_id", matrixId);
        bundle.putInt("user_self", memberIdentify);
        qaListFragment.setArguments(bundle);
        return qaListFragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView is null only on the first call; later calls reuse it and leave needBuild false.
        needBuild = rootView == null;
        if (needBuild) {
            rootView = inflater.inflate(R.layout.matrix_water_full_fragment, container, false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // EventBus throws if the same subscriber is registered twice, and onViewCreated runs on
        // every view creation.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if (needBuild) {
            mContext = view.getContext();
            mRecyclerView = view.findViewById(R.id.water_recycler);
            // The layout's root view itself is cast to SmartRefreshLayout, so that root must be of
            // this type.
            refreshLayout = (SmartRefreshLayout) view;
            mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            Bundle bundle = getArguments();
            if (bundle != null) {
                matrixId = bundle.getInt("matrix_id");
                userSelf = bundle.getInt("user_self");
            }

            // The host activity is cast to BinderViewCallBack, so a host that does not implement
            // it fails with a ClassCastException.
            qaListAdapter = new QaListAdapter(questionDataList, mContext, (BinderViewCallBack) getActivity());
            mRecyclerView.setAdapter(qaListAdapter);
            qaListAdapter.setUserSelf(userSelf, matrixId);
            initRefreshAndLoad(view.getContext());
            // The user is read once at build time; loadData dereferences tmUser, so it must be
            // non-null by the first refresh.
            tmUser = TMSharedPUtil.getTMUser(mContext);
            qaListAdapter.setOnItemLikeListener(new QaListAdapter.OnItemLikeListener() {
                @Override
                public void lickLstener(int position, TextView tv) {
                    // Taps are ignored silently when there is no user or the member id is 0 or
                    // less.
                    if (tmUser != null && tmUser.getMember_id() > 0){
                        like(position, tv);
                    }
                }

                @Override
                public void answerQa(int position) {
                    Intent intent = new Intent(getActivity(), ReplyQuestionActivity.class);
                    // position indexes questionDataList directly, so adapter positions must match
                    // the list order.
                    intent.putExtra("qa_id", questionDataList.get(position).getQa_id());
                    startActivity(intent);
                }
            });
        }
    }

    private void like(int position, TextView textView) {
        // The item is captured before the request, so the response updates this object even if the
        // list is reloaded in the meantime.
        QuestionResp.QuestionData questionData = questionDataList.get(position);
        Disposable d = Api.getInstance().service.likeQa(questionData.getQa_id(), tmUser.getMember_id())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(baseResult -> {
                    // Local state changes only for code 200; any other code leaves the item as it
                    // was.
                    if (baseResult.code == 200) {
                        UITools.toastShowLong(getActivity(), baseResult.message);
                        // The like state toggles: an unliked item with 7 likes becomes liked with
                        // 8, and a liked item with 8 goes back to unliked with 7.
                        if (questionData.getIs_like() == 0) {
                            questionData.setIs_like(1);
                            questionData.setLike_num(questionData.getLike_num() + 1);
                            Track.like(questionData.getQa_id());
                        } else {
                            questionData.setIs_like(0);
                            questionData.setLike_num(questionData.getLike_num() - 1);
                            Track.disLike(questionData.getQa_id());
                        }
                        // Only the tapped TextView is redrawn, instead of notifying the whole
                        // adapter.
                        qaListAdapter.setDrawableLeft(textView, questionData.getIs_like(), questionData.getLike_num());
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                });
        disposables.add(d);
    }

    private void initRefreshAndLoad(Context context) {
        refreshLayout.setRefreshHeader(new ClassicsHeader(context));
        refreshLayout.setRefreshFooter(new ClassicsFooter(context));
        refreshLayout.setFooterHeight(80);
        // With auto load-more off, the next page loads only on an explicit pull-up.
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableScrollContentWhenLoaded(true);
        refreshLayout.setDisableContentWhenRefresh(false);
        refreshLayout.setDisableContentWhenLoading(false);
        refreshLayout.setOnRefreshListener(refreshLayout -> {
            // Resetting the page first makes the response handler treat this load as page 1 and
            // clear the old items.
            mPage = 1;
            loadData();
        });
        // Load-more leaves mPage unchanged because it already points at the next page.
        refreshLayout.setOnLoadMoreListener(refreshLayout -> loadData());
    }


    private void loadData() {
        Disposable disposable = Api.getInstance().service.getQaList(matrixId, tmUser.getMember_id(),
                mPage)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(questionResp -> {
                    // Page 1 replaces the list contents; every later page is appended.
                    if (mPage == 1) {
                        questionDataList.clear();
                        refreshLayout.finishRefresh();
                    } else {
                        refreshLayout.finishLoadMore();
                    }
                    questionDataList.addAll(questionResp.questionDataList);
                    qaListAdapter.notifyDataSetChanged();
                    // For example, a refresh loads page 1 and sets mPage to 2; the next load-more
                    // requests page 2 and sets it to 3.
                    mPage++;
                }, throwable -> {
                    // On failure, mPage is unchanged, so the next attempt requests the same page;
                    // only the indicator is stopped.
                    if (mPage == 1) {
                        refreshLayout.finishRefresh();
                    } else {
                        refreshLayout.finishLoadMore();
                    }
                });
        disposables.add(disposable);
    }


    @Override
    protected void loadLazyData() {
        // A refresh runs when the view was just built or the list is empty; otherwise the items
        // already loaded are kept when the fragment becomes visible again.
        if (needBuild || (qaListAdapter != null && qaListAdapter.getItemCount() <= 0)) {
            refreshLayout.autoRefresh();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshData(EventRefresh eventRefresh) {
        // refreshLayout is null until the first view build, so an event arriving earlier is
        // dropped.
        if (refreshLayout != null) {
            refreshLayout.autoRefresh();
        }
    }

    @Override
    public void onDestroyView() {
        // onViewCreated checks isRegistered, so the fragment registers again when the view is
        // recreated.
        EventBus.getDefault().unregister(this);
        // Pending like and list requests are disposed so their callbacks no longer run after the
        // view is destroyed.
        disposables.clear();
        super.onDestroyView();
    }
}
