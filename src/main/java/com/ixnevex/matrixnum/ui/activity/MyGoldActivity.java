/*
 * Shows the coin count passed in by the launching intent and switches between two panels: a
 * summary panel (constranlayout1) and a withdraw panel (constranlayout2 with the withdraw button).
 * The back image and the system back key share one rule: if the withdraw panel is open they close
 * it, otherwise they finish the screen. The record link passes the received matrix id on to
 * GoldRecordActivity.
 */
package com.ixnevex.matrixnum.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.utils.UITools;
import com.pelnelix.ventures.base.TMActivity;
import com.pelnelix.ventures.tools.change_activity.TitleChange;

/**
 * 我的金币界面
 */
public class MyGoldActivity extends TMActivity {
    private ImageView imageBck;
    private TextView tvGlodNum, tvWithDraw, tvRecord, tvGlodSum, tvMode;
    private Button btnWithdraw;
    /**
     * Both come from intent extras and default to 0 when absent; matrixId is read again only when
     * opening the record screen.
     */
    private int matrixId, coinNum;
    private ConstraintLayout constranlayout2, constranlayout1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_gold);
        // hideTitle is called only if the activity implements TitleChange, and the head layout
        // styled below then serves as the title bar.
        if (this instanceof TitleChange) {
            ((TitleChange) this).hideTitle();
        }

        UITools.initTitleBar(this, findViewById(R.id.mygold_head_layout));
        imageBck = findViewById(R.id.image_media_back);
        TextView tvTitle = findViewById(R.id.image_media_title);
        UITools.setImageColor(imageBck);
        UITools.setTitleColor(tvTitle);

        tvTitle.setText("我的金币");
        //找到每个控件
        findId();
        //获取跳转过来的数据
        matrixId = getIntent().getIntExtra("matrix_id", 0);
        coinNum = getIntent().getIntExtra("coin_num", 0);
        // The count is turned into text by concatenation because setText(int) would treat the
        // number as a string resource id.
        tvGlodNum.setText(coinNum + "");

        //设置监听的方法
        setListener();
    }

    private void setListener() {
        // While the withdraw panel is visible, this restores the summary panel and hides the
        // button instead of closing the screen.
        imageBck.setOnClickListener(v -> {
            if (constranlayout2.getVisibility() == View.VISIBLE) {
                constranlayout1.setVisibility(View.VISIBLE);
                constranlayout2.setVisibility(View.GONE);
                btnWithdraw.setVisibility(View.GONE);
            } else {
                finish();
            }
        });

        //提现
        tvWithDraw.setOnClickListener(v -> {
            // The withdraw button is shown only together with constranlayout2, and both back paths
            // hide it again.
            constranlayout1.setVisibility(View.GONE);
            constranlayout2.setVisibility(View.VISIBLE);
            btnWithdraw.setVisibility(View.VISIBLE);
        });

        //记录
        tvRecord.setOnClickListener(v -> {
            Intent i = new Intent(MyGoldActivity.this, GoldRecordActivity.class);
            // The id is forwarded under the same "matrix_id" key it arrived with.
            i.putExtra("matrix_id", matrixId);
            startActivity(i);
        });

        tvMode.setOnClickListener(v -> {

        });

        btnWithdraw.setOnClickListener(v -> {

        });
    }

    /**
     * Fills the view fields; it must run before setListener and before tvGlodNum is written, or
     * those fields are still null.
     */
    private void findId() {
        tvGlodNum = findViewById(R.id.gold_num);
        tvWithDraw = findViewById(R.id.tv_withdraw);
        tvRecord = findViewById(R.id.tv_record);
        tvGlodSum = findViewById(R.id.glod_sum);
        tvMode = findViewById(R.id.tv_mode);
        constranlayout2 = findViewById(R.id.constranlayout2);
        constranlayout1 = findViewById(R.id.constranlayout1);
        btnWithdraw = findViewById(R.id.btn_withdraw);
    }

    @Override
    public void onBackPressed() {
        // The first back press only leaves the withdraw panel and a second press finishes, so back
        // never closes the screen while that panel is open.
        if (constranlayout2.getVisibility() == View.VISIBLE) {
            constranlayout1.setVisibility(View.VISIBLE);
            constranlayout2.setVisibility(View.GONE);
            btnWithdraw.setVisibility(View.GONE);
        } else {
            finish();
        }
    }
}
