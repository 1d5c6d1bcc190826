/*
 * Fills a horizontal strip of media accounts, each shown as a circular logo and a name. Tapping an
 * item opens PersonalMatrixActivity with that account's matrixId as "matrix_id".
 * HuaiRouParentAdapter creates one of these adapters per section row and feeds it through addList.
 * The click handler is set once, when the holder is created, and reads the media stored by the
 * latest bind.
 */
package com.ixnevex.matrixnum.binder.adapter;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.AreaMedia;
import com.ixnevex.matrixnum.ui.activity.PersonalMatrixActivity;
import com.ixnevex.matrixnum.utils.GlideUtils;
import com.ixnevex.matrixnum.utils.UITools;

import java.util.ArrayList;
import java.util.List;

public class HuaiRouItemAdapter extends RecyclerView.Adapter<HuaiRouItemAdapter.ItemViewHolder> {

    private List<AreaMedia.Media> mediaList = new ArrayList<>();

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_matrix_huairou_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        AreaMedia.Media media = mediaList.get(position);
        // The click listener reads the account from this field when tapped. Without this
        // assignment, a recycled row would open whichever account it showed before.
        holder.media = media;
        GlideUtils.loadCircleImage(holder.itemView.getContext(), media.matrixLogo, holder.ivIcon);
        holder.titleText.setText(media.matrixName);
    }

    @Override
    public int getItemCount() {
        return mediaList.size();
    }

    /**
     * Clears the list before adding, so each call fully replaces the strip, which matters when a
     * recycled parent row shows a different section.
     */
    public void addList(List<AreaMedia.Media> list) {
        mediaList.clear();
        mediaList.addAll(list);
        notifyDataSetChanged();
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {

        private AreaMedia.Media media;
        private ImageView ivIcon;
        private TextView titleText;

        public ItemViewHolder(View itemView) {
            super(itemView);
            ivIcon = itemView.findViewById(R.id.iv_icon);
            titleText = itemView.findViewById(R.id.title_text);
            ConstraintLayout constrain_layout = itemView.findViewById(R.id.constrain_layout);
            // Each item is 1/4.5 of the window width, so four and a half items fit across. For
            // example, a 1080 px window gives (int)(1080 / 4.5) = 240 px per item.
            int width = UITools.getWindowWidth(itemView.getContext());
            ViewGroup.LayoutParams layoutParams = constrain_layout.getLayoutParams();
            layoutParams.width = (int) (width / 4.5);
            constrain_layout.setLayoutParams(layoutParams);
            // matrixId is read from the holder's media only at tap time, so the tap always targets
            // the item last bound to this row.
            itemView.setOnClickListener(v -> {
                        Intent intent = new Intent(itemView.getContext(), PersonalMatrixActivity.class);
                        intent.putExtra("matrix_id", media.matrixId);
                        itemView.getContext().startActivity(intent);
            });
        }
    }
}
