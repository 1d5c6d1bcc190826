/*
 * Shows one MicInfos post with many images as a list row for the multitype library. It has the
 * same author, content, address, like-strip and comment layout as the two-image row, but the
 * pictures go into a three-column grid. onBindViewHolder fills the views from the item and stores
 * it in the holder. Listeners set once in the holder constructor act on that stored item. The
 * like, share, comment, reply and row taps behave as in the two-image row; there are no cover taps
 * here.
 */
package com.ixnevex.matrixnum.binder;

import android.content.Intent;
import android.support.annotation.NonNull;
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

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.MicInfos;
import com.ixnevex.matrixnum.binder.adapter.CommunityCommentAdapter;
import com.ixnevex.matrixnum.binder.adapter.CommunityImage9Adapter;
import com.ixnevex.matrixnum.binder.adapter.CommunityLikeAdapter;
import com.ixnevex.matrixnum.config.ServerConfig;
import com.ixnevex.matrixnum.config.callBack.OnCommentListener;
import com.ixnevex.matrixnum.ui.activity.MicroDetailsActivity;
import com.ixnevex.matrixnum.ui.activity.ShortClassActivity;
import com.ixnevex.matrixnum.utils.CommunityUtils;
import com.ixnevex.matrixnum.utils.GlideUtils;
import com.ixnevex.matrixnum.utils.UITools;

import java.util.ArrayList;

import me.drakeet.multitype.ItemViewBinder;

public class CommunityMoreBinder extends ItemViewBinder<MicInfos, CommunityMoreBinder.CommunityMoreViewHolder> {

    /**
     * May be null; each call site checks it before use.
     */
    private OnCommentListener onCommentListener;

    public CommunityMoreBinder(OnCommentListener commentListener) {
        this.onCommentListener = commentListener;
    }

