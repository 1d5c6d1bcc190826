package com.ixnevex.tvlive2.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 页面即传入的 Fragment 列表
 */
public class ViewPagerAdapter extends FragmentPagerAdapter {
    private Context context;
    private List<Fragment> fragmentList = new ArrayList<>();

    public ViewPagerAdapter(FragmentManager fm, Context context, List<Fragment> fragmentList) {
        super(fm);
        this.context = context;
        if (fragmentList != null) {
            this.fragmentList.addAll(fragmentList);
        }
    }

    /**
     * 刷新数据
     */
    public void resetData(List<Fragment> fragmentList) {
        this.fragmentList.clear();
        if (fragmentList != null) {
            this.fragmentList.addAll(fragmentList);
        }
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Fragments are found again by this id, so a page that gets another fragment gets a new id.
        return System.identityHashCode(fragmentList.get(position));
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Every page is dropped and re-added on notifyDataSetChanged, so a reset shows the new list.
        return POSITION_NONE;
    }
}
