/*
 * Binds the newer text-only row style. The holder inflates matrix_item_class_zero_img and adds
 * nothing to BaseMediaViewHolder, so binding just stores the item in holder.item and calls
 * setView. No callback or userSelf is taken.
 */
package com.ixnevex.matrixnum.binder;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.Matrixlist;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 新样式无图
 */
public class ClassTop0ImageBinder extends ItemViewBinder<Matrixlist, ClassTop0ImageBinder.ZeroImgViewHolder> {

    @NonNull
    @Override
    protected ZeroImgViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ZeroImgViewHolder(inflater.inflate(R.layout.matrix_item_class_zero_img, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ZeroImgViewHolder holder, @NonNull Matrixlist item) {
        holder.item = item;
        holder.setView();
    }

    class ZeroImgViewHolder extends BaseMediaViewHolder {

        public ZeroImgViewHolder(@NonNull View item) {
            super(item);
        }

    }
}
