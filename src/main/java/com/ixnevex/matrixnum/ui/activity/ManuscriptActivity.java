/*
 * Builds the "my manuscripts" screen: a title bar with a back button and five swipeable tabs, each
 * a manuscript list for one review status. onCreate fills pagesList with status/name pairs and
 * fragmentList with one fragment per entry in the same order, so tab i always shows fragment i.
 * initIndicatorAndPager then gives the pager those fragments and the indicator a
 * ManuscriptNavigator over pagesList. ViewPagerHelper.bind keeps the two in step.
 */
package com.ixnevex.matrixnum.ui.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.ManusPages;
import com.ixnevex.matrixnum.binder.adapter.ViewPagerAdapter;
import com.ixnevex.matrixnum.config.ServerConfig;
import com.ixnevex.matrixnum.ui.ManuscriptOtherFragment;
import com.ixnevex.matrixnum.ui.ManuscriptPassFragment;
import com.ixnevex.matrixnum.utils.UITools;
import com.pelnelix.ventures.base.TMActivity;
import com.pelnelix.ventures.tools.change_activity.TitleChange;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

/***
 *
 * 我的稿件
 */
public class ManuscriptActivity extends TMActivity {
	private MagicIndicator magicIndicator;
	private ViewPager viewPager;
	private List<ManusPages> pagesList = new ArrayList<>();
	private List<Fragment> fragmentList = new ArrayList<>();


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manuscript);
		if (this instanceof TitleChange) {
			((TitleChange) this).hideTitle();
		}

		//初始化title bar
		View titleBar = findViewById(R.id.frame_head_media);
		UITools.initTitleBar(this, titleBar);
		ImageView iv_back = findViewById(R.id.image_media_back);
		TextView tv = findViewById(R.id.image_media_title);
		tv.setText("我的稿件");
		UITools.setImageColor(iv_back);
		UITools.setTitleColor(tv);
		iv_back.setOnClickListener((v) -> {
			finish();
		});

		magicIndicator = findViewById(R.id.magic_manuscript);
		viewPager = findViewById(R.id.viewPager_manuscript);
		// These status codes are passed on to the list fragments. The draft tab uses 10 rather
		// than 4, so code keyed on status must not assume the codes are contiguous.
		pagesList.add(new ManusPages(0,"全部"));
		pagesList.add(new ManusPages(1,"待审核"));
		pagesList.add(new ManusPages(2,"已通过"));
		pagesList.add(new ManusPages(3,"未通过"));
		pagesList.add(new ManusPages(10,"草稿"));
		for (ManusPages manusPages:pagesList){
			// Status 2 gets its own fragment class. Every other status shares
			// ManuscriptOtherFragment, which is told which status to show through newInstance.
			if(manusPages.status == 2){
                fragmentList.add(new ManuscriptPassFragment());
            }else {
                fragmentList.add(ManuscriptOtherFragment.newInstance(manusPages.status));
            }
		}
		initIndicatorAndPager();

	}
	private void initIndicatorAndPager() {
		CommonNavigator commonNavigator = new CommonNavigator(this);
		commonNavigator.setSkimOver(true);
		// Adjust mode spreads the titles across the indicator's width instead of letting them
		// scroll.
		commonNavigator.setAdjustMode(true);
		commonNavigator.setAdapter(new ManuscriptNavigator(pagesList, this));

		// If the pager already has a ViewPagerAdapter, its fragments are swapped through resetData
		// instead of building a second adapter. Either way the first tab is selected.
		if (viewPager.getAdapter() instanceof ViewPagerAdapter) {
			ViewPagerAdapter viewPagerAdapter = (ViewPagerAdapter) viewPager.getAdapter();
			viewPagerAdapter.resetData(fragmentList);
			viewPager.setCurrentItem(0);
		} else {
			ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), this, fragmentList);
			// A limit of 8 exceeds the four neighbours any of the five pages can have, so every
			// fragment stays alive while the user switches tabs.
			viewPager.setOffscreenPageLimit(8);
			viewPager.setAdapter(viewPagerAdapter);
			viewPager.setCurrentItem(0);
		}

		// The indicator gets the navigator built over pagesList before bind links it to the
		// pager's scrolling.
		magicIndicator.setNavigator(commonNavigator);
		ViewPagerHelper.bind(magicIndicator, viewPager);
	}
	/**
	 * Supplies one coloured title per entry of categoryList and a single line indicator. Both use
	 * the theme colour, which is read once at construction.
	 */
	class ManuscriptNavigator extends CommonNavigatorAdapter {
		private List<ManusPages> categoryList;
		private Context context;
		private int themeColor;

		public ManuscriptNavigator(List<ManusPages> categoryList, Context context) {
			this.categoryList = categoryList;
			this.context = context;
			themeColor = ServerConfig.getThemeColor(context);
		}

		@Override
		public int getCount() {
			// A null list gives zero tabs instead of a crash.
			return categoryList == null ? 0 : categoryList.size();
		}

		@Override
		public IPagerTitleView getTitleView(Context context, int index) {
			ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
			colorTransitionPagerTitleView.setNormalColor(Color.parseColor("#909090"));
			colorTransitionPagerTitleView.setTextSize(15);
			colorTransitionPagerTitleView.setSelectedColor(themeColor);
			colorTransitionPagerTitleView.setText(categoryList.get(index).name);
			// Tapping a title selects the page at the same index, which relies on pagesList and
			// fragmentList sharing one order.
			colorTransitionPagerTitleView.setOnClickListener((view) -> {
				viewPager.setCurrentItem(index);
			});
			return colorTransitionPagerTitleView;
		}

		@Override
		public IPagerIndicator getIndicator(Context context) {
			LinePagerIndicator indicator = new LinePagerIndicator(context);
			// MODE_EXACTLY draws the line at the fixed 20dp width set below, converted to pixels
			// for the current screen, rather than at the title's width.
			indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
			indicator.setLineWidth(UITools.dip2px(context, 20));
			indicator.setLineHeight(UITools.dip2px(context, 2));
			indicator.setRoundRadius(UITools.dip2px(context, 4));
			indicator.setColors(themeColor);
			return indicator;
		}
	}
}
