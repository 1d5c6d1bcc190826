/*
 * Follows the device's physical rotation and requests the matching screen orientation on the given
 * activity. OrientationEventListener reports the rotation in degrees, which are split into four
 * ranges. A new orientation is requested only when it differs from the activity's current
 * requested orientation.
 */
package com.ixnevex.tvlive2;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.OrientationEventListener;

public class XOrientationListener extends OrientationEventListener {

    private Activity activity;

    public XOrientationListener(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public void onOrientationChanged(int orientation) {
        if (activity != null) {
            int lastOrientation = activity.getRequestedOrientation();
            // -999 means no change is needed.
            int requestedOrientation = -999;
            // 0 up to 45 and above 315 give portrait, 225 to 315 landscape, 45 to 135 reverse
            // landscape, and 135 to 225 reverse portrait. Exactly 45, 135, 225 or 315, and the
            // unknown reading -1, match no range and change nothing.
            if (((orientation >= 0) && (orientation < 45)) || (orientation > 315)) {
                if (lastOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    //竖屏
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                }
            } else if (orientation > 225 && orientation < 315) {
                if (lastOrientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    //横屏
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                }
            } else if (orientation > 45 && orientation < 135) {
                if (lastOrientation != ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                    //反向横屏
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                }
            } else if (orientation > 135 && orientation < 225) {
                if (lastOrientation != ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT) {
                    //反向竖屏
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                }
            }
            if (requestedOrientation != -999) {
                activity.setRequestedOrientation(requestedOrientation);
            }
        }
    }



}
