/*
 * Binds a flat list of VideoItem entries, each either an advertisement or a video, into one shared
 * card layout. An ad entry (isAdv == 1) shows the first element of its advertisResps at a 3:4
 * portrait height with brand and optional tag, and opens an ad page on tap. A video entry shows a
 * 16:9 or 9:16 cover, uploader icon, play count, location and topic title, and opens the
 * short-video list using the mediaCls, type, matrixId and mPage given to this adapter. Because
 * recycled holders move between the two kinds, both branches set the visibility of the play count,
 * icon, address, tag and brand views. Computed heights are cached in each item's coverHeight.
 */
package com.ixnevex.matrixnum.binder.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.AdvertisResp;
import com.ixnevex.matrixnum.bean.VideoItem;
import com.ixnevex.matrixnum.ui.activity.ShortClassActivity;
import com.ixnevex.matrixnum.utils.GlideUtils;
import com.ixnevex.matrixnum.utils.JumpUtils;
import com.ixnevex.matrixnum.utils.Track;
import com.ixnevex.matrixnum.utils.UITools;

import java.util.ArrayList;
import java.util.List;

public class ShortWaterAdapter extends RecyclerView.Adapter<ShortWaterAdapter.WaterViewHolder> {

    private int ItemWidth;
    private List<VideoItem> videoItems = new ArrayList<>();
    private Context mContext;
    private int mPage = 1;
    /**
     * Passed through to Jump2ShortList; a value of 2 also stops the topic title from opening
     * ShortClassActivity.
     */
    private int mediaCls;
    private int type;
    private int matrixId;


    public ShortWaterAdapter(Context context, List<VideoItem> videoItems,int mediaCls,int type,int matrixId) {
        this.mContext = context;
        this.videoItems = videoItems;
        this.mediaCls = mediaCls;
        this.type = type;
        this.matrixId = matrixId;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Column width in pixels: display width minus 24dp, halved, e.g. (1080 - 72) / 2 = 504.
        ItemWidth = (wm.getDefaultDisplay().getWidth() - UITools.dip2px(mContext, 24)) / 2;
    }

    public void setmPage(int mPage) {
        this.mPage = mPage;
    }

