package com.pelnelix.ventures.devkit.network;

import android.net.Uri;
import android.text.TextUtils;

import com.pelnelix.ventures.config.TMServerConfig;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * Used with SSLHelper's certificate: accepts the backend's own host (its certificate is the one
 * trusted there) and checks any other host the usual way.
 */
public class TmHostNameVerifier implements HostnameVerifier {

    @Override
    public boolean verify(String hostname, SSLSession session) {
        String baseUrl = TMServerConfig.BASE_URL;
        if (!TextUtils.isEmpty(baseUrl) && hostname.equalsIgnoreCase(Uri.parse(baseUrl).getHost())) {
            return true;
        }
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }
}
