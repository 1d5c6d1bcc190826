/*
 * Binds an item that shows one image and an optional type label. The label logic matches
 * Round3ImgBinder's. RoundBigBinder and RoundRightBinder subclass this and only swap the inflated
 * layout, so all three share this onBindViewHolder and RoundLeftViewHolder. The image shows the
 * first comma-separated thumbnail piece, or is hidden when there is no thumbnail and type is not
 * 2.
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
import com.ixnevex.matrixnum.utils.XRatioImageView;

import me.drakeet.multitype.ItemViewBinder;

public class RoundLeftBinder extends ItemViewBinder<Matrixlist, RoundLeftBinder.RoundLeftViewHolder> {

    @NonNull
    @Override
    protected RoundLeftViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new RoundLeftViewHolder(inflater.inflate(R.layout.item_matrix_class_round_left_layout, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull RoundLeftViewHolder holder, @NonNull Matrixlist item) {
        holder.item = item;
        holder.setView();
        // A null type hides the label; otherwise only the left compound drawable is replaced and
        // indices 1 to 3 are kept.
        BinderUtils.Type type = BinderUtils.getNavigateType(item);
        if (type == null) {
            holder.itemType.setVisibility(View.GONE);
        } else {
            Drawable d = holder.itemType.getContext().getDrawable(type.resId);
            holder.itemType.setCompoundDrawablesWithIntrinsicBounds(d,holder.itemType.getCompoundDrawables()[1],
                    holder.itemType.getCompoundDrawables()[2],holder.itemType.getCompoundDrawables()[3]);
            holder.itemType.setText(type.name);
            holder.itemType.setVisibility(View.VISIBLE);
        }

        // Type 2 always shows the image and takes the first piece without the emptiness check the
        // other branch uses.
        if (item.type == 2){
            String[] imageItem = item.thumbnail.split(",");
            holder.setStyleImage(holder.image,imageItem[0]);
            holder.image.setVisibility(View.VISIBLE);
        }else if (!TextUtils.isEmpty(item.thumbnail)){
            String[] imageItem = item.thumbnail.split(",");
            // Example: "a,b" shows a; "a" has a single piece, so the whole string is used.
            if (imageItem.length > 1){
                holder.setStyleImage(holder.image,imageItem[0]);
            }else {
                holder.setStyleImage(holder.image,item.thumbnail);
            }
            holder.image.setVisibility(View.VISIBLE);
        }else {
            // Hidden so a recycled holder does not keep the previous item's image.
            holder.image.setVisibility(View.GONE);
        }
    }

    /**
     * Package-visible inner class, so the subclass binders can construct it from their own
     * layouts.
     */
    class RoundLeftViewHolder extends BaseMediaViewHolder {
        private XRatioImageView image;
        private TextView itemType;

        public RoundLeftViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            itemType = itemView.findViewById(R.id.item_type);
        }
    }
}
