/*
 * Shows a plain list of entries, each with a logo, name and optional badge, with no follow button.
 * Row taps are not handled here; they are passed by position to an optional OnItemClickListener.
 * addList fills the list.
 */
package com.ixnevex.matrixnum.binder.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.MatrixInfo;
import com.ixnevex.matrixnum.utils.GlideUtils;

import java.util.ArrayList;
import java.util.List;

public class MediaListAdapter extends RecyclerView.Adapter<MediaListAdapter.MediaListViewHolder> {
    /**
     * Null until setOnItemClickListener is called, and while it is null, row taps do nothing.
     */
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    /**
     * Receives the adapter position the row had when it was last bound.
     */
    public interface OnItemClickListener {
        void OnItemListener(int position);
    }

    private List<MatrixInfo> matrixInfos = new ArrayList<>();

    @NonNull
    @Override
    public MediaListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MediaListViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_media_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MediaListViewHolder holder, int position) {
        MatrixInfo info = matrixInfos.get(position);
        GlideUtils.loadCircleImage(holder.itemView.getContext(), info.matrix_logo, holder.image_icon);
        holder.mediaTitle.setText(info.matrix_name);
        // The badge shows only when identify == 1 and typeIcon is non-empty. Otherwise it is set
        // to GONE, so recycled rows drop an old badge.
        if (info.identify == 1 && !TextUtils.isEmpty(info.typeIcon)) {
            GlideUtils.loadCircleImage(holder.itemView.getContext(), info.typeIcon, holder.indentify_icon);
            holder.indentify_icon.setVisibility(View.VISIBLE);
        } else {
            holder.indentify_icon.setVisibility(View.GONE);
        }
        // A new listener is set on each bind and carries that bind's position. The listener field
        // is read at tap time, so a listener set after binding still receives taps.
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.OnItemListener(position);
            }
        });

    }

    @Override
    public int getItemCount() {
        return matrixInfos.size();
    }

    class MediaListViewHolder extends RecyclerView.ViewHolder {
        private ImageView image_icon;
        private TextView mediaTitle;
        private ImageView indentify_icon;

        public MediaListViewHolder(View itemView) {
            super(itemView);
            image_icon = itemView.findViewById(R.id.image_icon);

            indentify_icon = itemView.findViewById(R.id.indentify_icon);
            mediaTitle = itemView.findViewById(R.id.media_name);
        }
    }

    /**
     * Puts the given items in place of the old ones and redraws every row. A null list makes
     * addAll throw.
     */
    public void addList(List<MatrixInfo> matrixInfoList) {
        matrixInfos.clear();
        matrixInfos.addAll(matrixInfoList);
        notifyDataSetChanged();
    }
}
