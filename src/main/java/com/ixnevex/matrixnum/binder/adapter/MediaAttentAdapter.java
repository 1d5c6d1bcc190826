/*
 * Shows followed entries as cells, each with a logo, name, optional badge and a follow button that
 * sends a follow or unfollow request through FollowUtils. addList fills the list, and each bind
 * stores the item on its holder, so the head tap and button tap use the item currently shown.
 * While a request runs, the button is swapped for a spinning add_attentioned image. On success the
 * tapped item is removed and the whole grid redraws; on failure the button comes back.
 */
package com.ixnevex.matrixnum.binder.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.MatrixInfo;
import com.ixnevex.matrixnum.bean.Matrixlist;
import com.ixnevex.matrixnum.config.ServerConfig;
import com.ixnevex.matrixnum.ui.activity.PersonalMatrixActivity;
import com.ixnevex.matrixnum.utils.FollowUtils;
import com.ixnevex.matrixnum.utils.GlideUtils;
import com.ixnevex.matrixnum.utils.UITools;
import com.pelnelix.ventures.bean.TMUser;

import java.util.ArrayList;
import java.util.List;

public class MediaAttentAdapter extends RecyclerView.Adapter<MediaAttentAdapter.AttentMediaViewHolder> {
    /**
     * Owned by the adapter and changed in two places: addList replaces its contents, and a
     * successful follow request removes an item from it.
     */
    private List<MatrixInfo> matrixInfoList = new ArrayList<>();

    @NonNull
    @Override
    public AttentMediaViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AttentMediaViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.media_item_attent_grad_new, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull AttentMediaViewHolder holder, int position) {
        MatrixInfo items = matrixInfoList.get(position);
        holder.matrixInfo = items;
        holder.text_from.setText(items.matrix_name);
        GlideUtils.loadCircleImage(holder.itemView.getContext(), items.matrix_logo, holder.matrix_head);
        // mutate() keeps the stroke change on this view's own drawable rather than one shared with
        // other views.
        GradientDrawable gradientDrawable = (GradientDrawable) holder.text_attent.getBackground().mutate();
        // The badge shows only when identify == 1 and typeIcon is non-empty. Otherwise it is set
        // to GONE, so recycled cells drop an old badge.
        if (items.identify == 1 && !TextUtils.isEmpty(items.typeIcon)) {
            GlideUtils.loadCircleImage(holder.itemView.getContext(), items.typeIcon, holder.indentify_icon);
            holder.indentify_icon.setVisibility(View.VISIBLE);
        } else {
            holder.indentify_icon.setVisibility(View.GONE);
        }
        // An is_follow of 1 gives the grey followed label, and any other value gives the follow
        // label in the theme colour. Both branches set the stroke as well, for recycled holders.
        if (items.is_follow == 1) {
            holder.text_attent.setText("已关注");
            holder.text_attent.setTextColor(Color.parseColor("#D4D4D4"));
            gradientDrawable.setStroke(2, Color.parseColor("#D4D4D4"));
            holder.text_attent.setBackground(gradientDrawable);
        } else {
            holder.text_attent.setText("+ 关注");
            holder.text_attent.setTextColor(holder.themeColor);
            gradientDrawable.setStroke(2, holder.themeColor);
            holder.text_attent.setBackground(gradientDrawable);
        }
    }

    @Override
    public int getItemCount() {
        return matrixInfoList.size();
    }

    class AttentMediaViewHolder extends RecyclerView.ViewHolder {
        private ImageView matrix_head;
        private TextView text_from;
        private TextView text_attent;
        private ImageView add_attentioned;
        private LinearLayout linear_grid_default;
        private ImageView indentify_icon;
        private FrameLayout mFrameLayout;
        private MatrixInfo matrixInfo;
        private Animation animation;
        private int themeColor;

        public AttentMediaViewHolder(View itemView) {
            super(itemView);
            matrix_head = itemView.findViewById(R.id.matrix_head);
            text_from = itemView.findViewById(R.id.text_from);
            text_attent = itemView.findViewById(R.id.text_attent);
            add_attentioned = itemView.findViewById(R.id.add_attentioned);
            linear_grid_default = itemView.findViewById(R.id.linear_grid_default);
            indentify_icon = itemView.findViewById(R.id.indentify_icon);
            mFrameLayout = itemView.findViewById(R.id.linear_grid_main);

            int width = UITools.getWindowWidth(itemView.getContext());
            ViewGroup.LayoutParams layoutParams = linear_grid_default.getLayoutParams();
            // The default area of each cell is a quarter of the window width. For example, 1080 px
            // gives 270 px, and 1081 px also gives 270 because the cast drops the fraction.
            layoutParams.width = (int) (width / 4.0);
            linear_grid_default.setLayoutParams(layoutParams);

            themeColor = ServerConfig.getThemeColor(itemView.getContext());
            // Reads matrixInfo at tap time, which is the item onBindViewHolder last set.
            matrix_head.setOnClickListener(v -> {
                Intent intent = new Intent(itemView.getContext(), PersonalMatrixActivity.class);
                intent.putExtra("matrix_id", matrixInfo.matrix_id);
                itemView.getContext().startActivity(intent);
            });
            animation = AnimationUtils.loadAnimation(itemView.getContext(), R.anim.matrix_loading_animation);
            // A linear interpolator runs the loading animation at a steady speed with no easing.
            LinearInterpolator interpolator = new LinearInterpolator();
            animation.setInterpolator(interpolator);
            text_attent.setOnClickListener(v -> {
                // When toLogin returns null there is no user, and nothing else happens.
                TMUser user = UITools.toLogin(itemView.getContext());
                if (null != user) {
                    // text_attent stays hidden until a callback runs, so the button cannot be
                    // pressed again on this holder while the request is in flight.
                    add_attentioned.setVisibility(View.VISIBLE);
                    text_attent.setVisibility(View.GONE);
                    add_attentioned.startAnimation(animation);
                    // The tapped item is kept here, so the success path removes that item even if
                    // the holder has been bound to another one by then.
                    final MatrixInfo tappedInfo = matrixInfo;
                    FollowUtils.followOrCancel(matrixInfo.matrix_id, ServerConfig.getUserId(itemView.getContext()), matrixInfo.is_follow, new FollowUtils.FollowCallBack() {
                        @Override
                        public void onSucc(Matrixlist matrixlist, String msg) {
                            UITools.toastShowLong(itemView.getContext(), msg);
                            add_attentioned.clearAnimation();
                            add_attentioned.setVisibility(View.GONE);
                            text_attent.setVisibility(View.VISIBLE);
                            // List.remove(Object) matches by equals. Every cell is redrawn because
                            // the cells after the removed one shift down by one; removing index 2
                            // of 5 moves items 3 and 4 to positions 2 and 3.
                            matrixInfoList.remove(tappedInfo);
                            MediaAttentAdapter.this.notifyDataSetChanged();
                        }

                        @Override
                        public void onFail(String msg) {
                            add_attentioned.clearAnimation();
                            add_attentioned.setVisibility(View.GONE);
                            text_attent.setVisibility(View.VISIBLE);
                            UITools.toastShowLong(itemView.getContext(), msg);
                        }
                    });
                }
            });
        }
    }

    /**
     * Puts the given items in place of the old ones and redraws. A null list makes addAll throw.
     */
    public void addList(List<MatrixInfo> matrixInfos) {
        this.matrixInfoList.clear();
        this.matrixInfoList.addAll(matrixInfos);
        notifyDataSetChanged();
    }
}
