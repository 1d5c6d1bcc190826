/*
 * View holder shared by the advertisement rows, with two display modes chosen by the inflated
 * layout. A layout with a flipper view shows rotating ads through setFlipper. Any other layout
 * shows the first ad as a single big card through setBig. In both modes a tap opens the ad through
 * JumpUtils with its title, external URL and resource URL.
 */
package com.ixnevex.matrixnum.binder;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.AdvertisResp;
import com.ixnevex.matrixnum.utils.JumpUtils;
import com.ixnevex.matrixnum.view.AdViewFlipper;

import java.util.List;

/**
 * 矩阵广告的 viewholder
 */
public class AdvBaseViewHolder extends RecyclerView.ViewHolder {
    private TextView tvTitle, tvBrand, tvType;
    private ImageView newsThumbnail;
    private AdViewFlipper flipper;
    private AdvertisResp advertisResp;

    public AdvBaseViewHolder(View itemView) {
        super(itemView);
        flipper=itemView.findViewById(R.id.flipper);
        tvTitle = itemView.findViewById(R.id.tv_title);
        tvBrand = itemView.findViewById(R.id.tv_brand);
        newsThumbnail = itemView.findViewById(R.id.news_thumbnail);
        tvType=itemView.findViewById(R.id.tv_type);
        // Without a flipper, the whole row is clickable and opens the ad last stored by setBig.
        // The null check covers a tap before any bind has run.
        if (flipper==null){
            itemView.setOnClickListener(v -> { if (advertisResp != null) JumpUtils.Jump2TMNewsAdH5(itemView.getContext(), advertisResp.getTitle(), advertisResp.getExternal_url(), advertisResp.getResource_url()); });
        }
        if (flipper!=null){
            // The flipper reports the tapped ad object itself (the lambda parameter is an ad, not
            // an index), so each rotating ad opens its own link.
            flipper.setOnAdItemClickListener(position -> JumpUtils.Jump2TMNewsAdH5(itemView.getContext(), position.getTitle(), position.getExternal_url(), position.getResource_url()));
        }
    }

    /**
     * Only the first ad is shown. A null or empty list returns early and leaves the views and
     * click target from the previous bind in place.
     */
    public void setBig(List<AdvertisResp> advertisResps){
        if (advertisResps==null||advertisResps.isEmpty())return;
        AdvertisResp item=advertisResps.get(0);
        advertisResp=item;
        tvTitle.setText(item.getName());
        tvBrand.setText(item.getBrand_name());
        Glide.with(itemView.getContext()).load(item.getResource_url()).into(newsThumbnail);
        if (!TextUtils.isEmpty(item.getTag())){
            tvType.setText(item.getTag());
            tvType.setVisibility(View.VISIBLE);
        }else {
            tvType.setVisibility(View.GONE);
        }
    }

    /**
     * Assumes the layout has a flipper; on the big-card layout flipper is null. Data is reset only
     * when FlipperNeedUpdata reports a change. Rotation runs for two or more ads and stops for a
     * single one.
     */
    public void setFlipper(List<AdvertisResp> advertisResps){
        if (null != advertisResps && !advertisResps.isEmpty()) {
            if (flipper.FlipperNeedUpdata(advertisResps)) {
                flipper.setDatas(advertisResps);
                if (advertisResps.size() > 1)
                    flipper.startFlipping();
                else
                    flipper.stopFlipping();
            }
        }
    }

}
