/*
 * Binds the newer image-set row and chooses between a two-cell layout and a three-column grid from
 * the number of comma-separated thumbnail URLs. Each holder sizes its grid once at construction,
 * attaches a three-span GridLayoutManager, and owns one CommunityImage9Adapter that every bind
 * fills with the URLs. Each branch sets the visibility of both containers, so a recycled holder
 * shows only the layout for the current item.
 */
package com.ixnevex.matrixnum.binder;

import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.Matrixlist;
import com.ixnevex.matrixnum.binder.adapter.CommunityImage9Adapter;
import com.ixnevex.matrixnum.config.callBack.BinderViewCallBack;
import com.ixnevex.matrixnum.utils.UITools;

import me.drakeet.multitype.ItemViewBinder;

/**
 * describe:新样式的图集布局
 */

public class ClassCommunityBinder extends ItemViewBinder<Matrixlist, ClassCommunityBinder.ViewHolder> {
    private BinderViewCallBack binderViewCallBack;
    private int userSelf = 0;

    public ClassCommunityBinder(BinderViewCallBack callBack, int userSelf) {
        this.binderViewCallBack = callBack;
        this.userSelf = userSelf;
    }

    @NonNull
    @Override
    protected ClassCommunityBinder.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.class_item_matrix_community1_layout, parent, false), userSelf, binderViewCallBack);
    }

    @Override
    protected void onBindViewHolder(@NonNull ClassCommunityBinder.ViewHolder holder, @NonNull Matrixlist item) {
        holder.matrixlist = item;
        holder.setView();

        //图片处理，如果是1-2张图片显示两个格子，如果是3张及以上显示9个格子
        String[] image_items = (item.thumbnail == null ? "" : item.thumbnail).split(",");

        // A null thumbnail becomes "" before splitting, so the array always has at least one
        // element. Null or "" gives [""], which reaches the last branch and loads an empty URL
        // into the first cover; "a," also gives one element, ["a"].
        if (image_items.length == 2) {
            holder.recyclerImage9.setVisibility(View.GONE);
            holder.linearImage.setVisibility(View.VISIBLE);
            holder.imageCover2.setVisibility(View.VISIBLE);
            // The covers are loaded with Glide directly rather than through setStyleImage, so they
            // get no ratio or corner handling.
            Glide.with(holder.itemView.getContext()).load(image_items[0]).into(holder.imageCover1);
            Glide.with(holder.itemView.getContext()).load(image_items[1]).into(holder.imageCover2);
        } else if (image_items.length >= 3) {
            holder.recyclerImage9.setVisibility(View.VISIBLE);
            holder.linearImage.setVisibility(View.GONE);
            // The whole URL array, of any length from three up, goes to the grid adapter.
            holder.image9Adapter.addItems(image_items);
        } else {
            // One URL: the first cover loads it and the second cover is made INVISIBLE, so the
            // pair keeps its two-cell width.
            Glide.with(holder.itemView.getContext()).load(image_items[0]).into(holder.imageCover1);
            holder.recyclerImage9.setVisibility(View.GONE);
            holder.linearImage.setVisibility(View.VISIBLE);
            holder.imageCover2.setVisibility(View.INVISIBLE);
        }

    }

    class ViewHolder extends BaseViewHolder {

        // 两个格子
        private LinearLayout linearImage;
        private ImageView imageCover1, imageCover2;
        // 9个格子
        private RecyclerView recyclerImage9;
        private CommunityImage9Adapter image9Adapter;

        public ViewHolder(View item, int userSelf, BinderViewCallBack viewCallBack) {
            super(item, userSelf, viewCallBack);
            linearImage = item.findViewById(R.id.linear_image);
            imageCover1 = item.findViewById(R.id.image_cover1);
            imageCover2 = item.findViewById(R.id.image_cover2);
            recyclerImage9 = item.findViewById(R.id.recycler_image9);

            // The grid width is set once per holder from the window width. For example, a
            // 1080px-wide window at density 3 gives 1080 - 534 = 546px.
            ViewGroup.LayoutParams lp = recyclerImage9.getLayoutParams();
            int w = UITools.getWindowWidth(item.getContext());
            // 适配9格的间距
            lp.width = w - UITools.dip2px(item.getContext(), 178.0f);
            recyclerImage9.setLayoutParams(lp);

            // Three spans lay the images out in rows of three; the adapter is created here once
            // and reused on every bind.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(item.getContext(), 3);
            recyclerImage9.setLayoutManager(gridLayoutManager);
            image9Adapter = new CommunityImage9Adapter();
            recyclerImage9.setAdapter(image9Adapter);

        }

    }


}
