/*
 * ListView adapter for the week's date rows. It binds each WeekDayBean's day and weekday text and
 * paints the checked entry white and the others grey (#eeeeee).
 */
package com.ixnevex.tvlive2.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnevex.tvlive2.UITools;
import com.ixnevex.tvlive2.data.WeekDayBean;
import com.xw.tvlive2.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 节目列表日期适配器
 */
public class WeekDayAdapter extends BaseAdapter {
    private List<WeekDayBean> weekDayList = new ArrayList<>();

    public WeekDayAdapter(List<WeekDayBean> weekDayList) {
        // Keeps the caller's list by reference, so edits to it, such as moving the checked flag,
        // appear after notifyDataSetChanged.
        this.weekDayList = weekDayList;
    }

    @Override
    public int getCount() {
        return weekDayList.size();
    }

    @Override
    public Object getItem(int i) {
        return weekDayList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the row id.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        WDViewHolder viewHolder;
        // Inflates and looks up the child views only for a new row and stores the holder in the
        // tag. Recycled rows fetch it from the tag instead.
        if (convertView == null) {
            viewHolder = new WDViewHolder();
            convertView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.tvlive2_item_week_day, viewGroup, false);
            viewHolder.view_line = convertView.findViewById(R.id.view_line);
            viewHolder.linear_week_day = convertView.findViewById(R.id.linear_week_day);
            viewHolder.text_day = convertView.findViewById(R.id.text_day);
            viewHolder.text_week = convertView.findViewById(R.id.text_week);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (WDViewHolder) convertView.getTag();
        }
        WeekDayBean dayBean = weekDayList.get(position);
        viewHolder.text_day.setText(dayBean.getDay());
        viewHolder.text_week.setText(dayBean.getWeek());
        // Only the checked flag leads to white. On this branch checked is false, so both paths
        // below give #eeeeee whether or not the weekday equals UITools.isToday().
        if (dayBean.isChecked()) {
            viewHolder.linear_week_day.setBackgroundColor(Color.parseColor("#ffffff"));
        } else {
            if (UITools.isToday().equals(dayBean.getWeek())) {
                if (dayBean.isChecked()){
                    viewHolder.linear_week_day.setBackgroundColor(Color.parseColor("#ffffff"));
                } else {
                    viewHolder.linear_week_day.setBackgroundColor(Color.parseColor("#eeeeee"));
                }
            } else {
                viewHolder.linear_week_day.setBackgroundColor(Color.parseColor("#eeeeee"));
            }
        }
        return convertView;
    }

    class WDViewHolder {
        View view_line;
        LinearLayout linear_week_day;
        TextView text_day, text_week;
    }
}
