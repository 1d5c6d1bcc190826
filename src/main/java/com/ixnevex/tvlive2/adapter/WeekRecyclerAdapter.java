/*
 * RecyclerView version of the week-date strip. It binds each WeekDayBean's day and weekday text,
 * paints checked entries white (#ffffff) and others grey (#eeeeee), and reports taps to an
 * OnItemClickListener with the adapter position.
 */
package com.ixnevex.tvlive2.adapter;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnevex.tvlive2.UITools;
import com.ixnevex.tvlive2.data.WeekDayBean;
import com.xw.tvlive2.R;

import java.util.ArrayList;
import java.util.List;

public class WeekRecyclerAdapter extends RecyclerView.Adapter<WeekRecyclerAdapter.WViewHolder> {
    private List<WeekDayBean> weekDayList = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public WeekRecyclerAdapter(List<WeekDayBean> weekDayList) {
        // Holds the caller's list by reference, so the caller changes checked flags there and then
        // notifies this adapter.
        this.weekDayList = weekDayList;
    }

    @NonNull
    @Override
    public WViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new WViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.tvlive2_item_week_day, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull WViewHolder holder, int position) {
        WeekDayBean dayBean = weekDayList.get(position);
        holder.text_day.setText(dayBean.getDay());
        holder.text_week.setText(dayBean.getWeek());
        // White comes only from the checked flag. Below, checked is already false, so the today
        // check against UITools.isToday() also ends in #eeeeee.
        if (dayBean.isChecked()) {
            holder.linear_week_day.setBackgroundColor(Color.parseColor("#ffffff"));
        } else {
            if (UITools.isToday().equals(dayBean.getWeek())) {
                if (dayBean.isChecked()) {
                    holder.linear_week_day.setBackgroundColor(Color.parseColor("#ffffff"));
                } else {
                    holder.linear_week_day.setBackgroundColor(Color.parseColor("#eeeeee"));
                }
            } else {
                holder.linear_week_day.setBackgroundColor(Color.parseColor("#eeeeee"));
            }
        }
    }

    @Override
    public int getItemCount() {
        return weekDayList.size();
    }

    class WViewHolder extends RecyclerView.ViewHolder {
        private View view_line;
        private LinearLayout linear_week_day;
        private TextView text_day, text_week;

        public WViewHolder(View itemView) {
            super(itemView);
            view_line = itemView.findViewById(R.id.view_line);
            linear_week_day = itemView.findViewById(R.id.linear_week_day);
            text_day = itemView.findViewById(R.id.text_day);
            text_week = itemView.findViewById(R.id.text_week);
            // The click listener is attached once per holder. Both the callback and
            // getAdapterPosition are read at tap time, so a listener set later still receives
            // taps, and the position matches the row's current place. getAdapterPosition returns
            // RecyclerView.NO_POSITION (-1) if the holder's data is pending a layout update.
            itemView.setOnClickListener(v -> {
                if (onItemClickListener != null) {
                    onItemClickListener.OnItemListener(getAdapterPosition());
                }
            });
        }
    }

    /**
     * Can be set or replaced at any time, since each holder's click handler reads this field only
     * when tapped.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void OnItemListener(int position);
    }
}
