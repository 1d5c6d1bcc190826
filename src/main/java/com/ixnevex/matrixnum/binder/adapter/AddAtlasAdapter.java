/*
 * Shows up to nine image-and-description rows for an atlas and reports taps on a row's cover or
 * description to a listener. Glide loads each row's image with one shared placeholder image, and
 * the description text is bound straight from the list. A click reports only the row position. The
 * listener decides what adding an image or editing means.
 */
package com.ixnevex.matrixnum.binder.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.AtlasDepictResp;

import java.util.ArrayList;
import java.util.List;

public class AddAtlasAdapter extends RecyclerView.Adapter<AddAtlasAdapter.AtlasViewHolder> {

    private List<AtlasDepictResp> depictResps = new ArrayList<>();
    private Context context;
    public OnItemAddImageListener onItemAddImageListener;

    /**
     * The caller's list is kept by reference, so changes the caller makes to it appear after the
     * adapter is notified.
     */
    public AddAtlasAdapter(List<AtlasDepictResp> depictResps, Context context) {
        this.depictResps = depictResps;
        this.context = context;
    }

    @NonNull
    @Override
    public AtlasViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The adapter's stored context, not the parent's, inflates each row.
        return new AtlasViewHolder(LayoutInflater.from(context).inflate(R.layout.item_add_atlas_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull AtlasViewHolder holder, int position) {
        // Glide is started from the adapter's context, and the holder's options show the
        // placeholder image while the image loads, when the URL is null and when the load fails.
        Glide.with(context).load(depictResps.get(position).imageUrl).apply(holder.nornalOptions)
                .into(holder.image_cover);
        holder.edit_descrep.setText(depictResps.get(position).depict);
    }

    @Override
    public int getItemCount() {
        // Show at most nine items
        return depictResps.size() <= 9 ? depictResps.size() : 9;
    }

    class AtlasViewHolder extends RecyclerView.ViewHolder {

        private ImageView image_cover;
        private TextView edit_descrep;
        private RequestOptions nornalOptions;


        public AtlasViewHolder(View itemView) {
            super(itemView);
            image_cover = itemView.findViewById(R.id.image_cover);
            edit_descrep = itemView.findViewById(R.id.edit_descrep);

            // The options are built once per holder and reused on every bind.
            nornalOptions = new RequestOptions().placeholder(R.mipmap.media_atlas_background)
                    .fallback(R.mipmap.media_atlas_background).error(R.mipmap.media_atlas_background);

            // The position is read at click time with getAdapterPosition rather than captured at
            // bind, so it follows later inserts or removals. It can be RecyclerView.NO_POSITION
            // (-1) while the row is being removed.
            image_cover.setOnClickListener(v ->
            {
                if (onItemAddImageListener != null) {
                    onItemAddImageListener.onAddImage(getAdapterPosition());
                }
            });
            edit_descrep.setOnClickListener(v -> {
                if (onItemAddImageListener != null) {
                    onItemAddImageListener.editListener(getAdapterPosition());
                }
            });
        }
    }

    public void setOnItemAddImageListener(OnItemAddImageListener onItemAddImageListener) {
        this.onItemAddImageListener = onItemAddImageListener;
    }

    public interface OnItemAddImageListener {
        void onAddImage(int pos);

        void editListener(int pos);
    }
}
