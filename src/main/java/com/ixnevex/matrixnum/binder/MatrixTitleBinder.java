/*
 * Renders a section header with a theme-colored marker and an optional "more" link whose target
 * depends on the section's style. Binding stores the TitleData on the holder, and the click
 * handler reads its style when tapped. "list" hides the link, "recommend" opens the concerned-list
 * screen and "field" opens the hot-class screen.
 */
package com.ixnevex.matrixnum.binder;

import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.TitleData;
import com.ixnevex.matrixnum.ui.activity.ConcerMoreActivity;
import com.ixnevex.matrixnum.ui.activity.HotClassActivity;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 标题类
 */
public class MatrixTitleBinder extends ItemViewBinder<TitleData, MatrixTitleBinder.TitleHolder> {
    @NonNull
    @Override
    protected TitleHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new TitleHolder(inflater.inflate(R.layout.matrix_item_title, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull TitleHolder holder, @NonNull TitleData item) {
        // Stored because the "more" click handler reads the style of whichever item the holder
        // currently shows.
        holder.bean = item;
        holder.text_title.setText(item.getPlate_name());
        // Only the "list" style hides the link; every other style, including a null one, shows it.
        if("list".equals(item.getStyle())){
            holder.text_more.setVisibility(View.GONE);
        }else{
            holder.text_more.setVisibility(View.VISIBLE);
        }
    }



     /**
      * Sets the marker color and the click routing once; binding only changes the text and the
      * link's visibility.
      */
     class TitleHolder extends RecyclerView.ViewHolder {
        private TextView text_title,text_more;
        private View image_view;
        private TitleData bean;
         public TitleHolder(@NonNull View itemView) {
             super(itemView);
             text_title = itemView.findViewById(R.id.text_title);
             text_more = itemView.findViewById(R.id.text_more);
             image_view = itemView.findViewById(R.id.image_view);
             // The theme color string must be one Color.parseColor accepts, or creating the holder
             // throws.
             image_view.setBackgroundColor(Color.parseColor(TMSharedPUtil.getTMThemeColor(itemView.getContext())));
             text_more.setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View view) {
                     AutoTrackerAgent.onViewClick(view);
                     // A visible link whose style is neither "recommend" nor "field" does nothing
                     // when tapped. "recommend" sends view_type 0, the same as ConcernedBinder's
                     // link.
                     if("recommend".equals(bean.getStyle())){
                         Intent intent = new Intent(itemView.getContext(), ConcerMoreActivity.class);
                         intent.putExtra("view_type", 0);
                         itemView.getContext().startActivity(intent);
                     }else if("field".equals(bean.getStyle())){
                         itemView.getContext().startActivity(new Intent(itemView.getContext(), HotClassActivity.class));
                     }
                 }
             });
         }
     }
}
