/*
 * Supplies a MagicIndicator CommonNavigator with one tab title per string in categoryList and a
 * line indicator under the selected title. Tapping a title switches viewPager to the same index.
 * The theme colour is parsed once in the constructor from TMSharedPUtil and used for the selected
 * text and the line. Color.parseColor throws IllegalArgumentException if the stored colour string
 * cannot be parsed.
 */
package com.ixnevex.matrixnum.binder.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.ixnevex.matrixnum.utils.UITools;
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
    /**
     * Final, so a theme change only applies to a new navigator.
     */
    private final int themeColor;


    public PagerNavigator(List<String> categoryList, ViewPager viewPager) {
        this.categoryList = categoryList;
        this.viewPager = viewPager;
        themeColor = Color.parseColor(TMSharedPUtil.getTMThemeColor(viewPager.getContext()));
    }

    @Override
    public int getCount() {
        // A null list gives zero titles instead of a NullPointerException.
        return categoryList == null ? 0 : categoryList.size();
    }

    @Override
    public IPagerTitleView getTitleView(Context context, int index) {
        ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
        // Unselected titles are a fixed grey, rgb(90, 90, 90).
        colorTransitionPagerTitleView.setNormalColor(Color.rgb(90, 90, 90));
        //整体字体大小
        colorTransitionPagerTitleView.setTextSize(16.0F);
        //选中的颜色
        colorTransitionPagerTitleView.setSelectedColor(themeColor);
        // index runs from 0 to getCount() - 1, so categoryList is non-null whenever this is
        // reached.
        colorTransitionPagerTitleView.setText(categoryList.get(index));
        colorTransitionPagerTitleView.setOnClickListener(view -> {
            viewPager.setCurrentItem(index);
        });
        return colorTransitionPagerTitleView;
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
        LinePagerIndicator indicator = new LinePagerIndicator(context);
        // MODE_EXACTLY draws the line at the fixed width set below, 20dp, rather than at the width
        // of the title.
        indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
        //线的宽度
        indicator.setLineWidth(UITools.dip2px(context, 20));
        //线的高度的
        indicator.setLineHeight(UITools.dip2px(context, 2));
        //线的圆角
        indicator.setRoundRadius(UITools.dip2px(context, 4));
        //线的颜色
        indicator.setColors(themeColor);
        return indicator;
    }
}
