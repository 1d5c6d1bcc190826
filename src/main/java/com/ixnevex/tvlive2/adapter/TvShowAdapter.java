/*
 * Binds a day's TV or radio program schedule into a RecyclerView timeline, using mType to pick the
 * list: 1 reads the TV list and any other value reads the radio list. addList or addRadioList
 * replace the data and set mType. Each bound row then formats its start time and asks
 * UITools.isPlayingState for a state from its own start and the next row's start. It combines that
 * state with the row's isPlaying flag to choose colors and a button label. Tapping the button
 * records the row in radioPlayPosition and playShowId, then forwards the row's fields to the
 * TvRadioProgramCallBack.
 */
package com.ixnevex.tvlive2.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnevex.fc.musicplayer.bean.Music;
import com.ixnevex.tvlive2.UITools;
import com.ixnevex.tvlive2.data.RadioProgram;
import com.ixnevex.tvlive2.data.TvProgramData;
import com.ixnevex.tvlive2.view.callback.TvRadioProgramCallBack;
import com.xw.tvlive2.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 节目列表适配器
 */
public class TvShowAdapter extends RecyclerView.Adapter<TvShowAdapter.TvShowViewHolder> {
    private List<TvProgramData.DataBean.ListBean> listBeans = new ArrayList<>();
    private List<RadioProgram.DataBean.ListBean> radioList = new ArrayList<>();
    private TvRadioProgramCallBack trProgramCallBack;
    /**
     * 1 selects the TV list; any other value, including the default 0, selects the radio list for
     * both binding and item count.
     */
    private int mType = 0;
    private String radioIcon;
    /**
     * Formats start times as 24-hour hours and minutes in the device's default time zone.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
    private List<Music> musicList = new ArrayList<>();
    /**
     * Stays -1 until a row is bound as playing with state 1 or its button is tapped;
     * getRadioPosition reads -1 as 0.
     */
    private int radioPlayPosition = -1;
    /**
     * Set by setPlayShowId or by a tap, which stores the station id rather than the program id.
     * When it is 0, a live row that isn't playing gets a red label with no background. Any other
     * value gives that row the black framed label.
     */
    private int playShowId = 0;

    public void setPlayShowId(int playShowId) {
        this.playShowId = playShowId;
    }

    public void setTrProgramCallBack(TvRadioProgramCallBack trProgramCallBack) {
        this.trProgramCallBack = trProgramCallBack;
    }