    @Override
    @NonNull
    public WaterViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new WaterViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_matrix_short_water, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ShortWaterAdapter.WaterViewHolder waterViewHolder, int i) {
        VideoItem item = videoItems.get(i);
        if (item != null) {
            // An ad entry with a null or empty advertisResps binds nothing, so the holder keeps
            // whatever a previous item left in it.
            if (item.isAdv == 1) {
                if (item.advertisResps != null && !item.advertisResps.isEmpty()) {
                    AdvertisResp advertisResp = item.advertisResps.get(0);
                    int h;
                    if (item.coverHeight == 0) {
                        // Ads use a 3:4 ratio, so height = width × 4 / 3, e.g. 504 / 0.75 = 672px,
                        // cached in coverHeight.
                        double scale = (double) 3 / 4;
                        h = (int) (ItemWidth / scale);
                        item.coverHeight = h;
                    } else {
                        h = item.coverHeight;
                    }
                    ViewGroup.LayoutParams layoutParams = waterViewHolder.ivCover.getLayoutParams();
                    layoutParams.height = h;
                    waterViewHolder.ivCover.setLayoutParams(layoutParams);
                    GlideUtils.loadCenCropTop(mContext, advertisResp.getResource_url(), waterViewHolder.ivCover);
                    waterViewHolder.tvTitle.setText(advertisResp.getName());
                    // setOnClickListener turns clickability on even when given null, so
                    // clickability is switched off afterwards to leave an ad title inert after the
                    // holder showed a topic title.
                    waterViewHolder.tvTitle.setOnClickListener(null);
                    waterViewHolder.tvTitle.setClickable(false);
                    waterViewHolder.tvBrand.setText(advertisResp.getBrand_name());
                    if (!TextUtils.isEmpty(advertisResp.getTag())) {
                        waterViewHolder.tvType.setText(advertisResp.getTag());
                        waterViewHolder.tvType.setVisibility(View.VISIBLE);
                    } else {
                        waterViewHolder.tvType.setVisibility(View.GONE);
                    }
                    // The ad's title, external URL and resource URL are read from the ad captured
                    // at bind time, not when the tap happens.
                    waterViewHolder.itemView.setOnClickListener(view -> JumpUtils.Jump2TMNewsAdH5(waterViewHolder.itemView.getContext(), advertisResp.getTitle(), advertisResp.getExternal_url(), advertisResp.getResource_url()));
                    waterViewHolder.tvBrand.setVisibility(View.VISIBLE);
                    waterViewHolder.tvPlayNum.setVisibility(View.GONE);
                    waterViewHolder.ivUserIcon.setVisibility(View.GONE);
                    waterViewHolder.tvAddress.setVisibility(View.GONE);
                }
            } else {
                // Only video entries are reported to Track; ads are not.
                Track.showItem(item.getId());
                int imageHeight;
                if (!TextUtils.isEmpty(item.getVideo_width()) && !TextUtils.isEmpty(item.getVideo_height())) {
                    double w = Double.parseDouble(item.getVideo_width());
                    double h = Double.parseDouble(item.getVideo_height());
                    if (item.coverHeight == 0) {
                        double scale;
                        // A landscape video gets a 16:9 card (504 / 1.777 ≈ 283px), and a square
                        // or portrait one gets 9:16 (896px).
                        if (w > h) {
                            scale = (double) 16 / 9;
                        } else {
                            scale = (double) 9 / 16;
                        }
                        imageHeight = (int) (ItemWidth / scale);
                        item.coverHeight = imageHeight;
                    } else {
                        imageHeight = item.coverHeight;
                    }
                } else {
                    // Without reported dimensions the card assumes portrait 9:16, e.g. 504 /
                    // 0.5625 = 896px.
                    if (item.coverHeight == 0) {
                        double scale = (double) 9 / 16;
                        imageHeight = (int) (ItemWidth / scale);
                        item.coverHeight = imageHeight;
                    } else {
                        imageHeight = item.coverHeight;
                    }
                }
                // Here the height is set on the cover image itself rather than on its surrounding
                // frame.
                ViewGroup.LayoutParams layoutParams = waterViewHolder.ivCover.getLayoutParams();
                layoutParams.height = imageHeight;
                waterViewHolder.ivCover.setLayoutParams(layoutParams);
                GlideUtils.loadCenCropTop(mContext, item.getVideo_img(), waterViewHolder.ivCover);
                GlideUtils.loadCircleImage(mContext, item.getMatrix_img(), waterViewHolder.ivUserIcon);
                waterViewHolder.tvPlayNum.setText(item.getScan_num() + "次播放");
                if (!TextUtils.isEmpty(item.getPosition())) {
                    waterViewHolder.tvAddress.setText(item.getPosition());
                    waterViewHolder.tvAddress.setVisibility(View.VISIBLE);
                } else {
                    waterViewHolder.tvAddress.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(item.getTopic_name())) {
                    waterViewHolder.tvTitle.setText(UITools.getSpannableString(mContext, item.getName(), item.getTopic_name()));
                    waterViewHolder.tvTitle.setOnClickListener(view -> {
                        // With mediaCls equal to 2 the topic title still shows its styled text,
                        // but tapping it does nothing.
                        if (mediaCls != 2) {
                            Intent intent = new Intent(mContext, ShortClassActivity.class);
                            intent.putExtra("class_type", "topic");
                            intent.putExtra("id", item.getTopic_id());
                            intent.putExtra("title", item.getTopic_name());
                            mContext.startActivity(intent);
                        }
                    });
                } else {
                    // With no topic, the title listener is removed and clickability turned off, as
                    // in the ad branch, because the holder may have been bound to a topic earlier.
                    waterViewHolder.tvTitle.setText(item.getName());
                    waterViewHolder.tvTitle.setOnClickListener(null);
                    waterViewHolder.tvTitle.setClickable(false);
                }
                // The card tap passes this item's id together with the adapter-wide mediaCls,
                // type, matrixId and current page.
                waterViewHolder.itemView.setOnClickListener(view -> JumpUtils.Jump2ShortList(mContext, item.getId(), mediaCls, type, matrixId, mPage));
                waterViewHolder.tvPlayNum.setVisibility(View.VISIBLE);
                waterViewHolder.ivUserIcon.setVisibility(View.VISIBLE);
                waterViewHolder.tvType.setVisibility(View.GONE);
                waterViewHolder.tvBrand.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return videoItems.size();
    }

    class WaterViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivCover;
        private TextView tvPlayNum;
        private ImageView ivUserIcon;
        private TextView tvAddress;
        private TextView tvTitle;
        private FrameLayout frameLayout;
        private TextView tvType;
        private TextView tvBrand;

        public WaterViewHolder(View itemView) {
            super(itemView);
            ivCover = itemView.findViewById(R.id.image_cover);
            tvPlayNum = itemView.findViewById(R.id.play_num);
            ivUserIcon = itemView.findViewById(R.id.image_user_icon);
            tvAddress = itemView.findViewById(R.id.tv_address);
            tvTitle = itemView.findViewById(R.id.tv_title);
            frameLayout = itemView.findViewById(R.id.frame_image_bg);
            tvType = itemView.findViewById(R.id.tv_type);
            tvBrand = itemView.findViewById(R.id.tv_brand);
        }
    }
}
