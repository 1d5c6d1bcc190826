package com.ixnevex.matrixnum.config.callBack;

/**
 * Row tap in a simple list adapter.
 */
public interface OnItemClickListener {
    void onItemListener(int position);
}
