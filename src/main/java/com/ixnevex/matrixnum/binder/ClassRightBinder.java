/*
 * Binds the newer row style that has one small image on the right. BaseViewHolder fills the shared
 * parts, and the whole thumbnail string is loaded into a single ratio image. A null or empty
 * thumbnail hides the image, so items without one still use this layout.
 */
package com.ixnevex.matrixnum.binder;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.Matrixlist;
import com.ixnevex.matrixnum.config.callBack.BinderViewCallBack;
import com.ixnevex.matrixnum.utils.XRatioImageView;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 新样式右侧小图
 */
public class ClassRightBinder extends ItemViewBinder<Matrixlist, ClassRightBinder.RightViewHolder> {
    private BinderViewCallBack binderViewCallBack;
    private int userSelf = 0;

    public ClassRightBinder(BinderViewCallBack callBack, int userSelf) {
        this.binderViewCallBack = callBack;
        this.userSelf = userSelf;
    }

    @NonNull
    @Override
    protected RightViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new RightViewHolder(inflater.inflate(R.layout.matrix_item_class_right, parent, false), userSelf, binderViewCallBack);
    }

    @Override
    protected void onBindViewHolder(@NonNull RightViewHolder holder, @NonNull Matrixlist item) {
        holder.matrixlist = item;
        holder.setView();
        // Visibility is set in both branches, so a recycled holder does not keep the previous
        // item's image state.
        if (!TextUtils.isEmpty(item.thumbnail)) {
            holder.setStyleImage(holder.image, item.thumbnail);
            holder.image.setVisibility(View.VISIBLE);
        } else {
            holder.image.setVisibility(View.GONE);
        }
    }

    class RightViewHolder extends BaseViewHolder {
        private XRatioImageView image;

        public RightViewHolder(@NonNull View item, int userSelf, BinderViewCallBack viewCallBack) {
            super(item, userSelf, viewCallBack);
            image = item.findViewById(R.id.image);
        }
    }
}
