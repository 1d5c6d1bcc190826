/*
 * Reuses ClassLeftBinder's binding unchanged and only swaps in a right-aligned media layout,
 * wrapped in the same LeftViewHolder.
 */
package com.ixnevex.matrixnum.binder;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixnevex.matrixnum.R;

public class ClassTopRightBinder extends ClassLeftBinder {

    @NonNull
    @Override
    protected LeftViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        // The inflated layout must hold the views that LeftViewHolder looks up.
        View root = layoutInflater.inflate(R.layout.matrix_item_class_media_right, viewGroup, false);
        return new LeftViewHolder(root);
    }
}
