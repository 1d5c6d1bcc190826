/*
 * Keeps one process-wide app configuration in memory and mirrors it as JSON under key "config" in
 * the "tv_radio_config" store. saveConfig swaps the memory copy at once and writes to storage on
 * an RxJava io thread. getConfig reads storage only while the memory copy is null.
 */
package com.ixnevex.tvlive2.data;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.pelnelix.ventures.devkit.pojo.AppConfig;
import com.pelnelix.ventures.tools.TMSharedP;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class AppConfiger {
    private static final String SP_NAME = "tv_radio_config";
    private static final String CONFIG = "config";
    private AppConfig.Config mConfig;

    private AppConfiger() {

    }

    /**
     * The holder class, and with it the single instance, is initialized on the first call, and JVM
     * class initialization runs that step once even across threads.
     */
    public static AppConfiger getInstance() {
        return AppConfiger.AppConfigerHolder.INSTANCE;
    }

    /**
     * 保存应用配置信息
     */
    public void saveConfig(final Context mContext, AppConfig.Config config) {
        // Set before the background write starts, so a getConfig call made before the write ends
        // still returns this value.
        mConfig = config;
        Observable
                .create(new ObservableOnSubscribe<Boolean>() {
                    @Override
                    public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                        Gson gson = new Gson();
                        String jsonData = gson.toJson(config);
                        TMSharedP.putString(mContext, SP_NAME, CONFIG, jsonData);
                        emitter.onNext(true);
                    }
                })
                .subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        Log.d("AppConfiger", "save complete ");
                    }
                });

    }

    /**
     * Returns null if storage holds no text or empty text, or if Gson fails to parse it. The
     * exception is printed and swallowed, so the next call tries storage again.
     */
    @Nullable
    public AppConfig.Config getConfig(Context mContext) {
        if (mConfig == null) {
            try {
                String data = TMSharedP.getString(mContext, SP_NAME, CONFIG);
                if (!TextUtils.isEmpty(data)) {
                    Gson gson = new Gson();
                    mConfig = gson.fromJson(data, AppConfig.Config.class);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return mConfig;
    }


    private static class AppConfigerHolder {
        private static final AppConfiger INSTANCE = new AppConfiger();
    }
}
