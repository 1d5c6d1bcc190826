/*
 * Feeds a two-column staggered grid of short videos that starts with two full-width rows: a
 * horizontal strip of groups at position 0 and a horizontal strip of topics at position 1, then
 * one card per video. Adapter positions map to the video list by subtracting mHeaderCount, so
 * getItemCount, getItemViewType, onCreateViewHolder and onBindViewHolder all rely on that offset
 * being 2. Callers set the group list, topic list and page, then addList replaces the videos and
 * redraws the whole grid. Each card's cover height is worked out once per VideoItem and cached in
 * its coverHeight field, so rebinding the item gives the same height.
 */
package com.ixnevex.matrixnum.binder.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.ShortListResp;
import com.ixnevex.matrixnum.bean.VideoItem;
import com.ixnevex.matrixnum.ui.activity.AllTopicActivity;
import com.ixnevex.matrixnum.ui.activity.ShortClassActivity;
import com.ixnevex.matrixnum.utils.GlideUtils;
import com.ixnevex.matrixnum.utils.JumpUtils;
import com.ixnevex.matrixnum.utils.RoundedCornersTransform;
import com.ixnevex.matrixnum.utils.Track;
import com.ixnevex.matrixnum.utils.UITools;

import java.util.ArrayList;
import java.util.List;

