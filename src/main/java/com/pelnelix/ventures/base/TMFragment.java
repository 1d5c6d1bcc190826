package com.pelnelix.ventures.base;

import android.support.v4.app.Fragment;
import android.view.View;

/**
 * Base fragment of the modules.
 */
public class TMFragment extends Fragment implements View.OnClickListener {

    /**
     * No default action; subclasses handle their views and call super.
     */
    @Override
    public void onClick(View v) {
    }
}
