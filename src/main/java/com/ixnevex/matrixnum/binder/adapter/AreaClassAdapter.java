/*
 * Shows area names as tags whose border, fill and text color switch between the app theme color
 * and dark gray depending on each area's isChecked flag. addList replaces the whole data set, and
 * taps report the bound position to a listener that can change checked states. Each holder keeps
 * its own copy of the tag background, so restyling one tag leaves the others unchanged.
 */
package com.ixnevex.matrixnum.binder.adapter;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.AreaList;
import com.ixnevex.matrixnum.config.ServerConfig;
import com.ixnevex.matrixnum.config.callBack.OnItemClickListener;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;

import java.util.ArrayList;
import java.util.List;

public class AreaClassAdapter extends RecyclerView.Adapter<AreaClassAdapter.AreaClassViewHolder> {

    private List<AreaList> areaLists = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public AreaClassViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        return new AreaClassViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_matrix_tag_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull AreaClassViewHolder holder, int position) {
        holder.tvTag.setText(areaLists.get(position).name);

        // The checked style uses a 1 px stroke and text in the theme color. Its fill is the theme
        // color with the alpha byte 1A (26 of 255, about 10% opacity) prefixed, so theme "#FF6600"
        // gives "#1AFF6600".
        if(areaLists.get(position).isChecked){
            holder.drawable.setStroke(1, holder.themeColor);
            // The "#" is stripped before "#1A" is prefixed, which assumes the stored theme color
            // is a six-digit "#RRGGBB" value.
            String color = TMSharedPUtil.getTMThemeColor(holder.itemView.getContext()).replace("#", "");
            holder.drawable.setColor(Color.parseColor("#1A" + color));
            holder.tvTag.setBackground(holder.drawable);
            holder.tvTag.setTextColor(holder.themeColor);
        }else{
            // The unchecked style is a 1 px gray (#333333) stroke on a white fill with gray text.
            // Both branches reset every property, so a recycled holder keeps none of the previous
            // row's style.
            holder.drawable.setStroke(1, Color.parseColor("#333333"));
            holder.drawable.setColor(Color.WHITE);
            holder.tvTag.setBackground(holder.drawable);
            holder.tvTag.setTextColor(Color.parseColor("#333333"));
        }
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemListener(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return areaLists.size();
    }

    class AreaClassViewHolder extends RecyclerView.ViewHolder {

        private TextView tvTag;
        private int themeColor;
        private GradientDrawable drawable;

        public AreaClassViewHolder(View itemView) {
            super(itemView);
            tvTag = itemView.findViewById(R.id.tv_tag);
            // The theme color is read once per holder, so it reflects the value at the time the
            // holder was created.
            themeColor = ServerConfig.getThemeColor(itemView.getContext());
            // mutate gives this view its own drawable state. Without it, setStroke and setColor
            // could change every tag that shares the same layout background. The cast needs the
            // layout's background to be a GradientDrawable.
            drawable = (GradientDrawable) tvTag.getBackground().mutate();
        }
    }

    /**
     * The given list's items are copied into the adapter's own list, so later changes to
     * childrenList do not reach the adapter. Passing an empty list clears the tags.
     */
    public void addList(List<AreaList> childrenList) {
        areaLists.clear();
        areaLists.addAll(childrenList);
        notifyDataSetChanged();
    }
}
