/*
 * Collects static helpers shared by the screens. It covers dp conversion and screen width, title
 * bar setup under a translucent status bar, the recent-day list with its year lookup, and a
 * program time-state check. It also holds login and share entry points, a reused toast, and list
 * width measurement. Title bars take their top padding from getStatusBarHeight and their
 * background from a saved bitmap or ServerConfig.getThemeColor. getWeekDay reads
 * ServerConfig.recentDays, so the list length depends on the value TvRadioUtils has loaded.
 */
package com.ixnevex.tvlive2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.ixnevex.tvlive2.adapter.StreamAdapter;
import com.ixnevex.tvlive2.data.WeekDayBean;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.share.bean.TMLinkShare;
import com.pelnelix.ventures.share.util.TMShareUtil;
import com.pelnelix.ventures.tools.TMStatusBarUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class UITools {
    /**
     * One Toast is reused by toastShowLong, so repeated messages replace each other instead of
     * queueing.
     */
    private static Toast strLongtoast;

    /**
     * Rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5 + 0.5, so 28.
     */
    public static int dip2px(Context context,float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static void initTitleBar(Activity activity, View barView){
        //设置沉浸模式
        TMStatusBarUtil.translucentStatusBar(activity, true);
        // Truncated to whole pixels. The padding keeps the bar's content below the translucent
        // status bar.
        int statusHeight= (int) getStatusBarHeight(activity);
        barView.setPadding(0,statusHeight,0,0);

        // A saved title bar image takes priority over the theme color.
        Bitmap bitmap = TMSharedPUtil.getTMTitleBarColor(activity);
        if (bitmap != null){
            barView.setBackground(new BitmapDrawable(activity.getResources(),bitmap));
        }else {
            int color=ServerConfig.getThemeColor(activity);
            barView.setBackgroundColor(color);
        }
    }

    public static void initTitleBlackBar(Activity activity, View barView){
        //设置沉浸模式
        TMStatusBarUtil.translucentStatusBar(activity, true);
        int statusHeight= (int) getStatusBarHeight(activity);
        barView.setPadding(0,statusHeight,0,0);
        barView.setBackgroundColor(Color.BLACK);
    }

    /**
     * Works like initTitleBar but uses the caller's bitmap; a null bitmap falls back to the theme
     * color.
     */
    public static void initTitleBarBitMap(Activity activity, View barView ,Bitmap bitmap){
        //设置沉浸模式
        TMStatusBarUtil.translucentStatusBar(activity, true);
        int statusHeight= (int) getStatusBarHeight(activity);
        barView.setPadding(0,statusHeight,0,0);
        if (bitmap != null){
            barView.setBackground(new BitmapDrawable(activity.getResources(),bitmap));
        }else {
            int color=ServerConfig.getThemeColor(activity);
            barView.setBackgroundColor(color);
        }
    }

    /**
     * 获取状态栏高度
     */
    public static float getStatusBarHeight(Context context) {
        float result = 0;
        try {
            // Looks up the platform's own status bar dimension. The result stays 0 when the
            // dimension is missing or the lookup fails, so callers add no padding.
            int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                result = context.getResources().getDimension(resourceId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 得到屏幕的宽度
     */
    public static int getWindowWidth(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        // Full width of the default display, in pixels.
        wm.getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        return width;
    }
    /**
     * Returns today's weekday name in Chinese, chosen from DAY_OF_WEEK; the empty default is
     * returned only if no case matches.
     */
    public static String isToday() {
        Calendar cal = Calendar.getInstance();
        int index = cal.get(Calendar.DAY_OF_WEEK);
        String weekday = "";
        switch (index) {
            case Calendar.SUNDAY:
                weekday = "星期日";
                break;

            case Calendar.MONDAY:
                weekday = "星期一";
                break;

            case Calendar.TUESDAY:
                weekday = "星期二";
                break;

            case Calendar.WEDNESDAY:
                weekday = "星期三";
                break;

            case Calendar.THURSDAY:
                weekday = "星期四";
                break;

            case Calendar.FRIDAY:
                weekday = "星期五";
                break;

            case Calendar.SATURDAY:
                weekday = "星期六";
                break;
        }
        return weekday;
    }

    public static List<WeekDayBean> getWeekDay(Context context) {
        // Produces at least 7 entries: a recentDays of 3 gives 7, and 10 gives 10.
        int day = ServerConfig.recentDays<7?7:ServerConfig.recentDays;
        Calendar c = Calendar.getInstance();
        List<WeekDayBean> isToday = new ArrayList<>();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd");
        for (int i = 0; i < day; i++) {
            if (i == 0) {
                // The first pass keeps today, and each later pass steps back one day. Calendar
                // rolls the month and year over, so the list runs from today backwards.
                c.set(Calendar.DATE, c.get(Calendar.DATE));
            } else {
                c.set(Calendar.DATE, c.get(Calendar.DATE) - 1);
            }
            WeekDayBean dayBean = new WeekDayBean();
            // The day text holds only month and day; yearForDay recovers the year.
            dayBean.setDay(simpleDateFormat.format(c.getTime()));
            dayBean.setWeek(c.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.CHINA));
            // Only entry 0, which is today, is checked.
            if (i == 0) {
                dayBean.setChecked(true);
            } else {
                dayBean.setChecked(false);
            }
            isToday.add(dayBean);
        }
        return isToday;
    }

    /**
     * The year that puts a strip day ("MM-dd") nearest to today, so a day from the end of December
     * picked early in January belongs to the year before.
     */
    public static String yearForDay(String day) {
        // Tries last year, this year and next year, and keeps the one whose midnight on that day
        // is closest to now. Early in January, "12-30" lies a few days back in last year but
        // almost a year ahead in this one, so last year wins.
        int thisYear = Calendar.getInstance().get(Calendar.YEAR);
        SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINESE);
        long now = System.currentTimeMillis();
        int best = thisYear;
        long bestDiff = Long.MAX_VALUE;
        for (int y = thisYear - 1; y <= thisYear + 1; y++) {
            try {
                long diff = Math.abs(dayFormat.parse(y + "-" + day).getTime() - now);
                if (diff < bestDiff) {
                    bestDiff = diff;
                    best = y;
                }
            } catch (ParseException e) {
                // Any day that cannot be parsed gives the current year.
                return String.valueOf(thisYear);
            }
        }
        return String.valueOf(best);
    }

    /**
     * Compares now with a start and an optional end, both given as epoch seconds. It returns 0
     * when now is after the end, 1 when now is between start and end, and 2 otherwise. Both
     * strings must parse as int, or NumberFormatException is thrown.
     */
    public static int isPlayingState(String startTime, String endTime) {
        Date date = new Date(System.currentTimeMillis());
        Date tvStartTime = new Date(Integer.parseInt(startTime) * 1000l);
        int which = 2;
        // Without an end time, a program that started on the same month and day as now gives 1,
        // one that started on an earlier day gives 0, and one not yet started gives 2.
        if (TextUtils.isEmpty(endTime)) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM:dd");
            String day = simpleDateFormat.format(date);
            String tvDay = simpleDateFormat.format(tvStartTime);
            if (date.after(tvStartTime)) {
                if (day.equals(tvDay)) {
                    which = 1;
                } else {
                    which = 0;
                }
            } else {
                which = 2;
            }

        } else {
            Date tvEndTime = new Date(Integer.parseInt(endTime) * 1000l);
            // A moment equal to the start or end time gives 2, because after and before are strict
            // comparisons.
            if (date.after(tvStartTime) && date.after(tvEndTime)) {
                which = 0;
            }  else if (date.after(tvStartTime) && date.before(tvEndTime)) {
                which = 1;
            } else {
                which = 2;
            }
        }
        return which;
    }

    /**
     * Adds the user's member_id, username and avatar to url as query parameters, each value
     * encoded, after "?" when url has no query yet.
     */
    public static String appendUser(String url, TMUser user) {
        // member_id is an int and is added unencoded; only the name and avatar go through
        // Uri.encode. A url that already contains "?" gets the fields after "&". user must be
        // non-null.
        return url + (url != null && url.contains("?") ? "&" : "?") + "member_id=" + user.getMember_id()
                + "&username=" + Uri.encode(user.getMember_name()) + "&avatar=" + Uri.encode(user.getHead_pic());
    }

    /**
     * Returns the saved user, or null after trying to open login. A member_id of 0 counts as
     * logged out, which matches the 0 fallback in ServerConfig.getUserId.
     */
    public static TMUser toLogin(Context context) {
        TMUser user = TMSharedPUtil.getTMUser(context);
        if (user == null || user.getMember_id() == 0) {
            try {
                // The action name is built from the package name. If no activity handles it,
                // startActivity throws and a short login-prompt toast is shown instead.
                Intent intent = new Intent(context.getPackageName() + ".usercenter.login");
                context.startActivity(intent);
            } catch (Exception e){
                Toast.makeText(context,"请先登录",Toast.LENGTH_SHORT).show();
            }
            return null;
        } else {
            return user;
        }
    }

    public static void share(Context context, TMLinkShare linkShare, ShareCallBack shareCallBack) {
        // shareCallBack fires on success and on error but not on cancel; only success shows a
        // toast.
        TMShareUtil.getInstance(context).shareLink(linkShare, new PlatformActionListener(){

            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                if (shareCallBack!=null){
                    shareCallBack.onShareState();
                }
                Toast.makeText(context,"分享成功",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                if (shareCallBack!=null){
                    shareCallBack.onShareState();
                }
            }

            @Override
            public void onCancel(Platform platform, int i) {

            }
        });

    }

    public interface ShareCallBack{
        void onShareState();
    }

    /**
     * Null or empty messages are ignored. The text is shown for Toast.LENGTH_SHORT.
     */
    public static void toastShowLong(Context context, String mes) {
        if (!TextUtils.isEmpty(mes)) {
            if (strLongtoast != null) {
                strLongtoast.setText(mes);
                strLongtoast.setDuration(Toast.LENGTH_SHORT);
            } else {
                strLongtoast = Toast.makeText(context, mes, Toast.LENGTH_SHORT);
            }
            strLongtoast.show();
        }

    }

    /**
     * Measures every adapter row with no width or height limit and returns the widest, or 0 for an
     * empty adapter.
     */
    public static int measureContentWidth(StreamAdapter listAdapter,Context context) {
        ViewGroup mMeasureParent = null;
        int maxWidth = 0;
        View itemView = null;
        int itemType = 0;

        final int widthMeasureSpec =
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        final int heightMeasureSpec =
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        final int count = listAdapter.getCount();
        for (int i = 0; i < count; i++) {
            final int positionType = listAdapter.getItemViewType(i);
            // A recycled view is passed to getView only while consecutive rows share a view type.
            // A change of type drops it, so getView inflates a view that fits the new type.
            if (positionType != itemType) {
                itemType = positionType;
                itemView = null;
            }

            if (mMeasureParent == null) {
                // Created once and used only as the parent argument, so rows can inflate with
                // layout params; rows are never added to it.
                mMeasureParent = new FrameLayout(context);
            }

            itemView = listAdapter.getView(i, itemView, mMeasureParent);
            itemView.measure(widthMeasureSpec, heightMeasureSpec);

            final int itemWidth = itemView.getMeasuredWidth();

            if (itemWidth > maxWidth) {
                maxWidth = itemWidth;
            }
        }

        return maxWidth;
    }
    public static void setTitleColor(TextView titleView) {
        try {
            // A missing or unparsable saved color throws inside the try; the error is printed and
            // the text color stays as it was.
            int titleColor = Color.parseColor(TMSharedPUtil.getTMTitleTextColor(titleView.getContext().getApplicationContext()));
            titleView.setTextColor(titleColor);
        } catch (Exception e){
            e.printStackTrace();
        }
    }
    public static void setImageColor(ImageView imageView) {
        try {
            // Tints with the same saved title text color as setTitleColor; on failure the existing
            // color filter is left unchanged.
            int imageColor = Color.parseColor(TMSharedPUtil.getTMTitleTextColor(imageView.getContext().getApplicationContext()));
            imageView.setColorFilter(imageColor);
        } catch (Exception e){
            e.printStackTrace();
        }
    }
}
