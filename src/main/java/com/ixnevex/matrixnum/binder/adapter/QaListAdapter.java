/*
 * A RecyclerView adapter for question-and-answer cards. Each card shows the account, the question,
 * the time, share and comment counts, a like button and either the answer or an answer button. The
 * adapter keeps the list passed to its constructor as its backing list. setUserSelf decides which
 * cards offer the answer button. Like and answer taps go by position to OnItemLikeListener. The
 * more button opens a DialogUtils dialog, and its refresh callback sends a toggled state back
 * through BinderViewCallBack. setDrawableLeft draws the heart icon and the like count, and the
 * listener can call it again to update one card.
 */
package com.ixnevex.matrixnum.binder.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.QuestionResp;
import com.ixnevex.matrixnum.config.ServerConfig;
import com.ixnevex.matrixnum.config.callBack.BinderViewCallBack;
import com.ixnevex.matrixnum.config.callBack.ViewMsgCallBack;
import com.ixnevex.matrixnum.ui.activity.PersonalMatrixActivity;
import com.ixnevex.matrixnum.utils.DialogUtils;
import com.ixnevex.matrixnum.utils.GlideUtils;
import com.ixnevex.matrixnum.utils.JumpUtils;
import com.ixnevex.matrixnum.utils.Track;
import com.ixnevex.matrixnum.utils.UITools;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;

import java.util.ArrayList;
import java.util.List;

public class QaListAdapter extends RecyclerView.Adapter<QaListAdapter.QaListViewHolder> {

    private Context context;
    private List<QuestionResp.QuestionData> questionDataList = new ArrayList<>();
    private BinderViewCallBack viewCallBack;
    /**
     * userSelf is used together with matrixId: the answer button shows only when userSelf is 1 and
     * the question's matrix id equals matrixId. With the default 0 it stays hidden.
     */
    private int userSelf = 0;
    private int matrixId = 0;
    private OnItemLikeListener onItemLikeListener;

    public QaListAdapter(List<QuestionResp.QuestionData> list, Context context, BinderViewCallBack viewCallBack) {
        this.questionDataList = list;
        this.context = context;
        this.viewCallBack = viewCallBack;
    }

    public void setUserSelf(int userSelf, int matrixId) {
        this.userSelf = userSelf;
        this.matrixId = matrixId;
    }

    public void setOnItemLikeListener(OnItemLikeListener onItemLikeListener) {
        this.onItemLikeListener = onItemLikeListener;
    }

