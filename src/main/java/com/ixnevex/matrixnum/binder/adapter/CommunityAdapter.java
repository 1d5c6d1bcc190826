/*
 * Builds a screen of exactly two rows: position 0 is a header holding a horizontal list of groups,
 * and position 1 is a horizontal list of topics with a button that opens the full topic list. The
 * group and topic lists come in through setters that only swap the reference. New data therefore
 * shows only after the caller notifies the adapter and the rows rebind. Each bind creates a fresh
 * inner adapter from the current list and attaches it to the row's nested RecyclerView.
 */
package com.ixnevex.matrixnum.binder.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.ShortListResp;
import com.ixnevex.matrixnum.ui.activity.AllTopicActivity;

import java.util.ArrayList;
import java.util.List;

public class CommunityAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type of the group row; ITEM_TYPE_TOPIC is used for every other position.
     */
    public static final int ITEM_TYPE_HEADER = 0;
    public static final int ITEM_TYPE_TOPIC = 1;
    private LayoutInflater mLayoutInflater;
    // total rows: the header row and the topic row
    private int mHeaderCount = 2;

    private List<ShortListResp.Group> groupList = new ArrayList<>();
    private List<ShortListResp.Topic> topicList = new ArrayList<>();
    private Context mContext;

    public void setGroupList(List<ShortListResp.Group> groupList) {
        this.groupList = groupList;
    }

    public void setTopicList(List<ShortListResp.Topic> topicList) {
        this.topicList = topicList;
    }

    public CommunityAdapter(Context context) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // The view type from getItemViewType chooses the layout, and any value other than
        // ITEM_TYPE_HEADER gets the topic layout.
        if (i == ITEM_TYPE_HEADER) {
            return new HeadViewHolder(mLayoutInflater.inflate(R.layout.item_matrix_water_head_layout, viewGroup, false));
        } else {
            return new TopicViewHolder(mLayoutInflater.inflate(R.layout.item_matrix_water_topic_layout, viewGroup, false));
        }
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder vh, int i) {
        if (vh instanceof HeadViewHolder) {
            // A null or empty list skips the bind and leaves whatever inner adapter the holder
            // already had.
            if (groupList != null && !groupList.isEmpty()) {
                HeadViewHolder holder = (HeadViewHolder) vh;
                holder.agencyAdapter = new ShortAgencyAdapter(groupList);
                holder.recyclerView.setAdapter(holder.agencyAdapter);
            }
        } else {
            if (topicList != null && !topicList.isEmpty()) {
                TopicViewHolder holder = (TopicViewHolder) vh;
                holder.waterTopicAdapter = new WaterTopicAdapter(topicList);
                holder.recyclerView.setAdapter(holder.waterTopicAdapter);
                // The listener is set only when the topic list is non-empty. It starts the
                // activity from the constructor's context and adds no intent flags.
                holder.tv_more.setOnClickListener(v -> {
                    Intent intent = new Intent(mContext, AllTopicActivity.class);
                    mContext.startActivity(intent);
                });
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // With mHeaderCount at 2, position 0 maps to the header and position 1 to the topic row;
        // if the count were 0, no position would be a header.
        return mHeaderCount != 0 && position == 0 ? ITEM_TYPE_HEADER : ITEM_TYPE_TOPIC;
    }

    @Override
    public int getItemCount() {
        return mHeaderCount;
    }

    class HeadViewHolder extends RecyclerView.ViewHolder {
        private RecyclerView recyclerView;
        private ShortAgencyAdapter agencyAdapter;

        public HeadViewHolder(@NonNull View itemView) {
            super(itemView);
            recyclerView = itemView.findViewById(R.id.head_recycler);
            // Both holders set their nested lists to horizontal once, at creation, so a bind only
            // changes the adapter.
            LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerView.setLayoutManager(layoutManager);
        }
    }

    class TopicViewHolder extends RecyclerView.ViewHolder {
        private RecyclerView recyclerView;
        private WaterTopicAdapter waterTopicAdapter;
        private TextView tv_more;

        public TopicViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_more = itemView.findViewById(R.id.tv_more);
            recyclerView = itemView.findViewById(R.id.recycler_topic);
            LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerView.setLayoutManager(layoutManager);
        }
    }
}
