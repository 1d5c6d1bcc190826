/*
 * Holds one process-wide AppConfig.Config in memory and also stores it as JSON under the key
 * "config" in the "matrix_news_config" store. saveConfig replaces the in-memory copy at once and
 * writes the JSON on an RxJava IO thread. getConfig returns the cached copy and reads and parses
 * the stored JSON only while nothing is cached.
 */
package com.ixnevex.matrixnum.utils;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.pelnelix.ventures.devkit.pojo.AppConfig;
import com.pelnelix.ventures.tools.TMSharedP;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

public class AppConfiger {
    private static final String SP_NAME = "matrix_news_config";
    private static final String CONFIG = "config";
    /**
     * Shared by all callers through the single instance; null until the first save or successful
     * load.
     */
    private AppConfig.Config mConfig;

    private AppConfiger() {
    }

    public static AppConfiger getInstance() {
        // The holder class is initialized on first access, so the instance is created lazily and
        // only once.
        return AppConfiger.SingletonHolder.INSTANCE;
    }

    public void saveConfig(Context context, AppConfig.Config config) {
        // The cache is set before the background write starts, so getConfig called right after
        // returns this object even if the write has not finished.
        mConfig = config;
        Observable.create((ObservableOnSubscribe<Boolean>) emitter -> {
            Gson gson = new Gson();
            String json = gson.toJson(config);
            TMSharedP.putString(context, SP_NAME, CONFIG, json);
            emitter.onNext(true);
        }).subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(it ->
                        Log.d("info", "save complete ")
                );
    }


    public AppConfig.Config getConfig(Context context) {
        if (mConfig == null) {
            String json = TMSharedP.getString(context, SP_NAME, CONFIG);
            Gson gson = new Gson();
            // If parsing yields null, the cache stays null and the next call reads storage again.
            mConfig = gson.fromJson(json, AppConfig.Config.class);
        }
        return mConfig;
    }


    private static class SingletonHolder {
        private static final AppConfiger INSTANCE = new AppConfiger();
    }

}
