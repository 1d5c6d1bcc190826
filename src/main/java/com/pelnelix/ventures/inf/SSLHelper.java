package com.pelnelix.ventures.inf;

import android.content.Context;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/**
 * Optional pinned certificate for the backend: the X.509 file "tm_server.cer" in assets.
 */
public class SSLHelper {

    /**
     * When true, TmOkClient trusts only the asset certificate.
     */
    public static boolean needSSL = false;

    private static final String CERT_FILE = "tm_server.cer";

    /**
     * @return a socket factory trusting the asset certificate, or null when it is missing or
     * unreadable
     */
    public static SSLSocketFactory getSSLSocketFactory(Context context) {
        try (InputStream in = context.getAssets().open(CERT_FILE)) {
            Certificate certificate = CertificateFactory.getInstance("X.509").generateCertificate(in);
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            keyStore.load(null, null);
            keyStore.setCertificateEntry("tm_server", certificate);
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(keyStore);
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, tmf.getTrustManagers(), null);
            return sslContext.getSocketFactory();
        } catch (Exception e) {
            return null;
        }
    }
}
