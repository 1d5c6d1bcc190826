// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer), which no registry serves here.
package com.shuyu.gsyvideoplayer.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.provider.Settings;
import android.view.OrientationEventListener;

import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

/** Turns the activity with the device (from the orientation sensor) while enabled. */
public class OrientationUtils {

    private final Activity mActivity;
    private final OrientationEventListener mOrientationEventListener;
    private boolean mRotateWithSystem = true;
    /** 0 portrait, 1 landscape, 2 reverse landscape. */
    private int mIsLand;

    /** videoPlayer is the player being turned; the stand-in needs only the activity. */
    public OrientationUtils(Activity activity, GSYBaseVideoPlayer videoPlayer) {
        mActivity = activity;
        mOrientationEventListener = new OrientationEventListener(activity.getApplicationContext()) {
            @Override
            public void onOrientationChanged(int rotation) {
                rotateTo(rotation);
            }
        };
        mOrientationEventListener.enable();
    }

    private void rotateTo(int rotation) {
        if (rotation == OrientationEventListener.ORIENTATION_UNKNOWN) {
            return;
        }
        boolean autoRotateOn = Settings.System.getInt(mActivity.getContentResolver(),
                Settings.System.ACCELEROMETER_ROTATION, 0) == 1;
        if (mRotateWithSystem && !autoRotateOn) {
            return;
        }
        if (rotation <= 30 || rotation >= 330) {
            setLand(0, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (rotation >= 230 && rotation <= 310) {
            setLand(1, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (rotation > 30 && rotation < 95) {
            setLand(2, ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
        }
    }

    private void setLand(int isLand, int screenOrientation) {
        if (mIsLand != isLand) {
            mIsLand = isLand;
            mActivity.setRequestedOrientation(screenOrientation);
        }
    }

    /** Whether to obey the system's auto-rotate setting (true: no turning while it is off). */
    public void setRotateWithSystem(boolean rotateWithSystem) {
        mRotateWithSystem = rotateWithSystem;
    }

    public void setEnable(boolean enable) {
        if (enable) {
            mOrientationEventListener.enable();
        } else {
            mOrientationEventListener.disable();
        }
    }

    /** Back to portrait if turned; returns the delay (ms) to wait for the rotation, 0 when already portrait. */
    public int backToProtVideo() {
        if (mIsLand > 0) {
            mIsLand = 0;
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            return 500;
        }
        return 0;
    }
}
