/*
 * Shows a list of fans, each with a circular avatar and nickname. A tap on a row's action button
 * is reported to a DeletFansListener as that row's position.
 */
package com.ixnevex.matrixnum.binder.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.FllowResp;
import com.ixnevex.matrixnum.utils.GlideUtils;

import java.util.ArrayList;
import java.util.List;

public class FansAttentAdapter extends RecyclerView.Adapter<FansAttentAdapter.FansViewHolder> {
    private List<FllowResp.Fans> fansList = new ArrayList<>();
    private DeletFansListener deletFansListener;

    public FansAttentAdapter(List<FllowResp.Fans> fansList) {
        // Stores the caller's list without copying it. The adapter has no method to change the
        // list, so the caller updates it and notifies the adapter.
        this.fansList = fansList;
    }

    public void setDeletFansListener(DeletFansListener deletFansListener) {
        this.deletFansListener = deletFansListener;
    }

    @NonNull
    @Override
    public FansViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FansViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fans_attent_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull FansViewHolder holder, int position) {
        GlideUtils.loadCircleImage(holder.itemView.getContext(), fansList.get(position).head_picl, holder.matrix_logo);
        holder.text_from.setText(fansList.get(position).member_nickname);
        // The listener is replaced on each bind and captures the position the row was bound at.
        // Taps do nothing until a listener is set.
        holder.tv_attent.setOnClickListener(v -> {
            if (deletFansListener != null) {
                deletFansListener.onDelet(position);
            }
        });
    }


    @Override
    public int getItemCount() {
        return fansList.size();
    }

    class FansViewHolder extends RecyclerView.ViewHolder {
        private ImageView matrix_logo, image_identify;
        private TextView text_from, text_message, tv_attent;

        public FansViewHolder(@NonNull View itemView) {
            super(itemView);
            matrix_logo = itemView.findViewById(R.id.matrix_logo);
            image_identify = itemView.findViewById(R.id.image_identify);
            tv_attent = itemView.findViewById(R.id.tv_attent);
            text_from = itemView.findViewById(R.id.text_from);
            text_message = itemView.findViewById(R.id.text_message);
        }
    }

    /**
     * Receives the bound position of the row whose button was tapped; the adapter does not remove
     * the entry itself.
     */
    public interface DeletFansListener {
        void onDelet(int index);
    }
}
