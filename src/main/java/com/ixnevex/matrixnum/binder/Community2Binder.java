/*
 * Shows one MicInfos post as a list row for the multitype library: author avatar, name, time,
 * content, an optional address, two cover images, a horizontal strip of liker avatars and a list
 * of comments. onBindViewHolder fills the views from the item and stores it in the holder. The
 * listeners set once in the holder's constructor read whichever MicInfos was bound last through
 * that field. Like, share and cover taps create a CommunityUtils for the current item on first
 * use, and each bind clears it. Comment and reply taps go to the OnCommentListener given to the
 * constructor, together with the row's adapter position.
 */
package com.ixnevex.matrixnum.binder;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.MicInfos;
import com.ixnevex.matrixnum.binder.adapter.CommunityCommentAdapter;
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

public class Community2Binder extends ItemViewBinder<MicInfos, Community2Binder.Community2ViewHolder> {

    /**
     * May be null; every use checks it first, so a null listener just makes comment and reply taps
     * do nothing.
     */
    private OnCommentListener onCommentListener;

    public Community2Binder(OnCommentListener commentListener) {
        this.onCommentListener = commentListener;
    }

    @NonNull
    @Override
    protected Community2ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        return new Community2ViewHolder(inflater.inflate(R.layout.item_matrix_community2_layout,parent,false));
    }

    @Override
    protected void onBindViewHolder(@NonNull Community2ViewHolder holder, @NonNull MicInfos item) {
        // The listeners set up in the holder constructor read this field, so it must be set before
        // any tap on a recycled row.
        holder.micInfos = item;
        // Clearing this makes the next like, share or cover tap build a CommunityUtils for the
        // item just bound, not for the item the recycled holder showed before.
        holder.communityUtils = null;

        GlideUtils.loadCircleImage(holder.itemView.getContext(), item.headPic, holder.imageUserHead);
        holder.tvUserName.setText(item.memberName);
        holder.tvTime.setText(item.createTime);
        // With a topic, UITools builds a styled string from the content and the topic name;
        // without one, the plain content is shown.
        if (!TextUtils.isEmpty(item.topicName)){
            holder.tvContent.setText(UITools.getSpannableString(
                    holder.itemView.getContext(),item.content,item.topicName));
        }else {
            holder.tvContent.setText(item.content);
        }
        // This listener is set on every bind because it captures item. A post with a topic opens
        // ShortClassActivity in "topic" mode with the topic id and title. Any other post opens its
        // detail page, the same target as a tap on the whole row.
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

        // Both the count and the liker list must be non-empty. For example, likeNum 3 with an
        // empty likeUsers list hides the row.
        if (item.likeNum>0 && item.likeUsers != null && item.likeUsers.size()>0){
            holder.likeNum.setText(item.likeNum+"赞");
            holder.linearLike.setVisibility(View.VISIBLE);
        }else {
            holder.linearLike.setVisibility(View.GONE);
        }
        // img must not be null, because split is called on it directly. It holds comma-separated
        // URLs: "a,b,c" gives three entries and only a and b are loaded. A single URL gives length
        // 1, so neither cover is loaded.
        String[] imageItems = item.img.split(",");
        if (imageItems.length>1){
            Glide.with(holder.itemView.getContext()).load(imageItems[0]).into(holder.imageCover1);
            Glide.with(holder.itemView.getContext()).load(imageItems[1]).into(holder.imageCover2);
        }
        // The like adapter is only handed a non-empty list.
        if (item.likeUsers != null && item.likeUsers.size()>0){
            holder.likeAdapter.addList(item.likeUsers);
        }
        if (item.commentsList !=null && item.commentsList.size()>0){
            holder.commentAdapter.addList(item.commentsList);
            holder.recyclerComment.setVisibility(View.VISIBLE);
        }else holder.recyclerComment.setVisibility(View.GONE);

        // Only isLike == 1 shows the liked heart; any other value shows the default heart icon.
        if (item.isLike == 1){
            holder.imageLike.setImageResource(R.mipmap.ic_matrix_iv_heart_like);
        }else {
            holder.imageLike.setImageResource(R.mipmap.matrix_media_iv_heart);
        }
    }


    class Community2ViewHolder extends RecyclerView.ViewHolder{
        private MicInfos micInfos;
        private ImageView imageUserHead,imageLike,imageShare;
        private TextView tvUserName, tvTime, tvContent, tvAddr, likeNum,tvComment;
        private RecyclerView recyclerLike, recyclerComment;
        private LinearLayout linearLike;
        private ImageView imageCover1,imageCover2;
        private CommunityLikeAdapter likeAdapter;
        private CommunityCommentAdapter commentAdapter;
        /**
         * Created on first use by the like, share or cover handlers and then shared by them until
         * the next bind clears it.
         */
        private CommunityUtils communityUtils;

        public Community2ViewHolder(View itemView) {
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
            imageCover1 = itemView.findViewById(R.id.image_cover1);
            imageCover2 = itemView.findViewById(R.id.image_cover2);
            linearLike = itemView.findViewById(R.id.linear_like);

            // Horizontal, so the liker avatars line up in a single row.
            LinearLayoutManager likeManager = new LinearLayoutManager(itemView.getContext());
            likeManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerLike.setLayoutManager(likeManager);
            likeAdapter = new CommunityLikeAdapter();
            recyclerLike.setAdapter(likeAdapter);

            recyclerComment.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
            // The comment adapter reports a reply target (pid, memberName), and this forwards it
            // with the row's current adapter position.
            commentAdapter = new CommunityCommentAdapter((pid, memberName) ->
                    {if (onCommentListener!=null){
                        onCommentListener.onReplys(getAdapterPosition(),pid,memberName);
                    }});
            recyclerComment.setAdapter(commentAdapter);

            imageLike.setOnClickListener(v->{
                if (communityUtils == null){
                    communityUtils = new CommunityUtils(micInfos,itemView.getContext());
                }
                // Read at click time; it becomes the id of the Like entry added in onLike and is
                // matched for removal in onDisLike.
                int memberId = ServerConfig.getUserId(itemView.getContext());
                // micPraise is given the heart view and reports the result through onLike or
                // onDisLike. Both callbacks change micInfos in place and refresh this row's views
                // directly instead of rebinding.
                communityUtils.micPraise(imageLike, new CommunityUtils.MicPraiseCallBack() {
                    @Override
                    public void onLike(String headPic) {
                        MicInfos.Like like = new MicInfos.Like();
                        like.id = memberId;
                        like.headPic = headPic;
                        if (micInfos.likeUsers == null) {
                            micInfos.likeUsers = new ArrayList<>();
                        }
                        // Worked case: with 10 likers stored, a new like removes the entry at
                        // index 0 and appends, so the list stays at 10 while likeNum goes up by
                        // one.
                        if (micInfos.likeUsers.size()<10){
                            micInfos.likeUsers.add(like); //点赞列表最多保留10个
                        }else {
                            micInfos.likeUsers.remove(0);
                            micInfos.likeUsers.add(like); //点赞列表最多保留10个
                        }

                        // likeNum counts every like, so it can exceed the size of the capped liker
                        // list.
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
                        // Removes the first entry whose id matches the current member. The break
                        // stops the loop right after the removal, so at most one entry is removed
                        // and iteration does not continue over the changed list.
                        for (MicInfos.Like le:micInfos.likeUsers){
                            if (le.id == memberId){
                                micInfos.likeUsers.remove(le);
                                break;
                            }
                        }
                        micInfos.likeNum--;
                        likeNum.setText(micInfos.likeNum+"赞");
                        likeAdapter.addList(micInfos.likeUsers);
                        // The strip is hidden only when no liker entries remain, even if likeNum
                        // is still above zero.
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

            // The index passed, 0 here and 1 below, matches the cover's position in the img list.
            imageCover1.setOnClickListener(v-> {
                if (communityUtils == null){
                    communityUtils = new CommunityUtils(micInfos,itemView.getContext());
                }
                communityUtils.showImageBigView(imageCover1,null,0);
            });
            imageCover2.setOnClickListener(v->{
                if (communityUtils == null){
                    communityUtils = new CommunityUtils(micInfos,itemView.getContext());
                }
                communityUtils.showImageBigView(imageCover2,null,1);
            });

            tvComment.setOnClickListener(v->{
                // Only the row position is sent; the listener decides how to open comment entry.
                if (onCommentListener != null) onCommentListener.onComments(getAdapterPosition());
            });

            // A tap anywhere else on the row opens the post's detail page by its id.
            itemView.setOnClickListener(v->{
                Intent intent = new Intent(itemView.getContext(), MicroDetailsActivity.class);
                intent.putExtra("mic_id",micInfos.id);
                itemView.getContext().startActivity(intent);
            });
        }
    }
}
