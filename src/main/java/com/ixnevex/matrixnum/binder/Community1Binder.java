/*
 * Binds a MicInfos post into a community feed row: author avatar, name, time, content with an
 * optional topic span, address, like count with an avatar strip, first image, comments and the
 * current like state. onBindViewHolder only reads the item and sets views. Click handlers are
 * attached once in the holder's constructor and read the holder's micInfos at click time. Like,
 * share and cover taps go through one CommunityUtils per bound item, which is created lazily and
 * cleared on each bind. Comment and reply taps are passed to the OnCommentListener with the
 * holder's adapter position.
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

public class Community1Binder extends ItemViewBinder<MicInfos, Community1Binder.Community1ViewHolder> {

    /**
     * May be null; every use checks it, so without a listener comment and reply taps do nothing.
     */
    private OnCommentListener onCommentListener;

    public Community1Binder(OnCommentListener commentListener) {
        this.onCommentListener = commentListener;
    }

    @NonNull
    @Override
    protected Community1ViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        View root = layoutInflater.inflate(R.layout.item_matrix_community1_layout, viewGroup, false);
        return new Community1ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull Community1ViewHolder holder, @NonNull MicInfos item) {
        holder.micInfos = item;
        // Cleared because CommunityUtils is built around one MicInfos; without this reset, a
        // recycled holder would like, share or enlarge the previously bound post.
        holder.communityUtils = null;

        GlideUtils.loadCircleImage(holder.itemView.getContext(), item.headPic, holder.imageUserHead);
        holder.tvUserName.setText(item.memberName);
        holder.tvTime.setText(item.createTime);
        // With a topic name, UITools builds a spannable from the content and the topic name;
        // otherwise the plain content is shown.
        if (!TextUtils.isEmpty(item.topicName)) {
            holder.tvContent.setText(UITools.getSpannableString(holder.itemView.getContext(), item.content, item.topicName));
        } else {
            holder.tvContent.setText(item.content);
        }
        // Set on every bind so it captures this item. A post with a topic opens ShortClassActivity
        // with class_type "topic", id and title, while other posts open MicroDetailsActivity with
        // mic_id.
        holder.tvContent.setOnClickListener(v -> {
            if (!TextUtils.isEmpty(item.topicName)) {
                Intent intent = new Intent(holder.itemView.getContext(), ShortClassActivity.class);
                intent.putExtra("class_type", "topic");
                intent.putExtra("id", item.topicId);
                intent.putExtra("title", item.topicName);
                holder.itemView.getContext().startActivity(intent);
            } else {
                Intent intent = new Intent(holder.itemView.getContext(), MicroDetailsActivity.class);
                intent.putExtra("mic_id", item.id);
                holder.itemView.getContext().startActivity(intent);
            }
        });
        if (!TextUtils.isEmpty(item.address)) {
            holder.tvAddr.setText(item.address);
            holder.tvAddr.setVisibility(View.VISIBLE);
        } else {
            holder.tvAddr.setVisibility(View.GONE);
        }
        // The like row needs both a positive count and at least one avatar, so likeNum 3 with a
        // null likeUsers stays hidden.
        if (item.likeNum > 0 && item.likeUsers != null && item.likeUsers.size() > 0) {
            holder.likeNum.setText(item.likeNum + "赞");
            holder.linearLike.setVisibility(View.VISIBLE);
        } else {
            holder.linearLike.setVisibility(View.GONE);
        }
        // Only the first comma-separated image is shown as the cover. An empty img splits into one
        // empty string, so the isEmpty check is what hides the cover in that case.
        String[] imageItems = item.img.split(",");
        if (imageItems.length > 0 && !TextUtils.isEmpty(imageItems[0])) {
            Glide.with(holder.itemView.getContext())
                    .load(imageItems[0])
                    .into(holder.imageCover);
            holder.imageCover.setVisibility(View.VISIBLE);
        } else {
            holder.imageCover.setVisibility(View.GONE);
        }
        // The avatar strip is refilled only when avatars exist; the row's visibility was already
        // set above.
        if (item.likeUsers != null && item.likeUsers.size() > 0) {
            holder.likeAdapter.addList(item.likeUsers);
        }
        if (item.commentsList != null && item.commentsList.size() > 0) {
            holder.commentAdapter.addList(item.commentsList);
            holder.recyclerComment.setVisibility(View.VISIBLE);
        } else {
            holder.recyclerComment.setVisibility(View.GONE);
        }
        // Only isLike equal to 1 shows the liked heart; any other value shows the plain heart.
        if (item.isLike == 1) {
            holder.imageLike.setImageResource(R.mipmap.ic_matrix_iv_heart_like);
        } else {
            holder.imageLike.setImageResource(R.mipmap.matrix_media_iv_heart);
        }
    }

    /**
     * Views and adapters are looked up and created once per holder; micInfos changes on each bind
     * and is what every click handler reads.
     */
    class Community1ViewHolder extends RecyclerView.ViewHolder {
        private MicInfos micInfos;
        private ImageView imageUserHead;
        private TextView tvUserName;
        private TextView tvTime;
        private TextView tvContent;
        private TextView tvAddr;
        private TextView likeNum;
        private RecyclerView recyclerLike;
        private RecyclerView recyclerComment;
        private TextView tvComment;
        private ImageView imageShare;
        private ImageView imageLike;
        private ImageView imageCover;
        private CommunityLikeAdapter likeAdapter;
        private CommunityCommentAdapter commentAdapter;
        private LinearLayout linearLike;

        /**
         * Created by whichever of the like, share or cover handlers runs first, then shared by all
         * three until the holder is bound to another item.
         */
        private CommunityUtils communityUtils;

        public Community1ViewHolder(View itemView) {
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
            imageCover = itemView.findViewById(R.id.image_cover);
            linearLike = itemView.findViewById(R.id.linear_like);

            // Like avatars scroll in a horizontal strip, while comments below use the default
            // vertical layout.
            LinearLayoutManager likeManager = new LinearLayoutManager(itemView.getContext());
            likeManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerLike.setLayoutManager(likeManager);
            likeAdapter = new CommunityLikeAdapter();
            recyclerLike.setAdapter(likeAdapter);

            recyclerComment.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
            // getAdapterPosition is read when a reply is tapped, not when the holder was built, so
            // it follows the row after items move.
            commentAdapter = new CommunityCommentAdapter((pid, replyName) -> {
                if (onCommentListener != null) onCommentListener.onReplys(getAdapterPosition(), pid, replyName);
            });
            recyclerComment.setAdapter(commentAdapter);
            imageLike.setOnClickListener(v -> {
                if (communityUtils == null) {
                    communityUtils = new CommunityUtils(micInfos, itemView.getContext());
                }
                // Read at tap time and captured for both callbacks: onLike tags the new avatar
                // with it, and onDisLike searches for it.
                final int memberId = ServerConfig.getUserId(itemView.getContext());
                communityUtils.micPraise(imageLike, new CommunityUtils.MicPraiseCallBack() {
                    @Override
                    public void onLike(String headPic) {
                        MicInfos.Like like = new MicInfos.Like();
                        like.id = memberId;
                        like.headPic = headPic;
                        // A post that had no likers gets a list here so the first like can be
                        // stored.
                        if (micInfos.likeUsers == null) {
                            micInfos.likeUsers = new ArrayList<>();
                        }
                        // keep at most 10 avatars, dropping the oldest
                        if (micInfos.likeUsers.size() < 10) {
                            micInfos.likeUsers.add(like);
                        } else {
                            micInfos.likeUsers.remove(0);
                            micInfos.likeUsers.add(like);
                        }
                        // The count rises even when the oldest avatar was dropped, so a post can
                        // show 12 likes beside 10 avatars.
                        micInfos.likeNum = micInfos.likeNum + 1;
                        likeNum.setText(micInfos.likeNum + "赞");
                        linearLike.setVisibility(View.VISIBLE);
                        likeAdapter.addList(micInfos.likeUsers);
                    }

                    @Override
                    public void onDisLike(String headPic) {
                        MicInfos.Like like = new MicInfos.Like();
                        like.id = memberId;
                        like.headPic = headPic;
                        // Only the first entry with this member id is removed. The break is needed
                        // because continuing a for-each after removing from its list would throw
                        // ConcurrentModificationException.
                        for (MicInfos.Like le : micInfos.likeUsers) {
                            if (le.id == memberId) {
                                micInfos.likeUsers.remove(le);
                                break;
                            }
                        }
                        // The count drops by one whether or not a matching avatar was found.
                        micInfos.likeNum = micInfos.likeNum - 1;
                        likeNum.setText(micInfos.likeNum + "赞");
                        likeAdapter.addList(micInfos.likeUsers);
                        // The like row hides once the last avatar is gone, even if likeNum is
                        // still above zero.
                        if (micInfos.likeUsers.size() < 1) {
                            linearLike.setVisibility(View.GONE);
                        }
                    }
                });
            });
            imageShare.setOnClickListener(v -> {
                if (communityUtils == null) {
                    communityUtils = new CommunityUtils(micInfos, itemView.getContext());
                }
                communityUtils.shareMic();
            });
            imageCover.setOnClickListener(v -> {
                if (communityUtils == null) {
                    communityUtils = new CommunityUtils(micInfos, itemView.getContext());
                }
                communityUtils.showImageBigView(imageCover, null, 0);
            });
            // Comment taps are forwarded with the current adapter position; the binder itself
            // opens nothing for comments.
            tvComment.setOnClickListener(v -> {
                if (onCommentListener != null) onCommentListener.onComments(getAdapterPosition());
            });
            // A tap anywhere else on the row always opens MicroDetailsActivity for the post, even
            // when it has a topic.
            itemView.setOnClickListener(v -> {
                Intent intent = new Intent(itemView.getContext(), MicroDetailsActivity.class);
                intent.putExtra("mic_id", micInfos.id);
                itemView.getContext().startActivity(intent);
            });
        }
    }
}
