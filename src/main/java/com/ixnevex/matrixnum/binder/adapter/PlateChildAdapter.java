/*
 * A RecyclerView adapter that shows the names of child plates in a list. addList replaces every
 * row. Tapping a row passes its plateId and plateName to the PlatChildListener, if one is set.
 */
package com.ixnevex.matrixnum.binder.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.AdvisoryPlat;

import java.util.ArrayList;
import java.util.List;

public class PlateChildAdapter extends RecyclerView.Adapter<PlateChildAdapter.PlatChildViewHolder> {
    /**
     * Owned by the adapter; addList copies rows into it.
     */
    private List<AdvisoryPlat.PlatChild> childList = new ArrayList<>();
    /**
     * Optional; while null, taps on rows are ignored.
     */
    private PlatChildListener childListener;

    public void setChildListener(PlatChildListener childListener) {
        this.childListener = childListener;
    }

    @NonNull
    @Override
    public PlatChildViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new PlatChildViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_matrix_plate_child_layout, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull PlatChildViewHolder platChildViewHolder, int i) {
        platChildViewHolder.platName.setText(childList.get(i).plateName);
        // The listener is re-attached on each bind and reads the row at the bound position i when
        // the tap happens.
        platChildViewHolder.itemView.setOnClickListener(v -> {
            if (null != childListener) {
                childListener.onChildListener(childList.get(i).plateId, childList.get(i).plateName);
            }
        });
    }

    @Override
    public int getItemCount() {
        return childList.size();
    }

    class PlatChildViewHolder extends RecyclerView.ViewHolder {
        private TextView platName;

        public PlatChildViewHolder(View view) {
            super(view);
            platName = view.findViewById(R.id.plate_name);
        }
    }

    /**
     * Clears the current rows and copies all of childs, then redraws every visible row.
     */
    public void addList(List<AdvisoryPlat.PlatChild> childs) {
        childList.clear();
        childList.addAll(childs);
        notifyDataSetChanged();
    }

    public interface PlatChildListener {
        void onChildListener(int plateId, String plateName);
    }

}
