/*
 * Reuses all of RoundLeftBinder's binding and holder, only inflating the right layout, which must
 * provide the image and item_type ids.
 */
package com.ixnevex.matrixnum.binder;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ixnevex.matrixnum.R;

public class RoundRightBinder extends RoundLeftBinder {

    @NonNull
    @Override
    protected RoundLeftViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new RoundLeftViewHolder(inflater.inflate(R.layout.item_matrix_class_round_right_layout, parent, false));
    }
}
