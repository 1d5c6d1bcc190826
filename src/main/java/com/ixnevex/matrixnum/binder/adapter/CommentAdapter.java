/*
 * Shows a list of comments, each with avatar, name, time and a body rendered with emoticons; a
 * comment that replies to someone gets a colored reply prefix before its body. addList replaces
 * the whole list, and removeComment deletes one entry with a removal animation. Each bound holder
 * keeps its comment in items. The reply and close clicks read items at click time and hand the
 * comment id to ReplyCallBack or the comment itself to ReportPop. Both callbacks are set through
 * setters and read only on click, so they can be set after the adapter is attached.
 */
package com.ixnevex.matrixnum.binder.adapter;

import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bravanex.emoticions.xlh.XlhResolverFactory;
import cn.bravanex.emoticons.def.DefResolverFactory;
import cn.bravanex.emoticons.emoticons.XEmoticon;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.MicCommentResp;
import com.ixnevex.matrixnum.utils.GlideUtils;
import com.ixnevex.matrixnum.view.pop.ReportPop;

import java.util.ArrayList;
import java.util.List;

public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.CommentViewHolder> {
    private List<MicCommentResp> micCommentResps = new ArrayList<>();
    private XEmoticon xEmoticon;
    private ReplyCallBack replyCallBack;
    private ReportPop.OnReportListener<MicCommentResp> onReportListener;

    public CommentAdapter() {
        // One emoticon parser is built per adapter from two resolver factories and reused for
        // every row.
        xEmoticon = new XEmoticon.Builder().addResolverFactory(
                XlhResolverFactory.create()).addResolverFactory(DefResolverFactory.create()).build();
    }

    public void setReplyCallBack(ReplyCallBack replyCallBack) {
        this.replyCallBack = replyCallBack;
    }

    public void setOnReportListener(ReportPop.OnReportListener<MicCommentResp> onReportListener) {
        this.onReportListener = onReportListener;
    }

    /**
     * Finds the entry by equals through indexOf; a null argument or one not in the list changes
     * nothing. notifyItemRemoved gets the same index, so only that row animates out and the rows
     * after it shift up.
     */
    public void removeComment(MicCommentResp resp) {
        if (micCommentResps != null) {
            if (resp != null) {
                int index = micCommentResps.indexOf(resp);
                if (index != -1) {
                    micCommentResps.remove(index);
                    notifyItemRemoved(index);
                }
            }
        }
    }

    @NonNull
    @Override
    public CommentViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new CommentViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_matrix_comment_layout, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CommentViewHolder vh, int i) {
        MicCommentResp commentResp = micCommentResps.get(i);
        vh.items = commentResp;
        GlideUtils.loadHeadImage(vh.itemView.getContext(), commentResp.getHead_pic(), vh.userHead);
        vh.tvUser.setText(commentResp.getMember_name());
        // Clears text left from the comment this recycled holder showed before, since the reply
        // branch builds the text by appending.
        vh.tvComment.setText(null);
        if (!TextUtils.isEmpty(commentResp.getObject_name())) {
            String comment = "回复@" + commentResp.getObject_name() + ":";
            SpannableString spannableString = new SpannableString(comment);
            // The span runs from the @ through the colon. With an object name of length 3, the
            // string has 2 + 1 + 3 + 1 = 7 characters and the span covers indices 2 up to 7.
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#4D65B3")), 2, commentResp.getObject_name().length() + 4,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            vh.tvComment.append(spannableString);
            // The body is parsed with the line height computed from tvComment's text size and
            // appended after the prefix.
            CharSequence charSequence = xEmoticon.parserContent(vh.itemView.getContext(), commentResp.getContent(), getFontHeight(vh.tvComment));
            vh.tvComment.append(charSequence);
        } else {
            // Without a reply target, the body is rendered straight into the TextView with no
            // prefix.
            xEmoticon.displayEmoticon(vh.tvComment, commentResp.getContent());
        }
        vh.commentTime.setText(commentResp.getCreate_time());
    }

    @Override
    public int getItemCount() {
        return micCommentResps.size();
    }

    public void addList(List<MicCommentResp> arrayList) {
        micCommentResps.clear();
        micCommentResps.addAll(arrayList);
        notifyDataSetChanged();
    }

    class CommentViewHolder extends RecyclerView.ViewHolder {
        private ImageView userHead;
        private TextView tvUser;
        private TextView tvComment;
        private TextView commentTime;
        private TextView commentReply;
        /**
         * Comment bound last; set in onBindViewHolder and read by both click listeners.
         */
        private MicCommentResp items;

        public CommentViewHolder(@NonNull View itemView) {
            super(itemView);
            userHead = itemView.findViewById(R.id.user_head);
            tvUser = itemView.findViewById(R.id.tv_user);
            tvComment = itemView.findViewById(R.id.tv_comment);
            commentTime = itemView.findViewById(R.id.comment_time);
            commentReply = itemView.findViewById(R.id.comment_reply);
            View ivClose = itemView.findViewById(R.id.iv_close);
            commentReply.setOnClickListener(v -> {
                if (replyCallBack != null) {
                    replyCallBack.onReply(items.getComment_id());
                }
            });
            ivClose.setOnClickListener(v -> {
                ReportPop.show(v, onReportListener, items);
            });
        }
    }

    /**
     * Returns the line height for the view's text size, which is the distance from the font's top
     * metric to its bottom metric, rounded up so a fractional height is not cut short.
     */
    private int getFontHeight(TextView view) {
        Paint p = new Paint();
        p.setTextSize(view.getTextSize());
        Paint.FontMetrics fm = p.getFontMetrics();
        return (int) Math.ceil(fm.bottom - fm.top);
    }

    public interface ReplyCallBack {
        void onReply(long comment_id);
    }

}
