/*
 * Shows the gold coin records of one matrix as three tabs in a ViewPager with a MagicIndicator
 * strip. Each tab is a fragment built with the "matrix_id" extra. Titles and fragments are added
 * in matching order (all, withdrawals, earnings), and tab index i maps to fragment i.
 * initIndicatorAndPager builds the navigator from the titles, attaches or refreshes the pager
 * adapter, and binds the two together.
 */
package com.ixnevex.matrixnum.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.binder.adapter.PagerNavigator;
import com.ixnevex.matrixnum.binder.adapter.ViewPagerAdapter;
import com.ixnevex.matrixnum.ui.GainFragment;
import com.ixnevex.matrixnum.ui.GetMoneyFragment;
import com.ixnevex.matrixnum.ui.GoldRecordFragment;
import com.ixnevex.matrixnum.utils.UITools;
import com.pelnelix.ventures.base.TMActivity;
import com.pelnelix.ventures.tools.change_activity.TitleChange;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

public class GoldRecordActivity extends TMActivity {

    private MagicIndicator magicIndicator;
    private ViewPager viewPager;

    private List<String> stringList = new ArrayList<>();
    private List<Fragment> fragmentList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gold_record);
        if (this instanceof TitleChange) {
            ((TitleChange) this).hideTitle();
        }
        UITools.initTitleBar(this, findViewById(R.id.mygold_record));
        ImageView imageBck = findViewById(R.id.image_media_back);
        TextView tvTitle = findViewById(R.id.image_media_title);
        UITools.setImageColor(imageBck);
        UITools.setTitleColor(tvTitle);
        tvTitle.setText("金币记录");
        imageBck.setOnClickListener(v -> finish());

        magicIndicator = findViewById(R.id.magic_indicator);
        viewPager = findViewById(R.id.viewPager);

        // The order must match the fragmentList order below, since tabs and pages are paired by
        // index.
        stringList.add("全部");
        stringList.add("提现");
        stringList.add("收益");
        int matrixId = getIntent().getIntExtra("matrix_id", 0);
        fragmentList.add(GoldRecordFragment.newInstance(matrixId));
        fragmentList.add(GetMoneyFragment.newInstance(matrixId));
        fragmentList.add(GainFragment.newInstance(matrixId));
        initIndicatorAndPager(stringList);

    }

    /**
     * Reuses an existing ViewPagerAdapter by resetting its fragments, or creates one. Either way
     * the pager opens on the first tab.
     */
    private void initIndicatorAndPager(List<String> stringList) {
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setSkimOver(true);
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new PagerNavigator(stringList, viewPager));
        if (viewPager.getAdapter() instanceof ViewPagerAdapter) {
            ViewPagerAdapter adapter = (ViewPagerAdapter) viewPager.getAdapter();
            adapter.resetData(fragmentList);//这里刷新Fragment数据
            viewPager.setCurrentItem(0);
        } else {
            ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager(), this, fragmentList);
            // The limit of 8 is above the two neighbours any of the three pages can have, so every
            // page stays loaded while switching.
            viewPager.setOffscreenPageLimit(8);
            viewPager.setAdapter(adapter);
            viewPager.setCurrentItem(0);
        }
        magicIndicator.setNavigator(commonNavigator);
        // The bind links pager scrolling and page changes to the indicator, so it has to follow
        // setNavigator.
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

}
