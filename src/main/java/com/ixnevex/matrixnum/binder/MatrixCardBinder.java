/*
 * Shows a data item's entries as a horizontal row of cards. Each holder creates its own
 * CardItemBinder adapter once. Binding reloads the adapter only when the item's list differs from
 * the holder's stored copy.
 */
package com.ixnevex.matrixnum.binder;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.MatixDataBean;
import com.ixnevex.matrixnum.bean.Matrixlist;
import com.ixnevex.matrixnum.binder.adapter.CardItemBinder;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 卡片
 */
public class MatrixCardBinder  extends ItemViewBinder<MatixDataBean, MatrixCardBinder.CardViewHolder>{


    @NonNull
    @Override
    protected CardViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new CardViewHolder(inflater.inflate(R.layout.matrix_item_card, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull CardViewHolder holder, @NonNull MatixDataBean item) {
        // stringList holds the cards currently shown; the adapter is reloaded only when they differ.
        if(!holder.stringList.equals(item.matrix_list)){
            // A new copy is stored, so later comparisons check against the contents shown rather
            // than the item's own list object.
            holder.stringList = new ArrayList<>(item.matrix_list);
            // The adapter gets the item's list itself, not the holder's copy.
            holder.cardItemBinder.addList(item.matrix_list);
        }
    }
    /**
     * Owns the horizontal card list and its adapter for as long as the holder is reused.
     */
    class CardViewHolder  extends RecyclerView.ViewHolder {

        private RecyclerView recyclerView;
        private CardItemBinder cardItemBinder;
        private List<Matrixlist> stringList = new ArrayList<>();
        public CardViewHolder(@NonNull View itemView) {
            super(itemView);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.recycler_card);
            LinearLayoutManager manager = new LinearLayoutManager(itemView.getContext());
            manager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerView.setLayoutManager(manager);
            cardItemBinder = new CardItemBinder();
            recyclerView.setAdapter(cardItemBinder);

        }
    }
}
