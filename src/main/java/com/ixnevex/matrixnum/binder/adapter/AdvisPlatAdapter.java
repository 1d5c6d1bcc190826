/*
 * Lists plates by name, each with a nested list of child entries that is shown only when the plate
 * is open and has children. Tapping a plate name reports its position so the listener can toggle
 * it. Tapping a child reports that child's plate id and name through the same listener. Each row
 * holder owns its own child adapter, and every bind hands it the current plate's children.
 */
package com.ixnevex.matrixnum.binder.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.AdvisoryPlat;

import java.util.ArrayList;
import java.util.List;

public class AdvisPlatAdapter extends RecyclerView.Adapter<AdvisPlatAdapter.PlatViewHolder> {

    private List<AdvisoryPlat> advisoryPlats = new ArrayList<>();
    private OnItemClickLstener onItemClickLstener;

    /**
     * The caller's list is kept by reference, so toggled isOpen flags on its items take effect
     * when the adapter is notified.
     */
    public AdvisPlatAdapter(List<AdvisoryPlat> advisoryPlats) {
        this.advisoryPlats = advisoryPlats;
    }

    public void setOnItemClickLstener(OnItemClickLstener onItemClickLstener) {
        this.onItemClickLstener = onItemClickLstener;
    }

    @NonNull
    @Override
    public PlatViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PlatViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_media_advisory_plat, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull PlatViewHolder holder, int position) {
        AdvisoryPlat advisoryPlat = advisoryPlats.get(position);
        holder.plateName.setText(advisoryPlat.plateName);
        // The nested list is visible only when the plate is open and its child list is neither
        // null nor empty. An open plate with null or empty children stays collapsed.
        if (advisoryPlat.isOpen) {
            if (advisoryPlats.get(position).childs != null && !advisoryPlats.get(position).childs.isEmpty()) {
                // The holder's child adapter is reused when the row is recycled, so it is refilled
                // on every bind for the plate now shown in that row.
                holder.plateChildAdapter.addList(advisoryPlats.get(position).childs);
                holder.recycler.setVisibility(View.VISIBLE);
            } else {
                holder.recycler.setVisibility(View.GONE);
            }
        } else {
            holder.recycler.setVisibility(View.GONE);
        }

        // A fresh listener is set on each bind, and the lambda holds the position it was bound at.
        holder.plateName.setOnClickListener(v -> {
            if (onItemClickLstener != null) {
                onItemClickLstener.itemListener(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return advisoryPlats.size();
    }

    class PlatViewHolder extends RecyclerView.ViewHolder {

        private TextView plateName;
        private RecyclerView recycler;
        private PlateChildAdapter plateChildAdapter;

        public PlatViewHolder(View itemView) {
            super(itemView);
            plateName = itemView.findViewById(R.id.plat_name);
            recycler = itemView.findViewById(R.id.recycler);
            // Each row gets its own vertical LinearLayoutManager and child adapter, created once
            // per holder rather than per bind.
            recycler.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
            plateChildAdapter = new PlateChildAdapter();
            recycler.setAdapter(plateChildAdapter);
            // Child taps are forwarded to the outer listener, and nothing is forwarded while no
            // listener is set.
            plateChildAdapter.setChildListener((plateId, name) -> {
                if(onItemClickLstener!=null){
                    onItemClickLstener.childListener(plateId,name);
                }
            });
        }
    }

    public interface OnItemClickLstener {
        void itemListener(int pos);

        void childListener(int plateId, String name);
    }
}
