/*
 * Builds a three-page swipeable screen with a header row of tab titles over a rounded white
 * highlight. onViewCreated reads the theme color and attaches a CommonNavigator fed by TabAdapter
 * to the MagicIndicator. It then gives the ViewPager a WrapAdapter on the child fragment manager
 * and binds the two, so swiping moves the highlight and tapping a title changes the page. Tab
 * index i and page index i are the same section, so the title array and the fragment class list
 * must keep the same length and order.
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
import com.pelnelix.ventures.base.TMFragment;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

public class WrapFragment extends TMFragment {
    /**
     * Read in onViewCreated. TabAdapter reads it each time it builds a title view, so it must be
     * set before the navigator is attached.
     */
    private int mThemeColor;
    private MagicIndicator mMagicIndicator;
    private ViewPager mViewPager;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout must contain the indicator and view_pager views that onViewCreated looks up.
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.matrix_fragment_wrap, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Context ctx = view.getContext();

        mThemeColor = ServerConfig.getThemeColor(view.getContext());

        mMagicIndicator = (MagicIndicator) view.findViewById(R.id.indicator);
        mViewPager = (ViewPager) view.findViewById(R.id.view_pager);

        CommonNavigator commonNavigator = new CommonNavigator(ctx);

        commonNavigator.setAdapter(new TabAdapter());
        // Adjust mode spreads the titles across the full width instead of letting them scroll.
        commonNavigator.setAdjustMode(true);
        mMagicIndicator.setNavigator(commonNavigator);

        // The child fragment manager ties the page fragments to this fragment's lifecycle rather
        // than to the activity's.
        mViewPager.setAdapter(new WrapAdapter(getChildFragmentManager()));

        // Bound last, once both sides have adapters, so that page scroll events move the
        // indicator.
        ViewPagerHelper.bind(mMagicIndicator, mViewPager);
    }

    @SuppressWarnings("all")
    class TabAdapter extends CommonNavigatorAdapter {
        private String[] mTitles = new String[]{"我的关注", "热门推荐", "地图模式"};
        private int mUnSelectedColor = Color.parseColor("#CDCDCD");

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
            clipPagerTitleView.setClipColor(mThemeColor);
            // index is captured per view, so each title jumps straight to its own page.
            clipPagerTitleView.setOnClickListener(v -> mViewPager.setCurrentItem(index));
            return clipPagerTitleView;
        }

        @Override
        public IPagerIndicator getIndicator(Context context) {
            LinePagerIndicator indicator = new LinePagerIndicator(context);
            int navigatorHeight = UITools.dip2px(context, 40);
            int borderWidth = UITools.dip2px(context, 4);
            // The line fills the navigator height minus one border at the top and one at the
            // bottom. For example, if dip2px returns 80 for the height and 8 for the border, the
            // line is 80 - 2 * 8 = 64 pixels tall.
            int lineHeight = navigatorHeight - 2 * borderWidth;
            int radius = UITools.dip2px(context, 6);
            indicator.setLineHeight(lineHeight);

            indicator.setRoundRadius(radius);
            // The same border offset is used on both axes, which leaves an equal gap around the
            // line inside the navigator.
            indicator.setYOffset(borderWidth);
            indicator.setXOffset(borderWidth);
            indicator.setColors(Color.WHITE);
            return indicator;
        }
    }

    @SuppressWarnings("all")
    private static class WrapAdapter extends FragmentPagerAdapter {
        /**
         * Page i is an instance of the i-th class. The order matches TabAdapter's three titles.
         */
        private List<Class<? extends Fragment>> clazzs = new ArrayList<>();

        WrapAdapter(FragmentManager fm) {
            super(fm);
            clazzs.add(AttentionFragment.class);
            clazzs.add(MatrixFragment.class);
            clazzs.add(AreaMapFragment.class);
        }

        @Override
        public Fragment getItem(int position) {
            Class<? extends Fragment> clazz = clazzs.get(position);

            Fragment fragment = null;
            try {
                // newInstance needs an accessible no-argument constructor on each listed class.
                // FragmentPagerAdapter calls getItem only when the fragment manager has no
                // fragment for that position yet.
                fragment = clazz.newInstance();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return fragment;
        }

        @Override
        public int getCount() {
            return clazzs.size();
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // POSITION_NONE makes the ViewPager treat every page as changed whenever
            // notifyDataSetChanged runs, so current pages are dropped and requested again.
            return POSITION_NONE;
        }
    }
}
