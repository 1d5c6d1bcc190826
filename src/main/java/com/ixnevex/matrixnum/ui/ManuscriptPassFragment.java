/*
 * Hosts two tabs over a ViewPager, each a ManuscriptOtherFragment with status 2 and a different
 * state, with a MagicIndicator as the tab strip. The root view is inflated once and kept, and
 * onViewCreated looks up the views and creates the navigator only for a freshly inflated view. The
 * adapters are attached, and the strip is bound to the pager, in loadLazyData, so nothing is paged
 * until that hook runs.
 */
package com.ixnevex.matrixnum.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.config.ServerConfig;
import com.ixnevex.matrixnum.utils.UITools;
import com.ixnevex.matrixnum.view.ClipPagerTitleView;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

public class ManuscriptPassFragment extends LazyFragment {
    private boolean needBuild;
    private View rootView;
    private MagicIndicator magicIndicator;
    private ViewPager viewPager;
    private CommonNavigator commonNavigator;

    @Override
    protected void loadLazyData() {
        // setBind uses the navigator and views created in onViewCreated, so it needs that setup to
        // have run.
        setBind();
    }

    /**
     * Each call builds new tab and page adapters. The pager uses the child fragment manager, so
     * the pages are nested under this fragment. ViewPagerHelper.bind forwards page scroll and
     * selection events to the indicator.
     */
    private void setBind() {
        commonNavigator.setAdapter(new TabAdapter());
        // Adjust mode spreads the tabs across the full strip width instead of letting the strip
        // scroll.
        commonNavigator.setAdjustMode(true);
        magicIndicator.setNavigator(commonNavigator);
        viewPager.setAdapter(new WrapAdapter(getChildFragmentManager()));
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        needBuild = rootView == null;
        if (needBuild) {
            rootView = inflater.inflate(R.layout.matrix_manuscript_pass_layout, container, false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (needBuild) {
            magicIndicator = view.findViewById(R.id.magic_manus_other);
            viewPager = view.findViewById(R.id.viewpager_other_manus);
            commonNavigator = new CommonNavigator(view.getContext());
        }
    }

    /**
     * An inner class rather than a static one, because the tab click handler reads the enclosing
     * viewPager. The title order must match the page order in WrapAdapter: index 0 is the state 1
     * page and index 1 is the state 0 page.
     */
    class TabAdapter extends CommonNavigatorAdapter {
        private String[] mTitles = {"已上架", "未上架"};
        private int mUnSelectedColor = Color.parseColor("#B3B3B3");

        private TabAdapter() {
        }

        @Override
        public int getCount() {
            return mTitles.length;
        }

        @Override
        public IPagerTitleView getTitleView(Context context, final int index) {
            ClipPagerTitleView clipPagerTitleView = new ClipPagerTitleView(context);
            clipPagerTitleView.setText(mTitles[index]);
            clipPagerTitleView.setTextColor(mUnSelectedColor);
            clipPagerTitleView.setClipColor(Color.WHITE);
            // index is captured per title, so each tab selects its own page.
            clipPagerTitleView.setOnClickListener(v -> viewPager.setCurrentItem(index));
            return clipPagerTitleView;
        }

        @Override
        public IPagerIndicator getIndicator(Context context) {
            // The indicator is a rounded block 31dp high with 6dp corners in the theme color,
            // drawn behind the titles, and selected title text is clipped to white over it.
            LinePagerIndicator indicator = new LinePagerIndicator(context);
            int navigatorHeight = UITools.dip2px(context, 31);
            int radius = UITools.dip2px(context, 6);
            indicator.setLineHeight(navigatorHeight);
            indicator.setRoundRadius(radius);
            indicator.setColors(ServerConfig.getThemeColor(context));
            return indicator;
        }
    }

    /**
     * Creates both pages once, in the constructor, and getItem returns those same instances.
     */
    private static class WrapAdapter extends FragmentPagerAdapter {
        private List<Fragment> clazzs = new ArrayList<>();

        WrapAdapter(FragmentManager fm) {
            super(fm);
            clazzs.add(ManuscriptOtherFragment.newInstance(2, 1));
            clazzs.add(ManuscriptOtherFragment.newInstance(2, 0));
        }

        @Override
        public Fragment getItem(int position) {
            return clazzs.get(position);
        }

        @Override
        public int getCount() {
            return clazzs.size();
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // POSITION_NONE makes the ViewPager treat every page as changed whenever the adapter
            // is notified.
            return POSITION_NONE;
        }
    }
}
