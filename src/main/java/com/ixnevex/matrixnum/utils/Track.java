/*
 * Routes user-action events from this module to the shared Tracker singleton. setUser copies the
 * stored TMUser into a Tracker UserInfo. Each event method sends MODULE_NAME as the module label
 * and the content id converted to a string, so id 42 becomes "42". MatrixnumUtis.initModule calls
 * setUser right after Tracker.init.
 */
package com.ixnevex.matrixnum.utils;

import android.content.Context;
import android.text.TextUtils;

import com.ixnevex.tmkit.dev.track2.Tracker;
import com.ixnevex.tmkit.dev.track2.model.UserInfo;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;

public class Track {
    private static final String MODULE_NAME = "矩阵号";

    public static void setUser(Context context) {
        TMUser user = TMSharedPUtil.getTMUser(context);
        // With no stored user, nothing is sent.
        if (user != null) {
            UserInfo userInfo = new UserInfo();
            userInfo.email = user.getEmail();
            userInfo.headPic = user.getHead_pic();
            userInfo.mobile = user.getMobile();
            userInfo.realName = user.getMember_real_name();
            userInfo.tel = user.getMobile();
            userInfo.userCode = String.valueOf(user.getMember_id());
            userInfo.userName = user.getMember_nickname();
            userInfo.deleted = String.valueOf(user.getDeleted());
            // A sex of "1" maps to 1 and every other value, including null, maps to 2;
            // TextUtils.equals accepts null.
            userInfo.sex = TextUtils.equals(user.getSex(), "1") ? 1 : 2;
            Tracker.getInstance().setUser(userInfo);
        }
    }

    /**
     * 关注
     */
    public static void collect(int id) {
        Tracker.getInstance().collect(MODULE_NAME, String.valueOf(id), null);
    }

    /**
     * 取消关注
     */
    public static void disCollect(int id) {
        Tracker.getInstance().disCollect(MODULE_NAME, String.valueOf(id), null);
    }

    /**
     * 曝光
     */
    public static void showItem(int id) {
        Tracker.getInstance().showItem(MODULE_NAME, String.valueOf(id), null);
    }

    /**
     * 详情进入
     */
    public static void showDetail(int id, String uuid) {
        // Only showDetail and disDetail forward a caller-supplied uuid as the third argument; the
        // other events pass null there, and share also passes null as its fourth argument.
        Tracker.getInstance().showDetail(MODULE_NAME, String.valueOf(id), uuid);
    }

    /**
     * 详情离开
     */
    public static void disDetail(int id, String uuid) {
        Tracker.getInstance().disDetail(MODULE_NAME, String.valueOf(id), uuid);
    }

    /**
     * 分享
     */
    public static void share(int id) {
        Tracker.getInstance().share(MODULE_NAME, String.valueOf(id), null, null);
    }

    /**
     * 提交评论
     */
    public static void senComment(int id) {
        Tracker.getInstance().addComment(MODULE_NAME, String.valueOf(id), null);
    }


    /**
     * 点赞
     */
    public static void like(int id) {
        Tracker.getInstance().like(MODULE_NAME, String.valueOf(id), null);
    }

    /**
     * 取消点赞
     */
    public static void disLike(int id) {
        Tracker.getInstance().disLike(MODULE_NAME, String.valueOf(id), null);
    }
}
