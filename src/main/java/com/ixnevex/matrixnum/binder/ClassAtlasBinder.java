/*
 * Binds an image-set row. BaseViewHolder fills the shared header and counters, then the
 * comma-separated thumbnail string decides how many of three ratio image slots get loaded. Slots
 * beyond the URL count are made INVISIBLE rather than GONE, so they still take up their space in
 * the row. A null thumbnail hides the whole image strip.
 */
package com.ixnevex.matrixnum.binder;

import android.support.annotation.NonNull;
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
 * 图集
 */

public class ClassAtlasBinder extends ItemViewBinder<Matrixlist, ClassAtlasBinder.AtlasViewHolder> {
    private BinderViewCallBack viewCallBack;
    private int userSelf;

    public ClassAtlasBinder(BinderViewCallBack viewCallBack, int userSelf) {
        this.viewCallBack = viewCallBack;
        this.userSelf = userSelf;
    }

    @Override
    @NonNull
    protected ClassAtlasBinder.AtlasViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new AtlasViewHolder(inflater.inflate(R.layout.item_matrix_atlas_layout, parent, false), userSelf, viewCallBack);
    }

    @Override
    protected void onBindViewHolder(@NonNull ClassAtlasBinder.AtlasViewHolder holder, @NonNull Matrixlist item) {
        holder.matrixlist = item;
        holder.setView();

        // Only null hides the strip. An empty string splits into one empty element and takes the
        // single-image branch with an empty URL.
        if (item.thumbnail == null) {
            holder.linear_image.setVisibility(View.GONE);
        } else {
            holder.linear_image.setVisibility(View.VISIBLE);
            // For example "a,b" gives length 2: slots one and two load a and b, and slot three is
            // made invisible. With four or more URLs, only the first three are shown.
            String[] imageItem = item.thumbnail.split(",");
            if (imageItem.length == 1) {
                holder.setStyleImage(holder.image1, imageItem[0]);
                holder.image2.setVisibility(View.INVISIBLE);
                holder.image3.setVisibility(View.INVISIBLE);
            } else if (imageItem.length == 2) {
                holder.setStyleImage(holder.image1, imageItem[0]);
                holder.setStyleImage(holder.image2, imageItem[1]);
                holder.image2.setVisibility(View.VISIBLE);
                holder.image3.setVisibility(View.INVISIBLE);
            } else if (imageItem.length >= 3) {
                holder.setStyleImage(holder.image1, imageItem[0]);
                holder.setStyleImage(holder.image2, imageItem[1]);
                holder.setStyleImage(holder.image3, imageItem[2]);
                holder.image2.setVisibility(View.VISIBLE);
                holder.image3.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * Adds the three image slots and their container to the shared holder; they are looked up once
     * per inflated view.
     */
    class AtlasViewHolder extends BaseViewHolder {
        private XRatioImageView image1, image2, image3;

        private LinearLayout linear_image;

        public AtlasViewHolder(View item, int userSelf, BinderViewCallBack viewCallBack) {
            super(item, userSelf, viewCallBack);
            image1 = item.findViewById(R.id.image1);
            image2 = item.findViewById(R.id.image2);
            image3 = item.findViewById(R.id.image3);
            linear_image = item.findViewById(R.id.linear_image);
        }


    }
}
