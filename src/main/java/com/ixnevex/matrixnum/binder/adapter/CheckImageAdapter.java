/*
 * Shows up to nine picked images as equal-height tiles, followed by an "add" tile while fewer than
 * nine are present. Every tile, including the add tile, reports its adapter position to
 * OnCheckImageListener. The caller tells the two apart by comparing the index with its list size.
 */
package com.ixnevex.matrixnum.binder.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.utils.UITools;

import java.util.ArrayList;
import java.util.List;

public class CheckImageAdapter extends RecyclerView.Adapter<CheckImageAdapter.CheckImageViewHolder> {

    private List<String> imageStrings ;
    private OnCheckImageListener  onCheckImageListener;

    /**
     * Keeps the caller's list itself rather than a copy, so changes the caller makes show up after
     * it calls a notify method.
     */
    public CheckImageAdapter(List<String> imageStrings) {
        this.imageStrings = new ArrayList<>();
        this.imageStrings = imageStrings;
    }

    public void setOnCheckImageListener(OnCheckImageListener onCheckImageListener) {
        this.onCheckImageListener = onCheckImageListener;
    }

    @NonNull
    @Override
    public CheckImageViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_matrix_check_image, viewGroup, false);
        CheckImageViewHolder viewHolder = new CheckImageViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull CheckImageViewHolder holder, int i) {

        // The add tile sits at index size when fewer than nine images exist, for example with 3
        // images, positions 0 to 2 show images and position 3 shows the add icon. With 9 images
        // there is no add tile.
        if (imageStrings.size()<9&&i==imageStrings.size()){
            holder.imageAdd.setImageResource(R.drawable.ic_matrix_add_image_default);
        }else {
            Glide.with(holder.itemView).load(imageStrings.get(i)).into(holder.imageAdd);
        }
        // The listener is re-set on each bind with that bind's position; a null listener makes
        // taps do nothing.
        holder.imageAdd.setOnClickListener(view ->{
            if (onCheckImageListener!=null){
                onCheckImageListener.onItemClick(i);
            }
        });
    }

    @Override
    public int getItemCount() {
        // One extra cell is reserved for the add tile below nine images, for example 4 images give
        // 5 cells and 9 give 9.
        return imageStrings.size()<9?imageStrings.size()+1:imageStrings.size();
    }

   class CheckImageViewHolder extends RecyclerView.ViewHolder{

        private ImageView imageAdd ;

        public CheckImageViewHolder(View itemView) {
            super(itemView);
            imageAdd = itemView.findViewById(R.id.image_add);

            int windowWidth = UITools.getWindowWidth(itemView.getContext());
            ViewGroup.LayoutParams layoutParams = imageAdd.getLayoutParams();
            // Height is a third of the window width minus 40 dp, for example a 1080 px window at
            // density 3 gives (1080 - 120) / 3 = 320 px.
            layoutParams.height = (windowWidth - UITools.dip2px(itemView.getContext(), 40.0F)) / 3 ;
            imageAdd.setLayoutParams(layoutParams);
        }
    }

    /**
     * Receives the tapped tile's position; an index equal to the image count means the add tile.
     */
    public interface OnCheckImageListener{
        void onItemClick(int index);
    }
}