    @Override
    public TvShowViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TvShowViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.tvlive2_item_tv_show, parent, false));
    }

    @Override
    public void onBindViewHolder(final TvShowViewHolder holder, int position) {
        // Hides the top connector line on row 0 only, so the timeline starts at the first item.
        if (position > 0) {
            holder.viewLine.setVisibility(View.VISIBLE);
        } else {
            holder.viewLine.setVisibility(View.GONE);
        }
        boolean isPlaying;
        int tvShowState;
        if (mType == 1) {
            TvProgramData.DataBean.ListBean tvData = listBeans.get(position);
            // start_time holds seconds as a string, and multiplying by 1000L switches to long math
            // for milliseconds. For example, "3600" gives 3600000 ms. A non-numeric value makes
            // parseInt throw NumberFormatException.
            Date date1 = new Date(Integer.parseInt(tvData.getStart_time()) * 1000L);
            holder.tv_time.setText(dateFormat.format(date1));
            holder.tv_show_name.setText(tvData.getTv_program_name());
            // Shows the bottom connector on every row except the last.
            if (position < listBeans.size() - 1) {
                holder.viewLine2.setVisibility(View.VISIBLE);
            } else {
                holder.viewLine2.setVisibility(View.GONE);
            }
            isPlaying = tvData.isPlaying();
            // The last row has no successor, so null goes in as its end. Other rows use the next
            // row's start time as their end.
            if (position == listBeans.size() - 1) {
                tvShowState = UITools.isPlayingState(listBeans.get(position).getStart_time(), null);
            } else {
                tvShowState = UITools.isPlayingState(listBeans.get(position).getStart_time(), listBeans.get(position + 1).getStart_time());
            }
        } else {
            RadioProgram.DataBean.ListBean radioData = radioList.get(position);
            Date date1 = new Date(Integer.parseInt(radioData.getStart_time()) * 1000L);
            holder.tv_time.setText(dateFormat.format(date1));
            holder.tv_show_name.setText(radioData.getRadio_program_name());
            if (position < radioList.size() - 1) {
                holder.viewLine2.setVisibility(View.VISIBLE);
            } else {
                holder.viewLine2.setVisibility(View.GONE);
            }
            isPlaying = radioData.isPlaying();
            if (position == radioList.size() - 1) {
                tvShowState = UITools.isPlayingState(radioData.getStart_time(), null);
            } else {
                tvShowState = UITools.isPlayingState(radioData.getStart_time(), radioList.get(position + 1).getStart_time());
            }
        }
        // Playing rows turn red and show the play icon. State 0 labels them as replay in progress
        // ("回看中" for TV, "回听中" for radio). State 1 labels them "正在播放" and records the row as the
        // playing position.
        if (isPlaying) {
            holder.tv_time.setTextColor(Color.parseColor("#DD2324"));
            holder.tv_show_name.setTextColor(Color.parseColor("#DD2324"));
            holder.image_play_state.setVisibility(View.VISIBLE);
            holder.tv_butoom.setTextColor(Color.parseColor("#DD2324"));
            holder.tv_butoom.setBackground(null);
            holder.viewCircle.setBackground(holder.itemView.getContext().getDrawable(R.drawable.tv_live2_show_circle_red));
            if (tvShowState == 0) {
                if (mType == 1) {
                    holder.tv_butoom.setText("回看中");
                } else {
                    holder.tv_butoom.setText("回听中");
                }
            } else if (tvShowState == 1) {
                holder.tv_butoom.setText("正在播放");
                radioPlayPosition = position;
            }
        } else {
            holder.tv_butoom.setTextColor(Color.parseColor("#000000"));
            holder.tv_butoom.setBackground(holder.itemView.getContext().getResources().getDrawable(R.drawable.tvlive2_comm_text_bg));
            holder.image_play_state.setVisibility(View.GONE);
            holder.viewCircle.setBackground(holder.itemView.getContext().getDrawable(R.drawable.tv_live2_show_circle_gray));
            // For rows that aren't playing: state 2 greys the row and labels it "待播" (not yet
            // aired). State 0 offers replay ("回看" or "回听"). Any other state labels it "直播中"
            // (live).
            if (tvShowState == 2) {
                holder.tv_time.setTextColor(Color.parseColor("#999999"));
                holder.tv_show_name.setTextColor(Color.parseColor("#999999"));
                holder.tv_butoom.setText("待播");
            } else {
                holder.tv_time.setTextColor(Color.parseColor("#000000"));
                holder.tv_show_name.setTextColor(Color.parseColor("#000000"));
                if (tvShowState == 0) {
                    if (mType == 1) {
                        holder.tv_butoom.setText("回看");
                    } else {
                        holder.tv_butoom.setText("回听");
                    }
                } else {
                    if (playShowId == 0) {
                        holder.tv_butoom.setTextColor(Color.parseColor("#DD2324"));
                        holder.tv_butoom.setBackground(null);
                    } else {
                        holder.tv_butoom.setTextColor(Color.parseColor("#000000"));
                        holder.tv_butoom.setBackground(holder.itemView.getContext().getResources().getDrawable(R.drawable.tvlive2_comm_text_bg));
                    }
                    holder.tv_butoom.setText("直播中");
                }
            }
        }
        // Reads the button's current text when tapped, so a "待播" row only shows a toast asking the
        // user to wait. Any other label records the row and, if a callback is set, calls ItemClick
        // for TV or RadioItemClick for radio. The two calls take the program name and ids in
        // different orders.
        holder.tv_butoom.setOnClickListener(v -> {
            if ("待播".equals(holder.tv_butoom.getText())) {
                UITools.toastShowLong(holder.itemView.getContext(), "还没到播放时间，请耐心等待");
            } else {
                radioPlayPosition = position;
                if (trProgramCallBack != null) {
                    if (mType == 1) {
                        // Stores the tapped row's station id, which changes how live rows are
                        // styled on the next bind.
                        playShowId = listBeans.get(position).getTv_id();
                        trProgramCallBack.ItemClick(position, listBeans.get(position).getReplay_url(), listBeans.get(position).getTv_program_id(),listBeans.get(position).getTv_id(),listBeans.get(position).getTv_program_name());
                    } else {
                        playShowId = radioList.get(position).getRadio_id();
                        trProgramCallBack.RadioItemClick(position, radioList.get(position).getReplay_url(), radioList.get(position).getRadio_program_name(),
                                radioList.get(position).getRadio_program_id(),radioList.get(position).getRadio_id());
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mType == 1 ? listBeans.size() : radioList.size();
    }

    /**
     * Replaces rather than appends: the list is cleared, refilled from the argument and mType is
     * stored before the full refresh. The list is copied, so later changes to the caller's list
     * don't show here.
     */
    public void addList(List<TvProgramData.DataBean.ListBean> programDataList, int type) {
        listBeans.clear();
        listBeans.addAll(programDataList);
        mType = type;
        notifyDataSetChanged();
    }

    /**
     * Same replacement for the radio list; it also stores the icon and empties musicList after the
     * refresh is requested.
     */
    public void addRadioList(List<RadioProgram.DataBean.ListBean> programDataList, int type, String icon) {
        radioList.clear();
        radioList.addAll(programDataList);
        mType = type;
        radioIcon = icon;
        notifyDataSetChanged();
        musicList.clear();
    }

    class TvShowViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_time, tv_butoom, tv_show_name;
        private ImageView image_play_state;
        private View viewCircle, viewLine, viewLine2;

        public TvShowViewHolder(View itemView) {
            super(itemView);
            tv_time = itemView.findViewById(R.id.tv_time);
            tv_butoom = itemView.findViewById(R.id.tv_butoom);
            tv_show_name = itemView.findViewById(R.id.tv_show_name);
            image_play_state = itemView.findViewById(R.id.image_play_state);
            viewCircle = itemView.findViewById(R.id.view_circle);
            viewLine = itemView.findViewById(R.id.view_line_show);
            viewLine2 = itemView.findViewById(R.id.view_line_show2);
        }
    }

    /**
     * Falls back to row 0 when no row has been marked playing yet.
     */
    public int getRadioPosition() {
        return radioPlayPosition == -1 ? 0 : radioPlayPosition;
    }



    /**
     * Linear search that compares each radio row's program id, as a string, with musicId. It
     * returns the first match or -1; for example, id 42 matches only "42".
     */
    public int getPlayIndex(String musicId) {
        int position = -1;
        for (int i = 0; i < radioList.size(); i++) {
            if (String.valueOf(radioList.get(i).getRadio_program_id()).equals(musicId)) {
                position = i;
                break;
            }
        }
        return position;
    }
}
