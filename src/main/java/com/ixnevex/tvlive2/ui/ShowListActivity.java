/*
 * Shows the programme list for one show: sets up the themed title bar and back button, reads
 * show_type and show_id from the intent, and places a ShowListFragment in the container. A missing
 * or zero show_id shows a toast and finishes before any fragment is added.
 */
package com.ixnevex.tvlive2.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnevex.tvlive2.UITools;
import com.pelnelix.ventures.base.TMActivity;
import com.pelnelix.ventures.tools.change_activity.TitleChange;
import com.xw.tvlive2.R;

public class ShowListActivity extends TMActivity {


    @Override
    @SuppressLint("CommitTransaction")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_list_tv_live2);
        // Hides the inherited title only when the running class implements TitleChange.
        if (this instanceof TitleChange) {
            ((TitleChange) this).hideTitle();
        }
        UITools.initTitleBar(this, findViewById(R.id.title_container));

        ImageView ivBack = (ImageView) findViewById(R.id.iv_back);
        TextView tvTitle = (TextView) findViewById(R.id.text_title_subsc);
        UITools.setImageColor(ivBack);
        UITools.setTitleColor(tvTitle);
        ivBack.setOnClickListener((View v) -> finish());

        String type = getIntent().getStringExtra("show_type");
        int showId = getIntent().getIntExtra("show_id", 0);
        // getIntExtra returns 0 when the extra is missing, so a missing extra and an explicit 0
        // are treated alike.
        if (showId == 0) {
            UITools.toastShowLong(this, "参数错误");
            finish();
            return;
        }

        ShowListFragment showListFragment = ShowListFragment.newInstance(showId, type);
        // Replaces whatever is in the container, committing even if state has already been saved.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container_frameLayout, showListFragment)
                .commitAllowingStateLoss();

    }
}
