/*
 * Binds a community MicInfos item to the flipper ad layout, so the holder finds its flipper and
 * rotates the item's ads.
 */
package com.ixnevex.matrixnum.binder;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.MicInfos;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 矩阵 ad
 */
public class AdvCommunityFlipperBinder extends ItemViewBinder<MicInfos, AdvBaseViewHolder> {
    @NonNull
    @Override
    protected AdvBaseViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new AdvBaseViewHolder(inflater.inflate(R.layout.item_matrix_ad_flipper,parent,false));
    }

    @Override
    protected void onBindViewHolder(@NonNull AdvBaseViewHolder holder, @NonNull MicInfos item) {
        // Relies on the flipper layout inflated above, since setFlipper uses the flipper view.
        holder.setFlipper(item.advertisResps);
    }
}
