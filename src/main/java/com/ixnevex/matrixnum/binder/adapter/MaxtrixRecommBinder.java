/*
 * Shows recommended entries as rows with a logo, name, intro, optional badge and a follow button.
 * addList fills the list, and each bind stores the item on its holder, so the holder's row tap and
 * follow tap act on the item it currently shows. A row tap either opens PersonalMatrixActivity or,
 * inside ConcerMoreActivity with a non-zero viewType, returns the matrix_id as result 10001 and
 * closes that activity; which one depends on the ItemType from the last addList. A follow tap is
 * throttled and calls FollowUtils, and on success it posts an EventBus event instead of changing
 * the item here.
 */
package com.ixnevex.matrixnum.binder.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.MatrixInfo;
import com.ixnevex.matrixnum.bean.Matrixlist;
import com.ixnevex.matrixnum.config.ServerConfig;
import com.ixnevex.matrixnum.event.EventAddAttention;
import com.ixnevex.matrixnum.event.EventCancelAttention;
import com.ixnevex.matrixnum.ui.activity.ConcerMoreActivity;
import com.ixnevex.matrixnum.ui.activity.PersonalMatrixActivity;
import com.ixnevex.matrixnum.utils.FollowUtils;
import com.ixnevex.matrixnum.utils.GlideUtils;
import com.ixnevex.matrixnum.utils.UITools;
import com.pelnelix.ventures.bean.TMUser;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MaxtrixRecommBinder extends RecyclerView.Adapter<MaxtrixRecommBinder.RecommViewHolder> {
    /**
     * Owned by the adapter. addList copies the caller's items into it, so later adds or removals
     * on the caller's list are not seen here.
     */
    private List<MatrixInfo> matrixInfos = new ArrayList<>();
    /**
     * Chooses how a row tap is handled. It is 0 until the first addList, and only 2 and 3 open the
     * detail screen directly.
     */
    private int ItemType;

    @Override
    public RecommViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecommViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.matrix_item_recommend, parent, false));
    }

    @Override
    public void onBindViewHolder(RecommViewHolder holder, int position) {
        holder.info = matrixInfos.get(position);
        MatrixInfo info = matrixInfos.get(position);
        // mutate() gives this view its own drawable state, so the stroke set below does not spill
        // onto other views that share the same background. Both branches set text, colour and
        // stroke, which a recycled holder needs.
        GradientDrawable gradientDrawable = (GradientDrawable) holder.add_attention.getBackground().mutate();
        // An is_follow of 1 shows the grey followed label. Any other value, including 0, shows the
        // follow label in the theme colour.
        if (info.is_follow == 1) {//已关注
            holder.add_attention.setText("已关注");
            holder.add_attention.setTextColor(Color.parseColor("#D4D4D4"));
            gradientDrawable.setStroke(2, Color.parseColor("#D4D4D4"));
            holder.add_attention.setBackground(gradientDrawable);
        } else {
            holder.add_attention.setText("+ 关注");
            holder.add_attention.setTextColor(holder.themeColor);
            gradientDrawable.setStroke(2, holder.themeColor);
            holder.add_attention.setBackground(gradientDrawable);
        }
        // The badge needs both identify == 1 and a non-empty typeIcon. Otherwise it is set to
        // GONE, so a recycled row does not keep an old badge.
        if (info.identify == 1 && !TextUtils.isEmpty(info.typeIcon)) {
            holder.image_type.setVisibility(View.VISIBLE);
            GlideUtils.loadCircleImage(holder.itemView.getContext(), info.typeIcon, holder.image_type);
        } else {
            holder.image_type.setVisibility(View.GONE);
        }
        GlideUtils.loadCircleImage(holder.itemView.getContext(), info.matrix_logo, holder.image_icon);
        holder.text_from.setText(info.matrix_name);
        holder.text_message.setText(info.matrix_intro);
    }

    @Override
    public int getItemCount() {
        return matrixInfos.size();
    }

    class RecommViewHolder extends RecyclerView.ViewHolder {
        private ImageView image_icon;
        private ImageView image_type;
        private TextView add_attention;
        private TextView text_from;
        private TextView text_message;
        private MatrixInfo info;
        private int themeColor;
        private long lastClick = 0;

        public RecommViewHolder(View itemView) {
            super(itemView);
            image_icon = itemView.findViewById(R.id.image_icon);
            image_type = itemView.findViewById(R.id.image_type);

            add_attention = itemView.findViewById(R.id.add_attention);
            text_from = itemView.findViewById(R.id.text_from);
            text_message = itemView.findViewById(R.id.text_message);
            themeColor = ServerConfig.getThemeColor(itemView.getContext());
            itemView.setOnClickListener(v -> {
                Intent intent = new Intent();
                intent.putExtra("matrix_id", info.matrix_id);
                // With ItemType 2 or 3 the detail screen opens, whatever the host activity is.
                if (ItemType == 2 || ItemType == 3) {
                    intent.setClass(itemView.getContext(), PersonalMatrixActivity.class);
                    itemView.getContext().startActivity(intent);
                } else {
                    // On this path the item's context must be a ConcerMoreActivity, or the cast
                    // throws ClassCastException.
                    ConcerMoreActivity concerMoreActivity = (ConcerMoreActivity) itemView.getContext();
                    // A viewType of 0 opens the detail screen. Any other value returns the intent
                    // carrying matrix_id with result code 10001 and finishes the activity.
                    if (concerMoreActivity.viewType == 0) {
                        intent.setClass(itemView.getContext(), PersonalMatrixActivity.class);
                        itemView.getContext().startActivity(intent);
                    } else {
                        ((ConcerMoreActivity) itemView.getContext()).setResult(10001, intent);
                        concerMoreActivity.finish();
                    }
                }
            });
            add_attention.setOnClickListener(v -> {
                // Each holder has its own 2500 ms throttle, and lastClick starts at 0 so the first
                // tap passes. For example, a tap at 10000 ms is accepted, one at 11000 ms is
                // dropped and one at 12600 ms passes. The time is stored before the login check,
                // so a tap with no user also starts the window.
                if ((System.currentTimeMillis() - lastClick) >= 2500) {
                    lastClick = System.currentTimeMillis();
                    TMUser tmUser = UITools.toLogin(itemView.getContext());
                    // When toLogin returns null there is no user, and the tap does nothing more.
                    if (null != tmUser) {
                        // info.is_follow is not changed here. The event posted on success is the
                        // only signal that the state changed. The tapped item is kept, since the
                        // holder may show another one when the reply comes.
                        final MatrixInfo tapped = info;
                        FollowUtils.followOrCancel(tapped.matrix_id, ServerConfig.getUserId(itemView.getContext()), tapped.is_follow, new FollowUtils.FollowCallBack() {
                            @Override
                            public void onSucc(Matrixlist matrixlist, String msg) {
                                UITools.toastShowLong(itemView.getContext(), msg);
                                // The event is chosen from the state sent in the request. A
                                // followed item posts EventCancelAttention, and any other item
                                // posts EventAddAttention.
                                if (tapped.is_follow == 1) {
                                    EventBus.getDefault().post(new EventCancelAttention());
                                } else {
                                    EventBus.getDefault().post(new EventAddAttention());
                                }
                            }

                            @Override
                            public void onFail(String msg) {
                                UITools.toastShowLong(itemView.getContext(), msg);
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Replaces all items and ItemType together, then redraws every row. A null list makes addAll
     * throw.
     */
    public void addList(List<MatrixInfo> matrixInfoList, int Item) {
        matrixInfos.clear();
        matrixInfos.addAll(matrixInfoList);
        ItemType = Item;
        notifyDataSetChanged();
    }
}
