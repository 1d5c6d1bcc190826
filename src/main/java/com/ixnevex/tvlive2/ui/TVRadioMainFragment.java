/*
 * Hosts two tabbed pages, TV first and radio second, in a ViewPager driven by a MagicIndicator tab
 * strip. onViewCreated rebuilds the title list and the page fragment list from scratch, and
 * initIndicatorAndPager then builds the navigator from the titles, either refills an existing
 * pager adapter or installs a new one, and binds the strip to the pager. The two lists are
 * parallel: the title at index i labels the fragment at index i.
 */
package com.ixnevex.tvlive2.ui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixnevex.tvlive2.adapter.PagerNavigator;
import com.ixnevex.tvlive2.adapter.ViewPagerAdapter;
import com.pelnelix.ventures.base.TMFragment;
import com.pelnelix.ventures.devkit.TmDevkit;
import com.xw.tvlive2.R;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

public class TVRadioMainFragment extends TMFragment {

    private MagicIndicator magicIndicator;
    private ViewPager mViewPager;

    /**
     * Titles for the tab strip; must stay the same length and order as fragmentList.
     */
    private List<String> stringList = new ArrayList<>();
    private List<Fragment> fragmentList = new ArrayList<>();

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.tvlive2_layout_tv_radio, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        TmDevkit.init(getContext());
        magicIndicator = view.findViewById(R.id.magic_indicator);
        mViewPager = view.findViewById(R.id.viewPager);
        // Both lists are fields that outlive a view rebuild, so they are cleared before refilling;
        // without this each new view would append duplicate tabs and pages.
        stringList.clear();
        fragmentList.clear();
        stringList.add("看电视");
        stringList.add("听广播");
        fragmentList.add(new TvShowDetailsFragment());
        fragmentList.add(new RadioDetailsNewFragment());
        initIndicatorAndPager();
    }

    private void initIndicatorAndPager() {
        CommonNavigator commonNavigator = new CommonNavigator(getActivity());
        commonNavigator.setSkimOver(true);
        commonNavigator.setAdjustMode(true);
        // The navigator reads the same stringList, so its tabs line up with the fragments given to
        // the pager below.
        commonNavigator.setAdapter(new PagerNavigator(stringList, mViewPager, 2));
        // When the pager already has this adapter type, its data is replaced with the new
        // fragments instead of creating another adapter.
        if (mViewPager.getAdapter() instanceof ViewPagerAdapter) {
            ViewPagerAdapter adapter = (ViewPagerAdapter) mViewPager.getAdapter();
            adapter.resetData(fragmentList);
            mViewPager.setCurrentItem(0);
        } else {
            ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager(), getActivity(), fragmentList);
            // A limit of 8 exceeds the two pages here, so both stay alive and switching tabs does
            // not recreate them.
            mViewPager.setOffscreenPageLimit(8);
            mViewPager.setAdapter(adapter);
            mViewPager.setCurrentItem(0);
        }

        magicIndicator.setNavigator(commonNavigator);
        // Bound after the navigator is set so the strip follows pager swipes and page changes.
        ViewPagerHelper.bind(magicIndicator, mViewPager);
    }

}
