/*
 * Shows a rotating set of ad banners, one child view per AdvertisResp, switching every five
 * seconds with loaded in and out animations. Callers hand it a list through setDatas, which skips
 * rebuilding when the list matches what is shown and otherwise replaces every child and the stored
 * copy in mNotices; FlipperNeedUpdata runs a similar check without changing anything. Each banner
 * image's click looks up its item in mNotices by position and passes it to the listener set with
 * setOnAdItemClickListener. Its height is always its width divided by ratio.
 */
package com.ixnevex.matrixnum.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.bumptech.glide.Glide;
import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.AdvertisResp;

import java.util.ArrayList;
import java.util.List;

public class AdViewFlipper extends ViewFlipper {

    private OnAdItemClickListener onAdItemClickListener;
    /**
     * Holds the items the current child views were built from; child i was built from element i.
     */
    private List<AdvertisResp> mNotices = new ArrayList<>();
    /**
     * Width-to-height ratio used by onMeasure; 4 makes a 1080 px wide view 270 px tall.
     */
    private float ratio = 4f;

    public interface OnAdItemClickListener {
        void itemListener(AdvertisResp information);
    }

    public AdViewFlipper(Context context) {
        super(context);
        init(context);
    }

    public AdViewFlipper(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * 初始化切换间隔和动画
     */
    private void init(Context context) {
        // Interval in milliseconds between flips.
        setFlipInterval(5000);
        Animation animOut = AnimationUtils.loadAnimation(context, R.anim.matrix_ad_notify_out);
        Animation animIn = AnimationUtils.loadAnimation(context, R.anim.matrix_ad_notify_in);
        setInAnimation(animIn);
        setOutAnimation(animOut);
    }

    public boolean FlipperNeedUpdata(List<AdvertisResp> informations) {
        // True when nothing is stored yet, the sizes differ, or an incoming item is missing from
        // the stored list; for stored [a, b] and new [a, c] this is true, and for new [b, a] it is
        // false.
        boolean need = mNotices.size() <= 0 || mNotices.size() != informations.size() || !mNotices
                .containsAll(informations);
        return need;
    }

    /**
     * 设置数据
     */
    public void setDatas(List<AdvertisResp> informations) {

        // Each guard below leaves the current banners in place: a null or empty list, the very
        // same list object, or a list of equal size whose items are all already stored.
        if (mNotices != null) {
            if (informations == null || informations.isEmpty()) {
                return;
            }
            if (informations == mNotices) {
                return;
            }
            if (informations.size() == mNotices.size() && mNotices.containsAll(informations)) {
                //数据一样，不刷新
                return;
            }
        }

        // Old banners are dropped before new ones are added so child positions line up with the
        // new list.
        removeAllViews();
        // This keeps a copy of the caller's list, so later changes to that list are not seen by
        // click handlers and are compared against the shown items on the next call.
        mNotices = new ArrayList<>(informations);

        for (int i = 0; i < informations.size(); i++) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.tm_qing_news_ad_layout, null);
            ImageView imageView = view.findViewById(R.id.image_ad);
            TextView tvTag = view.findViewById(R.id.ad_tag);
            Glide.with(getContext()).load(informations.get(i).getResource_url()).into(imageView);
            // The tag label is shown only when the item has non-empty tag text.
            if (!TextUtils.isEmpty(informations.get(i).getTag())) {
                tvTag.setText(informations.get(i).getTag());
                tvTag.setVisibility(VISIBLE);
            } else {
                tvTag.setVisibility(GONE);
            }
            // Copies the loop index into a local so the lambda captures this iteration's value.
            int p = i;
            imageView.setOnClickListener(v -> {
                // Reads from mNotices at click time, which holds the copy made above, so the item
                // matches the banner's position.
                AdvertisResp information = mNotices.get(p);
                if (onAdItemClickListener != null) {
                    onAdItemClickListener.itemListener(information);
                }
            });
            addView(view, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the size offered by the parent; with a suggested minimum of zero, child content
        // plays no part.
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(width, height);

        widthMeasureSpec = MeasureSpec.makeMeasureSpec(getMeasuredWidth(),
                MeasureSpec.EXACTLY);
        // Forces the height from the width, then lets ViewFlipper measure its children with these
        // exact specs.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (getMeasuredWidth() / ratio),
                MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
    /**
     * 设置广告点击监听
     */
    public void setOnAdItemClickListener(OnAdItemClickListener onAdItemClickListener) {
        this.onAdItemClickListener = onAdItemClickListener;
    }
    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
    }

}
