package com.ixnevex.matrixnum.config.callBack;

/**
 * Implemented by the screens that host matrix rows, so a row can read and change the follow
 * state of its matrix.
 */
public interface BinderViewCallBack {
    /**
     * Called after a row changed the follow state; state is the new value (0 not followed,
     * 1 followed).
     */
    void onRefreshView(int state);

    /**
     * The follow state the host knows for matrixId.
     */
    int getState(int matrixId);
}
