package com.ixnevex.tvlive2.view;

import android.content.Context;

/**
 * The module's name for the shared item spacing: the same decoration as matrixnum's.
 */
public class LinearSpaceItemDecoration extends com.ixnevex.matrixnum.utils.LinearSpaceItemDecoration {

    public LinearSpaceItemDecoration(Context context, int orientation, int dividerHeight, int itemLength) {
        super(context, orientation, dividerHeight, itemLength);
    }
}
