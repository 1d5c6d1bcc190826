/*
 * Lists names from either group entries or topic entries, with the mode fixed by which constructor
 * is used. In "circle" mode it reads the group list and shows the icon; in any other mode it reads
 * the topic list and hides the icon. Item count, binding and clicks all follow that mode, and a
 * tap reports only the position to the listener.
 */
package com.ixnevex.matrixnum.binder.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.GroupResp;
import com.ixnevex.matrixnum.bean.TopicResp;

import java.util.ArrayList;
import java.util.List;

public class CircleOrTopicAdapter extends RecyclerView.Adapter<CircleOrTopicAdapter.CircleTopicViewHolder> {

    private List<TopicResp> topicRespList ;
    private List<GroupResp> groupRespList ;
    private OnItemCliclListener onItemCliclListener ;
    /**
     * Mode switch compared with equals: "circle" reads groupRespList, any other value reads
     * topicRespList.
     */
    private String type = "circle";


    /**
     * Circle mode; the given list is kept by reference, not copied, and the topic list stays
     * empty.
     */
    public CircleOrTopicAdapter(List<GroupResp> groupRespList) {
        this.topicRespList = new ArrayList<>();
        this.groupRespList = new ArrayList<>();
        this.groupRespList.clear();
        type="circle";
        this.groupRespList = groupRespList ;
    }

    /**
     * Uses the given type string as the mode. Passing "circle" here would make the adapter read
     * the empty group list, so the count would be 0.
     */
    public CircleOrTopicAdapter(List<TopicResp> topicRespList, String type) {
        this.groupRespList = new ArrayList<>();
        this.topicRespList = new ArrayList<>();
        this.topicRespList.clear();
        this.type = type ;
        this.topicRespList = topicRespList;
    }

    public void setOnItemCliclListener(OnItemCliclListener onItemCliclListener) {
        this.onItemCliclListener = onItemCliclListener;
    }

    @NonNull
    @Override
    public CircleTopicViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_circle_topic_layout, viewGroup, false);
        CircleTopicViewHolder viewHolder = new CircleTopicViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull CircleTopicViewHolder holder, int i) {
        // Showing the icon in one branch and hiding it in the other keeps recycled rows from
        // carrying the other mode's icon state.
        if("circle".equals(type)){
            holder.image_icon.setVisibility(View.VISIBLE);
            holder.tvTitle.setText(groupRespList.get(i).name);
        }else {
            holder.image_icon.setVisibility(View.GONE);
            holder.tvTitle.setText(topicRespList.get(i).name);
        }
        // Reports the bind-time position; the listener looks up the item in whichever list it
        // supplied.
        holder.itemView.setOnClickListener(view -> {
            if (onItemCliclListener!=null){
                onItemCliclListener.ItemListener(i);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Must match the branch in onBindViewHolder so every bound position exists in the list
        // being read.
        return "circle".equals(type)?groupRespList.size():topicRespList.size();
    }

    /**
     * Called with the tapped row's position when a listener is set.
     */
    public interface OnItemCliclListener{
        void ItemListener(int position);
    }

    class CircleTopicViewHolder extends RecyclerView.ViewHolder{

        private ImageView image_icon;
        private TextView tvTitle;

        public CircleTopicViewHolder(View itemView) {
            super(itemView);
            image_icon = itemView.findViewById(R.id.image_icon);
            tvTitle = itemView.findViewById(R.id.tv_title);
        }
    }
}
