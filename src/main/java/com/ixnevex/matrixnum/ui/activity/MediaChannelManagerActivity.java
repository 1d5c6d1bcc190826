/*
 * Hosts one channel-management fragment under a coloured header whose back button closes the
 * screen. The fragment is chosen from ServerConfig.recommendSecend, which is read in onCreate: a
 * value of 2 puts ClassChannelManagerFragment into the fragmet_manager container, and any other
 * value puts MediaChannelManagerFragment there.
 */
package com.ixnevex.matrixnum.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.config.ServerConfig;
import com.ixnevex.matrixnum.ui.ClassChannelManagerFragment;
import com.ixnevex.matrixnum.ui.MediaChannelManagerFragment;
import com.ixnevex.matrixnum.utils.UITools;
import com.pelnelix.ventures.base.TMActivity;
import com.pelnelix.ventures.tools.change_activity.TitleChange;

public class MediaChannelManagerActivity extends TMActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_channel_manager);
        if (this instanceof TitleChange) {
            TitleChange titleChange = (TitleChange) this;
            titleChange.hideTitle();
        }
        UITools.initTitleBar(this,findViewById(R.id.title_container));

        ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
        UITools.setImageColor(iv_back);

        iv_back.setOnClickListener(this::onBackClick);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        // The choice is made each time onCreate runs, and replace removes whatever fragment the
        // container already held before adding the new one.
        if (ServerConfig.recommendSecend == 2){
            transaction.replace(R.id.fragmet_manager, new ClassChannelManagerFragment()).commit();
        }else {
            transaction.replace(R.id.fragmet_manager, new MediaChannelManagerFragment()).commit();
        }
    }

    final void onBackClick(View view) {
        finish();
    }
}
