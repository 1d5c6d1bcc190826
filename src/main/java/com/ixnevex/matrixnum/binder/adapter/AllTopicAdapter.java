/*
 * Lists topics with their name and participant count, and opens ShortClassActivity for the tapped
 * topic. The click builds an Intent tagged with class type "topic" plus the topic's id and name,
 * so no listener is involved. Rows read directly from the list passed to the constructor.
 */
package com.ixnevex.matrixnum.binder.adapter;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.TopicResp;
import com.ixnevex.matrixnum.ui.activity.ShortClassActivity;

import java.util.ArrayList;
import java.util.List;

public class AllTopicAdapter extends RecyclerView.Adapter<AllTopicAdapter.TopicViewHolder> {

    private List<TopicResp> topicResps = new ArrayList<>();

    /**
     * The given list is stored by reference rather than copied.
     */
    public AllTopicAdapter(List<TopicResp> topicRespList) {
        this.topicResps = topicRespList;
    }

    @NonNull
    @Override
    public TopicViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TopicViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_matrix_all_topic, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull TopicViewHolder holder, int position) {
        holder.title_tv.setText(topicResps.get(position).name);
        // The participant count is joined to a fixed suffix, so a num of 12 shows as "12人参与".
        holder.tv_peron_num.setText(topicResps.get(position).num + "人参与");

        // The lambda holds the bound position, and the Intent is built from that topic entry at
        // click time. Its extras are class_type "topic", id and title.
        holder.itemView.setOnClickListener(v -> {
            Intent intent = new Intent(holder.itemView.getContext(), ShortClassActivity.class);
            intent.putExtra("class_type", "topic");
            intent.putExtra("id", topicResps.get(position).id);
            intent.putExtra("title", topicResps.get(position).name);
            holder.itemView.getContext().startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return topicResps.size();
    }

    class TopicViewHolder extends RecyclerView.ViewHolder {

        private ImageView image_icon_topic;
        private TextView title_tv;
        private TextView tv_peron_num;

        public TopicViewHolder(View itemView) {
            super(itemView);
            // The icon view is looked up but no bind step sets an image on it.
            image_icon_topic = itemView.findViewById(R.id.image_icon_topic);
            title_tv = itemView.findViewById(R.id.title_tv);
            tv_peron_num = itemView.findViewById(R.id.tv_peron_num);
        }
    }
}
