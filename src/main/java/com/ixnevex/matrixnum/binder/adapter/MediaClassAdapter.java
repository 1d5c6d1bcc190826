/*
 * Lists the entries of a category, each with a logo, name, follower count and follow button. Each
 * bind stores the item on its holder, and the holder's taps either open the detail screen or call
 * FollowUtils for that item. A successful request flips the item's is_follow in place and rebinds
 * only that row, so its button switches between the followed and follow looks. While the request
 * runs, a spinning image stands in for the button.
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

/**
 * 分类阵列Adapter
 */
public class MediaClassAdapter extends RecyclerView.Adapter<MediaClassAdapter.ViewHolder> {
    /**
     * Owned by the adapter. addList replaces its contents, and a successful follow request updates
     * an entry in it.
     */
    private List<MatrixInfo> matrixInfos = new ArrayList<>();

    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageLogo;
        private TextView tvAttent;
        private TextView mediaName;
        private TextView tvAttentionNum;
        private ImageView addAttentioned;
        private int themeColor;
        private MatrixInfo info;
        private Animation animation;
        public ViewHolder(View itemView) {
            super(itemView);
            imageLogo = itemView.findViewById(R.id.image_logo);
            tvAttent = itemView.findViewById(R.id.tv_attent);
            mediaName = itemView.findViewById(R.id.media_name);
            tvAttentionNum = itemView.findViewById(R.id.tv_attention_num);
            addAttentioned = itemView.findViewById(R.id.add_attentioned);
            themeColor = ServerConfig.getThemeColor(itemView.getContext());
            // Each holder loads its own Animation once, so spinners in different rows run
            // independently.
            animation = AnimationUtils.loadAnimation(itemView.getContext(), R.anim.matrix_loading_animation);
            LinearInterpolator interpolator = new LinearInterpolator();
            animation.setInterpolator(interpolator);

            itemView.setOnClickListener(v -> {
                Intent intent = new Intent();
                intent.setClass(itemView.getContext(), PersonalMatrixActivity.class);
                // info is the item last bound to this holder.
                intent.putExtra("matrix_id", info.matrix_id);
                itemView.getContext().startActivity(intent);
            });
            tvAttent.setOnClickListener(v -> {
                // When toLogin returns null there is no user, and the tap does nothing more.
                TMUser user = UITools.toLogin(itemView.getContext());
                if (null != user) {
                    // Hiding tvAttent until a callback runs stops repeat presses on this holder
                    // while the request is pending.
                    addAttentioned.setVisibility(View.VISIBLE);
                    tvAttent.setVisibility(View.GONE);
                    addAttentioned.startAnimation(animation);
                    final MatrixInfo tapped = info;
                    FollowUtils.followOrCancel(tapped.matrix_id, ServerConfig.getUserId(itemView.getContext()), tapped.is_follow, new FollowUtils.FollowCallBack() {
                        @Override
                        public void onSucc(Matrixlist matrixlist, String msg) {
                            // Flips 1 to 0 and any other value to 1. For example, is_follow 0
                            // becomes 1, and after the rebind the row shows the grey followed
                            // label.
                            if (tapped.is_follow == 1){
                                tapped.is_follow = 0;
                            } else {
                                tapped.is_follow = 1;
                            }
                            // The position of the tapped item is looked up when the callback runs.
                            int pos = matrixInfos.indexOf(tapped);
                            // indexOf matches by equals and returns -1 when addList has replaced
                            // the list with one that lacks this item; in that case no row is
                            // touched.
                            if (pos >= 0) {
                                // set puts the same object back. The payload form of
                                // notifyItemChanged still ends in the two-argument
                                // onBindViewHolder here, because the payload overload is not
                                // overridden, so the row is rebound in full.
                                matrixInfos.set(pos, tapped);
                                notifyItemChanged(pos, tapped);
                            }
                            UITools.toastShowLong(itemView.getContext(), msg);
                            addAttentioned.clearAnimation();
                            addAttentioned.setVisibility(View.GONE);
                            tvAttent.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onFail(String msg) {
                            addAttentioned.clearAnimation();
                            addAttentioned.setVisibility(View.GONE);
                            tvAttent.setVisibility(View.VISIBLE);
                            UITools.toastShowLong(itemView.getContext(), msg);
                        }
                    });
                }
            });
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_media_nm_matrix_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.info = matrixInfos.get(position);
        MatrixInfo item = matrixInfos.get(position);
        GlideUtils.loadCircleImage(holder.itemView.getContext(), item.matrix_logo, holder.imageLogo);
        holder.mediaName.setText(item.matrix_name);
        // Shows the count directly followed by the label with no space, so followNum 12 gives
        // 12关注.
        holder.tvAttentionNum.setText(item.followNum+"关注");
        // Mutated on this view's own copy. Both branches reset text, colour and stroke for recycled holders.
        GradientDrawable gradientDrawable = (GradientDrawable) holder.tvAttent.getBackground().mutate();
        if (item.is_follow == 1){
            holder.tvAttent.setText("已关注");
            holder.tvAttent.setTextColor(Color.parseColor("#D4D4D4"));
            gradientDrawable.setStroke(2,Color.parseColor("#D4D4D4"));
            holder.tvAttent.setBackground(gradientDrawable);
        }else{
            holder.tvAttent.setText("+ 关注");
            holder.tvAttent.setTextColor(holder.themeColor);
            gradientDrawable.setStroke(2,holder.themeColor);
            holder.tvAttent.setBackground(gradientDrawable);
        }
    }

    @Override
    public int getItemCount() {
        return matrixInfos.size();
    }

    /**
     * Puts the given items in place of the old ones and redraws every row. A null list makes
     * addAll throw.
     */
    public void addList(List<MatrixInfo> matrixInfos){
        this.matrixInfos.clear();
        this.matrixInfos.addAll(matrixInfos);
        notifyDataSetChanged();
    }
}
