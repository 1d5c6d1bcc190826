/*
 * Holds process-wide settings as mutable static fields that other code reads and writes. It also
 * has two helpers that read from TMSharedPUtil storage: the stored user's id, and the theme color,
 * which is parsed once and then cached.
 */
package com.ixnevex.matrixnum.config;

import android.content.Context;
import android.graphics.Color;

import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.config.TMServerConfig;

/**
 * @Description: 项目所涉及系统的一些参数配置
 */

public class ServerConfig {
    /**
     * Base URL shared by Api3 and NetManager.
     */
    public static final String VERSION_URL = TMServerConfig.BASE_URL;
    //默认AES解密KEY
    public static final String AES_PASSWORD = "YOUR_AES_KEY_16B";

    //列表页的headView
    public static boolean bannerShow;
    //置顶，热点，推荐是否显示
    public static boolean isShowClassType;
    //banner图宽高比例
    public static String imageStyle;
    //跳转页面显示的默认区域编码
    public static String areaCode;
    //统计
    public static int showStatistics = 1;
    //热度
    public static int showScanNum = 1;
    //点赞
    public static int showRecommendNum = 1;
    //分享
    public static int showShareIcon = 0;
    //发帖功能
    public static int showSendQuestion = 0;
    //自动翻页行间距
    public static float textViewLineSpance = 1.0f;
    //关注
    public static boolean follow_show;

    private static int themeColor;
    public static int recommendSecend;

    /**
     * Returns 0 when no user is stored, so 0 stands for no user.
     */
    public static int getUserId(Context mContext) {
        TMUser user = TMSharedPUtil.getTMUser(mContext);
        if(user!=null){
            return user.getMember_id();
        }
        return 0;
    }

    /**
     * Parses the stored string on the first call and caches it, using 0 as the unparsed marker; a
     * stored "#00000000" parses to 0, so it is read and parsed again on every call.
     * Color.parseColor throws IllegalArgumentException on a string it cannot parse.
     */
    public static int getThemeColor(Context context) {
        if (themeColor == 0) {
            String color = TMSharedPUtil.getTMThemeColor(context);
            themeColor = Color.parseColor(color);
        }
        return themeColor;
    }
}
