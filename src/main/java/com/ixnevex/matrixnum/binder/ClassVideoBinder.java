/*
 * Binds a Matrixlist video item into a row. Each holder is built from the layout plus the callback
 * and userSelf value given to the binder's constructor, so every holder this binder creates shares
 * them. Binding stores the item, runs the inherited setView, then loads a preview image.
 */
package com.ixnevex.matrixnum.binder;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.Matrixlist;
import com.ixnevex.matrixnum.config.callBack.BinderViewCallBack;
import com.ixnevex.matrixnum.utils.GlideUtils;

import me.drakeet.multitype.ItemViewBinder;

public class ClassVideoBinder extends ItemViewBinder<Matrixlist, ClassVideoBinder.VideoViewHolder> {
    /**
     * Held only to pass into each new VideoViewHolder; the binder itself never calls it.
     */
    private BinderViewCallBack viewCallBack;
    private int userSelf;

    public ClassVideoBinder(BinderViewCallBack viewCallBack, int userSelf) {
        this.viewCallBack = viewCallBack;
        this.userSelf = userSelf;
    }

    @NonNull
    @Override
    protected VideoViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        View root = layoutInflater.inflate(R.layout.matrix_item_class_video, viewGroup, false);
        return new VideoViewHolder(root, userSelf, viewCallBack);
    }

    @Override
    protected void onBindViewHolder(@NonNull VideoViewHolder holder, @NonNull Matrixlist item) {
        holder.matrixlist = item;
        holder.setView();

        // The thumbnail is preferred; when it is null or empty, the item's url is loaded into the
        // same view instead.
        if (!TextUtils.isEmpty(item.thumbnail)) {
            GlideUtils.loadCenCrop(holder.itemView.getContext(), item.thumbnail, holder.image_video);
        } else {
            GlideUtils.loadCenCrop(holder.itemView.getContext(), item.url, holder.image_video);
        }
    }

    class VideoViewHolder extends BaseViewHolder {
        private ImageView image_video;

        public VideoViewHolder(@NonNull View itemView, int userSelf, BinderViewCallBack viewCallBack) {
            super(itemView, userSelf, viewCallBack);
            image_video = itemView.findViewById(R.id.image_video);
        }
    }
}
