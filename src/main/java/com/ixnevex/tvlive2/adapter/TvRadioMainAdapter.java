/*
 * Pages a caller-supplied list of fragments under tabs backed by either TV category data or radio
 * data. The choice is made by which constructor is used. getCount counts the radio list when type
 * is 1 and the category list otherwise, never the fragment list. That fragment list must therefore
 * have at least as many entries. Returning POSITION_NONE makes every page be rebuilt after
 * notifyDataSetChanged.
 */
package com.ixnevex.tvlive2.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.ixnevex.tvlive2.data.RadioTvData;
import com.ixnevex.tvlive2.data.TvShowData;

import java.util.ArrayList;
import java.util.List;

public class TvRadioMainAdapter extends FragmentPagerAdapter {
    private Context context;
    private List<TvShowData.ListBean> categoryList;
    private List<Fragment> fragmentList;

    private List<RadioTvData.ListBean> radioList;

    /**
     * Left at 0 by the category constructor, so that form always counts categoryList.
     */
    private int type;


    public TvRadioMainAdapter(Context context, FragmentManager fm,List<TvShowData.ListBean> list,List<Fragment> fragmentList) {
        super(fm);
        this.categoryList = list;
        this.context = context;
        this.fragmentList = fragmentList;
    }

    /**
     * With any type other than 1, getCount reads categoryList, which this constructor never sets,
     * so the pager shows no pages.
     */
    public TvRadioMainAdapter(FragmentManager fm, Context context, List<Fragment> fragmentList,List<RadioTvData.ListBean> listBeans,int type) {
        super(fm);
        this.context = context;
        this.fragmentList = fragmentList;
        this.radioList = listBeans;
        this.type = type;
    }

    /**
     * 刷新数据
     * */
    public void resetData(List<TvShowData.ListBean> categoryList){
        // This only works when the adapter was built with a category list. It refills that list,
        // which is the caller's own instance, from a copy, so the held list itself can be passed.
        if(this.categoryList == null || categoryList == null){
            return;
        }
        List<TvShowData.ListBean> copy = new ArrayList<>(categoryList);
        this.categoryList.clear();
        this.categoryList.addAll(copy);
        notifyDataSetChanged();
    }

    public void resetRadioData(List<RadioTvData.ListBean> radioList){
        if(this.radioList == null || radioList == null){
            return;
        }
        // The copy is taken before clear(); if the argument is the held list itself, clearing
        // first would leave nothing to add back.
        List<RadioTvData.ListBean> copy = new ArrayList<>(radioList);
        this.radioList.clear();
        this.radioList.addAll(copy);
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Item ids equal positions, and the fragment pager tags fragments by id, so a page at the
        // same position reattaches the fragment already stored there.
        return position;
    }

    @Override
    public int getCount() {
        int num = 0;
        // The count comes from the data list, so getItem only stays in range while fragmentList
        // has at least this many entries.
        if(type == 1){
            num = radioList == null ? 0 : radioList.size();
        }else {
            num = categoryList == null ? 0 : categoryList.size();
        }
        return num;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Treating every page as gone forces the pager to re-query all pages on each data change
        // rather than keeping the old ones in place.
        return POSITION_NONE;
    }
}
