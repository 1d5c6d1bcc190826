/*
 * Supplies a MagicIndicator CommonNavigator with one text tab per category string and a
 * fixed-width line indicator in the app's theme color. Tapping a tab moves the ViewPager to the
 * same index, so the category list and the pager's pages must be in the same order. A null list
 * gives a count of 0 and therefore no tabs.
 */
package com.ixnevex.matrixnum.binder.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.ixnevex.matrixnum.config.ServerConfig;
import com.ixnevex.matrixnum.utils.UITools;

import java.util.List;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

public class TopPagerNavigator extends CommonNavigatorAdapter {

    private ViewPager viewPager;
    private List<String> categoryList;

    public TopPagerNavigator(List<String> list, ViewPager viewPager) {
        categoryList = list;
        this.viewPager = viewPager;
    }

    @Override
    public int getCount() {
        // Guards against a null list; getTitleView itself does not check for null and relies on
        // being called only for indexes below this count.
        return categoryList == null ? 0 : categoryList.size();
    }

    @Override
    public IPagerTitleView getTitleView(Context context, int index) {
        // The tab title is grey (#828282) when unselected and black when selected, at 16sp.
        ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
        colorTransitionPagerTitleView.setNormalColor(Color.parseColor("#828282"));
        colorTransitionPagerTitleView.setTextSize(16);
        colorTransitionPagerTitleView.setSelectedColor(Color.BLACK);
        colorTransitionPagerTitleView.setText(categoryList.get(index));
        // The lambda captures this tab's index, so tab 2 always selects page 2 of the ViewPager.
        colorTransitionPagerTitleView.setOnClickListener(view -> {
            viewPager.setCurrentItem(index);
        });
        return colorTransitionPagerTitleView;
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
        LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
        // MODE_EXACTLY draws the line at the fixed 20dp width set below rather than stretching it
        // to the tab's width.
        linePagerIndicator.setMode(LinePagerIndicator.MODE_EXACTLY);
        linePagerIndicator.setLineWidth(UITools.dip2px(context, 20));
        linePagerIndicator.setLineHeight(UITools.dip2px(context, 2));
        linePagerIndicator.setRoundRadius(UITools.dip2px(context, 4));
        // The theme color is read each time the indicator is built, so a new navigator picks up
        // the current value from ServerConfig.
        linePagerIndicator.setColors(ServerConfig.getThemeColor(context));
        return linePagerIndicator;
    }
}
