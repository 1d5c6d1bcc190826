/*
 * Persists the signed-in user, the login token, and app display and notification settings through
 * static wrappers around TMSharedP. Everything goes into one preferences store named "tm_sp", each
 * value under its own key. Structured values are turned into strings first: the user and base
 * configuration as Gson JSON, the title-bar bitmap through TMBase64. Saving or clearing the user
 * also writes the separate token key and then tells TMLoginManager to log in or out. Saving the
 * push flag also switches JPush on or off.
 */
package com.pelnelix.ventures.bean.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.ups.JPushUPSManager;

import com.google.gson.Gson;
import com.pelnelix.ventures.bean.TMBaseConfig;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.tools.TMBase64;
import com.pelnelix.ventures.tools.TMLoginManager;
import com.pelnelix.ventures.tools.TMSharedP;

public class TMSharedPUtil {

    /**
     * @param context
     * @return TMUser对象
     * 本函数用于获取本地用户信息
     */
    public static TMUser getTMUser(Context context) {
        // A missing or empty stored string yields a fresh TMUser rather than null, so callers can
        // read fields without a null check. Otherwise the JSON written by saveTMUser is parsed
        // back with Gson.
        TMUser tmUser;
        String memberString = TMSharedP.getString(context, "tm_sp", "tm_user");
        if (TextUtils.isEmpty(memberString)){
            tmUser = new TMUser();
        }else {
            Gson gson = new Gson();
            tmUser = gson.fromJson(memberString, TMUser.class);
        }
        return tmUser;
    }

    /**
     * @param context
     *本函数用于删除本地用户信息
     *
     */
    public static void clearTMUser(Context context) {
        // Clearing writes empty strings instead of removing keys. getTMUser treats the empty user
        // string as absent, and getTMToken then returns an empty string. Login state is switched
        // off only after both keys are blanked.
        TMSharedP.putString(context, "tm_sp", "tm_user", "");
        TMSharedP.putString(context, "tm_sp", "tm_token", "");
        TMLoginManager.logout();
    }

    /**
     *
     * @param context
     *用于储存用户信息到本地
     * @param tmUser
     *
     */
    public static void saveTMUser(Context context, TMUser tmUser) {
        // tmUser must be non-null, since its token is read below. The token is stored twice,
        // inside the user JSON and under its own key, so getTMToken can read it without parsing
        // the user. TMLoginManager.login runs only after both writes.
        Gson gson = new Gson();
        String memberInfo = gson.toJson(tmUser);
        TMSharedP.putString(context, "tm_sp", "tm_user", memberInfo);
        TMSharedP.putString(context, "tm_sp", "tm_token", tmUser.getToken());
        TMLoginManager.login();
    }

    /**
     *
     * @param context
     * @return TMToken
     */
    public static String getTMToken(Context context){
        // Reads only the dedicated token key. After saveTMToken it returns the new token, while
        // the copy inside the stored user JSON keeps the value from the last saveTMUser.
        String token = TMSharedP.getString(context, "tm_sp", "tm_token");
        return token;
    }

    /**
     *
     * @param context
     * @param token
     * 存储TMToken
     */
    public static void saveTMToken(Context context, String token){
        TMSharedP.putString(context, "tm_sp", "tm_token", token);
    }

    /**
     *
     * @param context
     * @param fontSize
     * 储存字体大小
     */
    public static void saveTMFontSize(Context context, int fontSize){
        TMSharedP.putInt(context, "tm_sp", "tm_font_size", fontSize);
    }

    /**
     *
     * @param context
     * @return
     * 获取字体大小
     */
    public static int getTMFontSize(Context context){
        int fontSize = TMSharedP.getInt(context, "tm_sp", "tm_font_size");
        // Any value of zero or below is read back as 16; a stored 0 returns 16, while a stored 18
        // returns 18.
        if (fontSize <= 0){
            fontSize = 16;
        }
        return fontSize ;
    }

