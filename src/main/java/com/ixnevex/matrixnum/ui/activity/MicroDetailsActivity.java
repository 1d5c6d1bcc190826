/*
 * Shows the details of one micro post. It reads the mic_id long extra, builds a MicDetailsFragment
 * from it and places that fragment into the framlayout container, under a header with a fixed
 * title and a back button that closes the screen.
 */
package com.ixnevex.matrixnum.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.ui.MicDetailsFragment;
import com.ixnevex.matrixnum.utils.UITools;
import com.pelnelix.ventures.base.TMActivity;
import com.pelnelix.ventures.tools.change_activity.TitleChange;

public class MicroDetailsActivity extends TMActivity {

    private long micId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_micro_details);
        if (this instanceof TitleChange) {
            TitleChange titleChange = (TitleChange) this;
            titleChange.hideTitle();
        }
        UITools.initTitleBar(this,findViewById(R.id.mic_details_framelayout));

        TextView tvTitle = findViewById(R.id.image_media_title);
        ImageView ivBack = findViewById(R.id.image_media_back);

        tvTitle.setText("动态详情");
        UITools.setImageColor(ivBack);
        UITools.setTitleColor(tvTitle);

        ivBack.setOnClickListener(this::onBackClick);

        // A missing mic_id extra yields 0, and that value is still passed to the fragment; the
        // field is only read right here.
        micId = getIntent().getLongExtra("mic_id",0);

        MicDetailsFragment detailsFragment = MicDetailsFragment.newInstance(micId);
        getSupportFragmentManager().beginTransaction().replace(R.id.framlayout, detailsFragment).commit();
    }

    final void onBackClick(View view) {
        finish();
    }


}
