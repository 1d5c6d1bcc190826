/*
 * Base for pager fragments that load data only once they are both visible and attached to a
 * created activity. setUserVisibleHint and onActivityCreated each set a flag and call lazyInit, so
 * whichever comes second triggers loadLazyData. A login listener registered in onActivityCreated
 * and removed in onDestroyView passes the context to Track.setUser on login.
 */
package com.ixnevex.matrixnum.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.ixnevex.matrixnum.utils.MatrixnumUtis;
import com.ixnevex.matrixnum.utils.Track;
import com.pelnelix.ventures.base.TMFragment;
import com.pelnelix.ventures.tools.TMLoginManager;

/**
 * 在viewpager中可见时才加载数据
 */
public abstract class LazyFragment extends TMFragment {
    protected boolean isUIVisible;
    private boolean isActivityCreated;
    private TMLoginManager.OnLoginListener mOnLoginListener = new TMLoginManager.OnLoginListener() {
        @Override
        public void onLogin() {
            Track.setUser(getContext());
        }

        @Override
        public void onLogout() {

        }
    };


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isActivityCreated = true;
        MatrixnumUtis.initModule(getContext());
        lazyInit();
        TMLoginManager.registerLoginChangeListener(mOnLoginListener);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            isUIVisible = true;
            lazyInit();
        } else {
            isUIVisible = false;
        }
    }

    private void lazyInit() {
        if (isActivityCreated && isUIVisible) {
            loadLazyData();
            // Both flags are reset, so loadLazyData runs at most once per onActivityCreated;
            // visibility changes alone cannot repeat it.
            isActivityCreated = false;
            isUIVisible = false;
        }
    }

    protected abstract void loadLazyData();

    @Override
    public void onDestroyView() {
        TMLoginManager.unregisterLoginChangeListener(mOnLoginListener);
        super.onDestroyView();
    }
}