    /**
     *
     * @param context
     * @param isPush
     * 存储是否打开推送
     */
    public static void saveTMPush(Context context, boolean isPush){
        // The flag is written before JPush is touched, so it is kept even if the push calls fail.
        TMSharedP.putBoolean(context, "tm_sp", "tm_push", isPush);
        if (context != null){
            Context applicationContext = context.getApplicationContext();
            // Any exception from the push SDK calls is discarded, so the caller gets no sign that
            // switching push failed.
            try {
                if (applicationContext != null){
                    // true resumes JPush and turns on UPS push, and false stops both. Each call
                    // gets the application context and a null second argument.
                    if (isPush){
                        JPushInterface.resumePush(context.getApplicationContext());
                        JPushUPSManager.turnOnPush(context.getApplicationContext(),null);
                    }else {
                        JPushInterface.stopPush(context.getApplicationContext());
                        JPushUPSManager.turnOffPush(context.getApplicationContext(),null);
                    }
                }
            }catch (Exception e){

            }
        }

    }

    /**
     *
     * @param context
     * @return
     * 获取是否打开推送
     */
    public static boolean getTMPush(Context context){
        // Reports the stored flag only; the live JPush state is not queried.
        boolean isPush = TMSharedP.getBoolean(context, "tm_sp", "tm_push");
        return isPush;
    }


    /**
     *
     * @param context
     * @param isNight
     * 存储是否是夜间模式
     */
    public static void saveTMNight(Context context, boolean isNight){
        TMSharedP.putBoolean(context, "tm_sp", "tm_night", isNight);
    }

    /**
     *
     * @param context
     * @return
     * 获取是否是夜间模式
     */
    public static boolean getTMNight(Context context){
        boolean isNight = TMSharedP.getBoolean(context, "tm_sp", "tm_night");
        return isNight;
    }

    /**
     * 存储TM主题色
     * @param context
     * @param themeColor
     * 主题色
     */
    public static void saveTMThemeColor(Context context, String themeColor){
        TMSharedP.putString(context, "tm_sp", "tm_theme_color", themeColor);
    }

    /**
     * 获取TM主题色
     * @param context
     * @return
     * 主题色
     */
    public static String getTMThemeColor(Context context){
        // Colors are stored and returned as plain strings; no format is checked on either side.
        String themeColor = TMSharedP.getString(context, "tm_sp", "tm_theme_color");
        return themeColor;
    }

    /**
     * 存储TM夜间主题色
     * @param context
     * @param themeColor
     * 夜间主题色
     */
    public static void saveTMNightThemeColor(Context context, String themeColor){
        TMSharedP.putString(context, "tm_sp", "tm_night_theme_color", themeColor);
    }

    /**
     * 获取TM夜间主题色
     * @param context
     * @return
     * 夜间主题色
     */
    public static String getTMNightThemeColor(Context context){
        String themeColor = TMSharedP.getString(context, "tm_sp", "tm_night_theme_color");
        return themeColor;
    }

    /**
     * 存储配置表中的配置参数
     * @param context
     * @param baseConfig
     */
    public static void saveTMBaseConfig(Context context, String baseConfig){
        // Stored unparsed. getTMBaseConfig parses it on each read, while getTMBaseConfigString
        // returns it raw.
        TMSharedP.putString(context, "tm_sp",
                "tm_base_config", baseConfig);
    }

    /**
     * 获取配置表中的基本配置
     * @param context
     * @return
     */
    public static TMBaseConfig getTMBaseConfig(Context context){
        String baseConfig = TMSharedP.getString(context, "tm_sp", "tm_base_config");
        // Returns null when nothing or an empty string is stored, so callers must handle a missing
        // configuration. Otherwise Gson builds a new TMBaseConfig on every call.
        if (!TextUtils.isEmpty(baseConfig)){
            return new Gson().fromJson(baseConfig, TMBaseConfig.class);
        }
        return null;
    }

    /**
     * 获取配置表中的基本配置
     * @param context
     * @return
     */
    public static String getTMBaseConfigString(Context context){
        String baseConfig = TMSharedP.getString(context, "tm_sp", "tm_base_config");
        return baseConfig;
    }

    /**
     *
     * @param context
     * @param isOnlyWiFiLoad
     * 是否只在WiFi下自动加载
     */
    public static void saveTMOnlyWiFiLoad(Context context, boolean isOnlyWiFiLoad){
        TMSharedP.putBoolean(context, "tm_sp", "tm_only_wifi_load", isOnlyWiFiLoad);
    }

