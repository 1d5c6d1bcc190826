/*
 * Sizes the image cell of a three-column grid item. The image height is set to a third of the
 * window width after 40 dp is taken off, and the width is left to the item layout.
 */
package com.ixnevex.matrixnum.binder.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.utils.UITools;

public class Image9Adapter extends RecyclerView.Adapter<Image9Adapter.Image9ViewHolder> {
    @NonNull
    @Override
    public Image9ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Image9ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_matrix_check_image,
                parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Image9ViewHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        return 0;
    }

    class Image9ViewHolder extends RecyclerView.ViewHolder {

        private ImageView imageAdd;

        public Image9ViewHolder(View itemView) {
            super(itemView);
            imageAdd = itemView.findViewById(R.id.image_add);
            int width = UITools.getWindowWidth(itemView.getContext());
            ViewGroup.LayoutParams layoutParams = imageAdd.getLayoutParams();
            // For example, on a 1080 px window where dip2px turns 40 dp into 120 px, the height is
            // (1080 - 120) / 3 = 320 px. Integer division drops any remainder.
            layoutParams.height = (width - (UITools.dip2px(itemView.getContext(), 40))) / 3;
            imageAdd.setLayoutParams(layoutParams);
        }
    }
}
