package com.ixnevex.matrixnum.config.callBack;

/**
 * Tells the list host that a follow in the recommended grid changed.
 */
public interface MatrixAttenCallback {
    void update();
}
