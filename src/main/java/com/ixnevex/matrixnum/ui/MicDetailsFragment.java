/*
 * Shows one post in detail with a paged comment list under it, and lets the user like the post,
 * add a comment, reply to a comment or report one. onViewCreated binds the views, reads mic_id
 * from the arguments, starts loadData and triggers a pull-to-refresh that pages comments through
 * loadComments. loadData fetches the post, fills the header through setMicView on the main thread,
 * then sends a view-count request. mPage, micCommentResps and mCurrentCommentCount are shared
 * between the refresh, load-more and report paths. Every request's Disposable goes into one
 * container that onDestroyView clears, so no callback runs against views that are gone.
 */
package com.ixnevex.matrixnum.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.MicCommentResp;
import com.ixnevex.matrixnum.bean.MicDetailsResp;
import com.ixnevex.matrixnum.binder.adapter.CommentAdapter;
import com.ixnevex.matrixnum.binder.adapter.CommunityImage9Adapter;
import com.ixnevex.matrixnum.config.ServerConfig;
import com.ixnevex.matrixnum.network.Api;
import com.ixnevex.matrixnum.ui.activity.EditInputActivity;
import com.ixnevex.matrixnum.ui.activity.ShortClassActivity;
import com.ixnevex.matrixnum.utils.CommunityUtils;
import com.ixnevex.matrixnum.utils.Disposables;
import com.ixnevex.matrixnum.utils.GlideUtils;
import com.ixnevex.matrixnum.utils.Track;
import com.ixnevex.matrixnum.utils.UITools;
import com.pelnelix.ventures.base.TMFragment;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MicDetailsFragment extends TMFragment {

    private TextView scanNum, like, commentNum, tvComment;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView mRecycler;
    private CommentAdapter commentAdapter;
    private RecyclerView recyclerView;
    /**
     * Holds every request subscription of this fragment so onDestroyView can cancel them together.
     */
    private Disposables disposables = new Disposables();
    private ImageView imageUserHead;
    private TextView tvUserName;
    private TextView tvTime,tvAddr;
    private TextView tvContent;
    /**
     * Post id read from the "mic_id" argument; stays 0 when no arguments were set.
     */
    private long micId;
    private MicDetailsResp.Details detailsResp;
    private long memberId = 0;
    /**
     * Next comment page to request; a refresh resets it to 1 and each successful response advances
     * it by one.
     */
    private int mPage = 1;
    private ImageView imageCover1, imageCover2, imageCover3;
    private LinearLayout linearCover2;
    /**
     * Comment total shown in the header, kept in step with the label by setCommentCount and
     * lowered locally when a comment is reported.
     */
    private int mCurrentCommentCount;
    /**
     * Comments gathered across pages; page 1 clears it before adding, so after a refresh it holds
     * only fresh results.
     */
    private List<MicCommentResp> micCommentResps = new ArrayList<>();
    private CommunityUtils communityUtils;
    private CommunityImage9Adapter image9Adapter;

    public MicDetailsFragment() {
    }

    /**
     * Carries the post id in the arguments under "mic_id", the same key onViewCreated reads back.
     */
    public static MicDetailsFragment newInstance(long mic_id) {
        MicDetailsFragment detailsFragment = new MicDetailsFragment();
        Bundle args = new Bundle();
        args.putLong("mic_id", mic_id);
        detailsFragment.setArguments(args);
        return detailsFragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.matirx_mic_details_layout, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        imageUserHead = view.findViewById(R.id.image_user_head);
        tvUserName = view.findViewById(R.id.tv_user_name);
        tvTime = view.findViewById(R.id.tv_time);
        tvContent = view.findViewById(R.id.tv_content);
        tvAddr = view.findViewById(R.id.tv_addr);
        scanNum = view.findViewById(R.id.scan_num);
        like = view.findViewById(R.id.like);
        commentNum = view.findViewById(R.id.comment_num);
        mRecycler = view.findViewById(R.id.comm_recycler);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        // Comment list, one row per comment, vertical.
        mRecycler.setLayoutManager(new LinearLayoutManager(view.getContext()));
        commentAdapter = new CommentAdapter();
        mRecycler.setAdapter(commentAdapter);
        imageCover1=view.findViewById(R.id.image_cover1);
        linearCover2=view.findViewById(R.id.linear_cover2);
        imageCover2=view.findViewById(R.id.image_cover2);
        imageCover3=view.findViewById(R.id.image_cover3);
        recyclerView=view.findViewById(R.id.recycler_cover3);
        // Starts as a vertical list; setMicView swaps in a three-column grid when a post has three
        // or more images.
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        tvComment=view.findViewById(R.id.tv_comment);
        // The refresh listeners must be in place before autoRefresh below, because autoRefresh
        // works by firing the refresh listener.
        initRefreshAndLoad(view.getContext());

        Bundle bundle = getArguments();
        if (bundle != null) {
            micId = bundle.getLong("mic_id", 0);
        }
        // memberId is sent with the detail, comment and view-count requests.
        memberId = ServerConfig.getUserId(view.getContext());
        // loadData runs on its own, in parallel with the comment refresh started two lines down.
        loadData();
        // communityUtils is read only inside image click listeners that setMicView attaches after
        // the detail response arrives.
        communityUtils=new CommunityUtils(view.getContext());
        // Fires the refresh listener, which sets mPage to 1 and loads the first comment page.
        refreshLayout.autoRefresh();

        // A reply opens the editor only when UITools.toLogin returns a user; pid names the comment
        // being answered.
        commentAdapter.setReplyCallBack(pid -> {
            TMUser tmUser = UITools.toLogin(view.getContext());
            if (tmUser != null) {
                Intent intent = new Intent(getActivity(), EditInputActivity.class);
                intent.putExtra("mic_id", micId);
                intent.putExtra("pid", pid);
                // Request code 10203 is the one onActivityResult checks before refreshing the
                // comments.
                startActivityForResult(intent, 10203);
            }
        });
        //举报评论
        commentAdapter.setOnReportListener((content, item)-> {
            //传一个data进来
            report(item, content);
        });
        tvComment.setOnClickListener((v)-> {
            TMUser tmUser = UITools.toLogin(view.getContext());
            if (tmUser != null) {
                Intent intent = new Intent(getActivity(), EditInputActivity.class);
                intent.putExtra("mic_id", micId);
                // pid 0 marks a comment on the post itself, not a reply to another comment.
                intent.putExtra("pid", 0);
                startActivityForResult(intent, 10203);
            }

        });
    }

    /**
     * Reports a comment, then hides it locally through reportSucceed. If the request fails, the
     * error is only printed and the comment stays in the list.
     */
    private void report(MicCommentResp item, String reportContent) {
        //举报接口
        //如果用户不存在,则，直接提示移除
        TMUser tmUser= TMSharedPUtil.getTMUser(getContext());
        // With no stored user, or one whose member id is 0, no request is sent and the comment is
        // removed locally right away.
        if(tmUser==null||tmUser.getMember_id()==0){
            reportSucceed(item, reportContent);
            return;
        }

        Disposable d= Api.getInstance().service.report(tmUser.getMember_id(),tmUser.getMember_name(),item.getComment_id(),item.getContent(),item.getMember_id(),item.getMember_name(),"fcmatrix",reportContent)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(baseResult -> {
                    //只刷新adapter中的数据
                    reportSucceed(item, reportContent);
                }, Throwable::printStackTrace);
        disposables.add(d);
    }

    private void reportSucceed(MicCommentResp item, String reportContent) {
        // The reason string picks the toast: this one phrase counts as hiding the comment, and any
        // other reason counts as a report.
        if ("不想看到此评论".equals(reportContent)) {
            Toast.makeText(getActivity(), "已屏蔽", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getActivity(), "举报成功", Toast.LENGTH_SHORT).show();
        }
        //从列表移除
        commentAdapter.removeComment(item);
        //评论要--
        mCurrentCommentCount--;
        // Keeps the count from going below zero, for example when the shown count is already 0 and
        // the decrement gives -1.
        mCurrentCommentCount = Math.max(0, mCurrentCommentCount);
        setCommentCount(mCurrentCommentCount);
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
            loadComments();
        });
        // Load-more reuses mPage as it stands, which is already the next page after the last
        // success.
        refreshLayout.setOnLoadMoreListener(refreshLayout -> {
            //加载下一页
            loadComments();
        });

    }

    /**
     * Fetches one comment page. Page 1 clears the list and ends the refresh animation, and later
     * pages end the load-more animation. Either way mPage then advances. For example, a refresh
     * asks for page 1 and leaves mPage at 2, so the next load-more asks for page 2.
     */
    private void loadComments() {
        Disposable d = Api.getInstance().service.getMicComments(memberId, micId, mPage)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(micCommentRespBasePerPageResp -> {
                    if (mPage == 1) {
                        micCommentResps.clear();
                        refreshLayout.finishRefresh();
                    } else {
                        refreshLayout.finishLoadMore();
                    }
                    // When the response has no list, the count and the comments are left
                    // unchanged, but mPage still advances below.
                    if (micCommentRespBasePerPageResp.circleResp != null && micCommentRespBasePerPageResp.circleResp.getData != null) {
                        //更新评论总数
                        setCommentCount(micCommentRespBasePerPageResp.circleResp.commentNum);
                        micCommentResps.addAll(micCommentRespBasePerPageResp.circleResp.getData);
                    }
                    // The adapter is handed the whole gathered list, not just the new page.
                    commentAdapter.addList(micCommentResps);
                    mPage++;
                }, throwable -> {
                    throwable.printStackTrace();
                    // On failure mPage is not advanced, so the next pull asks for the same page
                    // again.
                    if (mPage == 1) {
                        refreshLayout.finishRefresh();
                    } else {
                        refreshLayout.finishLoadMore();
                    }
                });
        disposables.add(d);
    }

    /**
     * Writes the label and the cached count together, so both always agree.
     */
    private void setCommentCount(int num) {
        commentNum.setText("评论列表(" + num + ")");
        mCurrentCommentCount = num;
    }

    /**
     * Loads the post, then reports a view. The flatMap chains the view-count call after the
     * details arrive, so it is sent whether or not details were present. Its result is ignored.
     */
    private void loadData() {
        Disposable d = Api.getInstance().service.micDetails(memberId, micId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(micDetailsResp -> {
                    if (micDetailsResp.details != null) {
                        detailsResp = micDetailsResp.details;
                        setMicView();
                    }
                    return Api.getInstance().service.micinfoScan(micId, memberId)
                            .subscribeOn(Schedulers.io());
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(baseResult -> {

                }, Throwable::printStackTrace);
        disposables.add(d);
    }

    /**
     * Fills the header from detailsResp, lays out the images by how many there are, and attaches
     * the like toggle.
     */
    private void setMicView() {
        GlideUtils.loadCircleImage(getActivity(), detailsResp.getHead_pic(), imageUserHead);
        tvUserName.setText(detailsResp.getMember_name());
        tvTime.setText(detailsResp.getCreate_time());
        // With no position text the address view is hidden, not left blank.
        if(!TextUtils.isEmpty(detailsResp.getPosition())){
            tvAddr.setText(detailsResp.getPosition());
        }else {
            tvAddr.setVisibility(View.GONE);
        }

        scanNum.setText(String.valueOf(detailsResp.getScan_num()));
        like.setText(String.valueOf(detailsResp.getLike_num()));
        changeLikeState(detailsResp.getIs_like());
        // With a topic, the content gets topic styling from UITools and tapping it opens the topic
        // list for that topic id.
        if (!TextUtils.isEmpty(detailsResp.getTopic_name())) {
            tvContent.setText(UITools.getSpannableString(getActivity(),detailsResp.getContent(),detailsResp.getTopic_name()));
            tvContent.setOnClickListener((v)->{
                //跳转到分类话题
                Intent intent=new Intent(getActivity(),ShortClassActivity.class);
                intent.putExtra("class_type","topic");
                intent.putExtra("id",detailsResp.getTopic_id());
                intent.putExtra("title",detailsResp.getTopic_name());
                startActivity(intent);
            });
        } else {
            tvContent.setText(detailsResp.getContent());
        }

        //去分割字符串
        String strImg[]=detailsResp.getImg().split(",");
        List<String> strings = Arrays.asList(strImg);
        if(strImg.length==1&&!TextUtils.isEmpty(strImg[0])){
            //只有一个
            Glide.with(this).load(strImg[0]).into(imageCover1);
            imageCover1.setVisibility(View.VISIBLE);

            imageCover1.setOnClickListener((v)->{
                communityUtils.showImageBigView(imageCover1,strings,0);
            });
        }else if(strImg.length==2){

            // Exactly two images fill the side-by-side pair; each click opens the viewer at that
            // image's index.
            Glide.with(this).load(strImg[0]).into(imageCover2);
            Glide.with(this).load(strImg[1]).into(imageCover3);
            //显示两个
            linearCover2.setVisibility(View.VISIBLE);

            imageCover2.setOnClickListener((v)->{
                communityUtils.showImageBigView(imageCover2,strings,0);
            });
            imageCover3.setOnClickListener((v)->{
                communityUtils.showImageBigView(imageCover3,strings,1);
            });
        }else if(strImg.length>=3){
            //更改recycler大小
            ViewGroup.LayoutParams params = recyclerView.getLayoutParams();
            // The grid width is the window width minus 178dp, converted to pixels.
            int windowWidth=UITools.getWindowWidth(getActivity());
            params.width=windowWidth-UITools.dip2px(getActivity(),178);
            recyclerView.setLayoutParams(params);
            // Three or more images go into a three-column grid handled by CommunityImage9Adapter.
            GridLayoutManager gridLayoutManager=new GridLayoutManager(getActivity(),3);
            recyclerView.setLayoutManager(gridLayoutManager);
            image9Adapter=new CommunityImage9Adapter(strings);
            recyclerView.setAdapter(image9Adapter);
            recyclerView.setVisibility(View.VISIBLE);
        }

        like.setOnClickListener((v)->{
            //点赞
            TMUser tmUser=UITools.toLogin(getActivity());
            if(tmUser!=null){
                // The button stays disabled until the request finishes, on success or on error, so
                // repeated taps cannot send overlapping toggles.
                like.setEnabled(false);
                Disposable d= Api.getInstance().service.likeMic(detailsResp.getId(),tmUser.getMember_id())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(micLikeResp -> {
                            if(micLikeResp.dataResp!=null){
                                changeLikeState(micLikeResp.dataResp.likeId);
                                // likeId 1 means the post is now liked and the local count goes up
                                // by one; any other value means the like was removed and the count
                                // goes down by one.
                                if(micLikeResp.dataResp.likeId==1){
                                    detailsResp.setLike_num(detailsResp.getLike_num()+1);
                                    Track.like((int) detailsResp.getId());
                                }else {
                                    detailsResp.setLike_num(detailsResp.getLike_num()-1);
                                    Track.disLike((int) detailsResp.getId());
                                }
                                like.setText(String.valueOf(detailsResp.getLike_num()));
                            }
                            like.setEnabled(true);
                        },throwable -> {
                            throwable.printStackTrace();
                            like.setEnabled(true);
                        });
                disposables.add(d);
            }
        });


    }

    /**
     * State 1 shows the filled heart and any other value the outline. setCompoundDrawables draws
     * with the drawable's own bounds, so they must be set first: 32 pixels square for liked, 30
     * for not liked.
     */
    private void changeLikeState(int stateID) {
        if(stateID==1){
            Drawable drawable = getResources().getDrawable(R.mipmap.ic_matrix_iv_heart_like);
            drawable.setBounds(0, 0, 32, 32);
            like.setCompoundDrawables(drawable, null, null, null);
        }else {
            Drawable drawable = getResources().getDrawable(R.mipmap.matrix_media_iv_heart);
            drawable.setBounds(0, 0, 30, 30);
            like.setCompoundDrawables(drawable, null, null, null);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the editor's result code 10104 triggers a reload of the comments from page 1.
        if (requestCode == 10203 && resultCode == 10104) {
            //刷新数据
            refreshLayout.autoRefresh();
        }
    }

    @Override
    public void onDestroyView() {
        // Cancels pending requests before the views go away, so no callback writes to a destroyed
        // layout.
        disposables.clear();
        super.onDestroyView();

    }
}
