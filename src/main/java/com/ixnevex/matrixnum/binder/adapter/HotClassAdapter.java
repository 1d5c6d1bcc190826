/*
 * Shows a grid of matrix entries, each with a circular logo and a name. Taps are reported to an
 * optional listener by adapter position. The click lambda reads the listener field when the tap
 * happens, so setClickListener may be called before or after rows are bound. addList replaces the
 * whole content and redraws every row.
 */
package com.ixnevex.matrixnum.binder.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.Matrixlist;
import com.ixnevex.matrixnum.utils.GlideUtils;

import java.util.ArrayList;
import java.util.List;

public class HotClassAdapter extends RecyclerView.Adapter<HotClassAdapter.HotViewHolder> {

    private List<Matrixlist> hotFieldBeans = new ArrayList<>();
    private HotClassClickListener clickListener;

    public void setClickListener(HotClassClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public HotViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new HotViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.matrix_item_class_grid, parent, false));
    }

    @Override
    public void onBindViewHolder(HotViewHolder holder, int position) {
        // When an entry is null, the recycled row keeps the logo, name and click handler from its
        // previous binding.
        Matrixlist bean = hotFieldBeans.get(position);
        if (bean != null) {
            GlideUtils.loadCircleImage(holder.itemView.getContext(), bean.matrix_logo, holder.image_head);
            holder.textName.setText(bean.matrix_name);
            // The position is fixed when the row is bound. addList rebinds every row through
            // notifyDataSetChanged, so the reported position matches the list after each
            // replacement.
            holder.itemView.setOnClickListener(v -> {
                if (clickListener != null) {
                    clickListener.OnItemClick(position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return hotFieldBeans.size();
    }

    /**
     * Copies the elements into the adapter's own list, so later changes to the caller's list do
     * not show. A null argument throws from addAll.
     */
    public void addList(List<Matrixlist> matrixlists) {
        hotFieldBeans.clear();
        hotFieldBeans.addAll(matrixlists);
        notifyDataSetChanged();
    }


    class HotViewHolder extends RecyclerView.ViewHolder {

        private ImageView image_head;
        private TextView textName;

        public HotViewHolder(View itemView) {
            super(itemView);
            image_head = itemView.findViewById(R.id.image_head);
            textName = itemView.findViewById(R.id.textName);
        }
    }

    public interface HotClassClickListener {
        void OnItemClick(int pos);
    }

}