    @NonNull
    @Override
    protected CommunityMoreViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // attachToRoot is false; RecyclerView attaches the row itself.
        return new CommunityMoreViewHolder(inflater.inflate(R.layout.item_matrix_community_more_layout,parent,false));
    }

    @Override
    protected void onBindViewHolder(@NonNull CommunityMoreViewHolder holder, @NonNull MicInfos item) {
        // Set first so that listeners created in the holder constructor act on the item now shown.
        holder.micInfos = item;
        // Forces the next like or share tap to build a CommunityUtils for this item rather than
        // reuse one from the holder's previous item.
        holder.communityUtils = null;

        GlideUtils.loadCircleImage(holder.itemView.getContext(), item.headPic, holder.imageUserHead);
        holder.tvUserName.setText(item.memberName);
        holder.tvTime.setText(item.createTime);

        if (!TextUtils.isEmpty(item.topicName)){
            holder.tvContent.setText(UITools.getSpannableString(
                    holder.itemView.getContext(),item.content,item.topicName));
        }else {
            holder.tvContent.setText(item.content);
        }
        // Reattached per bind because it captures item. A post with a topic opens the topic list
        // with its id and title; otherwise it opens the post's detail page.
        holder.tvContent.setOnClickListener(v->{
            if (!TextUtils.isEmpty(item.topicName)){
                Intent intent = new Intent(holder.itemView.getContext(),ShortClassActivity.class);
                intent.putExtra("class_type","topic");
                intent.putExtra("id",item.topicId);  //topicId
                intent.putExtra("title",item.topicName); //topicName
                holder.itemView.getContext().startActivity(intent);
            }else {
                Intent intent = new Intent(holder.itemView.getContext(), MicroDetailsActivity.class);
                intent.putExtra("mic_id",item.id);
                holder.itemView.getContext().startActivity(intent);
            }
        });

        if (!TextUtils.isEmpty(item.address)){
            holder.tvAddr.setText(item.address);
            holder.tvAddr.setVisibility(View.VISIBLE);
        }else {
            holder.tvAddr.setVisibility(View.GONE);
        }

        // The like strip needs both a positive count and a non-empty liker list; a count with no
        // stored likers hides it.
        if (item.likeNum>0 && item.likeUsers != null && item.likeUsers.size()>0){
            holder.likeNum.setText(item.likeNum+"赞");
            holder.linearLike.setVisibility(View.VISIBLE);
        }else {
            holder.linearLike.setVisibility(View.GONE);
        }

        // img must be non-null and comma-separated.
        String[] imageItems = item.img.split(",");
        // Only more than three URLs fill the grid. "a,b,c" gives length 3 and leaves the grid
        // untouched, while "a,b,c,d" hands all four to the adapter.
        if (imageItems.length>3){
            holder.image9Adapter.addItems(imageItems);
        }
        if (item.likeUsers != null && item.likeUsers.size()>0){
            holder.likeAdapter.addList(item.likeUsers);
        }
        if (item.commentsList !=null && item.commentsList.size()>0){
            holder.commentAdapter.addList(item.commentsList);
            holder.recyclerComment.setVisibility(View.VISIBLE);
        }else holder.recyclerComment.setVisibility(View.GONE);

        // isLike == 1 shows the liked heart; every other value shows the default one.
        if (item.isLike == 1){
            holder.imageLike.setImageResource(R.mipmap.ic_matrix_iv_heart_like);
        }else {
            holder.imageLike.setImageResource(R.mipmap.matrix_media_iv_heart);
        }
    }

    class CommunityMoreViewHolder extends RecyclerView.ViewHolder{

        private MicInfos micInfos;
        private ImageView imageUserHead,imageLike,imageShare;
        private TextView tvUserName, tvTime, tvContent, tvAddr, likeNum,tvComment;
        private RecyclerView recyclerLike, recyclerComment, recyclerImage9;
        private LinearLayout linearLike;
        private CommunityLikeAdapter likeAdapter;
        private CommunityCommentAdapter commentAdapter;
        private CommunityImage9Adapter image9Adapter;
        /**
         * Built on first like or share tap and cleared on each bind.
         */
        private CommunityUtils communityUtils;

        public CommunityMoreViewHolder(View itemView) {
            super(itemView);
            imageUserHead = itemView.findViewById(R.id.image_user_head);
            tvUserName = itemView.findViewById(R.id.tv_user_name);
            tvTime = itemView.findViewById(R.id.tv_time);
            tvContent = itemView.findViewById(R.id.tv_content);
            tvAddr = itemView.findViewById(R.id.tv_addr);
            likeNum = itemView.findViewById(R.id.like_num);
            recyclerLike = itemView.findViewById(R.id.recycler_like);
            recyclerComment = itemView.findViewById(R.id.recycler_comment);
            tvComment = itemView.findViewById(R.id.tv_comment);
            imageShare = itemView.findViewById(R.id.image_share);
            imageLike = itemView.findViewById(R.id.image_like);
            recyclerImage9 = itemView.findViewById(R.id.recycler_image9);
            linearLike = itemView.findViewById(R.id.linear_like);

            // Horizontal layout puts the liker avatars in one row.
            LinearLayoutManager likeManager = new LinearLayoutManager(itemView.getContext());
            likeManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerLike.setLayoutManager(likeManager);
            likeAdapter = new CommunityLikeAdapter();
            recyclerLike.setAdapter(likeAdapter);

            recyclerComment.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
            // Reply taps inside the comment list are passed on with this row's adapter position.
            commentAdapter = new CommunityCommentAdapter((pid, memberName) ->
                    {if (onCommentListener!=null){
                        onCommentListener.onReplys(getAdapterPosition(),pid,memberName);
                    }});
            recyclerComment.setAdapter(commentAdapter);

            // The grid width is fixed once per holder from the window width minus 178dp. For
            // example, a 1080px window and a 534px result from dip2px leave 546px, or 182px per
            // column of the three-column grid.
            ViewGroup.LayoutParams layoutParams = recyclerImage9.getLayoutParams();
            int width = UITools.getWindowWidth(itemView.getContext());
            layoutParams.width = width - UITools.dip2px(itemView.getContext(),178.0F);
            recyclerImage9.setLayoutParams(layoutParams);

            GridLayoutManager gridLayoutManager = new GridLayoutManager(itemView.getContext(),3);
            recyclerImage9.setLayoutManager(gridLayoutManager);
            image9Adapter = new CommunityImage9Adapter();
            recyclerImage9.setAdapter(image9Adapter);

            imageLike.setOnClickListener(v->{
                if (communityUtils == null){
                    communityUtils = new CommunityUtils(micInfos,itemView.getContext());
                }
                // The current member id, read per click, is the id stored in or matched against
                // the liker list.
                int memberId = ServerConfig.getUserId(itemView.getContext());
                // The callbacks update micInfos in place and refresh only this row's views, with
                // no rebind.
                communityUtils.micPraise(imageLike, new CommunityUtils.MicPraiseCallBack() {
                    @Override
                    public void onLike(String headPic) {
                        MicInfos.Like like = new MicInfos.Like();
                        like.id = memberId;
                        like.headPic = headPic;
                        if (micInfos.likeUsers == null) {
                            micInfos.likeUsers = new ArrayList<>();
                        }
                        // Worked case: with 10 stored likers, index 0 is dropped before appending,
                        // so the list stays at 10 while likeNum keeps counting.
                        if (micInfos.likeUsers.size()<10){
                            micInfos.likeUsers.add(like); //点赞列表最多保留10个
                        }else {
                            micInfos.likeUsers.remove(0);
                            micInfos.likeUsers.add(like); //点赞列表最多保留10个
                        }
                        micInfos.likeNum++;
                        likeNum.setText(micInfos.likeNum+"赞");
                        likeAdapter.addList(micInfos.likeUsers);
                        linearLike.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onDisLike(String headPic) {
                        MicInfos.Like like = new MicInfos.Like();
                        like.id = memberId;
                        like.headPic = headPic;
                        // Removes the first matching entry and stops at once, so only one entry
                        // goes even if the id appears twice.
                        for (MicInfos.Like le:micInfos.likeUsers){
                            if (le.id == memberId){
                                micInfos.likeUsers.remove(le);
                                break;
                            }
                        }
                        micInfos.likeNum--;
                        likeNum.setText(micInfos.likeNum+"赞");
                        likeAdapter.addList(micInfos.likeUsers);
                        // The strip is hidden only when the liker list is empty; likeNum alone
                        // does not decide it.
                        if (micInfos.likeUsers.size()<1) linearLike.setVisibility(View.GONE);
                    }
                });
            });

            imageShare.setOnClickListener(v->{
                if (communityUtils == null){
                    communityUtils = new CommunityUtils(micInfos,itemView.getContext());
                }
                communityUtils.shareMic();
            });

            tvComment.setOnClickListener(v->{
                // Sends the row position so the listener can tie a new comment to this post.
                if (onCommentListener != null) onCommentListener.onComments(getAdapterPosition());
            });

            // A tap on the row outside the inner controls opens the detail page by micInfos.id.
            itemView.setOnClickListener(v->{
                Intent intent = new Intent(itemView.getContext(), MicroDetailsActivity.class);
                intent.putExtra("mic_id",micInfos.id);
                itemView.getContext().startActivity(intent);
            });
        }
    }
}
