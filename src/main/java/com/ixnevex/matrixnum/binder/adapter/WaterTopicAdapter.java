/*
 * Binds a list of topics to a RecyclerView and opens ShortClassActivity for the tapped topic.
 * onBindViewHolder fills each row's text and attaches a click listener that passes the bound
 * position to openTopicClass. openTopicClass reads that topic's id and name from the same list and
 * sends them with the class type "topic".
 */
package com.ixnevex.matrixnum.binder.adapter;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.ShortListResp;
import com.ixnevex.matrixnum.ui.activity.ShortClassActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * @description :瀑布流详情话题适配器
 */
public class WaterTopicAdapter extends RecyclerView.Adapter<WaterTopicAdapter.WaterTopicHolder> {

    private List<ShortListResp.Topic> topicList = new ArrayList<>();

    /**
     * Keeps the caller's list itself, not a copy, so changes made to it elsewhere show only once
     * the adapter is notified; a null list makes getItemCount throw.
     */
    public WaterTopicAdapter(List<ShortListResp.Topic> list) {
        topicList = list;
    }

    @NonNull
    @Override
    public WaterTopicAdapter.WaterTopicHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new WaterTopicAdapter.WaterTopicHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_water_topic, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull WaterTopicAdapter.WaterTopicHolder holder, final int position) {
        // The topic name is inserted into the matrix_topic_string format resource, so the wording
        // around the name comes from resources.
        String topic = String.format(holder.itemView.getResources().getString(R.string.matrix_topic_string), topicList.get(position).name);
        holder.tv_topic.setText(topic);

        // The position is captured at bind time; if items move without a rebind, a click reads
        // whatever topic now sits at that index.
        holder.itemView.setOnClickListener(view -> openTopicClass(holder, position, view));
    }

    /**
     * 打开话题下文章列表
     *
     * @param holder
     * @param position
     */
    void openTopicClass(WaterTopicHolder holder, int position, View view) {
        Intent intent = new Intent(holder.itemView.getContext(), ShortClassActivity.class);
        intent.putExtra("class_type", "topic");
        // The id and name are read again from the list at click time, so they reflect the list's
        // current content at that index.
        intent.putExtra("id", topicList.get(position).id);
        intent.putExtra("title", topicList.get(position).name);
        holder.itemView.getContext().startActivity(intent);
    }

    @Override
    public int getItemCount() {
        return topicList.size();
    }

    class WaterTopicHolder extends RecyclerView.ViewHolder {
        private TextView tv_topic; //话题

        public WaterTopicHolder(View itemView) {
            super(itemView);

            tv_topic = itemView.findViewById(R.id.tv_topic);
        }
    }
}
