/*
 * Keeps one process-wide instance that holds the application context and the app config fetched
 * from the backend. init prepares the base URL and the error-message config, creates the instance,
 * and then starts a fetch with no listener. getAppConfig hands out the cached config at once, or
 * queues the listener and starts a fetch if none is running. onLoaded caches the result and
 * notifies the queued listeners. The getters read fields of the cached config and return null
 * until it has arrived.
 */
package com.pelnelix.ventures.devkit;

import android.content.Context;

import com.pelnelix.ventures.api.config.ConfigLoader;
import com.pelnelix.ventures.config.TMServerConfig;
import com.pelnelix.ventures.devkit.pojo.AppConfig;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Devkit core: holds the application context and the server's app config (WebView user agent,
 * upload-cloud settings). init() starts fetching the config.
 */
public class TmDevkit {

    /**
     * Volatile so that the unlocked checks in init and getInstance see a fully built instance
     * published by another thread.
     */
    private static volatile TmDevkit sInstance;

    private final Context applicationContext;
    private AppConfig appConfig;
    /**
     * True while a fetch is in flight. It is cleared on both success and error, so a later
     * getAppConfig can start a new fetch.
     */
    private boolean loading;
    /**
     * Listeners waiting for the first successful fetch. The list is only touched while holding
     * this instance's lock.
     */
    private final List<OnConfigListener> pending = new ArrayList<>();

    private TmDevkit(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    /**
     * Idempotent. Sets TMServerConfig.BASE_URL first when it is still unset.
     */
    public static void init(Context context) {
        // A fast path that takes no lock. The check is repeated inside the block because two
        // threads can both pass it.
        if (sInstance != null) {
            return;
        }
        synchronized (TmDevkit.class) {
            if (sInstance != null) {
                return;
            }
            // Keeps the application context rather than an activity, and falls back to the given
            // context when it has none.
            Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            // BASE_URL must be set before the fetch below, because ServerConfig builds its
            // Retrofit service from it on first use.
            if (TMServerConfig.BASE_URL == null) {
                TMServerConfig.init(appContext);
            }
            ConfigLoader.init(appContext);
            sInstance = new TmDevkit(appContext);
        }
        // Called outside the lock to start the prefetch. A null listener only triggers loading and
        // queues nothing.
        sInstance.getAppConfig(null);
    }

    public static boolean isInit() {
        return sInstance != null;
    }

    /**
     * @throws IllegalStateException before init
     */
    public static TmDevkit getInstance() {
        if (sInstance == null) {
            throw new IllegalStateException("TmDevkit.init has not been called");
        }
        return sInstance;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    public synchronized boolean isGetConfigSucceed() {
        return appConfig != null;
    }

    /**
     * Gives the app config to listener on the main thread: at once when it is cached, else after
     * the (single) fetch succeeds. A failed fetch keeps the listeners for the next call.
     */
    public synchronized void getAppConfig(OnConfigListener listener) {
        // When the config is cached, the listener runs synchronously on the caller's thread.
        if (appConfig != null) {
            if (listener != null) {
                listener.onConfig(appConfig);
            }
            return;
        }
        if (listener != null) {
            pending.add(listener);
        }
        // A caller that arrives while a fetch runs only queues its listener, so one request serves
        // them all.
        if (loading) {
            return;
        }
        loading = true;
        ServerConfig.getAppConfig()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onLoaded, e -> {
                    // The error path retakes the lock before clearing the flag. Queued listeners
                    // stay queued until a later getAppConfig call starts a fetch that succeeds.
                    synchronized (TmDevkit.this) {
                        loading = false;
                    }
                });
    }

    private void onLoaded(AppConfig config) {
        List<OnConfigListener> listeners;
        synchronized (this) {
            appConfig = config;
            loading = false;
            // The list is copied and cleared under the lock, and the listeners are called after it
            // is released, so listener code never runs while holding the lock.
            listeners = new ArrayList<>(pending);
            pending.clear();
        }
        for (OnConfigListener listener : listeners) {
            listener.onConfig(config);
        }
    }

    /**
     * A synchronized read so the getters see the config that onLoaded set on the main thread.
     */
    private synchronized AppConfig.Config config() {
        return appConfig == null ? null : appConfig.config;
    }

    /**
     * The extra WebView user agent (webview_userAgent), or null.
     */
    public String getUserAgent() {
        AppConfig.Config c = config();
        return c == null ? null : c.userAgent;
    }

    public String getOssEndpoint() {
        AppConfig.Config c = config();
        return c == null ? null : c.endpoint;
    }

    public String getOssBucketName() {
        AppConfig.Config c = config();
        return c == null ? null : c.bucket;
    }

    /**
     * The server config names no STS service (uploads go to the backend, see UploadUtils), so
     * this is always null.
     */
    public String getOssStsServerUrl() {
        return null;
    }

    public String getOosAccesskey() {
        AppConfig.Config c = config();
        return c == null ? null : c.ecloudAccessKeyId;
    }

    public String getOosBucket() {
        AppConfig.Config c = config();
        return c == null ? null : c.ecloudBucket;
    }

    public String getOosEndPoint() {
        AppConfig.Config c = config();
        return c == null ? null : c.ecloudEndpoint;
    }

    public String getOosSecretAccesskey() {
        AppConfig.Config c = config();
        return c == null ? null : c.ecloudSecretAccessKey;
    }

    public String getObsAccesskey() {
        AppConfig.Config c = config();
        return c == null ? null : c.huaweiObsAccessKeyId;
    }

    public String getObsBucket() {
        AppConfig.Config c = config();
        return c == null ? null : c.huaweiObsBucket;
    }

    public String getObsSecretAccesskey() {
        AppConfig.Config c = config();
        return c == null ? null : c.huaweiObsSecretAccessKey;
    }

    public String getObsEndPoint() {
        AppConfig.Config c = config();
        return c == null ? null : c.huaweiObsServer;
    }

    public interface OnConfigListener {
        void onConfig(AppConfig appConfig);
    }
}
