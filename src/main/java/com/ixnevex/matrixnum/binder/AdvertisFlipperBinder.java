/*
 * Binds a Matrixlist entry to the flipper ad layout, so its ads rotate in one row and each opens
 * its own link.
 */
package com.ixnevex.matrixnum.binder;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.Matrixlist;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 矩阵 ad
 */
public class AdvertisFlipperBinder extends ItemViewBinder<Matrixlist, AdvBaseViewHolder> {
    @NonNull
    @Override
    protected AdvBaseViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new AdvBaseViewHolder(inflater.inflate(R.layout.item_matrix_ad_flipper,parent,false));
    }

    @Override
    protected void onBindViewHolder(@NonNull AdvBaseViewHolder holder, @NonNull Matrixlist matrixlist) {
        // The holder decides whether to reload and whether to start or stop rotating.
        holder.setFlipper(matrixlist.advertisResps);
    }
}
