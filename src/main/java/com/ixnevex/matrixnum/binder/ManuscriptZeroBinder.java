/*
 * Binds manuscript rows that have no image. The whole display and all click handling come from
 * ManusBaseViewHolder, and this binder only supplies the layout and the delete listener.
 */
package com.ixnevex.matrixnum.binder;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.ManusItems;
import com.ixnevex.matrixnum.config.callBack.OnItemListener;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 不带图片的样式
 */
public class ManuscriptZeroBinder extends ItemViewBinder<ManusItems, ManuscriptZeroBinder.ManusZeroViewHolder> {

    /**
     * Handed to each new holder, which calls it when a non-rejected row's delete button is tapped.
     */
    private OnItemListener onItemListener;

    public ManuscriptZeroBinder(OnItemListener onItemListener){
        this.onItemListener = onItemListener;
    }

    @NonNull
    @Override
    protected ManusZeroViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater,  @NonNull ViewGroup parent) {
        return new ManusZeroViewHolder(inflater.inflate(R.layout.item_matrix_manuscript_zero_layout, parent, false),onItemListener);
    }

    @Override
    protected void onBindViewHolder(@NonNull ManusZeroViewHolder holder, @NonNull ManusItems items) {
            // Assigning the item before setView is required, because setView reads it from the
            // holder.
            holder.manusItems = items;
            holder.setView();
    }

    class ManusZeroViewHolder extends ManusBaseViewHolder{

        public ManusZeroViewHolder(View itemView,OnItemListener onItemListener) {
            super(itemView,onItemListener);
        }
    }

}
