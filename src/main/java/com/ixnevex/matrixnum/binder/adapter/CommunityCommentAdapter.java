/*
 * Renders comments in a compact form with emoticon support, in either a plain layout or a reply
 * layout that shows both the author and the person replied to. A row tap calls the constructor's
 * callback with the tapped comment's id and author name. There is no null check on that call, so
 * the callback must not be null. addList replaces all comments and redraws the list.
 */
package com.ixnevex.matrixnum.binder.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.bravanex.emoticions.xlh.XlhResolverFactory;
import cn.bravanex.emoticons.def.DefResolverFactory;
import cn.bravanex.emoticons.emoticons.XEmoticon;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.MicInfos;

import java.util.ArrayList;
import java.util.List;

public class CommunityCommentAdapter extends RecyclerView.Adapter<CommunityCommentAdapter.CommentViewHolder> {
    private List<MicInfos.Comments> comments = new ArrayList<>();
    private XEmoticon xEmoticon;
    private CommentCallBack commentCallBack;

    public CommunityCommentAdapter(CommentCallBack commentCallBack) {
        this.commentCallBack = commentCallBack;
        xEmoticon = new XEmoticon.Builder().addResolverFactory(
                XlhResolverFactory.create()).addResolverFactory(DefResolverFactory.create()).build();
    }

    @NonNull
    @Override
    public CommentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CommentViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_matrix_community_comment_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CommunityCommentAdapter.CommentViewHolder holder, int position) {
        MicInfos.Comments comment = comments.get(position);
        holder.items = comment;
        // A non-empty objectName marks a reply: userFirst shows the replied-to name, commentUser
        // shows the author, and both commentUser and the reply label become visible.
        if (!TextUtils.isEmpty(comment.objectName)) {
            holder.commentUser.setText(comment.memberName);
            holder.userFirst.setText(comment.objectName);
            xEmoticon.displayEmoticon(holder.commentMsg, comment.content);
            holder.commentUser.setVisibility(View.VISIBLE);
            holder.reply.setVisibility(View.VISIBLE);
        } else {
            // A plain comment puts the author in userFirst and hides the reply parts. Both
            // branches set visibility because the same holders are reused for both kinds of
            // comment.
            holder.userFirst.setText(comment.memberName);
            xEmoticon.displayEmoticon(holder.commentMsg, comment.content);
            holder.commentUser.setVisibility(View.GONE);
            holder.reply.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return comments.size() ;
    }

    /**
     * Copies the given entries into the adapter's own list, so later changes to the argument do
     * not reach the adapter.
     */
    public void addList(List<MicInfos.Comments> arrayList) {
        comments.clear();
        comments.addAll(arrayList);
        notifyDataSetChanged();
    }

    class CommentViewHolder extends RecyclerView.ViewHolder {
        private TextView commentUser;
        private TextView commentMsg;
        private TextView reply;
        private TextView userFirst;
        private MicInfos.Comments items;

        public CommentViewHolder(@NonNull View itemView) {
            super(itemView);
            commentUser = itemView.findViewById(R.id.comment_user);
            commentMsg = itemView.findViewById(R.id.comment_msg);
            reply = itemView.findViewById(R.id.reply);
            userFirst = itemView.findViewById(R.id.comment_user_first);
            // Reads items when tapped, so a recycled holder reports the comment it currently
            // shows.
            itemView.setOnClickListener(v -> {
                commentCallBack.onComments(items.commentId,items.memberName);
            });

        }
    }

    public interface CommentCallBack {
        void onComments(long commentId,String memberName);
    }

}
