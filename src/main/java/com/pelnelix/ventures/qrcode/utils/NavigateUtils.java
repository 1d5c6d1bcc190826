package com.pelnelix.ventures.qrcode.utils;

import android.content.Context;

import com.ixnevex.matrixnum.utils.JumpUtils;

/**
 * Opens the host's detail screens that H5 pages ask for.
 */
public class NavigateUtils {

    public static void navigate2Pic(Context context, int info_id, int infomation_type) {
        JumpUtils.navigate2Pic(context, info_id, infomation_type);
    }

    public static void navigate2Video(Context context, int info_id) {
        JumpUtils.navigate2Video(context, info_id);
    }
}
