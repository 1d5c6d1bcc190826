/*
 * Marks the inherited isUIVisible flag true before the superclass's onActivityCreated runs.
 */
package com.ixnevex.matrixnum.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;

public class MatrixNoLazyPageFragment extends MatrixFragment {
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        isUIVisible=true;
        super.onActivityCreated(savedInstanceState);
    }
}
