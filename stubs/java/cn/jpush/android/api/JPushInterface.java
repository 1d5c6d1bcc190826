// Plain stand-in for the JPush SDK (cn.jpush.android.api.JPushInterface), which no registry serves
// here. It only remembers whether push is stopped.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    private static volatile boolean sStopped;

    public static void resumePush(Context context) {
        sStopped = false;
    }

    public static void stopPush(Context context) {
        sStopped = true;
    }

    public static boolean isPushStopped(Context context) {
        return sStopped;
    }
}
