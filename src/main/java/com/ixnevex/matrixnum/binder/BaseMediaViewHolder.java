/*
 * View holder shared by media rows that show a Matrixlist entry: a circular logo, the title, the
 * matrix name and the create time. The caller assigns the public item field and then calls
 * setView, which records a show event for the item's plate and fills the views. A tap on the row
 * opens the details screen for whatever item holds at that moment. setStyleImage chooses rounded
 * or normal image loading from the app config read when the holder is built.
 */
package com.ixnevex.matrixnum.binder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.Matrixlist;
import com.ixnevex.matrixnum.utils.AppConfiger;
import com.ixnevex.matrixnum.utils.GlideUtils;
import com.ixnevex.matrixnum.utils.JumpUtils;
import com.ixnevex.matrixnum.utils.Track;
import com.ixnevex.matrixnum.utils.UITools;
import com.ixnevex.matrixnum.utils.XRatioImageView;
import com.pelnelix.ventures.devkit.pojo.AppConfig;

public class BaseMediaViewHolder extends RecyclerView.ViewHolder {
    private ImageView image_logo;
    private TextView tv_title, tv_source, tv_times;
    public Matrixlist item;
    private AppConfig.Config config;

    public BaseMediaViewHolder(View itemView) {
        super(itemView);
        // The config is read once per holder, so a change made after creation is not seen by this
        // holder.
        config = AppConfiger.getInstance().getConfig(itemView.getContext());
        image_logo = itemView.findViewById(R.id.image_logo);
        tv_title = itemView.findViewById(R.id.tv_title);
        tv_source = itemView.findViewById(R.id.tv_source);
        tv_times = itemView.findViewById(R.id.tv_times);
        if (tv_title != null) {
            UITools.setTextSpance(tv_title);
        }
        // item is read when the tap happens, so the row always opens the entry that was bound
        // last.
        itemView.setOnClickListener(v -> JumpUtils.Jump2Details(itemView.getContext(), item));
    }

    /**
     * Requires item to be set first; every call also fires Track.showItem, including rebinding the
     * same entry.
     */
    public void setView() {
        Track.showItem(item.plate_id);
        GlideUtils.loadCircleImage(itemView.getContext(), item.matrix_logo, image_logo);
        tv_title.setText(item.title);
        tv_source.setText(item.matrix_name);
        tv_times.setText(item.create_time);
    }

    public void setStyleImage(XRatioImageView image, String path) {
        // A picType of "yj" loads corner images; a null config or any other value uses normal
        // loading.
        if (null != config && "yj".equals(config.picType)) {
            GlideUtils.loadCornerImage(itemView.getContext(), path, image);
        } else {
            GlideUtils.nornalImage(itemView.getContext(), path, image);
        }
    }
}
