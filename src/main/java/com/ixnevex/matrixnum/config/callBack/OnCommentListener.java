package com.ixnevex.matrixnum.config.callBack;

/**
 * Comment actions from a community row.
 */
public interface OnCommentListener {
    /**
     * Comment on the post at position.
     */
    void onComments(int position);

    /**
     * Reply to comment pid, written by name, under the post at position.
     */
    void onReplys(int position, long pid, String name);
}
