/*
 * Shows up to nine image thumbnails loaded with Glide. Tapping one opens a large view through
 * CommunityUtils, which gets the full list and the tapped position.
 */
package com.ixnevex.matrixnum.binder.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.utils.CommunityUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CommunityImage9Adapter extends RecyclerView.Adapter<CommunityImage9Adapter.Image9ViewHolder> {
    private List<String> imageItems = new ArrayList<>();

    public CommunityImage9Adapter() {

    }

    /**
     * Keeps the caller's list as its own, so a later addItems clears and refills that same list.
     */
    public CommunityImage9Adapter(List<String> imageItems) {
        this.imageItems = imageItems;
    }

    @NonNull
    @Override
    public Image9ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new Image9ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_matrix_image9_layout, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CommunityImage9Adapter.Image9ViewHolder vh, int i) {
        Glide.with(vh.itemView.getContext()).load(imageItems.get(i)).into(vh.imageCover);
    }

    @Override
    public int getItemCount() {
        // Caps the rows at nine: 12 images give 9 rows, and 4 images give 4.
        return imageItems.size() <= 9 ? imageItems.size() : 9;
    }

    public void addItems(String[] strings) {
        imageItems.clear();
        Collections.addAll(imageItems, strings);
        notifyDataSetChanged();
    }

    class Image9ViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageCover;
        private CommunityUtils communityUtils;

        public Image9ViewHolder(@NonNull View itemView) {
            super(itemView);
            imageCover = itemView.findViewById(R.id.image_cover);
            imageCover.setOnClickListener(v -> {
                if (communityUtils == null) {
                    // Created on the first tap and then reused by this holder.
                    communityUtils = new CommunityUtils(itemView.getContext());
                }
                // Passes the whole list, including entries past the ninth, together with the
                // holder's current adapter position.
                communityUtils.showImageBigView(imageCover, imageItems, getAdapterPosition());
            });
        }
    }
}
