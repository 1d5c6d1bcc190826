/*
 * Shows matrix accounts four across, each with a logo and a name, and opens PersonalMatrixActivity
 * with the item's matrix_id when tapped. addList replaces the content, and each holder remembers
 * its bound item so the click handler, set once, uses the current entry.
 */
package com.ixnevex.matrixnum.binder.adapter;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.Matrixlist;
import com.ixnevex.matrixnum.ui.activity.PersonalMatrixActivity;
import com.ixnevex.matrixnum.utils.UITools;

import java.util.ArrayList;
import java.util.List;

public class MatrixMapAdapter extends RecyclerView.Adapter<MatrixMapAdapter.MapViewHolder> {

    private List<Matrixlist> matrixlists = new ArrayList<>();

    @NonNull
    @Override
    public MapViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MapViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_matrix_map_layout,
                parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MapViewHolder holder, int position) {
        Matrixlist matrixlist = matrixlists.get(position);
        // The click listener reads matrix_id from this field, so it must be set on every bind for
        // recycled rows to open the right account.
        holder.item = matrixlist;
        Glide.with(holder.itemView.getContext()).load(matrixlist.matrix_logo).into(holder.imageLogo);
        holder.matrixName.setText(matrixlist.matrix_name);
    }

    @Override
    public int getItemCount() {
        return matrixlists.size();
    }

    /**
     * Copies the entries into the adapter's own list, so later changes to the caller's list do not
     * show until addList is called again.
     */
    public void addList(List<Matrixlist> matrixList) {
        matrixlists.clear();
        matrixlists.addAll(matrixList);
        notifyDataSetChanged();
    }

    class MapViewHolder extends RecyclerView.ViewHolder {

        private Matrixlist item;
        private ImageView imageLogo;
        private TextView matrixName;
        private LinearLayout linearItem;

        public MapViewHolder(View itemView) {
            super(itemView);
            imageLogo = itemView.findViewById(R.id.image_logo);
            matrixName = itemView.findViewById(R.id.matrix_name);
            linearItem = itemView.findViewById(R.id.linear_item);
            // Window width minus 30 dp is split four ways. For example, a 1080 px window where
            // dip2px turns 30 dp into 90 px gives (1080 - 90) / 4 = 247 px, because integer
            // division drops the .5.
            int width = UITools.getWindowWidth(itemView.getContext());
            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            layoutParams.width = (width - UITools.dip2px(itemView.getContext(), 30)) / 4;
            linearItem.setLayoutParams(layoutParams);
            // The intent is built at tap time from the holder's current item, so a row tapped
            // before any binding would have no item to read.
            itemView.setOnClickListener(v -> {
                        Intent intent = new Intent(itemView.getContext(), PersonalMatrixActivity.class);
                        intent.putExtra("matrix_id", item.matrix_id);
                        itemView.getContext().startActivity(intent);
            });
        }
    }
}
