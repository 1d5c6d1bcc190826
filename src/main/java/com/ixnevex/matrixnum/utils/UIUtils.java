/*
 * Sends fire-and-forget statistics requests. incNum bumps a view or forward counter on one of two
 * endpoints, and the footprint methods record the user's reading history with a JSON payload. Each
 * request runs on the io scheduler, and failures are only logged or printed. The footprint methods
 * send nothing when no user is stored.
 */
package com.ixnevex.matrixnum.utils;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.ixnevex.matrixnum.bean.BaseResult;
import com.ixnevex.matrixnum.config.ServerConfig;
import com.ixnevex.matrixnum.network.Api;
import com.ixnevex.matrixnum.ui.web.Star;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class UIUtils {

    public static Disposable incNum(Context context, int informationId, String words, int type, int comeIn) {

        Observable<BaseResult> ob;
        // type 1 selects incInformationNum; any other value selects incThemeInInformationNum with
        // the same user id, informationId and words.
        if (type == 1) {
            ob = Api.getInstance().service.incInformationNum(ServerConfig.getUserId(context), informationId,words);
        } else {
            ob = Api.getInstance().service.incThemeInInformationNum(ServerConfig.getUserId(context), informationId,words);
        }
        // The Disposable is returned so the caller can cancel the request, for example when its
        // screen closes.
        Disposable d = ob.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(baseResult -> {
                    // comeIn only chooses the log line; the request is the same either way.
                    if (comeIn == 1) {
                        // 浏览量加1
                        Log.d("TAG", "浏览量+1");
                    } else {
                        // 转发量加 1
                        Log.d("TAG", "转发量+1");
                    }

                }, Throwable::printStackTrace);
        return d;
    }


    public static void addNewsFootprint(Star star, int type, Context context, int newsId, String title, String intro) {
        // function is fixed at 2 here, so articleType stays 1.
        addFootprint(star, 2, type, context, newsId, title, intro);
    }

    private static void addFootprint(Star star, int function, int type, Context context, int newsId, String title, String intro) {
        TMUser tmUser = TMSharedPUtil.getTMUser(context);

        if (tmUser != null) {
            String appId;
            // type 1 marks the footprint as "fcinformation", and any other value marks it as
            // "themeinformation".
            if (type == 1) {
                appId = "fcinformation";
            } else {
                appId = "themeinformation";
            }
            int articleType = 1;
            // The Star is sent as JSON, and Gson writes a null star as the text null.
            String param = new Gson().toJson(star);
            if (function == 1) {
                articleType = 2;
            }
            Api.getInstance().service
                    .addFootprint(newsId, tmUser.getMember_id(), title, intro, null, appId, 1, param, articleType)
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .subscribe(baseResult -> Log.e("FootprintUtils", "msg : " + baseResult.message),
                            throwable -> {
                                Log.e("FootprintUtils", "观看历史失败");
                                throwable.printStackTrace();
                            });
        }
    }

    /**
     * @param context 上下文
     * @param newsId  新闻id
     * @param appId   足迹所属应用标识
     * @param h5url   外链地址
     */
    public static void addExtUrlFootprint(Context context, int newsId, String appId, String h5url) {
        TMUser tmUser = TMSharedPUtil.getTMUser(context);
        // Unlike addFootprint, this method also skips the request when the member id is 0.
        if (tmUser == null || tmUser.getMember_id() == 0) {
            return;
        }

        // The payload carries only the link and extUrl = 1; title and intro are sent as null and
        // articleType as 1.
        Star param = new Star();
        param.h5url = h5url;
        //外链
        param.extUrl = 1;

        String json = new Gson().toJson(param);
        Api.getInstance().service
                .addFootprint(newsId, tmUser.getMember_id(), null, null, null, appId, 1, json, 1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(baseResult -> Log.e("FootprintUtils", "msg : " + baseResult.message),
                        Throwable::printStackTrace);

    }
}
