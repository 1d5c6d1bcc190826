/*
 * Binds section header rows that show an icon and a name, and makes the header's "more" label open
 * an album screen for that section. The album screen is reached by looking up a class by its name
 * and reflectively invoking a static method with the row's Context and the section id. Any failure
 * prints the stack trace and shows a long toast.
 */
package com.ixnevex.tvlive2.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixnevex.tvlive2.UITools;
import com.ixnevex.tvlive2.data.ShowTitle;
import com.xw.tvlive2.R;

import java.lang.reflect.Method;

import me.drakeet.multitype.ItemViewBinder;

public class ShowTitleBinder extends ItemViewBinder<ShowTitle, ShowTitleBinder.TitleViewHolder> {

    @NonNull
    @Override
    protected TitleViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new TitleViewHolder(inflater.inflate(R.layout.tv_live2_item_title_layout,parent,false));
    }

    @Override
    protected void onBindViewHolder(@NonNull TitleViewHolder holder, @NonNull ShowTitle item) {
        // Stored for the "more" listener, which is attached once in the holder constructor and
        // reads the id of whichever header was bound last.
        holder.showTitle = item;
        Glide.with(holder.itemView.getContext())
                .load(item.icon)
                .into(holder.imageIcon);
        holder.tvTitle.setText(item.name);
    }

    class TitleViewHolder extends RecyclerView.ViewHolder{
        private ShowTitle showTitle;

        private ImageView imageIcon;
        private TextView tvTitle;
        /**
         * Never set during bind; it only carries the click listener.
         */
        private TextView tvMore;

        public TitleViewHolder(View itemView) {
            super(itemView);

            imageIcon = itemView.findViewById(R.id.image_icon);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvMore = itemView.findViewById(R.id.tv_more);

            tvMore.setOnClickListener(v ->{
                try{
                    Class<?> videoClass = Class.forName("com.higgses.news.mobile.live_xm.util.StartVideoDetailUtil");
                    Method startMethod = videoClass.getMethod("startAudioActivity", Context.class, int.class);
                    // The id is read at tap time, so a recycled holder opens the album of its
                    // current header, not the one it was created for.
                    startMethod.invoke(startMethod, itemView.getContext(), showTitle.id);
                }catch (Exception e){
                    e.printStackTrace();
                    UITools.toastShowLong(itemView.getContext(),"专辑跳转失败");
                }
            });
        }
    }
}
