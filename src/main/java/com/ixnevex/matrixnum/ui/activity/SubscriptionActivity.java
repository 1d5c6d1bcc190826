/*
 * Shows a titled screen that hosts one ConcerFragment, configured by the "type" and "title" intent
 * extras. The type is forwarded in the fragment's arguments, and a "field_id" extra is added only
 * when the type is 3.
 */
package com.ixnevex.matrixnum.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.ui.ConcerFragment;
import com.ixnevex.matrixnum.utils.UITools;
import com.pelnelix.ventures.base.TMActivity;
import com.pelnelix.ventures.tools.change_activity.TitleChange;

public class SubscriptionActivity extends TMActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.matrix_activity_subscription);
        if(this instanceof TitleChange){
            ((TitleChange) this).hideTitle();
        }
        UITools.initTitleBar(this, findViewById(R.id.title_container));
        ImageView ivBack = findViewById(R.id.iv_back);
        TextView tvTitle = findViewById(R.id.text_title_subsc);
        UITools.setImageColor(ivBack);
        UITools.setTitleColor(tvTitle);
        // Defaults to 0 when the extra is absent, and is forwarded as-is to the fragment.
        int type = getIntent().getIntExtra("type", 0);
        String title = getIntent().getStringExtra("title");
        tvTitle.setText(title);
        ivBack.setOnClickListener(v -> finish());
        // 获取Fragment管理器
        FragmentManager fragmentManager = getSupportFragmentManager();
        // 通过fragmentManager开启一个Fragment事务
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        ConcerFragment concerFragment = new ConcerFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        // Only type 3 carries field_id; its value defaults to 0 if the intent lacks it.
        if (type == 3) {
            bundle.putInt("field_id",getIntent().getIntExtra("field_id",0));
        }
        // The arguments are attached before the transaction commits, so the fragment can read them
        // when it is created.
        concerFragment.setArguments(bundle);
        transaction.add(R.id.frameLayout, concerFragment).commit();
    }
}
