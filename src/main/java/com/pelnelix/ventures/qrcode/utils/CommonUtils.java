/*
 * Gathers helpers the QR screen calls: size and status-bar values, device and app identity,
 * headers for the logged-in user and encryption of request payloads. Most are one-line hand-offs
 * to module utilities or the platform; only encrypt and getHeader hold their own logic.
 */
package com.pelnelix.ventures.qrcode.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Base64;

import com.ixnevex.matrixnum.config.ServerConfig;
import com.ixnevex.matrixnum.utils.DeviceIdUtils;
import com.ixnevex.tvlive2.UITools;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class CommonUtils {

    public static int dp2px(Context context, float dpValue) {
        return UITools.dip2px(context, dpValue);
    }

    public static float getStatusBarHeight(Context context) {
        return UITools.getStatusBarHeight(context);
    }

    /**
     * AES/ECB/PKCS5Padding with the module key ServerConfig.AES_PASSWORD, as Base64 on one line.
     */
    public static String encrypt(String content) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            // The key is the UTF-8 bytes of the password string; AES accepts only 16, 24 or 32
            // bytes, and any other length fails here and surfaces as IllegalStateException.
            cipher.init(Cipher.ENCRYPT_MODE,
                    new SecretKeySpec(ServerConfig.AES_PASSWORD.getBytes(StandardCharsets.UTF_8), "AES"));
            // NO_WRAP keeps the Base64 text on one line with no newline, so it can go as a single
            // form field.
            return Base64.encodeToString(cipher.doFinal(content.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The logged-in user's token and member id as request headers; empty when logged out.
     */
    public static Map<String, String> getHeader(Context context) {
        Map<String, String> header = new HashMap<>();
        TMUser user = TMSharedPUtil.getTMUser(context);
        // Member id 0 means logged out and the map stays empty; user 42 with a token gives
        // member_id "42" plus token, while an empty token is left out.
        if (user.getMember_id() != 0) {
            header.put("member_id", String.valueOf(user.getMember_id()));
            if (!TextUtils.isEmpty(user.getToken())) {
                header.put("token", user.getToken());
            }
        }
        return header;
    }

    public static String getDeviceId() {
        return DeviceIdUtils.getDeviceId();
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An empty name stands for a package the manager cannot find.
            return "";
        }
    }
}
