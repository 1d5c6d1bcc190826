/*
 * Only inflates the activity_second_comment layout; it keeps no state and sets up no views,
 * listeners or data loading.
 */
package com.ixnevex.matrixnum.ui.activity;

import android.os.Bundle;

import com.ixnevex.matrixnum.R;
import com.pelnelix.ventures.base.TMActivity;

public class SecondCommentActivity extends TMActivity{

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_second_comment);
    }
}
