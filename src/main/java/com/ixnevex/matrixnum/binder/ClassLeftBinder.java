/*
 * Binds a row through BaseMediaViewHolder and adds a left thumbnail and a labelled type tag.
 * BinderUtils.getNavigateType picks the tag's icon and text, and the tag is hidden when it returns
 * null. The thumbnail is chosen from the item's type and its thumbnail string. This binder takes
 * no callback or userSelf and stores the item in holder.item rather than matrixlist.
 */
package com.ixnevex.matrixnum.binder;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.Matrixlist;
import com.ixnevex.matrixnum.utils.BinderUtils;
import com.ixnevex.matrixnum.utils.GlideUtils;
import com.ixnevex.matrixnum.utils.XRatioImageView;

import me.drakeet.multitype.ItemViewBinder;

public class ClassLeftBinder extends ItemViewBinder<Matrixlist, ClassLeftBinder.LeftViewHolder> {

    @NonNull
    @Override
    protected LeftViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new LeftViewHolder(inflater.inflate(R.layout.matrix_item_class_left, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull LeftViewHolder holder, @NonNull Matrixlist item) {
        // The item must be stored before setView is called.
        holder.item = item;
        holder.setView();
        BinderUtils.Type type=BinderUtils.getNavigateType(item);
        if (type==null){
            holder.itemType.setVisibility(View.GONE);
        }else {
            // Only the left compound drawable is replaced; entries 1 to 3 of getCompoundDrawables
            // are the current top, right and bottom drawables, passed back unchanged.
            Drawable d=holder.itemType.getContext().getDrawable(type.resId);
            holder.itemType.setCompoundDrawablesWithIntrinsicBounds(d,holder.itemType.getCompoundDrawables()[1],
                    holder.itemType.getCompoundDrawables()[2],holder.itemType.getCompoundDrawables()[3]);
            holder.itemType.setText(type.name);
            holder.itemType.setVisibility(View.VISIBLE);
        }
        // Type 2 loads the first URL through the plain loader. This skips setStyleImage's ratio
        // and corner choice and always shows the image.
        if (item.type == 2) { //直接取图集中的第一张
            String[] image_items = item.thumbnail.split(",");
            GlideUtils.nornalImage(holder.itemView.getContext(), image_items[0], holder.image);
            holder.image.setVisibility(View.VISIBLE);
        } else if (!TextUtils.isEmpty(item.thumbnail)) {
            String[] image_items = item.thumbnail.split(",");
            if (image_items.length > 1) {
                holder.setStyleImage(holder.image, image_items[0]);
            } else {
                holder.setStyleImage(holder.image, item.thumbnail);
            }
            holder.image.setVisibility(View.VISIBLE);
        } else {
            holder.image.setVisibility(View.GONE);
        }
    }

    /**
     * Extends BaseMediaViewHolder rather than BaseViewHolder, so the shared header views come from
     * that class.
     */
    class LeftViewHolder extends BaseMediaViewHolder {
        private XRatioImageView image;
        private TextView itemType;


        public LeftViewHolder(@NonNull View item) {
            super(item);
            image = item.findViewById(R.id.image);
            itemType = item.findViewById(R.id.item_type);
        }


    }
}
