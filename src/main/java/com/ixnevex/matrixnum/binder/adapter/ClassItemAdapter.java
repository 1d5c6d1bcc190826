/*
 * Shows Matrixlist entries as a grid of cells, each a fifth of the window wide, with a name and a
 * round logo. Only the first five appear unless addList was called with isScroll true. Each holder
 * keeps its bound item so that a tap opens SubscriptionActivity with that entry's id and name as
 * the field id and title, and type 3.
 */
package com.ixnevex.matrixnum.binder.adapter;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.Matrixlist;
import com.ixnevex.matrixnum.ui.activity.SubscriptionActivity;
import com.ixnevex.matrixnum.utils.GlideUtils;
import com.ixnevex.matrixnum.utils.UITools;

import java.util.ArrayList;
import java.util.List;

public class ClassItemAdapter extends RecyclerView.Adapter<ClassItemAdapter.GridViewHolder> {

    /**
     * Filled only through addList, which clears and copies, so the adapter owns these elements.
     */
    private List<Matrixlist> matrixlists ;
    /**
     * False caps the grid at five cells; it changes only through addList.
     */
    private boolean scroll = false;

    public ClassItemAdapter() {
        this.matrixlists = new ArrayList<>();
    }

    @Override
    public GridViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.matrix_item_class_grid, viewGroup, false);
        GridViewHolder gridViewHolder = new GridViewHolder(view);
        return gridViewHolder;

    }

    @Override
    public void onBindViewHolder(GridViewHolder holder, int position) {
        Matrixlist matrixlist = matrixlists.get(position);
        // Stored so the click listener created in the holder constructor uses the entry bound most
        // recently.
        holder.matrixlist = matrixlist ;
        holder.textName.setText(matrixlists.get(position).matrix_name);
        GlideUtils.loadCircleImage(holder.itemView.getContext(),matrixlists.get(position).matrix_logo, holder.image_head);
    }

    @Override
    public int getItemCount() {
        // For example, with 8 entries, scroll false shows 5 cells and scroll true shows all 8.
        return scroll ? matrixlists.size():Math.min(matrixlists.size(),5);
    }

    class GridViewHolder extends RecyclerView.ViewHolder {

        private TextView textName;
        private ImageView image_head;
        private LinearLayout linear_class_grad;
        private Matrixlist matrixlist ;

        public GridViewHolder(View itemView) {
            super(itemView);
            textName = itemView.findViewById(R.id.textName);
            image_head = itemView.findViewById(R.id.image_head);
            linear_class_grad = itemView.findViewById(R.id.linear_class_grad);
            //宽度为屏幕宽度的1/5
            int windowWidth = UITools.getWindowWidth(itemView.getContext());
            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            // Integer division of the window width, for example 1080 px gives 216 px; the item
            // view's params carry this width onto linear_class_grad.
            layoutParams.width = windowWidth / 5;
            linear_class_grad.setLayoutParams(layoutParams);

            // The entry's matrix_id travels as field_id together with its name as title and the
            // fixed type 3; matrixlist is set by the first bind.
            itemView.setOnClickListener(view -> {
                Intent intent = new Intent(itemView.getContext(), SubscriptionActivity.class);
                intent.putExtra("field_id",matrixlist.matrix_id);
                intent.putExtra("title",matrixlist.matrix_name);
                intent.putExtra("type",3);
                itemView.getContext().startActivity(intent);
            });

        }
    }

    /**
     * Replaces the data and the cap mode together; the full refresh is needed because changing
     * scroll can change the item count.
     */
    public void addList(List<Matrixlist> stringList, boolean isScroll) {
        this.matrixlists.clear();
        this.matrixlists.addAll(stringList);
        this.scroll = isScroll;
        this.notifyDataSetChanged();
    }
}
