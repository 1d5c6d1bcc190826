package com.ixnevex.matrixnum.ui.web;

/**
 * A fragment that may handle the back key itself (see FragmentBackHelper).
 */
public interface OnFragmentBack {
    /**
     * @return true when the press was handled here (e.g. the web view went back a page)
     */
    boolean onKeyBack();
}
