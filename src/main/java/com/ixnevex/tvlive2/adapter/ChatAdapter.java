/*
 * Shows chat comments as rows, each with a circle-cropped avatar, the sender name followed by a
 * full-width colon, and the comment text rendered through an emoticon parser. The comment text is
 * prefixed with one full-width space per character of the name text. The first line of the comment
 * therefore starts about one name-width in. addList replaces the whole list and redraws every row.
 */
package com.ixnevex.tvlive2.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bravanex.emoticions.xlh.XlhResolverFactory;
import cn.bravanex.emoticons.def.DefResolverFactory;
import cn.bravanex.emoticons.emoticons.XEmoticon;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ixnevex.tvlive2.data.CommListData;
import com.xw.tvlive2.R;

import java.util.ArrayList;
import java.util.List;

public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.ChatViewHolder> {

    /**
     * Owned by the adapter and filled only through addList, so callers never hold a reference to
     * it.
     */
    private List<CommListData> commListData = new ArrayList<>();

    /**
     * Built once and shared by every row; both resolver factories are registered before build(),
     * so the comment text goes through both when displayed.
     */
    private final XEmoticon xEmoticon = new XEmoticon.Builder()
            .addResolverFactory(XlhResolverFactory.create())
            .addResolverFactory(DefResolverFactory.create())
            .build();


    @Override
    public ChatViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ChatViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.tvlive2_item_chat_layout,parent,false));
    }

    @Override
    public void onBindViewHolder(ChatViewHolder holder, int position) {
        CommListData data = commListData.get(position);
        Glide.with(holder.itemView.getContext())
                .load(data.herd_pic)
                .apply(holder.options)
                .into(holder.image_user_head);

        holder.tv_username.setText(data.member_name+"：");
        String kongge = "";
        // Counts the name text after the colon is added, so "Amy" becomes "Amy：", 4 characters,
        // which gives 4 full-width spaces before the content.
        for (int i = 0; i < holder.tv_username.getText().length(); i++) {
            kongge += "　";
        }
        xEmoticon.displayEmoticon(holder.tv_comment,kongge+data.content);
    }

    @Override
    public int getItemCount() {
        return commListData.size();
    }

    class ChatViewHolder extends RecyclerView.ViewHolder{

        ImageView image_user_head;
        TextView tv_username;
        TextView tv_comment;

        /**
         * One icon serves as placeholder, error and null-URL fallback, so a row never shows a
         * blank avatar; circleCrop makes every avatar round.
         */
        RequestOptions options;

        public ChatViewHolder(View itemView) {
            super(itemView);
            image_user_head = itemView.findViewById(R.id.image_user_head);
            tv_username = itemView.findViewById(R.id.tv_username);
            tv_comment = itemView.findViewById(R.id.tv_comment);

            options = new RequestOptions()
                    .error(R.mipmap.ic_launcher_round)
                    .placeholder(R.mipmap.ic_launcher_round)
                    .fallback(R.mipmap.ic_launcher_round)
                    .circleCrop();
        }
    }

    /**
     * Clears before copying, so an empty list empties the chat, while a null list throws from
     * addAll after the old rows are already gone.
     */
    public void addList(List<CommListData> commList){
        commListData.clear();
        commListData.addAll(commList);
        notifyDataSetChanged();
    }
}
