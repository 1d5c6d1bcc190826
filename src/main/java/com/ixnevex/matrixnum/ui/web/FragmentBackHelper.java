/*
 * Routes a back press to the fragments of an Activity's or Fragment's manager and reports whether
 * one consumed it, so the caller falls back to default handling only on false. Fragments are tried
 * in list order. The first one that is visible, has its user-visible hint set, implements
 * OnFragmentBack and returns true from onKeyBack ends the search.
 */
package com.ixnevex.matrixnum.ui.web;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;

import java.util.List;

public class FragmentBackHelper {

    /** Fragment的返回按键事件，参数为Fragment */
    public static boolean handleBackPress(Fragment fragment) {
        // Uses the child manager, so only fragments nested in this fragment are asked.
        return back(fragment.getChildFragmentManager());
    }

    /**
     * Fragment的返回按键事件，参数为Activity
     */
    public static boolean handleBackPress(AppCompatActivity activity) {
        return back(activity.getSupportFragmentManager());
    }

    /**
     * 将返回事件分发给管理器中的Fragment，有一个处理即返回 true
     */
    private static boolean back(FragmentManager fm) {
        List<Fragment> fragments = fm.getFragments();

        if (fragments == null || fragments.isEmpty()) {
            return false;
        }

        for (Fragment fragment : fragments) {
            if (isFragmentBackHandled(fragment)) {
                return true;
            }
        }

        return false;
    }

    /**
     * 判断Fragment是否显示并处理了返回事件
     */
    private static boolean isFragmentBackHandled(Fragment fragment) {
        return fragment.isVisible()
                && fragment.getUserVisibleHint()
                && fragment instanceof OnFragmentBack
                && ((OnFragmentBack) fragment).onKeyBack();
    }

}
