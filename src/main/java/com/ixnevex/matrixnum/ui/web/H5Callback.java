package com.ixnevex.matrixnum.ui.web;

import android.support.annotation.Nullable;

/**
 * Implemented by the activity hosting a MatrixH5Fragment: the shown page's info (share / star
 * state) changed.
 */
public interface H5Callback {
    void updateJsInfo(@Nullable JSInfo jsInfo);
}
