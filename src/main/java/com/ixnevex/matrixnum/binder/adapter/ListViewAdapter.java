/*
 * Backs a ListView of report reasons. addList replaces the backing list with a copy and redraws.
 * getView binds each bean's title and check state into recycled rows through a ViewHolder kept in
 * the row's tag. getCheckBeans returns the live list, so changes made to its beans show after the
 * next notifyDataSetChanged.
 */
package com.ixnevex.matrixnum.binder.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.utils.DialogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of report reasons, each with its check state.
 */
public class ListViewAdapter extends BaseAdapter {
    /**
     * This list is never null: it starts empty and addList turns null into an empty list, so
     * getCount and getView need no null check.
     */
    private List<DialogUtils.CheckBean> checkBeans = new ArrayList<>();

    /**
     * Shows the given reasons instead of the current ones. The list is copied, so passing the
     * list that is already shown works.
     */
    public void addList(List<DialogUtils.CheckBean> list) {
        checkBeans = list == null ? new ArrayList<>() : new ArrayList<>(list);
        notifyDataSetChanged();
    }

    /**
     * Returns the internal list itself, not a copy. Edits to it or to its beans are seen by the
     * adapter, but rows redraw only after notifyDataSetChanged.
     */
    public List<DialogUtils.CheckBean> getCheckBeans() {
        return checkBeans;
    }

    @Override
    public int getCount() {
        return checkBeans.size();
    }

    @Override
    public DialogUtils.CheckBean getItem(int position) {
        return checkBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids change whenever addList swaps the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The views are inflated and looked up only for a new row; a recycled row already carries
        // its ViewHolder as its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.matrix_item_check_list, parent, false);
            holder = new ViewHolder();
            holder.tvTitle = convertView.findViewById(R.id.tv_check_title);
            holder.checkBox = convertView.findViewById(R.id.cb_check);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        DialogUtils.CheckBean bean = checkBeans.get(position);
        holder.tvTitle.setText(bean.getTitle());
        // The check state is set on every bind, so a recycled row never keeps the state of the
        // reason it showed before.
        holder.checkBox.setChecked(bean.isChecked());
        return convertView;
    }

    private static class ViewHolder {
        TextView tvTitle;
        CheckBox checkBox;
    }
}
