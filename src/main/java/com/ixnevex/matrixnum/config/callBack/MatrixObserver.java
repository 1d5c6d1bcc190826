package com.ixnevex.matrixnum.config.callBack;

/**
 * Called by AtteentAdapter after a follow or unfollow succeeded.
 */
public interface MatrixObserver {
    void update();
}
