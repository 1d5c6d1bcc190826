/*
 * Subclass of RadioShowZjFragment that sets the inherited isUIVisible flag to true before the
 * parent's onActivityCreated runs.
 */
package com.ixnevex.tvlive2.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;

public class RadioShowNoLazy2Fragment extends RadioShowZjFragment {
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        isUIVisible = true;
        super.onActivityCreated(savedInstanceState);
    }
}
