/*
 * Binds information items into rows showing a thumbnail, a title and a creation time. Tapping a
 * row acts on the item's type. Type 1 opens a video detail screen, and type 2 loads the item as a
 * single track into the music player and then opens an audio detail screen. Both screens are
 * reached by looking up a class by its name and invoking a static method through reflection. Any
 * failure there prints the stack trace and shows a long toast. Other type values do nothing on
 * tap.
 */
package com.ixnevex.tvlive2.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixnevex.fc.musicplayer.MusicPlayer;
import com.ixnevex.fc.musicplayer.bean.Music;
import com.ixnevex.tvlive2.UITools;
import com.ixnevex.tvlive2.data.InformationResp;
import com.xw.tvlive2.R;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

public class ShowListBinder extends ItemViewBinder<InformationResp, ShowListBinder.ListViewHolder> {

    /**
     * Used both as the Context argument for the reflective screen launches and to initialize the
     * music player.
     */
    private Activity activity;

    public ShowListBinder(Activity activity){
        this.activity = activity;
    }

    @NonNull
    @Override
    protected ListViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ListViewHolder(inflater.inflate(R.layout.tv_live2_item_show_list_layout,parent,false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ListViewHolder holder, @NonNull InformationResp item) {
        // The click listener is set once per holder in its constructor and reads resp, so each
        // bind must store the current item here for taps to act on it.
        holder.resp = item;
        Glide.with(holder.itemView.getContext())
                .load(item.thumbnail)
                .into(holder.imageCover);
        holder.tvTitle.setText(item.video_title);
        holder.tvTimes.setText(item.create_time);
    }

    class ListViewHolder extends RecyclerView.ViewHolder{
        private InformationResp resp;

        private ImageView imageCover;
        private TextView tvTitle;
        private TextView tvTimes;
        public ListViewHolder(View itemView) {
            super(itemView);
            imageCover = itemView.findViewById(R.id.image_cover);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvTimes = itemView.findViewById(R.id.tv_times);

            itemView.setOnClickListener(v -> {
                if(resp.type == 1){
                    try{

                        // Class.forName, getMethod and invoke can each fail (class missing, no
                        // matching static method taking Context and int, or the method throwing);
                        // the single catch covers all of them.
                        Class<?> videoClass = Class.forName("com.higgses.news.mobile.live_xm.util.StartVideoDetailUtil");
                        Method startMethod = videoClass.getMethod("startVideoActivity", Context.class, int.class);
                        startMethod.invoke(startMethod, activity, resp.video_id);
                    }catch (Exception e){
                        e.printStackTrace();
                        UITools.toastShowLong(activity,"视频跳转失败");
                    }
                }else if(resp.type == 2){
                    // getInstance is only used after this branch, which either empties the
                    // existing queue or initializes the player first.
                    if(MusicPlayer.isInitialize()){
                        MusicPlayer.getInstance().getMusicList().clear();
                    }else{
                        MusicPlayer.initialize(activity);
                    }
                    // The queue is rebuilt with exactly one track made from this item, so playing
                    // an audio row replaces anything queued before.
                    List<Music> musicList = new ArrayList<>();
                    Music music = new Music();
                    music.setUrl(resp.video_src);
                    music.setMusicId(String.valueOf(resp.video_id));
                    music.setTitle(resp.video_title);
                    music.setThumbnail(resp.thumbnail);
                    // The item has no separate summary here, so the title doubles as the summary.
                    music.setSummary(resp.video_title);
                    musicList.add(music);
                    // The queue is set before the detail screen is launched, so that screen opens
                    // with this track already loaded.
                    MusicPlayer.getInstance().setMusicList(musicList);

                    try{
                        Class<?> videoClass = Class.forName("com.higgses.news.mobile.live_xm.util.StartVideoDetailUtil");
                        Method startMethod = videoClass.getMethod("startAudioDetailsActivity", Context.class, int.class);
                        startMethod.invoke(startMethod, activity, resp.video_id);
                    }catch (Exception e){
                        e.printStackTrace();
                        UITools.toastShowLong(activity,"音频跳转失败");
                    }
                }
            });
        }
    }
}
