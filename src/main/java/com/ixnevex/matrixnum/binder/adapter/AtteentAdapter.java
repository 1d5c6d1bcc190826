/*
 * Shows a grid of Matrixlist entries, each with an avatar, a name, an optional type icon, a follow
 * button, and either a scan count or a published-post count. Which count appears depends on the
 * type passed to the constructor and on ServerConfig flags. Tapping the follow button needs a
 * logged-in user. It then shows a spinning image while FollowUtils.followOrCancel runs, and on
 * success writes the returned item back into the list and tells the observer. Rebinds that carry a
 * Matrixlist payload refresh only the avatar and the follow button. Each holder keeps its bound
 * item so that tapping the avatar opens PersonalMatrixActivity for it.
 */
package com.ixnevex.matrixnum.binder.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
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
import com.ixnevex.matrixnum.bean.Matrixlist;
import com.ixnevex.matrixnum.config.ServerConfig;
import com.ixnevex.matrixnum.config.callBack.MatrixObserver;
import com.ixnevex.matrixnum.ui.activity.PersonalMatrixActivity;
import com.ixnevex.matrixnum.utils.FollowUtils;
import com.ixnevex.matrixnum.utils.GlideUtils;
import com.ixnevex.matrixnum.utils.UITools;
import com.pelnelix.ventures.bean.TMUser;

import java.util.ArrayList;
import java.util.List;

public class AtteentAdapter extends RecyclerView.Adapter<AtteentAdapter.AttenViewHolder> {

    /**
     * Backing list owned by the adapter: addList copies elements into it, and follow callbacks
     * replace, remove or append entries in place.
     */
    private List<Matrixlist> matrixlists ;
    /**
     * 0 selects the scan-count layout; any other value shows the published count instead.
     */
    private int type;
    /**
     * May be null; when set, it is told to update after every successful follow or unfollow,
     * before the list itself is changed.
     */
    private MatrixObserver observer;

    public AtteentAdapter(MatrixObserver observer, int type) {
        this.matrixlists = new ArrayList<>();
        this.observer = observer;
        this.type = type;
    }

