/*
 * Shows up to the first ten Matrixlist entries as fixed-width cards, each with a name, a logo, an
 * optional type icon and a scan count. ServerConfig.showScanNum decides whether the count is
 * visible. addList replaces the data with a full refresh. Each holder remembers its bound item so
 * that tapping a card opens PersonalMatrixActivity with that entry's matrix_id.
 */
package com.ixnevex.matrixnum.binder.adapter;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.Matrixlist;
import com.ixnevex.matrixnum.config.ServerConfig;
import com.ixnevex.matrixnum.ui.activity.PersonalMatrixActivity;
import com.ixnevex.matrixnum.utils.GlideUtils;
import com.ixnevex.matrixnum.utils.UITools;

import java.util.ArrayList;
import java.util.List;

public class CardItemBinder extends RecyclerView.Adapter<CardItemBinder.CarditemViewHoldre> {

    /**
     * Copied into by addList and never exposed, so outside lists are not changed by the adapter.
     */
    private List<Matrixlist> stringList;


    public CardItemBinder() {
        stringList = new ArrayList<>();
    }

    @NonNull
    @Override
    public CarditemViewHoldre onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.matrix_item_matrix_card, viewGroup, false);
        CarditemViewHoldre carditemViewHoldre = new CarditemViewHoldre(view);
        return carditemViewHoldre;
    }

    @Override
    public void onBindViewHolder(@NonNull CarditemViewHoldre holder, int position) {
        // Stored so the click listener set in the holder constructor opens the entry bound most
        // recently.
        holder.matrixlist = stringList.get(position);
        holder.title.setText(stringList.get(position).matrix_name);
        holder.scan_num.setText(String.valueOf(stringList.get(position).scan_num));
        GlideUtils.loadCircleImage(holder.itemView.getContext(),stringList.get(position).matrix_logo, holder.icon);
        // The type icon appears only when identify is exactly 1 and typeIcon is non-empty;
        // otherwise it is hidden so a recycled card does not keep an old icon.
        if (stringList.get(position).identify==1&&!TextUtils.isEmpty(stringList.get(position).typeIcon)) {
            holder.image_identify.setVisibility(View.VISIBLE);
            GlideUtils.loadCircleImage(holder.itemView.getContext(),stringList.get(position).typeIcon, holder.image_identify);
        }else {
            holder.image_identify.setVisibility(View.GONE);
        }
        if (ServerConfig.showScanNum==1){
            holder.scan_num.setVisibility(View.VISIBLE);
        }else {
            holder.scan_num.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // Caps the list at ten cards, for example 15 entries give 10 and 7 give 7; entries past
        // the tenth are never bound.
        return stringList.size() <= 10 ? stringList.size() : 10;
    }

    /**
     * Clears and copies, so calling it twice never duplicates cards; the argument must be
     * non-null.
     */
    public void addList(List<Matrixlist> strings) {
        this.stringList.clear();
        this.stringList.addAll(strings);
        this.notifyDataSetChanged();
    }

    class CarditemViewHoldre extends RecyclerView.ViewHolder {

        private TextView title ,scan_num;
        private ImageView icon , image_identify;
        private Matrixlist matrixlist ;
        private FrameLayout frameLayout ;

        public CarditemViewHoldre(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            scan_num =itemView.findViewById(R.id.scan_num);
            icon = itemView.findViewById(R.id.icon);
            image_identify = itemView.findViewById(R.id.image_identify);
            frameLayout = itemView.findViewById(R.id.cardview_layout);

            int windowWidth = UITools.getWindowWidth(itemView.getContext());
            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            // Takes the item view's own layout params, sets the width, and applies them to the
            // frame layout, for example a 1080 px window gives (int)(1080 / 4.15) = 260 px.
            layoutParams.width = (int) (windowWidth / 4.15);
            frameLayout.setLayoutParams(layoutParams);
            // Set once per holder; matrixlist is filled in by onBindViewHolder before the user can
            // tap a visible card.
            itemView.setOnClickListener(v -> {
                Intent intent = new Intent(itemView.getContext(), PersonalMatrixActivity.class);
                intent.putExtra("matrix_id",matrixlist.matrix_id);
                itemView.getContext().startActivity(intent);
            });
        }
    }
}
