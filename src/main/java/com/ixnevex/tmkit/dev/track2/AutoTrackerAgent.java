package com.ixnevex.tmkit.dev.track2;

import android.content.res.Resources;
import android.view.View;

/**
 * Click tracking: reports a "click" event whose module is the screen (the view's context class)
 * and whose item id is the view's id name.
 */
public class AutoTrackerAgent {

    public static void onViewClick(View view) {
        if (view == null || !Tracker.isInit()) {
            return;
        }
        String idName = null;
        if (view.getId() != View.NO_ID) {
            try {
                idName = view.getResources().getResourceEntryName(view.getId());
            } catch (Resources.NotFoundException e) {
                idName = String.valueOf(view.getId());
            }
        }
        Tracker.getInstance().send("click", view.getContext().getClass().getSimpleName(), idName, null, null);
    }
}
