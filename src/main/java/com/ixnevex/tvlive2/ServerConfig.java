/*
 * Holds process-wide settings: static flags, the recent-day count that TvRadioUtils overwrites
 * from the server, and helpers that read the saved user and theme color.
 */
package com.ixnevex.tvlive2;

import android.content.Context;
import android.graphics.Color;

import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.config.TMServerConfig;

public class ServerConfig {
    public static final String VERSION_URL = TMServerConfig.BASE_URL;
    public static final String AES_PASSWORD = "YOUR_AES_KEY_16B";
    public static boolean tvPlayerIsPlaying = false;

    private static int themeColor;

    /**
     * Default number of days; UITools.getWeekDay never uses fewer than 7.
     */
    public static int recentDays = 7;

    /**
     * Returns 0 when no user is saved.
     */
    public static int getUserId(Context context){
        TMUser user = TMSharedPUtil.getTMUser(context);
        if(user!=null){
            return user.getMember_id();
        }else{
            return 0;
        }
    }

    public static int getThemeColor(Context context){
        // A value of 0 means not yet loaded, so a color that parses to 0 is parsed again on each
        // call. Once a color is cached, later changes to the saved color are not read.
        if(themeColor==0){
            themeColor = Color.parseColor(TMSharedPUtil.getTMThemeColor(context));
        }
        return themeColor;
    }

}
