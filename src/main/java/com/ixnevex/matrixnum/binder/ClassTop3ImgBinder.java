/*
 * Binds a Matrixlist item into a row with up to three thumbnails and a type label.
 * onCreateViewHolder inflates the row and looks up its views once. onBindViewHolder hands the item
 * to the inherited holder logic. It then sets the type label from BinderUtils.getNavigateType and
 * fills the image slots from the comma-separated thumbnail field.
 */
package com.ixnevex.matrixnum.binder;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.Matrixlist;
import com.ixnevex.matrixnum.utils.BinderUtils;
import com.ixnevex.matrixnum.utils.XRatioImageView;

import me.drakeet.multitype.ItemViewBinder;

public class ClassTop3ImgBinder extends ItemViewBinder<Matrixlist, ClassTop3ImgBinder.Top3ImgViewHolder> {

    @NonNull
    @Override
    protected Top3ImgViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        View root = layoutInflater.inflate(R.layout.item_matrix_class_top_three_img, viewGroup, false);
        return new Top3ImgViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull Top3ImgViewHolder holder, @NonNull Matrixlist item) {
        holder.item = item;
        holder.setView();

        BinderUtils.Type type = BinderUtils.getNavigateType(item);
        // With no navigate type, the label is hidden with GONE so it takes no space in the row.
        if (type == null) {
            holder.itemType.setVisibility(View.GONE);
        } else {
            Drawable drawable = holder.itemType.getContext().getDrawable(type.resId);
            // getCompoundDrawables returns left, top, right and bottom in that order; indices 1 to
            // 3 are passed back unchanged, so only the left icon is replaced by the type's
            // drawable.
            holder.itemType.setCompoundDrawablesWithIntrinsicBounds(drawable, holder.itemType.getCompoundDrawables()[1],
                    holder.itemType.getCompoundDrawables()[2], holder.itemType.getCompoundDrawables()[3]);
            holder.itemType.setText(type.name);
            holder.itemType.setVisibility(View.VISIBLE);
        }

        // split drops trailing empty strings, so "a,b," gives two entries; image3 then stays
        // INVISIBLE, which keeps its slot's space so the row's layout does not shift.
        String[] imageItem = item.thumbnail.split(",");
        holder.image1.setVisibility(imageItem.length > 0 ? View.VISIBLE : View.INVISIBLE);
        holder.image2.setVisibility(imageItem.length > 1 ? View.VISIBLE : View.INVISIBLE);
        holder.image3.setVisibility(imageItem.length > 2 ? View.VISIBLE : View.INVISIBLE);
        // Each branch fills exactly as many slots as there are entries, and four or more entries
        // use only the first three.
        if (imageItem.length > 0) {
            if (imageItem.length == 1) {
                holder.setStyleImage(holder.image1, imageItem[0]);
            } else if (imageItem.length == 2) {
                holder.setStyleImage(holder.image1, imageItem[0]);
                holder.setStyleImage(holder.image2, imageItem[1]);
            } else {
                holder.setStyleImage(holder.image1, imageItem[0]);
                holder.setStyleImage(holder.image2, imageItem[1]);
                holder.setStyleImage(holder.image3, imageItem[2]);
            }
        }
    }

    class Top3ImgViewHolder extends BaseMediaViewHolder {
        private XRatioImageView image1;
        private XRatioImageView image2;
        private XRatioImageView image3;
        private TextView itemType;

        public Top3ImgViewHolder(View itemView) {
            super(itemView);
            image1 = itemView.findViewById(R.id.image1);
            image2 = itemView.findViewById(R.id.image2);
            image3 = itemView.findViewById(R.id.image3);
            itemType = itemView.findViewById(R.id.item_type);
        }

    }
}
