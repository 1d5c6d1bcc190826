/*
 * Routes taps on content items, drafts and banners to the screen that shows them, using numeric
 * type codes. Video, picture, live and short-video screens live in other modules that are located
 * by class name at run time, either through an Intent or by calling a starter method through
 * reflection. Type 12 opens MicroDetailsActivity, and other types fall back to navigateH5, which
 * opens MatrixH5Activity and, for non-external URLs, appends the user id. navigateEdit picks an
 * editor screen from the same type codes. Most entry points catch failures and log them or show a
 * toast.
 */
package com.ixnevex.matrixnum.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.ixnevex.matrixnum.bean.BannerResp;
import com.ixnevex.matrixnum.bean.ManusItems;
import com.ixnevex.matrixnum.bean.Matrixlist;
import com.ixnevex.matrixnum.config.ServerConfig;
import com.ixnevex.matrixnum.ui.activity.EditMediaActivity;
import com.ixnevex.matrixnum.ui.activity.MicroDetailsActivity;
import com.ixnevex.matrixnum.ui.activity.MicrographicsActivity;
import com.ixnevex.matrixnum.ui.activity.PersonalMatrixActivity;
import com.ixnevex.matrixnum.ui.activity.PushShortActivity;
import com.ixnevex.matrixnum.ui.activity.ReplyQuestionActivity;
import com.ixnevex.matrixnum.ui.web.MatrixH5Activity;

import java.lang.reflect.Method;

public class JumpUtils {

    /**
     * 相关信息点击
     */
    public static void Jump2Details(Context context, Matrixlist matrixlist) {
        // Type codes: 4 video, 6 live, 2 pictures, 30 a matrix account page, 10 short video, 12
        // micro post, and anything else a web page. Exceptions here, such as a null item, are only
        // logged, with no toast, unlike navigate2Details.
        try {
            if (matrixlist.type == 4) {
                navigate2Video(context, matrixlist.plate_id);
            } else if (matrixlist.type == 6) {
                navigate2Live(context, matrixlist.url);
            } else if (matrixlist.type == 2) {
                navigate2Pic(context, matrixlist.plate_id, 1);
            } else if (matrixlist.type == 30) {
                navigateUserCenter(context, matrixlist.matrix_id);
            } else if (matrixlist.type == 10) {
                navigate2ShortDetails(context, matrixlist.plate_id, matrixlist.matrix_id);
            } else if (matrixlist.type == 12) {
                Intent intent = new Intent(context, MicroDetailsActivity.class);
                // The id is widened to long so that the extra is stored as a long. The receiving
                // screen must read it with getLongExtra, since getIntExtra would miss it.
                long mic_id = matrixlist.plate_id;
                intent.putExtra("mic_id", mic_id);
                context.startActivity(intent);
            } else {
                String url;
                boolean inner;
                // A non-empty extUrl wins and is marked inner, so navigateH5 leaves it unchanged.
                // Otherwise url is used and gets the user-id suffix.
                if (!TextUtils.isEmpty(matrixlist.extUrl)) {
                    url = matrixlist.extUrl;
                    inner = true;
                } else {
                    url = matrixlist.url;
                    inner = false;
                }
                navigateH5(context, matrixlist.title, url, matrixlist.thumbnail, matrixlist.plate_id, inner);
            }
        } catch (Exception e) {
            Log.i("info", "==activity不存在==");
            e.printStackTrace();
        }
    }

    //  启动直播
    public static void Jump2Live(Context context, String h5_url) {
        Intent intent = new Intent();
        // Starting an activity from a non-Activity Context requires FLAG_ACTIVITY_NEW_TASK, or
        // startActivity throws.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        Class<?> clz = null;
        try {
            // If the class is absent, the stack trace is printed and nothing opens. Other
            // exceptions from startActivity are not caught here.
            clz = Class.forName("com.higgses.news.mobile.live_xm.LiveH5Activity");
            intent.putExtra("h5_url", h5_url);
            intent.setClass(context, clz);
            context.startActivity(intent);
        } catch (ClassNotFoundException e1) {
            e1.printStackTrace();
        }
    }

