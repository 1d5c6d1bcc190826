/*
 * Binds a multi-image row with three ratio image slots filled from the comma-separated thumbnail
 * string, after BaseViewHolder has filled the shared header and counters. A null or empty
 * thumbnail hides the strip. Otherwise every slot goes through setStyleImage, which sets its
 * ratio, and a slot with no image gets an empty URL so it does not keep a picture from a recycled
 * row.
 */
package com.ixnevex.matrixnum.binder;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.Matrixlist;
import com.ixnevex.matrixnum.config.callBack.BinderViewCallBack;
import com.ixnevex.matrixnum.utils.XRatioImageView;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 多图
 */
public class ClassImgTBinder extends ItemViewBinder<Matrixlist, ClassImgTBinder.ThreeImgViewHolder> {
    private BinderViewCallBack viewCallBack;
    private int userSelf = 0;

    public ClassImgTBinder(BinderViewCallBack viewCallBack, int userSelf) {
        this.viewCallBack = viewCallBack;
        this.userSelf = userSelf;
    }

    @NonNull
    @Override
    protected ThreeImgViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ThreeImgViewHolder(inflater.inflate(R.layout.matrix_item_three_img, parent, false), userSelf, viewCallBack);
    }

    @Override
    protected void onBindViewHolder(@NonNull ThreeImgViewHolder holder, @NonNull Matrixlist item) {
        holder.matrixlist = item;
        holder.setView();

        // TextUtils.isEmpty covers both null and "", so the split below always works on a
        // non-empty string.
        if (TextUtils.isEmpty(item.thumbnail)) {
            holder.linear_image.setVisibility(View.GONE);
        } else {
            holder.linear_image.setVisibility(View.VISIBLE);

            // A single URL gives the second slot an empty URL, so it does not keep a recycled
            // image.
            String[] imageItem = item.thumbnail.split(",");
            holder.setStyleImage(holder.image1, imageItem[0]);
            holder.setStyleImage(holder.image2, imageItem.length > 1 ? imageItem[1] : "");
            // With two URLs, e.g. "a,b", slot three is passed an empty URL; a third URL fills it.
            if (imageItem.length == 3) {
                holder.setStyleImage(holder.image3, imageItem[2]);
            } else {
                holder.setStyleImage(holder.image3, "");
            }
        }
    }

    /**
     * Looks up the three slots and their container once per inflated view.
     */
    class ThreeImgViewHolder extends BaseViewHolder {

        private XRatioImageView image1, image2, image3;

        private LinearLayout linear_image;

        public ThreeImgViewHolder(@NonNull View item, int userSelf, BinderViewCallBack viewCallBack) {
            super(item, userSelf, viewCallBack);

            image1 = item.findViewById(R.id.image1);
            image2 = item.findViewById(R.id.image2);
            image3 = item.findViewById(R.id.image3);
            linear_image = item.findViewById(R.id.linear_image);
        }
    }
}
