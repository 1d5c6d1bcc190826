/*
 * Shares a web page as a link card through TMShareUtil when the share is external or the fragment
 * allows reprinting; otherwise a toast refuses it. The description and thumbnail are filled with
 * fallbacks before sharing, and only a completed share reports back to the fragment.
 */
package com.ixnevex.matrixnum.utils;

import android.text.TextUtils;
import android.util.Log;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.ixnevex.matrixnum.ui.web.MatrixH5Fragment;
import com.pelnelix.ventures.devkit.pojo.AppConfig;
import com.pelnelix.ventures.share.bean.TMLinkShare;
import com.pelnelix.ventures.share.util.TMShareUtil;

import java.util.HashMap;

public class ShareH5Utils {

    public static void share(MatrixH5Fragment h5Fragment, boolean isExternal, String title, String urlString, String thumbUrl, String description) {

        if (isExternal || h5Fragment.canReprint()) {

            if (TextUtils.isEmpty(description)) {
                description = title;
            }
            TMLinkShare linkShare = new TMLinkShare();
            linkShare.setDescription(description);

            linkShare.setTitle(title);
            linkShare.setUrl(urlString);
            String thumb = null;
            if (!TextUtils.isEmpty(thumbUrl)) {
                // thumbUrl may hold several comma-separated URLs, and the first is used:
                // "a.jpg,b.jpg" gives "a.jpg", while "," splits into zero elements and leaves
                // thumb null.
                String[] split = thumbUrl.split(",");
                if (split.length >= 1) {
                    thumb = split[0];
                }
            } else {
                // Without a thumbnail URL the configured share logo is used; if that is absent
                // too, the share goes out with a null thumb.
                AppConfig.Config config = AppConfiger.getInstance().getConfig(h5Fragment.getContext());
                if (config != null && !TextUtils.isEmpty(config.shareLogo)) {
                    thumb = config.shareLogo;
                }
            }
            linkShare.setThumb(thumb);
            TMShareUtil.getInstance(h5Fragment.getContext()).shareLink(linkShare, new PlatformActionListener() {
                @Override
                public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                    Log.d("info", "===分享成功==");
                    // Only success calls handleShareCallback; onError and onCancel do nothing.
                    h5Fragment.handleShareCallback();
                }

                @Override
                public void onError(Platform platform, int i, Throwable throwable) {

                }

                @Override
                public void onCancel(Platform platform, int i) {

                }
            });
        } else {
            UITools.toastShowLong(h5Fragment.getContext(), "不允许分享");
        }
    }
}
