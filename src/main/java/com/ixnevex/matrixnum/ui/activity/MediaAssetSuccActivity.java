/*
 * Confirms a successful media-account application and hands control back to the caller. The
 * back-home button and the back key both set RESULT_OK, and the button also posts "uploadMenu" on
 * the default EventBus before closing.
 */
package com.ixnevex.matrixnum.ui.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.utils.UITools;
import com.pelnelix.ventures.base.TMActivity;
import com.pelnelix.ventures.tools.change_activity.TitleChange;

import org.greenrobot.eventbus.EventBus;

/**
 * 媒体号认证成功
 */
public class MediaAssetSuccActivity extends TMActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.media_asset_succ_activity);
        // Hides the base title when TitleChange applies, so the layout's own header, titled below,
        // is used instead.
        if (this instanceof TitleChange) {
            TitleChange titleChange = (TitleChange) this;
            titleChange.hideTitle();
        }
        UITools.initTitleBar(this,findViewById(R.id.frame_head_asset_succ));
        ImageView imageBck=findViewById(R.id.image_media_back);
        TextView tvTitle=findViewById(R.id.image_media_title);
        UITools.setImageColor(imageBck);
        UITools.setTitleColor(tvTitle);
        tvTitle.setText("认证成功");
        findViewById(R.id.btn_back_home).setOnClickListener((view)->{
            setResult(RESULT_OK);
            EventBus.getDefault().post("uploadMenu");
            finish();
        });
    }

    @Override
    public void onBackPressed() {
        // Sets RESULT_OK before the default back handling finishes the activity, so the caller
        // gets the same result as from the button, though no event is posted on this path.
        setResult(RESULT_OK);
        super.onBackPressed();
    }
}
