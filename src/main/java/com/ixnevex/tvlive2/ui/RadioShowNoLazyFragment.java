/*
 * Sets the inherited isUIVisible flag to true before the parent's onActivityCreated runs, so the
 * parent already sees it set.
 */
package com.ixnevex.tvlive2.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;

/**
 * 不进行懒加载的播放fragment
 */
public class RadioShowNoLazyFragment extends RadioDetailsNewFragment {

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		isUIVisible = true;
		super.onActivityCreated(savedInstanceState);
	}
}
