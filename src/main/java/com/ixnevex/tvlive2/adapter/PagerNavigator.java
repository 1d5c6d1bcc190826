/*
 * Supplies MagicIndicator's common navigator with one colored title per category string and a
 * fixed-width underline indicator, both tied to a ViewPager. The theme color is read from shared
 * preferences once, at construction. It colors both the selected title and the line. Tapping a
 * title moves the pager to that index, and the indicator follows the pager's scroll state.
 */
package com.ixnevex.tvlive2.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.ixnevex.tvlive2.UITools;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;

import java.util.List;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

public class PagerNavigator extends CommonNavigatorAdapter {
    private List<String> categoryList;
    private ViewPager viewPager;
    private int indicatorHeight;
    private final int themeColor;

    public PagerNavigator(List<String> categoryList,ViewPager viewPager,int indicatorHeight){
        this.categoryList = categoryList;
        this.viewPager = viewPager;
        this.indicatorHeight = indicatorHeight;
        // Color.parseColor throws IllegalArgumentException if the stored theme string is not a
        // parseable color, so construction fails on a bad preference.
        themeColor = Color.parseColor(TMSharedPUtil.getTMThemeColor(viewPager.getContext()));
    }

    @Override
    public int getCount() {
        // A null category list yields zero tabs; getTitleView is then never asked for an index.
        return categoryList == null ? 0 : categoryList.size();
    }

    @Override
    public IPagerTitleView getTitleView(Context context, int index) {
        ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
        colorTransitionPagerTitleView.setNormalColor(Color.rgb(90,90,90));
        colorTransitionPagerTitleView.setTextSize(16);
        colorTransitionPagerTitleView.setSelectedColor(themeColor);
        colorTransitionPagerTitleView.setText(categoryList.get(index));
        // The lambda captures this title's index, so tab 2 always selects page 2 even if the list
        // changes later.
        colorTransitionPagerTitleView.setOnClickListener(v -> {
                viewPager.setCurrentItem(index);
        });
        return colorTransitionPagerTitleView;
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
        LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
        // MODE_EXACTLY draws the line at the set width, 48 here before conversion, rather than
        // stretching it to the title width.
        linePagerIndicator.setMode(LinePagerIndicator.MODE_EXACTLY);
        linePagerIndicator.setLineWidth(UITools.dip2px(context,48));
        // The height passed to the constructor goes through the same UITools.dip2px conversion as
        // the width and the corner radius.
        linePagerIndicator.setLineHeight(UITools.dip2px(context,indicatorHeight));
        linePagerIndicator.setRoundRadius(UITools.dip2px(context,4));
        linePagerIndicator.setColors(themeColor);
        return linePagerIndicator;
    }
}