    /**
     *
     * @param context
     * @return
     * 获取是否只在WiFi下自动加载状态
     */
    public static boolean getTMOnlyWiFiLoad(Context context){
        boolean isOnlyWiFiLoad = TMSharedP.getBoolean(context, "tm_sp", "tm_only_wifi_load");
        return isOnlyWiFiLoad;
    }

    /**
     *
     * @param context
     * @param autoPlay
     * 存储视频列表参数
     */
    public static void saveTMListVideoAutoPlay(Context context, boolean autoPlay){
        // Unlike the other settings, this key has no tm_ prefix; reads must use the same key
        // string.
        TMSharedP.putBoolean(context, "tm_sp", "list_video_auto_play", autoPlay);
    }

    /**
     *
     * @param context
     * @return autoPlay
     * 获取视频列表参数
     */
    public static boolean getTMListVideoAutoPlay(Context context){
        boolean autoPlay = TMSharedP.getBoolean(context, "tm_sp", "list_video_auto_play");
        return autoPlay;
    }

    /**
     * 将bitmap通过string转换后保存到本地
     * @param context
     * @param barColor
     */
    public static void saveTMTitleBarColor(Context context, Bitmap barColor){
        // The bitmap is stored as the string TMBase64 produces; getTMTitleBarColor decodes that
        // string again on every call.
        String strBarColor = TMBase64.convertBitmapToString(barColor);
        TMSharedP.putString(context, "tm_sp", "tm_title_bar_color", strBarColor);
    }

    /**
     * 获取存储的bitmap
     * @param context
     */
    public static Bitmap getTMTitleBarColor(Context context){
        String strBarColor = TMSharedP.getString(context, "tm_sp", "tm_title_bar_color");
        return TMBase64.convertStringToBitmap(strBarColor);
    }

    /**
     * 储存Text颜色
     * @param context
     * @param textColor
     */
    public static void saveTMTitleTextColor(Context context, String textColor){
        // Title and status-bar text colors use separate keys, so setting one does not change the
        // other.
        TMSharedP.putString(context, "tm_sp", "tm_title_text_color", textColor);
    }

    /**
     * 获取存储的Text颜色
     * @param context
     * @return
     */
    public static String getTMTitleTextColor(Context context){
        String textColor = TMSharedP.getString(context, "tm_sp", "tm_title_text_color");
        return textColor;
    }

    /**
     * 存储状态栏文字颜色
     * @param context
     * @param textColor
     */
    public static void saveTMStatusBarTextColor(Context context, String textColor){
        TMSharedP.putString(context, "tm_sp", "tm_status_bar_text_color", textColor);
    }

    /**
     * 获取状态栏文字颜色
     * @param context
     * @return
     */
    public static String getTMStatusBarTextColor(Context context){
        String textColor = TMSharedP.getString(context, "tm_sp", "tm_status_bar_text_color");
        return textColor;
    }

    /**
     * 存储APP名字
     * @param context
     * @param name
     */
    public static void saveTMAppName(Context context, String name){
        TMSharedP.putString(context, "tm_sp", "tm_app_name", name);
    }

    /**
     * 获取APP名字
     * @param context
     * @return
     */
    public static String getTMAppName(Context context){
        String name = TMSharedP.getString(context, "tm_sp", "tm_app_name");
        return name;
    }

    /**
     * 保存字体大小的倍数
     * @param context
     * @param scale
     */
    public static void saveTMFontScale(Context context, float scale){
        // The scale is a float under its own key, independent of the integer font size stored by
        // saveTMFontSize.
        TMSharedP.putFloat(context, "tm_sp", "tm_font_scale", scale);
    }

    /**
     * 获取APP字体大小的倍数
     * @param context
     * @return
     */
    public static float getTMFontScale(Context context){
        // The default passed for a missing scale is 0.0F. Unlike getTMFontSize, no positive
        // fallback is applied here.
        float scale = TMSharedP.getFloat(context, "tm_sp", "tm_font_scale", 0.0F);
        return scale;
    }
}
