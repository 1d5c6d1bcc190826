/*
 * Reuses RoundLeftBinder's binding and holder with the big layout, which therefore needs the image
 * and item_type ids the holder looks up.
 */
package com.ixnevex.matrixnum.binder;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ixnevex.matrixnum.R;

public class RoundBigBinder extends RoundLeftBinder {

    @NonNull
    @Override
    protected RoundLeftBinder.RoundLeftViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new RoundLeftBinder.RoundLeftViewHolder(inflater.inflate(R.layout.item_matrix_class_round_big_layout, parent, false));
    }
}