    @NonNull
    @Override
    public QaListViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflates with the Context stored at construction, not the parent's.
        return new QaListViewHolder(LayoutInflater.from(context).inflate(R.layout.item_matrix_qa_list, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull QaListViewHolder holder, int position) {
        QuestionResp.QuestionData question = questionDataList.get(position);
        // Runs on every bind, so scrolling a row off screen and back reports its qa_id again.
        Track.showItem(question.getQa_id());
        //logo
        GlideUtils.loadCircleImage(context, question.getMatrix_logo(), holder.matrix_logo);
        //图片
        GlideUtils.loadCornerImage(context, question.getQa_img(), holder.image_thumbnail);
        holder.text_from.setText(question.getMatrix_name());
        holder.text_question.setText(question.getQuestion());
        holder.tv_time.setText(question.getCreate_time());
        holder.text_share.setText(String.valueOf(question.getForward_num()));
        holder.text_msg.setText(String.valueOf(question.getComment_num()));
        if (!TextUtils.isEmpty(question.getAnswer())) {//显示知识问答的答案
            SpannableString spannableString = new SpannableString("【答】" + question.getAnswer());
            // The prefix "【答】" is three characters, so the span 0..3 colours exactly the prefix
            // red. For an answer "Yes" the text is "【答】Yes", with only indexes 0 to 2 in red.
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF0000")), 0, 3,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.tv_answer.setText(spannableString);
            holder.tv_answer.setVisibility(View.VISIBLE);
            holder.text_answer.setVisibility(View.GONE);
        } else {//显示去回答按钮
            holder.tv_answer.setVisibility(View.GONE);
            holder.text_answer.setVisibility(View.VISIBLE);
        }
        // Global flag read at bind time; changing it affects only rows bound afterwards.
        if (ServerConfig.showStatistics == 1) {//显示统计信息
            holder.linearStatistics.setVisibility(View.VISIBLE);
        } else {//隐藏统计信息
            holder.linearStatistics.setVisibility(View.GONE);
        }
        setDrawableLeft(holder.text_like, question.getIs_like(), question.getLike_num());//点赞
        //点赞事件
        holder.text_like.setOnClickListener(v -> {
            if (onItemLikeListener != null) {
                // The TextView is handed over so the listener can redraw the like state in place,
                // e.g. through setDrawableLeft.
                onItemLikeListener.lickLstener(position, holder.text_like);
            }
        });
        //跳转问答
        holder.itemView.setOnClickListener(v -> {
            // Cards with an empty or null url ignore taps on the body.
            if (!TextUtils.isEmpty(question.getUrl())) {
                JumpUtils.Jump2QaH5(context, question.getQuestion(), question.getUrl(), question.getQa_img());
            }
        });
        //下拉框事件
        holder.image_more.setOnClickListener(v -> {
            // The dialog receives the current state that viewCallBack reports for this question's
            // matrix id.
            DialogUtils.getInstance().showDialog(context, question.getMatrix_id(), ServerConfig.getUserId(context),
                    11, question.getQa_id(), userSelf, question.getStatus(), viewCallBack.getState(question.
                            getMatrix_id()), new ViewMsgCallBack() {
                        @Override
                        public void onRefresh() {
                            // Sends the opposite state: 0 becomes 1, and any other value becomes
                            // 0.
                            viewCallBack.onRefreshView(viewCallBack.getState(question.getMatrix_id()) == 0 ? 1 : 0);
                        }
                    });
        });
        //回答事件
        if (userSelf == 1 && matrixId == question.getMatrix_id()) {
            holder.frame_answer.setVisibility(View.VISIBLE);
        } else {
            holder.frame_answer.setVisibility(View.GONE);
        }
        // Attached on every row, but reachable only where frame_answer is visible.
        holder.frame_answer.setOnClickListener(v -> {
            if (onItemLikeListener != null) {
                onItemLikeListener.answerQa(position);
            }
        });
        //进入矩阵号主页
        holder.matrix_logo.setOnClickListener(v -> {
            Intent intent = new Intent(context, PersonalMatrixActivity.class);
            intent.putExtra("matrix_id", question.getMatrix_id());
            context.startActivity(intent);
        });

        //是否有专家认证
        if (question.getIdentify() == 1 && !TextUtils.isEmpty(question.getType_icon())) {
            //类型图
            GlideUtils.loadCircleImage(holder.itemView.getContext(), question.
                    getType_icon(), holder.image_identify);
            holder.image_identify.setVisibility(View.VISIBLE);
        } else {
            holder.image_identify.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return questionDataList.size();
    }

    class QaListViewHolder extends RecyclerView.ViewHolder {
        private ImageView matrix_logo;
        private ImageView image_identify;
        private ImageView image_thumbnail;
        private ImageView image_more;
        private TextView text_from;
        private TextView text_question;
        private TextView tv_time;
        private TextView text_share;
        private TextView text_msg;
        private TextView text_like;
        private TextView tv_answer;
        private LinearLayout linearStatistics;
        private FrameLayout frame_answer;
        private TextView text_answer;

        public QaListViewHolder(View itemView) {
            super(itemView);
            this.matrix_logo = itemView.findViewById(R.id.iv_icon);
            this.image_identify = itemView.findViewById(R.id.image_identify);
            this.image_thumbnail = itemView.findViewById(R.id.image_thumbnail);
            this.image_more = itemView.findViewById(R.id.image_more);
            this.text_from = itemView.findViewById(R.id.text_from);
            this.text_question = itemView.findViewById(R.id.tv_title);
            this.tv_time = itemView.findViewById(R.id.start_time);
            this.text_share = itemView.findViewById(R.id.text_share);
            this.text_msg = itemView.findViewById(R.id.text_msg);
            this.text_like = itemView.findViewById(R.id.text_collection);
            this.tv_answer = itemView.findViewById(R.id.tv_answer);
            this.linearStatistics = itemView.findViewById(R.id.linear_statistics);
            this.frame_answer = itemView.findViewById(R.id.frame_answer);
            this.text_answer = itemView.findViewById(R.id.text_answer);
            // The source name takes the theme colour once, when the holder is created.
            this.text_from.setTextColor(Color.parseColor(TMSharedPUtil.getTMThemeColor(itemView.getContext())));
        }
    }

    public interface OnItemLikeListener {
        void lickLstener(int position, TextView textView);

        void answerQa(int position);
    }

    /**
     * An islike of 0 shows the outline heart, and any other value shows the filled heart. The icon
     * sits left of the count with 4dp padding at its intrinsic size, and the text becomes likenum,
     * e.g. 5 shows "5".
     */
    public void setDrawableLeft(TextView textView, int islike, int likenum) {
        Drawable drawable;
        if (islike == 0) {
            drawable = context.getResources().getDrawable(R.mipmap.matrix_media_iv_heart);
        } else {
            drawable = context.getResources().getDrawable(R.mipmap.ic_matrix_iv_heart_like);
        }
        textView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        textView.setCompoundDrawablePadding(UITools.dip2px(context, 4));
        textView.setText(String.valueOf(likenum));
    }
}
