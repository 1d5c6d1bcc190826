/*
 * Binds manuscript rows that show one cover image. It reuses the base holder's row logic and adds
 * a cover loaded with Glide, plus an image count shown for albums.
 */
package com.ixnevex.matrixnum.binder;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.ManusItems;
import com.ixnevex.matrixnum.config.callBack.OnItemListener;
import com.ixnevex.matrixnum.utils.XRatioImageView;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 带有单张图片的样式
 */
public class ManuscriptOneBinder extends ItemViewBinder<ManusItems, ManuscriptOneBinder.ManusOneViewHolder> {

    /**
     * Passed to every holder it creates, so delete actions from all rows reach the same callback.
     */
    private OnItemListener onItemListener;
    public  ManuscriptOneBinder(OnItemListener onItemListener){
        this.onItemListener = onItemListener;
    }
    @NonNull
    @Override
    protected ManusOneViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ManusOneViewHolder(inflater.inflate(R.layout.item_matrix_manuscript_one_layout, parent, false),onItemListener);
    }

    @Override
    protected void onBindViewHolder(@NonNull ManusOneViewHolder holder, @NonNull ManusItems items) {
            // The item has to be assigned before setView, because setView and the click handlers
            // read it from the holder.
            holder.manusItems = items;
            holder.setView();
           // img is a comma-separated list and only the first URL is used as the cover, e.g.
           // "a.jpg,b.jpg" loads a.jpg. When img has no URL a null load runs, so the cover view is
           // cleared.
           String cover = null;
           if(!TextUtils.isEmpty(items.img)){
               String[] img = items.img.split(",");
               // The length check matters: for example ",".split(",") yields an empty array after
               // trailing empty strings are removed, and cover then stays null.
               if(img.length > 0){
                   cover = img[0];
               }
           }
           Glide.with(holder.itemView.getContext())
                   .load(cover)
                   .into(holder.manuscriptCover);
           // Only type 2 shows a count, img_num; every other type hides the badge, so recycled
           // rows do not keep a stale number.
           if(items.type == 2){
               holder.tvVideoImgType.setText(String.valueOf(items.img_num));
               holder.tvVideoImgType.setVisibility(View.VISIBLE);
           }else{
               holder.tvVideoImgType.setVisibility(View.GONE);
           }
    }

    /**
     * Adds the cover image and count badge to the shared row views.
     */
    class ManusOneViewHolder extends ManusBaseViewHolder{
        private XRatioImageView manuscriptCover;
        private TextView tvVideoImgType;
        public ManusOneViewHolder(View itemView,OnItemListener onItemListener) {
            super(itemView,onItemListener);
            manuscriptCover = itemView.findViewById(R.id.manuscript_cover);
            tvVideoImgType = itemView.findViewById(R.id.tv_video_img_type);
        }
    }

}
