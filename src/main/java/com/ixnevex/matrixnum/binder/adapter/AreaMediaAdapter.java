/*
 * Shows a single-column text list in one of two modes. In one mode it lists area names, and in the
 * hot-list mode it lists matrix names. Either way, the text of checked items is drawn in the theme
 * color. The isHotList flag chooses which backing list supplies both the row count and the bound
 * text, and the two-argument addList sets that flag. Clicks report a row position to a listener,
 * and that position indexes whichever list is active.
 */
package com.ixnevex.matrixnum.binder.adapter;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.AreaList;
import com.ixnevex.matrixnum.bean.Matrixlist;
import com.ixnevex.matrixnum.config.ServerConfig;
import com.ixnevex.matrixnum.config.callBack.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class AreaMediaAdapter extends RecyclerView.Adapter<AreaMediaAdapter.ViewHolder> {

    private List<AreaList> areaLists = new ArrayList<>();
    private List<Matrixlist> contentLists = new ArrayList<>();
    private OnItemClickListener onItemClickListener;
    /**
     * Starts false, so the area list drives the rows until the two-argument addList is called with
     * true.
     */
    private boolean isHotList = false;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_media_area_nm_media_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Both branches set the text color explicitly, so a recycled row never keeps the previous
        // row's checked color.
        if (isHotList) {
            holder.textArea.setText(contentLists.get(position).matrix_name);
            if(contentLists.get(position).isChecked){
                holder.textArea.setTextColor(holder.themeColor);
            }else{
                holder.textArea.setTextColor(Color.parseColor("#333333"));
            }
        } else {
            holder.textArea.setText(areaLists.get(position).name);
            if(areaLists.get(position).isChecked){
                holder.textArea.setTextColor(holder.themeColor);
            }else{
                holder.textArea.setTextColor(Color.parseColor("#333333"));
            }
        }
    }

    @Override
    public int getItemCount() {
        // The count must come from the same list onBindViewHolder reads. Otherwise binding could
        // index past the end of the active list.
        return isHotList ? contentLists.size() : areaLists.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView textArea;
        private int themeColor;

        public ViewHolder(View itemView) {
            super(itemView);
            textArea = itemView.findViewById(R.id.text_area);
            themeColor = ServerConfig.getThemeColor(itemView.getContext());
            // The click handler is set once per holder and reads getLayoutPosition at click time,
            // so it reports the row's current position in the active list rather than one captured
            // at bind.
            itemView.setOnClickListener(v -> {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemListener(getLayoutPosition());
                }
            });
        }
    }

    /**
     * This method does not touch isHotList, so area data shows only while the flag is false. Its
     * items are copied in, and an empty list shows no rows.
     */
    public void addList(List<AreaList> data) {
        areaLists.clear();
        areaLists.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Copies the matrix items and sets the mode in one step before the single notify, so the count
     * and the bound rows switch together.
     */
    public void addList(List<Matrixlist> contentLists, boolean isHotClas) {
        this.contentLists.clear();
        this.contentLists.addAll(contentLists);
        this.isHotList = isHotClas;
        notifyDataSetChanged();
    }
}
