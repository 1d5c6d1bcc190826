/*
 * Shows one MatixDataBean row as a horizontal strip of its matrix_list entries. Each holder builds
 * its own nested RecyclerView and ClassItemAdapter once, in the constructor. The holder keeps a
 * private copy of the last list it was given, and binding compares against that copy. The adapter
 * is only refilled when the incoming list differs, so a recycled row showing the same entries is
 * left as it is.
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
import com.ixnevex.matrixnum.binder.adapter.ClassItemAdapter;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 以水平列表展示 MatixDataBean 中的 matrix_list
 */
public class MaxtrixClassBinder extends ItemViewBinder<MatixDataBean,MaxtrixClassBinder.ClassViewHolder> {
    @NonNull
    @Override
    protected ClassViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ClassViewHolder(inflater.inflate(R.layout.matrix_item_calss,parent,false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ClassViewHolder holder, @NonNull MatixDataBean item) {
        // ArrayList.equals compares elements in order, so an equal list skips the adapter update
        // and keeps the nested strip as it is.
        if (!holder.matrixlistList.equals(item.matrix_list)){
            holder.matixDataBean=item;
            // Copy the elements instead of keeping item.matrix_list itself: a shared reference
            // would compare equal to itself even after that list changed.
            holder.matrixlistList.clear();
            holder.matrixlistList.addAll(item.matrix_list);
            holder.itemAdapter.addList(item.matrix_list,false);
        }
    }


    /**
     * Inner class rather than static, so each instance is tied to this binder; it owns the nested
     * list's adapter for as long as the holder lives.
     */
    class ClassViewHolder extends RecyclerView.ViewHolder {
        private MatixDataBean matixDataBean;
        private List<Matrixlist> matrixlistList=new ArrayList<>();
        private  RecyclerView gradView;
        private ClassItemAdapter itemAdapter;
        public ClassViewHolder(@NonNull View itemView) {
            super(itemView);
           gradView = itemView.findViewById(R.id.gradView);
           itemAdapter=new ClassItemAdapter();
            // The horizontal LinearLayoutManager is what lays the class entries out in a single
            // scrolling row.
            LinearLayoutManager layoutManager = new LinearLayoutManager(itemView.getContext());
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            gradView.setLayoutManager(layoutManager);
            gradView.setAdapter(itemAdapter);
        }
    }
}
