package com.pelnelix.ventures.share.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.pelnelix.ventures.share.bean.TMLinkShare;

import java.util.HashMap;

import cn.sharesdk.framework.PlatformActionListener;

/**
 * Shares links through Android's share chooser (ACTION_SEND, plain text).
 */
public class TMShareUtil {

    private final Context context;

    private TMShareUtil(Context context) {
        this.context = context;
    }

    /**
     * @param context the screen that shares; the chooser opens over it
     */
    public static TMShareUtil getInstance(Context context) {
        return new TMShareUtil(context);
    }

    /**
     * Opens the chooser with the title (as subject and first line) and the url, then tells the
     * listener onComplete, or onError when no app can share. The platform argument is null.
     */
    public void shareLink(TMLinkShare linkShare, PlatformActionListener listener) {
        String title = linkShare.getTitle() == null ? "" : linkShare.getTitle();
        String url = linkShare.getUrl() == null ? "" : linkShare.getUrl();
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, title);
        send.putExtra(Intent.EXTRA_TEXT, TextUtils.isEmpty(title) ? url : title + "\n" + url);
        Intent chooser = Intent.createChooser(send, "分享到");
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(chooser);
        } catch (ActivityNotFoundException e) {
            if (listener != null) {
                listener.onError(null, 0, e);
            }
            return;
        }
        if (listener != null) {
            listener.onComplete(null, 0, new HashMap<String, Object>());
        }
    }
}
