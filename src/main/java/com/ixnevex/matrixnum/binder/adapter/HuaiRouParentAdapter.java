/*
 * Lists area sections vertically, each row showing a type icon, a type name and a horizontal strip
 * of that section's media. Each holder creates its own child RecyclerView setup and
 * HuaiRouItemAdapter once. Binding a section only pushes the section's media list into that child
 * adapter, which copies the list and redraws.
 */
package com.ixnevex.matrixnum.binder.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.AreaMedia;

import java.util.ArrayList;
import java.util.List;

public class HuaiRouParentAdapter extends RecyclerView.Adapter<HuaiRouParentAdapter.ViewHolder> {

    private List<AreaMedia> areaMediaList = new ArrayList<>();

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_media_num_parent_layout,
                parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        AreaMedia media = areaMediaList.get(position);
        Glide.with(holder.itemView.getContext()).load(media.typeIcon).into(holder.imageIcon);
        holder.tvName.setText(media.typeName);
        // A recycled row reuses its child adapter, and addList there clears the previous section's
        // media before adding this section's. A null media list throws inside addAll.
        holder.itemAdapter.addList(media.list);
    }

    @Override
    public int getItemCount() {
        return areaMediaList.size();
    }

    /**
     * Copies the given sections into the adapter's own list and redraws every row, including each
     * row's child strip.
     */
    public void addList(List<AreaMedia> datas) {
        areaMediaList.clear();
        areaMediaList.addAll(datas);
        notifyDataSetChanged();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView imageIcon;
        private TextView tvName;
        private RecyclerView recyclerItem;
        private HuaiRouItemAdapter itemAdapter;

        public ViewHolder(View itemView) {
            super(itemView);
            imageIcon = itemView.findViewById(R.id.image_icon);
            tvName = itemView.findViewById(R.id.tv_name);
            recyclerItem = itemView.findViewById(R.id.recycler_item);
            // The layout manager and child adapter are set once per holder, not on each bind, so
            // scrolling the outer list only swaps data in the existing child adapter.
            LinearLayoutManager layoutManager = new LinearLayoutManager(itemView.getContext());
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerItem.setLayoutManager(layoutManager);
            itemAdapter = new HuaiRouItemAdapter();
            recyclerItem.setAdapter(itemAdapter);
        }
    }
}
