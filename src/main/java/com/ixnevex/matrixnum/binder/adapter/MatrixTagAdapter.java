/*
 * Shows GroupResp tags as checkboxes and records each tap by flipping the entry's isChecked flag.
 * getGroupRespList then hands the caller that same list with the current selections. addList
 * replaces the entries and redraws.
 */
package com.ixnevex.matrixnum.binder.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.GroupResp;

import java.util.ArrayList;
import java.util.List;

public class MatrixTagAdapter extends RecyclerView.Adapter<MatrixTagAdapter.TagViewHolder> {

    private List<GroupResp> groupRespList = new ArrayList<>();

    /**
     * Returns the adapter's own list, not a copy. Callers read the selection from each entry's
     * isChecked, and changes they make alter what is shown after the next redraw.
     */
    public List<GroupResp> getGroupRespList() {
        return groupRespList;
    }

    @NonNull
    @Override
    public TagViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TagViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_matrix_tag_layout,
                parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull TagViewHolder holder, int position) {
        GroupResp resp = groupRespList.get(position);
        holder.checkBox.setText(resp.name);
        // The checked state is restored from the model on every bind, because a recycled checkbox
        // would otherwise keep the previous tag's state.
        holder.checkBox.setChecked(resp.isChecked);
        // The CheckBox toggles its own display on click, and this listener mirrors the toggle into
        // the model so the two stay in step. Each bind replaces the listener, so it always writes
        // to the entry currently shown.
        holder.checkBox.setOnClickListener(v -> {
            resp.isChecked = !resp.isChecked;
        });
    }

    @Override
    public int getItemCount() {
        return groupRespList.size();
    }

    /**
     * Copies the given tags, keeping their isChecked values, into the adapter's own list and
     * redraws every row.
     */
    public void addList(List<GroupResp> groupResps) {
        groupRespList.clear();
        groupRespList.addAll(groupResps);
        notifyDataSetChanged();
    }

    class TagViewHolder extends RecyclerView.ViewHolder {
        private CheckBox checkBox;

        public TagViewHolder(View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.checkbox);
        }
    }
}
