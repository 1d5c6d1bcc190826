/*
 * Shows a row of circular avatars for users who liked a post, one for each entry in likeUsers.
 * addList replaces those entries by copying them.
 */
package com.ixnevex.matrixnum.binder.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.MicInfos;
import com.ixnevex.matrixnum.utils.GlideUtils;

import java.util.ArrayList;
import java.util.List;

public class CommunityLikeAdapter extends RecyclerView.Adapter<CommunityLikeAdapter.LikeViewHolder> {
    private List<MicInfos.Like> likeUsers = new ArrayList<>();

    @NonNull
    @Override
    public LikeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new LikeViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_matrix_community_like_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CommunityLikeAdapter.LikeViewHolder holder, int position) {
        // An empty or null head picture falls back to the bundled default avatar, circle-cropped
        // the same way. Every bind therefore loads an image into imageHead.
        if (!TextUtils.isEmpty(likeUsers.get(position).headPic)) {
            GlideUtils.loadCircleImage(holder.itemView.getContext(), likeUsers.get(position).headPic, holder.imageHead);
        } else {
            Glide.with(holder.itemView.getContext()).load(R.mipmap.matrix_community_default_head)
                    .apply(new RequestOptions().circleCrop()).into(holder.imageHead);
        }
    }

    @Override
    public int getItemCount() {
        return likeUsers.size();
    }

    public void addList(List<MicInfos.Like> strings) {
        likeUsers.clear();
        likeUsers.addAll(strings);
        notifyDataSetChanged();
    }

    class LikeViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageHead;

        public LikeViewHolder(@NonNull View itemView) {
            super(itemView);

            imageHead = itemView.findViewById(R.id.image_head);
        }
    }
}
