/*
 * Binds a short-video row. BaseViewHolder fills the shared header, counters and clicks, then the
 * thumbnail is loaded as one center-cropped image. The thumbnail string is not split on commas
 * here.
 */
package com.ixnevex.matrixnum.binder;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.Matrixlist;
import com.ixnevex.matrixnum.config.callBack.BinderViewCallBack;
import com.ixnevex.matrixnum.utils.GlideUtils;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 短视频
 */
public class ClassLiveBinder extends ItemViewBinder<Matrixlist, ClassLiveBinder.LiveViewHolder> {
    private BinderViewCallBack viewCallBack;
    private int userSelf = 0;

    public ClassLiveBinder(BinderViewCallBack viewCallBack, int userSelf) {
        this.viewCallBack = viewCallBack;
        this.userSelf = userSelf;
    }

    @NonNull
    @Override
    protected LiveViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new LiveViewHolder(inflater.inflate(R.layout.matrix_item_class_live, parent, false), userSelf, viewCallBack);
    }

    @Override
    protected void onBindViewHolder(@NonNull LiveViewHolder holder, @NonNull Matrixlist item) {
        holder.matrixlist = item;
        holder.setView();
        // Runs on every bind with no null or empty check; the whole thumbnail string goes to
        // GlideUtils.loadCenCrop.
        GlideUtils.loadCenCrop(holder.itemView.getContext(), item.thumbnail, holder.image_short);


    }

    /**
     * Adds only the cover image view to the shared holder.
     */
    class LiveViewHolder extends BaseViewHolder {


        private ImageView image_short;



        public LiveViewHolder(@NonNull View item, int userSelf, BinderViewCallBack viewCallBack) {
            super(item, userSelf, viewCallBack);
            image_short = item.findViewById(R.id.image_short);
        }
    }

}
