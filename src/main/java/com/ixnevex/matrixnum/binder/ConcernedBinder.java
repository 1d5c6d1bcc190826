/*
 * Renders one data item as a titled row whose nested list scrolls sideways, with a "more" link
 * that opens the concerned-list screen. Each holder builds its own horizontal RecyclerView and
 * ConcernedAdapter once, when it is created. On each bind, the holder's cached list is compared
 * with the item's matrix_list and the adapter is reloaded only when they differ.
 */
package com.ixnevex.matrixnum.binder;

import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.MatixDataBean;
import com.ixnevex.matrixnum.bean.Matrixlist;
import com.ixnevex.matrixnum.binder.adapter.ConcernedAdapter;
import com.ixnevex.matrixnum.ui.activity.ConcerMoreActivity;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 重点关注
 */
public class ConcernedBinder extends ItemViewBinder<MatixDataBean, ConcernedBinder.ConcernedViewHolder> {


    @NonNull
    @Override
    protected ConcernedViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Inflates with attachToRoot false, because the RecyclerView attaches the row itself.
        return new ConcernedViewHolder(inflater.inflate(R.layout.matrix_item_concerned, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ConcernedViewHolder holder, @NonNull MatixDataBean item) {
        // Reloads the nested list only when this item's list differs from the one the holder has
        // cached. A recycled holder whose item list is the same keeps its adapter untouched.
        // List.equals uses Matrixlist.equals, which is identity unless Matrixlist overrides it.
        if(!holder.matrixlists.equals(item.matrix_list)) {
            // The holder keeps its own copy of the list, so the next bind compares against the
            // contents last shown rather than against the item's list object.
            holder.matrixlists.clear();
            holder.matrixlists.addAll(item.matrix_list);
            // The adapter receives the item's list, not the holder's copy.
            holder.concernedAdapter.addList(item.matrix_list);
        }
    }


    /**
     * Holds one nested list and its adapter for the life of the holder, so views recycled between
     * items reuse the same adapter.
     */
    class ConcernedViewHolder  extends RecyclerView.ViewHolder {
        private RecyclerView recyclerView;
        private ConcernedAdapter concernedAdapter;
        /**
         * Snapshot of the list the adapter last received; it starts empty, so the first bind of a
         * non-empty list always loads it.
         */
        private List<Matrixlist> matrixlists = new ArrayList<>();
        private TextView more_text;
        public ConcernedViewHolder(View itemView) {
            super(itemView);
            more_text = itemView.findViewById(R.id.more_text);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.concerned_recycler);
            // The theme color comes from shared preferences as a string, and it must be in a
            // format Color.parseColor accepts or the constructor throws.
            more_text.setTextColor(Color.parseColor(TMSharedPUtil.getTMThemeColor(itemView.getContext())));
            LinearLayoutManager manager = new LinearLayoutManager(itemView.getContext());
            manager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerView.setLayoutManager(manager);
            concernedAdapter = new ConcernedAdapter();
            recyclerView.setAdapter(concernedAdapter);
            more_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AutoTrackerAgent.onViewClick(view);
                    Intent intent = new Intent(itemView.getContext(), ConcerMoreActivity.class);
                    // The view_type 0 extra matches the one MatrixTitleBinder sends for the
                    // "recommend" style, so both links open the same view.
                    intent.putExtra("view_type", 0);
                    itemView.getContext().startActivity(intent);
                }
            });
        }
    }
}
