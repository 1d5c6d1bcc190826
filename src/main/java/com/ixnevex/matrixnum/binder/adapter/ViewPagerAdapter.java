package com.ixnevex.matrixnum.binder.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * 页面即传入的 Fragment 列表（resetData 换一组页面）, the same pager adapter the TV module uses.
 */
public class ViewPagerAdapter extends com.ixnevex.tvlive2.adapter.ViewPagerAdapter {

    public ViewPagerAdapter(FragmentManager fm, Context context, List<Fragment> fragmentList) {
        super(fm, context, fragmentList);
    }
}
