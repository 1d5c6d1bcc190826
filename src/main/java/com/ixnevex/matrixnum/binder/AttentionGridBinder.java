/*
 * Renders one plate of followed matrices as a titled row with a horizontally scrolling inner list.
 * Each holder owns an AtteentAdapter and keeps its own copy of the matrices it last showed. A full
 * bind compares that copy with the incoming list and reloads only on change. A partial bind with
 * payloads always reloads and leaves the title alone. Updates raised by the inner adapter go to
 * the binder's MatrixAttenCallback. Tapping the header opens ConcerMoreActivity.
 */
package com.ixnevex.matrixnum.binder;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.MatixDataBean;
import com.ixnevex.matrixnum.bean.Matrixlist;
import com.ixnevex.matrixnum.binder.adapter.AtteentAdapter;
import com.ixnevex.matrixnum.config.ServerConfig;
import com.ixnevex.matrixnum.config.callBack.MatrixAttenCallback;
import com.ixnevex.matrixnum.ui.activity.ConcerMoreActivity;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

public class AttentionGridBinder extends ItemViewBinder<MatixDataBean, AttentionGridBinder.AttetGridViewHolder> {
    private MatrixAttenCallback callback;
    /**
     * 0 hides the header and the divider view; any other value shows them. It is also passed to
     * every adapter created by holders of this binder.
     */
    private int cardPlateType = 0;

    public AttentionGridBinder(MatrixAttenCallback callback, int cardPlateType) {
        this.callback = callback;
        this.cardPlateType = cardPlateType;
    }

    @NonNull
    @Override
    protected AttetGridViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.matrix_item_layout_grid, parent, false);
        return new AttetGridViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull AttetGridViewHolder holder, @NonNull MatixDataBean item) {
        if (cardPlateType == 0) {
            holder.view1.setVisibility(View.GONE);
            holder.linear_head.setVisibility(View.GONE);
        } else {
            holder.view1.setVisibility(View.VISIBLE);
            holder.linear_head.setVisibility(View.VISIBLE);
        }
        // A full bind skips reloading when the holder's list equals the new list,
        // compared with Matrixlist.equals. The title is updated only when a reload happens.
        if (!holder.matrixlists.equals(item.matrix_list)) {
            holder.text_title.setText(item.plate_name);
            holder.matrixlists.clear();
            holder.matrixlists.addAll(item.matrix_list);
            holder.atteentAdapter.addList(item.matrix_list);
        }

    }

    /**
     * With payloads present, the list is reloaded unconditionally and the title is not set, so a
     * payload update cannot change the plate name.
     */
    @Override
    protected void onBindViewHolder(@NonNull AttetGridViewHolder holder, @NonNull MatixDataBean item, @NonNull List<Object> payloads) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, item);
        } else {
            if (cardPlateType == 0) {
                holder.view1.setVisibility(View.GONE);
                holder.linear_head.setVisibility(View.GONE);
            } else {
                holder.view1.setVisibility(View.VISIBLE);
                holder.linear_head.setVisibility(View.VISIBLE);
            }
            holder.matrixlists.clear();
            holder.matrixlists.addAll(item.matrix_list);
            holder.atteentAdapter.addList(item.matrix_list);
        }
    }

    /**
     * Non-static inner class, so each holder reaches the enclosing binder's callback and
     * cardPlateType.
     */
    class AttetGridViewHolder extends RecyclerView.ViewHolder {
        private RecyclerView grid_recycler;
        private TextView text_title;
        private View view1, image;
        private ConstraintLayout linear_head;
        private AtteentAdapter atteentAdapter;
        /**
         * This holder's own copy of the last bound list, compared against new data in the full
         * bind; it is never the item's list itself.
         */
        private List<Matrixlist> matrixlists = new ArrayList<>();

        public AttetGridViewHolder(View itemView) {
            super(itemView);
            grid_recycler = itemView.findViewById(R.id.grid_recycler);
            text_title = itemView.findViewById(R.id.text_title);
            view1 = itemView.findViewById(R.id.view1);
            image = itemView.findViewById(R.id.image);
            linear_head = itemView.findViewById(R.id.linear_head);
            LinearLayoutManager layoutManager = new LinearLayoutManager(itemView.getContext());
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            grid_recycler.setLayoutManager(layoutManager);
            // The adapter's update hook forwards to the binder's callback, and its plate type is
            // fixed when the holder is created.
            atteentAdapter = new AtteentAdapter(() -> callback.update(), cardPlateType);
            grid_recycler.setAdapter(atteentAdapter);
            image.setBackgroundColor(ServerConfig.getThemeColor(itemView.getContext()));
            // Opens the "more" screen with view_type 0, whatever plate this row shows.
            linear_head.setOnClickListener(v -> {
                Intent intent = new Intent(itemView.getContext(), ConcerMoreActivity.class);
                intent.putExtra("view_type", 0);
                itemView.getContext().startActivity(intent);
            });
        }
    }
}
