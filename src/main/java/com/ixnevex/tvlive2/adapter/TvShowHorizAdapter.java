/*
 * Shows TV or radio stations as a horizontal strip of logos, in a look chosen by the type string
 * given to the constructor. "tv3" and "radio3" use a square card with logo and name, and any other
 * value uses a circular logo. addTvList or addRadioList replace the data and set mType, with 1 for
 * TV and 2 for radio. Each item's checked flag decides whether its card gets a theme-color
 * outline, and taps are passed by position to the TvRadioItemClick listener.
 */
package com.ixnevex.tvlive2.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ixnevex.tvlive2.ServerConfig;
import com.ixnevex.tvlive2.UITools;
import com.ixnevex.tvlive2.data.RadioTvData;
import com.ixnevex.tvlive2.data.TvShowData;
import com.xw.tvlive2.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 横向显示适配器
 */
public class TvShowHorizAdapter extends RecyclerView.Adapter<TvShowHorizAdapter.HorizViewHolder> {
    private List<TvShowData.ListBean> tvList = new ArrayList<>();
    private List<RadioTvData.ListBean> radioList = new ArrayList<>();
    private int mType = 0;
    private TvRadioItemClick itemClick;
    private Context context;
    private String type;
    /**
     * Static, so the first construction builds one circle-crop option set and every instance
     * shares it.
     */
    private static RequestOptions circleOptions = null;
    /**
     * themeColor is read once from ServerConfig. width is the square card width, window width
     * divided by 3.5, truncated; for example, 1080 px gives 308.
     */
    private int themeColor, width;

    public TvShowHorizAdapter(Context context, String type) {
        this.context = context;
        this.type = type;
        themeColor = ServerConfig.getThemeColor(context);
        if (circleOptions == null) {
            circleOptions = new RequestOptions().circleCrop();
        }
        width = (int) (UITools.getWindowWidth(context) / 3.5);
    }

    public void setItemClick(TvRadioItemClick itemClick) {
        this.itemClick = itemClick;
    }

    @Override
    public HorizViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new HorizViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.tvlive2_show_horizintal, parent, false));
    }

    @Override
    public void onBindViewHolder(HorizViewHolder holder, final int position) {
        // 1 binds from the TV list and 2 from the radio list. Any other value leaves the row
        // unbound, while getItemCount still returns the radio list size.
        if (mType == 1) {
            String url = tvList.get(position).getTv_logo();
            if (TextUtils.equals("tv3", type)) {
                Glide.with(context).load(url).into(holder.statinLogo);
                holder.stationName.setText(tvList.get(position).getTv_name());
                holder.linearStyle2.setVisibility(View.VISIBLE);
                holder.frame_show.setVisibility(View.GONE);
                showStation2Bg(holder.linearStyle2, holder.stationName, tvList.get(position).isChecked());
            } else {
                Glide.with(context).load(url).apply(circleOptions).into(holder.show_logo);
                showCircleBg(holder.frame_show, tvList.get(position).isChecked());
                holder.linearStyle2.setVisibility(View.GONE);
                holder.frame_show.setVisibility(View.VISIBLE);
            }
        } else if (mType == 2) {
            String radioLogo = radioList.get(position).getRadio_logo();
            if (TextUtils.equals("radio3", type)) {
                Glide.with(context).load(radioLogo).into(holder.statinLogo);
                holder.stationName.setText(radioList.get(position).getRadio_name());
                holder.linearStyle2.setVisibility(View.VISIBLE);
                holder.frame_show.setVisibility(View.GONE);
                showStation2Bg(holder.linearStyle2, holder.stationName, radioList.get(position).isChecked());
            } else {
                Glide.with(context).load(radioLogo).apply(circleOptions).into(holder.show_logo);
                showCircleBg(holder.frame_show, radioList.get(position).isChecked());
                holder.linearStyle2.setVisibility(View.GONE);
                holder.frame_show.setVisibility(View.VISIBLE);
            }
        }
        // The position is captured at bind time and reported as-is on tap.
        holder.itemView.setOnClickListener(v -> {
            if (itemClick != null) {
                itemClick.onItemClick(position);
            }
        });
    }

    /**
     * 正方形背景颜色变化
     */
    private void showStation2Bg(LinearLayout linearStyle2, TextView stationName, boolean checked) {
        if (checked) {
            // mutate() gives this view its own drawable state, so changing the stroke leaves other
            // views that use the same resource unchanged. The cast needs the layout background to
            // be a GradientDrawable.
            GradientDrawable drawable = (GradientDrawable) linearStyle2.getBackground().mutate();
            drawable.setStroke(UITools.dip2px(context, 1.0F), themeColor);
            linearStyle2.setBackground(drawable);
            stationName.setTextColor(themeColor);
        } else {
            // Unchecked cards reload the default resource, which replaces any outline a recycled
            // view kept from an earlier checked item.
            linearStyle2.setBackground(context.getResources().getDrawable(R.drawable.tv_live2_station_style2_bg));
            stationName.setTextColor(Color.parseColor("#B9B5B5"));
        }
        // The width is applied on every bind, so each square card is width px wide whatever the
        // layout says.
        ViewGroup.LayoutParams layoutParams = linearStyle2.getLayoutParams();
        layoutParams.width = width;
        linearStyle2.setLayoutParams(layoutParams);
    }

    /**
     * 圆形背景颜色变化
     */
    private void showCircleBg(FrameLayout frameLayout, boolean check) {
        if (check) {
            // Same mutate-and-cast as the square style. The shape is forced to an oval with a
            // white fill and a 2dp theme-color stroke.
            GradientDrawable drawable = (GradientDrawable) frameLayout.getBackground().mutate();
            drawable.setShape(GradientDrawable.OVAL);
            drawable.setColor(Color.WHITE);
            drawable.setStroke(UITools.dip2px(context, 2.0F), themeColor);
            frameLayout.setBackground(drawable);
        } else {
            // Reloading the resource clears the checked outline from recycled views.
            frameLayout.setBackground(context.getResources().getDrawable(R.drawable.tv_radio_circle_bg));
        }
    }

    @Override
    public int getItemCount() {
        return mType == 1 ? tvList.size() : radioList.size();
    }

    /**
     * Clears and copies the given list, then sets mType before the full refresh; calling with type
     * 2 would still show radioList, not this list.
     */
    public void addTvList(List<TvShowData.ListBean> listBeanList, int type) {
        tvList.clear();
        tvList.addAll(listBeanList);
        this.mType = type;
        notifyDataSetChanged();
    }

    public void addRadioList(List<RadioTvData.ListBean> listBeans, int type) {
        radioList.clear();
        radioList.addAll(listBeans);
        this.mType = type;
        notifyDataSetChanged();
    }

    public interface TvRadioItemClick {
        void onItemClick(int position);
    }

    class HorizViewHolder extends RecyclerView.ViewHolder {
        private ImageView show_logo, statinLogo;
        private FrameLayout frame_show;
        private LinearLayout linearStyle2;
        private TextView stationName;

        public HorizViewHolder(View itemView) {
            super(itemView);
            show_logo = itemView.findViewById(R.id.show_logo);
            frame_show = itemView.findViewById(R.id.frame_show);
            linearStyle2 = itemView.findViewById(R.id.linear_style2);
            statinLogo = itemView.findViewById(R.id.station_logo);
            stationName = itemView.findViewById(R.id.station_name);
        }
    }
}
