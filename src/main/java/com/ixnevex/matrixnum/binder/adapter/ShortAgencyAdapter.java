/*
 * A RecyclerView adapter that shows groups as a round icon above a name. The adapter keeps the
 * list passed to its constructor as its backing list. Tapping a row opens ShortClassActivity with
 * the class_type "clas" and the group's id, name and image url.
 */
package com.ixnevex.matrixnum.binder.adapter;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.ShortListResp;
import com.ixnevex.matrixnum.ui.activity.ShortClassActivity;
import com.ixnevex.matrixnum.utils.GlideUtils;

import java.util.ArrayList;
import java.util.List;

public class ShortAgencyAdapter extends RecyclerView.Adapter<ShortAgencyAdapter.AgencyViewHolder> {

    private List<ShortListResp.Group> groupList = new ArrayList<>();

    public ShortAgencyAdapter(List<ShortListResp.Group> list) {
        // The caller's list is kept, not copied, so the caller must call a notify method after
        // changing it.
        groupList = list;
    }

    @NonNull
    @Override
    public ShortAgencyAdapter.AgencyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        return new AgencyViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.matrix_item_conner,
                viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull AgencyViewHolder holder, int position) {

        // No image load is started when img is null or empty.
        if (!TextUtils.isEmpty(groupList.get(position).img)) {
            GlideUtils.loadCircleImage(holder.itemView.getContext(), groupList.get(position).img, holder.iv_icon);
        }
        holder.title_text.setText(groupList.get(position).name);
        // The listener is re-attached on each bind and reads the group at the bound position when
        // the tap happens.
        holder.itemView.setOnClickListener((v) -> {
            Intent intent = new Intent(holder.itemView.getContext(), ShortClassActivity.class);
            // The extras id, title and head_url carry the group's id, name and img.
            intent.putExtra("class_type", "clas");
            intent.putExtra("id", groupList.get(position).id);
            intent.putExtra("title", groupList.get(position).name);
            intent.putExtra("head_url", groupList.get(position).img);
            holder.itemView.getContext().startActivity(intent);
        });

    }

    @Override
    public int getItemCount() {
        return groupList.size();
    }

    class AgencyViewHolder extends RecyclerView.ViewHolder {

        private ImageView iv_icon;
        private TextView title_text;
        private ImageView asset_icon;

        public AgencyViewHolder(View itemView) {
            super(itemView);
            iv_icon = itemView.findViewById(R.id.iv_icon);
            title_text = itemView.findViewById(R.id.title_text);
            asset_icon = itemView.findViewById(R.id.asset_icon);
            // This icon is hidden once for every row, when the holder is created.
            asset_icon.setVisibility(View.GONE);
        }
    }

}
