/*
 * Binds a community MicInfos item to the big single-ad card layout, so the holder works in setBig
 * mode.
 */
package com.ixnevex.matrixnum.binder;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.MicInfos;

import me.drakeet.multitype.ItemViewBinder;

public class AdvCommunityBigBinder extends ItemViewBinder<MicInfos, AdvBaseViewHolder> {

    @NonNull
    @Override
    protected AdvBaseViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new AdvBaseViewHolder(inflater.inflate(R.layout.item_matrix_community_advertis_big,parent,false));
    }

    @Override
    protected void onBindViewHolder(@NonNull AdvBaseViewHolder holder, @NonNull MicInfos item) {
        // Passes the item's ad list; the holder ignores null or empty lists.
        holder.setBig(item.advertisResps);
    }
}
