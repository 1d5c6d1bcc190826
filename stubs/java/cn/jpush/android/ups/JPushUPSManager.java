// Plain stand-in for the JPush SDK's unified push manager (cn.jpush.android.ups.JPushUPSManager),
// which no registry serves here. It switches the same remembered state as JPushInterface.
package cn.jpush.android.ups;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

public class JPushUPSManager {

    /**
     * @param callback the SDK's result callback; unused here
     */
    public static void turnOnPush(Context context, Object callback) {
        JPushInterface.resumePush(context);
    }

    public static void turnOffPush(Context context, Object callback) {
        JPushInterface.stopPush(context);
    }
}