    @Override
    public AttenViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.matrix_item_attent_grid, parent, false);
        AttenViewHolder viewHolder = new AttenViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(AttenViewHolder holder, int position) {
        final Matrixlist items = matrixlists.get(position);
        holder.matrixlist = items ;
        holder.text_from.setText(items.matrix_name);
        GlideUtils.loadCircleImage(holder.itemView.getContext(),items.matrix_logo, holder.matrix_head);
        // mutate() gives this view its own copy of the background, so changing the stroke colour
        // does not recolour other buttons that share the same drawable state; the cast assumes the
        // layout's background is a GradientDrawable.
        GradientDrawable drawable = (GradientDrawable) holder.text_attent.getBackground().mutate();

        if (items.identify==1&&!TextUtils.isEmpty(items.typeIcon)) {
            GlideUtils.loadCircleImage(holder.itemView.getContext(),items.typeIcon, holder.indentify_icon);
            holder.indentify_icon.setVisibility(View.VISIBLE);
        }else {
            holder.indentify_icon.setVisibility(View.GONE);
        }

        // follow == 1 draws the grey "followed" style; any other value, including 0, draws the
        // theme-coloured "+ follow" style.
        if (items.follow == 1) {
            /*已关注*/
            holder.text_attent.setText("已关注");
            holder.text_attent.setTextColor(Color.parseColor("#D4D4D4"));
            drawable.setStroke(2,Color.parseColor("#D4D4D4"));
            holder.text_attent.setBackground(drawable);
        } else {
            /*未关注*/
            holder.text_attent.setText("+ 关注");
            holder.text_attent.setTextColor(holder.themeColor);
            drawable.setStroke(2,holder.themeColor);
            holder.text_attent.setBackground(drawable);
        }
        // scan_num is first made visible and then overridden by ServerConfig.showScanNum, so the
        // server flag decides the final visibility.
        if (type == 0) {
            holder.scan_num.setText(String.valueOf(items.scan_num));
            holder.scan_num.setVisibility(View.VISIBLE);
            holder.text_msg_num.setVisibility(View.GONE);
            if (ServerConfig.showScanNum == 1) {
                holder.scan_num.setVisibility(View.VISIBLE);
            } else {
                holder.scan_num.setVisibility(View.GONE);
            }
        } else {
            // For example, publish_num 12 gives "已发布12条"; its visibility depends only on
            // ServerConfig.showRecommendNum.
            holder.text_msg_num.setText("已发布" + items.publish_num + "条");
            holder.scan_num.setVisibility(View.GONE);
            if (ServerConfig.showRecommendNum == 1) {
                holder.text_msg_num.setVisibility(View.VISIBLE);
            } else {
                holder.text_msg_num.setVisibility(View.GONE);
            }
        }
        // The listener is set again on every bind, so it captures the current item and the
        // bind-time position rather than a stale one.
        holder.text_attent.setOnClickListener(v -> attendListener(holder.itemView.getContext(), holder.add_attentioned, holder.text_attent, holder.animation, items, position));
    }

    @Override
    public void onBindViewHolder(AttenViewHolder holder, int position, List<Object> payloads) {
        // An empty or null payload falls back to a full bind; otherwise only the first payload is
        // used, and it must be a Matrixlist, as attendListener passes. Name, counts and type icon
        // are left as they were.
        if (payloads == null||payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        }else {
            Matrixlist matrixlist = (Matrixlist) payloads.get(0);
            holder.matrixlist = matrixlist ;
            GlideUtils.loadCircleImage(holder.itemView.getContext(),matrixlist.matrix_logo, holder.matrix_head);
            GradientDrawable drawable = (GradientDrawable) holder.text_attent.getBackground().mutate();
            if (matrixlist.follow == 1) {
                /*已关注*/
                holder.text_attent.setText("已关注");
                holder.text_attent.setTextColor(Color.parseColor("#D4D4D4"));
                drawable.setStroke(2,Color.parseColor("#D4D4D4"));
                holder.text_attent.setBackground(drawable);
            } else {
                /*未关注*/
                holder.text_attent.setText("+ 关注");
                holder.text_attent.setTextColor(holder.themeColor);
                drawable.setStroke(2,holder.themeColor);
                holder.text_attent.setBackground(drawable);
            }
        }
    }

    @Override
    public int getItemCount() {
        return matrixlists.size();
    }

    /**
     * Replaces the contents rather than appending; the argument must be non-null, since
     * ArrayList.addAll throws on null, and the full refresh redraws every cell.
     */
    public void addList(List<Matrixlist> stringList) {
        this.matrixlists.clear();
        this.matrixlists.addAll(stringList);
        this.notifyDataSetChanged();
    }


    /**
     * The holder records the item from its latest bind in matrixlist, so the avatar click always
     * opens the entry currently shown.
     */
    public class AttenViewHolder extends RecyclerView.ViewHolder {

        private ImageView matrix_head, add_attentioned;
        private ImageView indentify_icon;
        private TextView text_from,text_msg_num, text_attent ,scan_num;
        private LinearLayout linear_grid_default;
        private FrameLayout mFrameLayout;
        private Animation animation;
        /**
         * Read once per holder in the constructor, so a theme change only reaches newly created
         * holders.
         */
        private int themeColor ;
        private Matrixlist matrixlist;

        public AttenViewHolder(View itemView) {
            super(itemView);
            matrix_head = itemView.findViewById(R.id.matrix_head);
            text_from = itemView.findViewById(R.id.text_from);
            text_msg_num = itemView.findViewById(R.id.text_msg_num);
            scan_num=itemView.findViewById(R.id.scan_num);
            text_attent = itemView.findViewById(R.id.text_attent);
            add_attentioned = itemView.findViewById(R.id.add_attentioned);
            linear_grid_default = itemView.findViewById(R.id.linear_grid_default);
            indentify_icon = itemView.findViewById(R.id.indentify_icon);
            mFrameLayout = itemView.findViewById(R.id.linear_grid_main);

            //宽度为屏幕宽度的1/4
            int windowWidth = UITools.getWindowWidth(itemView.getContext());
            ViewGroup.LayoutParams layoutParams = linear_grid_default.getLayoutParams();
            // Each cell is a quarter of the window width, for example a 1080 px window gives
            // (int)(1080 / 4.0) = 270 px.
            layoutParams.width = (int) (windowWidth / 4.0);
            linear_grid_default.setLayoutParams(layoutParams);

            themeColor=ServerConfig.getThemeColor(itemView.getContext());

            /*头像跳转事件*/
            matrix_head.setOnClickListener(v -> {
                Intent intent = new Intent(itemView.getContext(), PersonalMatrixActivity.class);
                intent.putExtra("matrix_id", matrixlist.matrix_id);
                itemView.getContext().startActivity(intent);
            });
            // Loaded once per holder and reused for each follow request; the linear interpolator
            // keeps the spin at a constant speed.
            animation = AnimationUtils.loadAnimation(itemView.getContext(), R.anim.matrix_loading_animation);
            animation.setInterpolator(new LinearInterpolator());
        }
    }



    /*关注监听事件*/
    private void attendListener(Context context, ImageView add_attentioned, TextView text_attent, Animation animation, final Matrixlist matrixlist, int position) {
        // toLogin yields the current user or null; with null, the click does nothing further here.
        TMUser tmUser = UITools.toLogin(context);
        if (tmUser != null) {
            // The button is swapped for the spinning image until the request returns; both
            // callbacks below swap it back.
            add_attentioned.setVisibility(View.VISIBLE);
            text_attent.setVisibility(View.GONE);
            add_attentioned.startAnimation(animation);
            // The item's current follow value is sent along with its id and the user id, so the
            // same call serves both following and cancelling.
            FollowUtils.followOrCancel(matrixlist.matrix_id, ServerConfig.getUserId(context), matrixlist.follow, new FollowUtils.FollowCallBack() {
                @Override
                public void onSucc(Matrixlist result,String message) {
                    /*通知观察者刷新*/
                    if (observer != null) {
                        observer.update();
                    }
                    if (result != null) {
                        // A followed result is taken out and appended at the end of the list,
                        // moving that entry to the last cell, so the whole grid is refreshed. An
                        // unfollowed result replaces the entry in place and triggers a
                        // payload-only rebind.
                        if (result.follow == 1) {
                            matrixlists.remove(matrixlist);
                            matrixlists.add(result);
                            AtteentAdapter.this.notifyDataSetChanged();
                        } else {
                            int index = matrixlists.indexOf(matrixlist);
                            if (index >= 0) {
                                matrixlists.set(index, result);
                                notifyItemChanged(index, result);
                            }
                        }
                    } else {
                        // With no result object, the flag on the existing item is flipped locally,
                        // for example 1 becomes 0 and 0 becomes 1.
                        if (matrixlist.follow == 1) {
                            matrixlist.follow = 0;
                        } else {
                            matrixlist.follow = 1;
                        }
                        // indexOf matches by equals; if the item is no longer in the list, for
                        // example after addList replaced it during the request, nothing is
                        // notified.
                        int index = matrixlists.indexOf(matrixlist);
                        if (index >= 0) {
                            matrixlists.set(index, matrixlist);
                            notifyItemChanged(index, matrixlist);
                        }
                    }
                    UITools.toastShowLong(context,message);
                    // Restores the follow button after the list has been updated, whichever branch
                    // ran.
                    add_attentioned.clearAnimation();
                    add_attentioned.setVisibility(View.GONE);
                    text_attent.setVisibility(View.VISIBLE);
                }

                @Override
                public void onFail(String error) {
                    // On failure the list and the follow flag stay untouched; only the button is
                    // restored and the error text is shown.
                    add_attentioned.clearAnimation();
                    add_attentioned.setVisibility(View.GONE);
                    text_attent.setVisibility(View.VISIBLE);
                    UITools.toastShowLong(context,error);
                }
            });
        }
    }
}
