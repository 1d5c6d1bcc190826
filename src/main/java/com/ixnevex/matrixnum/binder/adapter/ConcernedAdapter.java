/*
 * Lists followed matrix entries, showing at most ten, each with a circular logo, a name and an
 * optional type icon. Tapping an entry opens PersonalMatrixActivity with its matrix_id and then
 * moves that entry to the front. The list therefore runs in most-recently-opened order.
 */
package com.ixnevex.matrixnum.binder.adapter;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.Matrixlist;
import com.ixnevex.matrixnum.ui.activity.PersonalMatrixActivity;
import com.ixnevex.matrixnum.utils.GlideUtils;

import java.util.ArrayList;
import java.util.List;

public class ConcernedAdapter extends RecyclerView.Adapter<ConcernedAdapter.ConcerViewHolder> {
    private List<Matrixlist> matrixlists = new ArrayList<>();

    @Override
    public ConcerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ConcerViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.matrix_item_conner, parent, false));
    }

    @Override
    public void onBindViewHolder(ConcerViewHolder holder, int position) {
        Matrixlist matrixlist = matrixlists.get(position);
        holder.matrixlist = matrixlist;
        GlideUtils.loadCircleImage(holder.itemView.getContext(), matrixlist.matrix_logo, holder.iv_icon);
        holder.title_text.setText(matrixlist.matrix_name);
        // The type icon shows only when identify is 1 and typeIcon is non-empty. Otherwise it is
        // hidden, which also clears it from a recycled holder.
        if (matrixlist.identify == 1 && !TextUtils.isEmpty(matrixlist.typeIcon)) {
            GlideUtils.loadCircleImage(holder.itemView.getContext(), matrixlist.typeIcon, holder.asset_icon);
            holder.asset_icon.setVisibility(View.VISIBLE);
        } else {
            holder.asset_icon.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // Caps the rows at ten: 15 entries give 10 rows. Entries past the tenth stay in the list
        // but are not shown and cannot be tapped.
        return matrixlists.size() <= 10 ? matrixlists.size() : 10;
    }

    /**
     * Copies into matrixlists, so the list passed in stays separate from the adapter's own list.
     */
    public void addList(List<Matrixlist> stringList) {
        matrixlists.clear();
        matrixlists.addAll(stringList);
        notifyDataSetChanged();

    }

    class ConcerViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_icon, asset_icon;
        private TextView title_text;
        private Matrixlist matrixlist;

        public ConcerViewHolder(View itemView) {
            super(itemView);
            iv_icon = itemView.findViewById(R.id.iv_icon);
            title_text = itemView.findViewById(R.id.title_text);
            asset_icon = itemView.findViewById(R.id.asset_icon);
            itemView.setOnClickListener(v -> {
                Intent intent = new Intent(itemView.getContext(), PersonalMatrixActivity.class);
                intent.putExtra("matrix_id", matrixlist.matrix_id);
                itemView.getContext().startActivity(intent);
                // move the opened item to the front of the list
                matrixlists.remove(matrixlist);
                // Example: with A, B, C shown and C tapped, the removal leaves A, B, and the
                // rebuilt list is C, A, B, which addList copies in and redraws.
                List<Matrixlist> matrixists = new ArrayList<>();
                matrixists.add(matrixlist);
                matrixists.addAll(matrixlists);
                addList(matrixists);
                // Clearing the temporary list later does not affect the rows, since addList has
                // already copied its elements.
                itemView.postDelayed(() -> {
                    matrixists.clear();
                }, 2000);
            });
        }
    }
}