public class ShortVideoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View types returned by getItemViewType; ITEM_TYPE_CONTENT is 2, which is also the value
     * onCreateViewHolder compares against mHeaderCount.
     */
    public static final int ITEM_TYPE_HEADER = 0;
    public static final int ITEM_TYPE_TOPIC = 1;
    public static final int ITEM_TYPE_CONTENT = 2;
    /**
     * Number of leading full-width rows; getItemViewType yields ITEM_TYPE_HEADER only while it is
     * nonzero and ITEM_TYPE_TOPIC only while it is above 1.
     */
    private int mHeaderCount = 2;
    private LayoutInflater mLayoutInflater;
    /**
     * The constructor replaces this with the caller's list, and addList clears and refills that
     * same object, so the caller's list changes too.
     */
    private List<VideoItem> videoItemList = new ArrayList<>();
    private Context mContext;
    private List<ShortListResp.Group> groupList = new ArrayList<>();
    private List<ShortListResp.Topic> topicList = new ArrayList<>();
    /**
     * Page number handed to JumpUtils.Jump2ShortList when a card is tapped; setmPage and addList
     * both overwrite it.
     */
    private int mPage = 1;
    private RequestOptions requestOptions;
    /**
     * Width in pixels of one grid column. For example, on a 1080px-wide screen where 24dp is 72px
     * it is (1080 - 72) / 2 = 504.
     */
    private int ItemWidth;
    private RoundedCornersTransform transform;

    public ShortVideoListAdapter(Context context, List<VideoItem> videoItemList) {
        this.mContext = context;
        this.videoItemList = videoItemList;
        mLayoutInflater = LayoutInflater.from(context);
        // Rounds only the top corners, with a 16dp radius; onBindViewHolder applies it only to
        // covers that are at least as tall as they are wide.
        transform = new RoundedCornersTransform(context, UITools.dip2px(mContext, 16), RoundedCornersTransform.CornerType.TOP);
        requestOptions = new RequestOptions()
                .transform(transform);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Subtracts 24dp of margins from the display width before halving it into two columns.
        ItemWidth = (wm.getDefaultDisplay().getWidth() - UITools.dip2px(mContext, 24)) / 2;
    }

    public void setmPage(int mPage) {
        this.mPage = mPage;
    }

    public void setGroupList(List<ShortListResp.Group> groupList) {
        this.groupList = groupList;
    }

    public void setTopicList(List<ShortListResp.Topic> topicList) {
        this.topicList = topicList;
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // getAdapterPosition can be NO_POSITION (-1), and then neither header branch runs.
        int position = holder.getAdapterPosition();
        // Forces the group strip and the topic strip to span both columns. Layout params from
        // other layout managers are left untouched.
        if (position == 0 || position == 1) {
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            if (lp != null && lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) lp;
                p.setFullSpan(true);
            }
        }
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(
            @NonNull ViewGroup viewGroup, int viewType) {
        // Builds the group strip for ITEM_TYPE_HEADER and the topic strip for ITEM_TYPE_TOPIC. A
        // card is built only when viewType equals mHeaderCount, and any other value returns null.
        return viewType == ITEM_TYPE_HEADER
                ? new HeadViewHolder(mLayoutInflater.inflate(R.layout.item_matrix_water_head_layout, viewGroup, false))
                : viewType == ITEM_TYPE_TOPIC
                ? new TopicViewHolder(mLayoutInflater.inflate(R.layout.item_matrix_water_topic_layout, viewGroup, false))
                : viewType == mHeaderCount
                ? new WaterViewHolder(mLayoutInflater.inflate(R.layout.item_matrix_short_water, viewGroup, false)) : null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeadViewHolder) {
            // An empty or null group list leaves the strip without new data. Otherwise each bind
            // builds a fresh ShortAgencyAdapter and swaps it in.
            if (groupList != null && !groupList.isEmpty()) {
                HeadViewHolder headViewHolder = (HeadViewHolder) holder;
                headViewHolder.agencyAdapter = new ShortAgencyAdapter(groupList);
                headViewHolder.recyclerView.setAdapter(headViewHolder.agencyAdapter);
            }
        } else if (holder instanceof TopicViewHolder) {
            if (topicList != null && !topicList.isEmpty()) {
                TopicViewHolder topicViewHolder = (TopicViewHolder) holder;
                topicViewHolder.waterTopicAdapter = new WaterTopicAdapter(topicList);
                topicViewHolder.recyclerView.setAdapter(topicViewHolder.waterTopicAdapter);
                // The "more" link is wired only when topics exist, so it opens AllTopicActivity
                // only after a non-empty topic list has been bound.
                topicViewHolder.tv_more.setOnClickListener(v -> {
                    Intent intent = new Intent(mContext, AllTopicActivity.class);
                    mContext.startActivity(intent);
                });
            }
        } else {
            WaterViewHolder waterViewHolder = (WaterViewHolder) holder;
            // Converts the adapter position into a list index, e.g. position 2 is video 0 because
            // rows 0 and 1 are the header strips.
            int itemIndex = position - mHeaderCount;
            VideoItem item = videoItemList.get(itemIndex);
            waterViewHolder.itemView.setTag(itemIndex);
            if (item != null) {
                // Reported on every bind of a non-null item, so scrolling back to a card reports
                // it again.
                Track.showItem(item.getId());
                int imageHeight;
                // Dimensions arrive as strings. Non-numeric text makes Double.parseDouble throw
                // NumberFormatException.
                if (!TextUtils.isEmpty(item.getVideo_width()) && !TextUtils.isEmpty(item.getVideo_height())) {
                    double w = Double.parseDouble(item.getVideo_width());
                    double h = Double.parseDouble(item.getVideo_height());
                    // A coverHeight of 0 means no height has been cached yet. Any other value is
                    // reused, even if the column width has changed since it was stored.
                    if (item.coverHeight == 0) {
                        double scale;
                        // A landscape video gets a 16:9 card (504 / 1.777 ≈ 283px). A square or
                        // portrait video gets 9:16 (504 / 0.5625 = 896px).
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
                    // Without reported dimensions the card assumes landscape 16:9.
                    if (item.coverHeight == 0) {
                        double scale = (double) 16 / 9;
                        imageHeight = (int) (ItemWidth / scale);
                        item.coverHeight = imageHeight;
                    } else {
                        imageHeight = item.coverHeight;
                    }
                }
                ViewGroup.LayoutParams layoutParams = waterViewHolder.frameLayout.getLayoutParams();
                // The height is set on the frame around the cover, so the image area takes the
                // computed size before Glide finishes loading.
                layoutParams.height = imageHeight;
                waterViewHolder.frameLayout.setLayoutParams(layoutParams);
                // Landscape covers load without the top-corner rounding. Covers at least as tall
                // as they are wide get requestOptions with the rounded transform.
                if (ItemWidth > imageHeight) {
                    Glide.with(mContext).load(item.getVideo_img()).into(waterViewHolder.ivCover);
                } else {
                    Glide.with(mContext).load(item.getVideo_img()).apply(requestOptions).into(waterViewHolder.ivCover);
                }
                GlideUtils.loadCircleImage(mContext, item.getMatrix_img(), waterViewHolder.ivUserIcon);
                // The play count is concatenated with a fixed text suffix, so a null count shows
                // as the word null.
                waterViewHolder.tvPlayNum.setText(item.getScan_num() + "次播放");
                if (!TextUtils.isEmpty(item.getPosition())) {
                    waterViewHolder.tvAddress.setText(item.getPosition());
                    waterViewHolder.tvAddress.setVisibility(View.VISIBLE);
                } else {
                    waterViewHolder.tvAddress.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(item.getTopic_name())) {
                    // When a topic is set, the title is styled through UITools.getSpannableString,
                    // and tapping it opens ShortClassActivity for that topic using the class_type,
                    // id and title extras.
                    waterViewHolder.tvTitle.setText(UITools.getSpannableString(mContext, item.getName(), item.getTopic_name()));
                    waterViewHolder.tvTitle.setOnClickListener(v -> {
                        Intent intent = new Intent(mContext, ShortClassActivity.class);
                        intent.putExtra("class_type", "topic");
                        intent.putExtra("id", item.getTopic_id());
                        intent.putExtra("title", item.getTopic_name());
                        holder.itemView.getContext().startActivity(intent);

                    });
                } else {
                    waterViewHolder.tvTitle.setText(item.getName());
                }
                // Tapping the card opens the short-video list at this item with fixed arguments 4,
                // 1, 1 and the current page.
                waterViewHolder.itemView.setOnClickListener(v -> JumpUtils.Jump2ShortList(mContext, item.getId(), 4, 1, 1, mPage));
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the group strip and position 1 the topic strip, and everything after is a
        // card, e.g. position 5 is ITEM_TYPE_CONTENT for video 3.
        return mHeaderCount != 0 && position == 0 ? ITEM_TYPE_HEADER : mHeaderCount > 1 && position == 1 ? ITEM_TYPE_TOPIC : ITEM_TYPE_CONTENT;
    }

    @Override
    public int getItemCount() {
        // The two header rows are always counted, even when the group or topic list is empty.
        return videoItemList.size() + mHeaderCount;
    }

    /**
     * Replaces the current videos rather than appending. If videoItems is the same object as
     * videoItemList, clear() empties it before addAll, and the grid ends up empty.
     */
    public void addList(List<VideoItem> videoItems, int page) {
        int position = getItemCount();
        videoItemList.clear();
        videoItemList.addAll(videoItems);
        mPage = page;
        if (mPage == 1) {
            // Page 1 redraws everything. Later pages also redraw everything, since the list was
            // replaced rather than appended to.
            notifyDataSetChanged();
        } else {
            notifyDataSetChanged();
        }
    }

    /**
     * Holder for one video card; frameLayout is the container whose height onBindViewHolder sets.
     */
    class WaterViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivCover;
        private TextView tvPlayNum;
        private ImageView ivUserIcon;
        private TextView tvAddress;
        private TextView tvTitle;
        private FrameLayout frameLayout;

        public WaterViewHolder(View itemView) {
            super(itemView);
            ivCover = itemView.findViewById(R.id.image_cover);
            tvPlayNum = itemView.findViewById(R.id.play_num);
            ivUserIcon = itemView.findViewById(R.id.image_user_icon);
            tvAddress = itemView.findViewById(R.id.tv_address);
            tvTitle = itemView.findViewById(R.id.tv_title);
            frameLayout = itemView.findViewById(R.id.frame_image_bg);
        }
    }

    /**
     * The horizontal layout manager is set once when the holder is created, so each bind only has
     * to swap the strip's adapter.
     */
    class HeadViewHolder extends RecyclerView.ViewHolder {
        private RecyclerView recyclerView;
        private ShortAgencyAdapter agencyAdapter;

        public HeadViewHolder(View itemView) {
            super(itemView);
            recyclerView = itemView.findViewById(R.id.head_recycler);
            LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerView.setLayoutManager(layoutManager);
        }
    }

    /**
     * Holder for the topic strip and its "more" link. Like the group holder, it sets a horizontal
     * layout once at creation.
     */
    class TopicViewHolder extends RecyclerView.ViewHolder {
        private WaterTopicAdapter waterTopicAdapter;
        private RecyclerView recyclerView;
        private TextView tv_more;

        public TopicViewHolder(View itemView) {
            super(itemView);
            tv_more = itemView.findViewById(R.id.tv_more);
            recyclerView = itemView.findViewById(R.id.recycler_topic);
            LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerView.setLayoutManager(layoutManager);
        }
    }

}