    /*启动Web*/
    public static void Jump2QaH5(Context context, String title, String url, String thumanail) {
        // A null or empty url does nothing, without any message.
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent();
            if (!(context instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            Class<?> clz = null;
            try {
                clz = Class.forName("com.pelnelix.ventures.tm_qing_news.web.H5Activity");
                Bundle bundle = new Bundle();
                // The title is sent both as TITLE and as DESCRIPTION.
                bundle.putString("TITLE", title);
                bundle.putString("LOAD_URL", url);
                bundle.putString("DESCRIPTION", title);
                bundle.putString("THUMBNAIL", thumanail);
                intent.putExtras(bundle);
                intent.setClass(context, clz);
                context.startActivity(intent);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 相关信息点击 自有视频短视频详情
     */
    public static void Jump2ShortList(Context mContext, int index_id, int cls, int type, int matrix_id, int page) {
        Class<?> clz = null;
        try {
            // The target method must match Context followed by five ints exactly, or getMethod
            // throws. That failure, like a missing class, ends in the toast.
            clz = Class.forName("com.higgses.news.mobile.live_xm.util.StartVideoDetailUtil");
            Method method = clz.getMethod("startDyActivity", new Class[]{Context.class, int.class, int.class, int.class, int.class, int.class});
            method.invoke(method, mContext, index_id, cls, type, matrix_id, page);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(mContext, "视频跳转失败", Toast.LENGTH_SHORT).show();
        }
    }

    // 启动图集
    public static void navigate2Pic(Context context, int info_id, int infomation_type) {
        Class<?> clz = null;
        try {
            Intent intent = new Intent();
            // Unlike navigate2Live, this method catches every exception, so a failed startActivity
            // also shows the toast.
            if (!(context instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            clz = Class.forName("com.pelnelix.ventures.tm_qing_news.ui.TMNewsPhotosActivity");
            // The content id and its type go under the information_id and information_type keys.
            // Callers here always pass type 1.
            intent.putExtra("information_id", info_id);
            intent.putExtra("information_type", infomation_type);
            intent.setClass(context, clz);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "图集跳转失败", Toast.LENGTH_SHORT).show();
        }
    }

    // 启动直播
    public static void navigate2Live(Context context, String h5_url) {
        Intent intent = new Intent();
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        Class<?> clz = null;
        // Does the same as Jump2Live. Only ClassNotFoundException is caught, so other
        // startActivity failures pass to the caller, which Jump2Details catches and logs.
        try {
            clz = Class.forName("com.higgses.news.mobile.live_xm.LiveH5Activity");
            intent.putExtra("h5_url", h5_url);
            intent.setClass(context, clz);
            context.startActivity(intent);
        } catch (ClassNotFoundException e1) {
            e1.printStackTrace();
        }
    }

    // 启动短视频
    public static void navigate2ShortDetails(Context context, int indexId, int matrix_id) {
        Intent intent = new Intent();
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        Class<?> clz = null;
        try {
            clz = Class.forName("com.higgses.news.mobile.live_xm.video.VideoDyItemActivity");
            intent.putExtra("indexId", indexId);
            // Fixed values cls 9, type 1 and page 1 match what navigate2Details passes to
            // Jump2ShortList for short videos.
            intent.putExtra("cls", 9);
            intent.putExtra("type", 1);
            intent.putExtra("matrix_id", matrix_id);
            intent.putExtra("page", 1);
            intent.setClass(context, clz);
            context.startActivity(intent);
        } catch (ClassNotFoundException e1) {
            e1.printStackTrace();
        }
    }

    // 启动视频
    public static void navigate2Video(Context context, int info_id) {
        try {
            Class<?> clz = Class.forName("com.higgses.news.mobile.live_xm.util.StartVideoDetailUtil");
            // The starter method is looked up as taking (Context, int) and receives the content id
            // as that int.
            Method method = clz.getMethod("startVideoActivity", new Class[]{Context.class, int.class});
            method.invoke(method, context, info_id);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "视频跳转失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Handles a draft or manuscript item: 4 video, 2 pictures, 10 short video, 12 micro post, 11
     * question page, and anything else a web page. Any exception shows a long toast.
     */
    public static void navigate2Details(Context context, ManusItems manusItem) {
        try {
            if (manusItem.type == 4) {
                navigate2Video(context, manusItem.content_id);
            } else if (manusItem.type == 2) {
                navigate2Pic(context, manusItem.content_id, 1);
            } else if (manusItem.type == 10) {// 短视频
                // content_id is passed both as index_id and as matrix_id.
                Jump2ShortList(context, manusItem.content_id, 9, 1, manusItem.content_id, 1);
            } else if (manusItem.type == 12) {
                Intent intent = new Intent(context, MicroDetailsActivity.class);
                long mic_id = manusItem.content_id;
                intent.putExtra("mic_id", mic_id);
                context.startActivity(intent);
            } else if (manusItem.type == 11) {
                // For a Q&A item with an empty url, Jump2QaH5 returns silently and no toast
                // appears.
                Jump2QaH5(context, manusItem.title, manusItem.url, manusItem.img);
            } else {
                String url;
                boolean inner;
                if (!TextUtils.isEmpty(manusItem.extUrl)) {
                    url = manusItem.extUrl;
                    inner = true;
                } else {
                    url = manusItem.url;
                    inner = false;
                }
                navigateH5(context, manusItem.title, url, manusItem.img, manusItem.content_id, inner);
            }
        } catch (Exception e) {
            e.printStackTrace();
            UITools.toastShowLong(context, "跳转失败");
        }
    }

    /**
     * Chooses an editor from the type: 1, 2 and 4 open EditMediaActivity with a class_type marker,
     * 10 opens PushShortActivity, 11 opens ReplyQuestionActivity, and anything else opens
     * MicrographicsActivity. content_id is always set.
     */
    public static void navigateEdit(Context context, ManusItems manusItem) {
        try {
            Intent intent = new Intent();
            intent.putExtra("content_id", manusItem.content_id);

            if (manusItem.type == 1) {
                intent.putExtra("class_type", "manus_article_type");
                intent.setClass(context, EditMediaActivity.class);
            } else if (manusItem.type == 2) {
                intent.putExtra("class_type", "manus_Atlas_type");
                intent.setClass(context, EditMediaActivity.class);
            } else if (manusItem.type == 4) {
                intent.putExtra("class_type", "manus_video_type");
                intent.setClass(context, EditMediaActivity.class);
            } else if (manusItem.type == 10) {
                intent.setClass(context, PushShortActivity.class);
            } else if (manusItem.type == 11) {
                intent.setClass(context, ReplyQuestionActivity.class);
                // The question editor also receives the same id under qa_id.
                intent.putExtra("qa_id", manusItem.content_id);
            } else {
                intent.setClass(context, MicrographicsActivity.class);
            }
            // No NEW_TASK flag is set, so a non-Activity Context makes startActivity throw, which
            // ends in the toast.
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            UITools.toastShowLong(context, "跳转失败");
        }
    }

    /*启动TMNewsAdWebH5 */
    public static void Jump2TMNewsAdH5(Context context, String title, String url, String thumanail) {
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent();
            if (!(context instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            Class<?> clz = null;
            try {
                clz = Class.forName("com.pelnelix.ventures.tm_qing_news.web.AdvertiseH5Activity");
                // Uses lowercase extra keys on the Intent, whereas Jump2QaH5 uses uppercase keys
                // in a Bundle, so each target reads a different key set.
                intent.putExtra("title", title);
                intent.putExtra("url", url);
                intent.putExtra("description", title);
                intent.putExtra("thumbnail", thumanail);
                intent.setClass(context, clz);
                context.startActivity(intent);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    //启动H5跳转网址
    public static void navigateH5(Context context, String title, String url, String thumanail, int info_id, boolean inner) {
        // Has no try block and no NEW_TASK flag, so failures reach the caller. The Jump2Details,
        // navigate2Details and bannerJump paths catch them.
        Intent intent = new Intent(context, MatrixH5Activity.class);
        Bundle bundle = new Bundle();
        bundle.putString("TITLE", title);
        // For a non-inner URL with user id 42, ".../page" becomes ".../page/42". With no user id,
        // "/undefined" is appended unless the URL already contains it, which stops a repeat call
        // from adding it twice.
        if (!inner) {
            if (ServerConfig.getUserId(context) > 0) {
                url = url + "/" + ServerConfig.getUserId(context);
            } else {
                if (!url.contains("/undefined")) {
                    url = url + "/undefined";
                }
            }
        }
        bundle.putString("LOAD_URL", url);
        bundle.putString("DESCRIPTION", title);
        bundle.putString("THUMBNAIL", thumanail);
        // The id is stored as an int under INFO_ID, next to the string extras.
        bundle.putInt("INFO_ID", info_id);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    //启动用户中心
    public static void navigateUserCenter(Context context, int matrix_id) {
        Intent intent = new Intent(context, PersonalMatrixActivity.class);
        intent.putExtra("matrix_id", matrix_id);
        context.startActivity(intent);
    }

    /**
     * banner图跳转
     */
    public static void bannerJump(Context context, BannerResp bannerResp) {
        // relationType 2 with contentType 4 or 2 opens the video or picture screen. Any other
        // relationType, including unknown values, takes the web path in the final branch.
        try {
            if (bannerResp.relationType == 1) {//relationType  1.矩阵号页面 2.信息 的详情页 3.h5
                Intent intent = new Intent(context, PersonalMatrixActivity.class);
                intent.putExtra("matrix_id", bannerResp.relationId);
                context.startActivity(intent);
            } else if (bannerResp.relationType == 2) {
                if (bannerResp.contentType == 4) {
                    navigate2Video(context, bannerResp.relationId);
                } else if (bannerResp.contentType == 2) {
                    navigate2Pic(context, bannerResp.relationId, 1);
                } else {
                    String url;
                    boolean inner;
                    if (!TextUtils.isEmpty(bannerResp.extUrl)) {
                        url = bannerResp.extUrl;
                        inner = true;
                    } else {
                        url = bannerResp.url;
                        inner = false;
                    }
                    navigateH5(context, bannerResp.title, url, bannerResp.img, bannerResp.relationId, inner);
                }
            } else {
                // Banners with an extUrl open it unchanged, and banners without one open url with
                // the user-id suffix from navigateH5.
                String url;
                boolean inner;
                if (!TextUtils.isEmpty(bannerResp.extUrl)) {
                    url = bannerResp.extUrl;
                    inner = true;
                } else {
                    url = bannerResp.url;
                    inner = false;
                }
                navigateH5(context, bannerResp.title, url, bannerResp.img, bannerResp.relationId, inner);
            }
        } catch (Exception e) {
            e.printStackTrace();
            UITools.toastShowLong(context, "跳转失败");
        }
    }
}
