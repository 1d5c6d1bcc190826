/*
 * A RecyclerView adapter that lists matrix accounts, each showing a round logo, a name, a follower
 * count and a follow button. addList replaces the rows, and onBindViewHolder stores each row's
 * AreaMatrix in its ViewHolder, because the click listeners are attached only once, in the holder
 * constructor. Tapping a row opens PersonalMatrixActivity for that account. Tapping the button
 * requires a logged-in user, swaps the button for a spinning image and calls
 * FollowUtils.followOrCancel. On success the item's isFollow is flipped and its row is rebound. On
 * either outcome the button comes back only if the holder still shows the same item.
 */
package com.ixnevex.matrixnum.binder.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.AreaMatrix;
import com.ixnevex.matrixnum.bean.Matrixlist;
import com.ixnevex.matrixnum.config.ServerConfig;
import com.ixnevex.matrixnum.ui.activity.PersonalMatrixActivity;
import com.ixnevex.matrixnum.utils.FollowUtils;
import com.ixnevex.matrixnum.utils.GlideUtils;
import com.ixnevex.matrixnum.utils.UITools;
import com.pelnelix.ventures.bean.TMUser;

import java.util.ArrayList;
import java.util.List;

public class MediaNmAdapter extends RecyclerView.Adapter<MediaNmAdapter.ViewHolder> {

    /**
     * Owned by the adapter: addList copies rows into this list instead of keeping the caller's
     * list.
     */
    private List<AreaMatrix> areaMatrixList = new ArrayList<>();

    @NonNull
    @Override
    public MediaNmAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_media_nm_matrix_layout, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MediaNmAdapter.ViewHolder viewHolder, int i) {
        AreaMatrix are = areaMatrixList.get(i);
        // Click listeners read this field, so after recycling a tap always acts on the row
        // currently shown.
        viewHolder.areaMatrix = are;
        // Holders are recycled, so one that was waiting on a request for another item would still
        // show the spinner; reset it to the plain button on every bind.
        viewHolder.addAttentioned.clearAnimation();
        viewHolder.addAttentioned.setVisibility(View.GONE);
        viewHolder.tvAttent.setVisibility(View.VISIBLE);
        GlideUtils.loadCircleImage(viewHolder.itemView.getContext(), are.matrixLogo, viewHolder.imageLogo);
        viewHolder.mediaName.setText(are.matrixName);
        // Follower count followed by the word "关注", e.g. 12 renders as "12关注".
        viewHolder.tvAttentionNum.setText(are.followNum + "关注");
        // This cast requires the tv_attent background to be a GradientDrawable (shape) drawable;
        // any other background throws ClassCastException. The stroke is changed on this view's own
        // copy of the drawable.
        GradientDrawable myGrad = (GradientDrawable) viewHolder.tvAttent.getBackground().mutate();
        // 1 means already followed and draws a grey "已关注" button; any other value draws "+ 关注" in
        // the theme colour.
        if (are.isFollow == 1) {
            viewHolder.tvAttent.setText("已关注");
            viewHolder.tvAttent.setTextColor(Color.parseColor("#D4D4D4"));
            // Stroke width is 2 pixels, the same in both branches.
            myGrad.setStroke(2, Color.parseColor("#D4D4D4"));
            viewHolder.tvAttent.setBackground(myGrad);
        } else {
            viewHolder.tvAttent.setText("+ 关注");
            viewHolder.tvAttent.setTextColor(viewHolder.themeColor);
            myGrad.setStroke(2, viewHolder.themeColor);
            viewHolder.tvAttent.setBackground(myGrad);
        }
    }

    @Override
    public int getItemCount() {
        return areaMatrixList.size();
    }

    /**
     * Clears the current rows and copies all of datas, then redraws every visible row.
     */
    public void addList(List<AreaMatrix> datas) {
        areaMatrixList.clear();
        areaMatrixList.addAll(datas);
        notifyDataSetChanged();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageLogo;
        private AreaMatrix areaMatrix;
        private TextView mediaName;
        private TextView tvAttent;
        private TextView tvAttentionNum;
        /**
         * Read from ServerConfig once per holder, not on each bind.
         */
        private int themeColor;
        private ImageView addAttentioned;
        private Animation animation;

        public ViewHolder(View itemView) {
            super(itemView);
            imageLogo = itemView.findViewById(R.id.image_logo);
            tvAttent = itemView.findViewById(R.id.tv_attent);
            mediaName = itemView.findViewById(R.id.media_name);
            tvAttentionNum = itemView.findViewById(R.id.tv_attention_num);
            addAttentioned = itemView.findViewById(R.id.add_attentioned);
            themeColor = ServerConfig.getThemeColor(itemView.getContext());
            // Each holder gets its own Animation instance; the linear interpolator keeps the spin
            // at a constant rate while a follow request is in flight.
            animation = AnimationUtils.loadAnimation(itemView.getContext(), R.anim.matrix_loading_animation);
            LinearInterpolator lin = new LinearInterpolator();
            animation.setInterpolator(lin);
            // Sends the bound item's matrixId as the "matrix_id" extra.
            itemView.setOnClickListener(v -> {
                Intent intent = new Intent(itemView.getContext(), PersonalMatrixActivity.class);
                intent.putExtra("matrix_id", areaMatrix.matrixId);
                itemView.getContext().startActivity(intent);
            });
            tvAttent.setOnClickListener(v -> {
                TMUser tmUser = UITools.toLogin(itemView.getContext());
                // UITools.toLogin returns null when there is no user, and then the tap does
                // nothing further.
                if(null != tmUser){
                    addAttentioned.setVisibility(View.VISIBLE);
                    tvAttent.setVisibility(View.GONE);
                    addAttentioned.startAnimation(animation);
                    // The clicked item is captured here, so the callback updates that item even if
                    // the holder is rebound to another row before the response arrives.
                    final AreaMatrix item = areaMatrix;
                    // The item's current isFollow is passed along with the account id and the
                    // stored user id.
                    FollowUtils.followOrCancel(item.matrixId,ServerConfig.getUserId(itemView.getContext()),item.isFollow, new FollowUtils.FollowCallBack() {
                        @Override
                        public void onSucc(Matrixlist matrixlist,String msg) {
                            // Toggles the local state: 1 becomes 0, and any other value becomes 1.
                            if(item.isFollow==1){
                                item.isFollow = 0;
                            }else{
                                item.isFollow = 1;
                            }
                            // indexOf returns -1 when addList has replaced the rows meanwhile;
                            // then nothing is redrawn. Otherwise notifyItemChanged rebinds the
                            // row, which redraws the button text and colours.
                            int pos = areaMatrixList.indexOf(item);
                            if (pos >= 0) {
                                areaMatrixList.set(pos,item);
                                notifyItemChanged(pos,item);
                            }
                            UITools.toastShowLong(itemView.getContext(),msg);
                            // A recycled holder was already reset in onBindViewHolder, so only the
                            // holder still showing this item stops its spinner here.
                            if (areaMatrix == item) {
                                addAttentioned.clearAnimation();
                                addAttentioned.setVisibility(View.GONE);
                                tvAttent.setVisibility(View.VISIBLE);
                            }}

                        @Override
                        public void onFail(String error) {
                            // isFollow is left as it was, so the button keeps its earlier state.
                            if (areaMatrix == item) {
                                addAttentioned.clearAnimation();
                                addAttentioned.setVisibility(View.GONE);
                                tvAttent.setVisibility(View.VISIBLE);
                            }
                            UITools.toastShowLong(itemView.getContext(),error);
                        }
                    });
                }
            });
        }
    }
}
