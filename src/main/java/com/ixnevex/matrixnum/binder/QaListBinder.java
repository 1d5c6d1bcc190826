/*
 * Binds a Q/A entry: a thumbnail, an answer line behind a red marker, and a reply button. The
 * reply button appears only when userSelf is 1, the binder's matrixId equals the item's matrix_id,
 * and the answer is empty. Tapping it opens ReplyQuestionActivity with the item's plate_id as
 * "qa_id". The constructor values are fixed per binder and handed to every holder, whose
 * BaseViewHolder base also receives userSelf and viewCallBack.
 */
package com.ixnevex.matrixnum.binder;

import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.Matrixlist;
import com.ixnevex.matrixnum.config.callBack.BinderViewCallBack;
import com.ixnevex.matrixnum.ui.activity.ReplyQuestionActivity;
import com.ixnevex.matrixnum.utils.GlideUtils;

import me.drakeet.multitype.ItemViewBinder;

/**  Q/A list item
 * answer is null and the item belongs to the user's own matrix: show reply, click opens the reply page
 */
public class QaListBinder extends ItemViewBinder<Matrixlist,QaListBinder.QaViewHolder> {
    private BinderViewCallBack viewCallBack;
    /**
     * userSelf is compared against 1 when binding; matrixId is matched against each item's
     * matrix_id.
     */
    private int userSelf,matrixId;

/**
 * @param viewCallBack viewClickCallBack
 * @param userSelf user self matrix
 * @param matrixId  matrix
 */
    public QaListBinder(BinderViewCallBack viewCallBack, int userSelf,int matrixId) {
        this.viewCallBack = viewCallBack;
        this.userSelf=userSelf;
        this.matrixId=matrixId;
    }

    @NonNull
    @Override
    protected QaViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Inflates through a LayoutInflater taken from the parent's context instead of the
        // inflater passed in, with attachToRoot false as RecyclerView requires.
        return new QaViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_matrix_qa_list,parent,false),userSelf,viewCallBack);
    }

    @Override
    protected void onBindViewHolder(@NonNull QaViewHolder holder, @NonNull Matrixlist item) {
        // The holder's matrixlist must be set before setView and is also read by the reply click
        // listener at tap time, so a recycled holder opens the item it currently shows.
        holder.matrixlist=item;
        holder.setView();
        GlideUtils.loadCornerImage(holder.itemView.getContext(),item.thumbnail,holder.image_thumbnail);
        if (!TextUtils.isEmpty(item.answer)){
            // The marker "【答】" is three characters, so span 0 to 3 colours exactly the marker; for
            // answer "Yes" the text is six characters and only the first three are red.
            SpannableString spannableString = new SpannableString("【答】"+item.answer);
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF0000")),0,3, Spanned.
                    SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.tv_answer.setText(spannableString);
            holder.tv_answer.setVisibility(View.VISIBLE);
        }else {
            // Hidden rather than left alone so a recycled holder does not keep the previous item's
            // answer.
            holder.tv_answer.setVisibility(View.GONE);
        }

        // Example: userSelf 1, matrixId 5, item.matrix_id 5, answer empty gives a visible button;
        // the same with answer "ok", or with matrix_id 6, hides it.
        if (userSelf == 1 && this.matrixId==item.matrix_id && TextUtils.isEmpty(item.answer)) {
            holder.frame_answer.setVisibility(View.VISIBLE);
        } else {
            holder.frame_answer.setVisibility(View.GONE);
        }
        //view_margin
       holder.viewMargin.setVisibility(View.GONE);
    }

    class QaViewHolder extends BaseViewHolder{
        private ImageView image_thumbnail;
        private TextView tv_answer;
        private FrameLayout frame_answer;
        private View viewMargin;
        public QaViewHolder(View itemView, int userSelf, BinderViewCallBack viewCallBack) {
            super(itemView, userSelf, viewCallBack);
            image_thumbnail=itemView.findViewById(R.id.image_thumbnail);
            tv_answer=itemView.findViewById(R.id.tv_answer);
            frame_answer=itemView.findViewById(R.id.frame_answer);
            viewMargin=itemView.findViewById(R.id.view_margin);
            // The listener is set once per holder and reads matrixlist when clicked, not when the
            // holder is created.
            frame_answer.setOnClickListener(v -> {
                Intent intent=new Intent(itemView.getContext(), ReplyQuestionActivity.class);
                intent.putExtra("qa_id",matrixlist.plate_id);
                itemView.getContext().startActivity(intent);
            });
        }
    }
}
