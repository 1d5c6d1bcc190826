/*
 * Station details screen whose inherited isUIVisible flag is set to true before the parent's
 * onActivityCreated runs.
 */
package com.ixnevex.tvlive2.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;

public class TvShowNoLazyFragment extends TvShowDetailsFragment {
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        isUIVisible = true;
        super.onActivityCreated(savedInstanceState);
    }
}
