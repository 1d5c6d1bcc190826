/*
 * Defers a fragment's data load until setUserVisibleHint reports it visible and onActivityCreated
 * has run; subclasses put their loading in loadLazyData.
 */
package com.ixnevex.tvlive2.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.pelnelix.ventures.base.TMFragment;

/**
 * 在viewpager中可见时才加载数据
 */
public abstract class LazyFragment extends TMFragment {
    protected boolean isUIVisible;
    private boolean isActivityCreated;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isActivityCreated = true;
        lazyInit();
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
        // Loads once both flags are set, whichever comes first; both are then cleared.
        if (isActivityCreated && isUIVisible) {
            loadLazyData();
            // Because isActivityCreated stays false until onActivityCreated runs again, showing
            // the page later does not load it a second time.
            isActivityCreated = false;
            isUIVisible = false;
        }
    }

    protected abstract void loadLazyData();
}
