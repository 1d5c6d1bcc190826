/*
 * Sets the inherited isUIVisible flag to true before the parent's onActivityCreated runs, so that
 * step finds it set.
 */
package com.ixnevex.tvlive2.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;

/**
 * 创建时即标记为可见，不等待懒加载
 * */

public class TvShowNoLazy2Fragment extends TvShowZjFragment{
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        isUIVisible = true;
        super.onActivityCreated(savedInstanceState);
    }
}
