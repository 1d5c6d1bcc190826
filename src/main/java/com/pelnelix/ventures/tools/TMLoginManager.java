package com.pelnelix.ventures.tools;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells registered listeners when a user logs in or out. TMSharedPUtil.saveTMUser calls login()
 * and clearTMUser calls logout(); listeners run on the caller's thread.
 */
public class TMLoginManager {

    private static final List<OnLoginListener> sListeners = new CopyOnWriteArrayList<>();

    public static void registerLoginChangeListener(OnLoginListener listener) {
        if (listener != null && !sListeners.contains(listener)) {
            sListeners.add(listener);
        }
    }

    public static void unregisterLoginChangeListener(OnLoginListener listener) {
        sListeners.remove(listener);
    }

    public static void login() {
        for (OnLoginListener listener : sListeners) {
            listener.onLogin();
        }
    }

    public static void logout() {
        for (OnLoginListener listener : sListeners) {
            listener.onLogout();
        }
    }

    public interface OnLoginListener {
        void onLogin();

        void onLogout();
    }
}
