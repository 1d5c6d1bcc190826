/*
 * Binds an item that shows up to three images and an optional type label. The label's icon and
 * text come from BinderUtils.getNavigateType; a null type hides it. The thumbnail string is split
 * on commas, and the pieces fill image1 to image3 in order. Slots with no piece are cleared so
 * recycled holders show no stale picture. Shared fields and setView come from BaseMediaViewHolder.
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

public class Round3ImgBinder extends ItemViewBinder<Matrixlist, Round3ImgBinder.Round3ViewHolder> {

    @NonNull
    @Override
    protected Round3ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new Round3ViewHolder(inflater.inflate(R.layout.item_matrix_class_round_three_img, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull Round3ViewHolder holder, @NonNull Matrixlist item) {
        holder.item = item;
        holder.setView();
        BinderUtils.Type type = BinderUtils.getNavigateType(item);
        // No navigate type for this item, so the label is removed from the layout.
        if (type == null) {
            holder.itemType.setVisibility(View.GONE);
        } else {
            Drawable d = holder.itemType.getContext().getDrawable(type.resId);
            // getCompoundDrawables returns left, top, right, bottom; only the left icon is
            // replaced, and indices 1 to 3 are passed back so the other sides stay as they were.
            holder.itemType.setCompoundDrawablesWithIntrinsicBounds(d,holder.itemType.getCompoundDrawables()[1],
                    holder.itemType.getCompoundDrawables()[2],holder.itemType.getCompoundDrawables()[3]);
            holder.itemType.setText(type.name);
            holder.itemType.setVisibility(View.VISIBLE);
        }

        // Example: "a,b" splits to two pieces, so image1 gets a, image2 gets b and image3 is
        // cleared; "a,b,c,d" fills all three and ignores d.
        String[] imageItem = item.thumbnail.split(",");
        if (imageItem.length > 0) {
            if (imageItem.length == 1){
                holder.setStyleImage(holder.image1,imageItem[0]);
                // Clearing the unused slots matters because holders are reused and would otherwise
                // keep the previous item's images.
                holder.image2.setImageDrawable(null);
                holder.image3.setImageDrawable(null);
            }else if (imageItem.length == 2){
                holder.setStyleImage(holder.image1,imageItem[0]);
                holder.setStyleImage(holder.image2,imageItem[1]);
                holder.image3.setImageDrawable(null);
            }else {
                holder.setStyleImage(holder.image1,imageItem[0]);
                holder.setStyleImage(holder.image2,imageItem[1]);
                holder.setStyleImage(holder.image3,imageItem[2]);
            }
        }
    }

    class Round3ViewHolder extends BaseMediaViewHolder {
        private XRatioImageView image1,image2,image3;
        private TextView itemType;

        public Round3ViewHolder(View itemView) {
            super(itemView);
            image1 = itemView.findViewById(R.id.image1);
            image2 = itemView.findViewById(R.id.image2);
            image3 = itemView.findViewById(R.id.image3);
            itemType = itemView.findViewById(R.id.item_type);
        }
    }
}
