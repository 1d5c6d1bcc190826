/*
 * Shows a data item's entries as an auto-playing image banner with titles, and opens an entry's
 * details when its page is tapped. The holder sizes the banner to the screen width and configures
 * it once. Each bind rebuilds the holder's parallel image and title lists from matrix_list and
 * restarts the banner.
 */
package com.ixnevex.matrixnum.binder;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.ixnevex.banner.Banner;
import com.ixnevex.banner.Transformer;
import com.ixnevex.banner.listener.OnBannerListener;
import com.ixnevex.banner.loader.ImageLoaderInterface;
import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.MatixDataBean;
import com.ixnevex.matrixnum.utils.JumpUtils;
import com.ixnevex.matrixnum.utils.RoundAngleImageView;
import com.ixnevex.matrixnum.utils.UITools;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

/**
 * banner binder类
 */
public class MatrixBannerBinder extends ItemViewBinder<MatixDataBean, MatrixBannerBinder.BannerViewHolder> {
    @NonNull
    @Override
    protected BannerViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new BannerViewHolder(inflater.inflate(R.layout.matrix_item_matrix_banner, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull BannerViewHolder holder, @NonNull MatixDataBean item) {
        // With an empty list nothing is reset, so the holder keeps the pages and dataBean from its
        // previous bind.
        if (!item.matrix_list.isEmpty()) {
            // Kept for the click handler, which looks up the tapped entry by position, so it is the
            // item whose pages the banner shows.
            holder.dataBean = item;
            // The lists are cleared so that re-binding a recycled holder does not append to the
            // earlier pages.
            holder.imageUrl.clear();
            holder.titleList.clear();
            // The image and title lists are filled in the same order, so index i in each refers to
            // matrix_list entry i. That is the position the click handler looks up.
            for (int i = 0; i < item.matrix_list.size(); i++) {
                holder.imageUrl.add(item.matrix_list.get(i).thumbnail);
                holder.titleList.add(item.matrix_list.get(i).title);
            }
            holder.mBanner.setImages(holder.imageUrl);
            holder.mBanner.setBannerTitles(holder.titleList);
            holder.mBanner.start();
        }
    }


    class BannerViewHolder extends RecyclerView.ViewHolder {
        private Banner mBanner;
        private LinearLayout linear_banner;
        private List<String> titleList = new ArrayList<>();
        private List<String> imageUrl = new ArrayList<>();
        private MatixDataBean dataBean;

        public BannerViewHolder(@NonNull View itemView) {
            super(itemView);
            mBanner = itemView.findViewById(R.id.banner);
            linear_banner = itemView.findViewById(R.id.linear_banner);
            // The height keeps a 1.77 width-to-height ratio on the width minus 30dp. For example,
            // a 1080 px window with 30dp equal to 90 px gives 990 px, and (int)(990 / 1.77) is 559
            // px.
            int width = UITools.getWindowWidth(itemView.getContext());
            width = width - UITools.dip2px(itemView.getContext(),30);
            ViewGroup.LayoutParams  layoutParams = mBanner.getLayoutParams();
            layoutParams.height = (int) (width/1.77);
            mBanner.setLayoutParams(layoutParams);

            mBanner.setBannerStyle(6);
            mBanner.setImageLoader(new CustomRoundedImageLoader());
            mBanner.setBannerAnimation(Transformer.RotateDown);
            mBanner.setDelayTime(2000);
            mBanner.setIndicatorGravity(7);
            mBanner.setOnBannerListener(new OnBannerListener() {
                @Override
                public void OnBannerClick(int position) {
                    // Position indexes dataBean.matrix_list; this relies on the page order
                    // matching the list order built in onBindViewHolder.
                    JumpUtils.Jump2Details(itemView.getContext(), dataBean.matrix_list.get(position));
                }
            });
        }
    }

    /**
     * Supplies each banner page's view, a RoundAngleImageView, and loads the page's image path
     * into it with Glide.
     */
    private class CustomRoundedImageLoader implements ImageLoaderInterface {
        @Override
        public void displayImage(Context context, Object path, View imageView) {
            Glide.with(context).load(path).into((ImageView) imageView);

        }

        @Override
        public ImageView createImageView(Context context) {
            RoundAngleImageView roundedImg = new RoundAngleImageView(context);
            return roundedImg;
        }
    }
}
