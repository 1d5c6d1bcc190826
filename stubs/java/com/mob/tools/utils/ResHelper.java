// Plain stand-in for the MobSDK helper com.mob.tools.utils.ResHelper, which no registry serves
// here.
package com.mob.tools.utils;

import android.content.Context;

public class ResHelper {

    /**
     * Screen height in pixels.
     */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
