package com.ixnevex.matrixnum.config.callBack;

/**
 * Delete request from a manuscript row.
 */
public interface OnItemListener {
    void onItemDeletListener(int contentId, int type);
}
