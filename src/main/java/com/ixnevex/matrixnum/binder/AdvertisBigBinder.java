/*
 * Binds a Matrixlist entry to the big single-ad card layout, showing the first ad from its list.
 */
package com.ixnevex.matrixnum.binder;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.Matrixlist;

import me.drakeet.multitype.ItemViewBinder;

public class AdvertisBigBinder extends ItemViewBinder<Matrixlist, AdvBaseViewHolder> {
    @NonNull
    @Override
    protected AdvBaseViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new AdvBaseViewHolder(inflater.inflate(R.layout.item_matrix_advertis_big,parent,false));
    }

    @Override
    protected void onBindViewHolder(@NonNull AdvBaseViewHolder holder, @NonNull Matrixlist item) {
        // Only the first ad of the list reaches the screen; any others are ignored in this mode.
        holder.setBig(item.advertisResps);
    }
}
