/*
 * Shows each GroupResp's name as a tag in a list and reports taps by position to an optional
 * listener supplied through setOnItemClickListener.
 */
package com.ixnevex.matrixnum.binder.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.GroupResp;
import com.ixnevex.matrixnum.config.callBack.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class TagItemAdapter extends RecyclerView.Adapter<TagItemAdapter.TagItemViewHolder> {

    private List<GroupResp> groupRespList = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public TagItemAdapter(List<GroupResp> list) {
        groupRespList = list;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    @NonNull
    public TagItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TagItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_matrix_tag_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull TagItemViewHolder holder, int position) {
        // The list is stored exactly as given to the constructor, so it must not be null and its
        // order defines the reported positions.
        holder.tvTag.setText(groupRespList.get(position).name);
        // The listener is read when the tap happens, so one set after binding still receives it.
        // The position reported is the one captured when this row was bound.
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemListener(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return groupRespList.size();
    }

    class TagItemViewHolder extends RecyclerView.ViewHolder{
        private TextView tvTag;
        public TagItemViewHolder(View itemView) {
            super(itemView);
            tvTag = itemView.findViewById(R.id.tv_tag);
        }
    }
}
