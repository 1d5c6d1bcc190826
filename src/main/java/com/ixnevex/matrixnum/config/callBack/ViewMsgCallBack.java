package com.ixnevex.matrixnum.config.callBack;

/**
 * Called by the row menu dialog after an action that changes the row (follow / unfollow).
 */
public interface ViewMsgCallBack {
    void onRefresh();
}
