/*
 * Loads server-side switches into the static fields of ServerConfig. getConfig requests the
 * settings list and, on the main thread, walks each key/value entry, copying recognized keys into
 * matching fields. Unrecognized keys are ignored. getSpace instead reads the locally stored base
 * config string and takes the text line spacing from it.
 */
package com.ixnevex.matrixnum.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.ixnevex.matrixnum.bean.BottomConfig;
import com.ixnevex.matrixnum.bean.MatrixConfig;
import com.ixnevex.matrixnum.bean.TemplateConf;
import com.ixnevex.matrixnum.config.ServerConfig;
import com.ixnevex.matrixnum.network.Api;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;

import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class MediaGetConfig {
    public static void getConfig() {
        // The request runs on the io scheduler and the handler on the main thread, so ServerConfig
        // keeps its earlier values until the response arrives.
        Api.getInstance().service.getSetting().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(matrixConfig -> {
                    List<MatrixConfig.DataBean> list = matrixConfig.getData();
                    // An exception thrown inside this handler, such as Integer.parseInt on a
                    // non-numeric value, is routed by RxJava to the error callback below; entries
                    // already processed stay applied and later ones are skipped.
                    for (MatrixConfig.DataBean dataBean : list)
                    {
                        // Keys are compared as literal.equals(key), so an entry with a null key
                        // matches nothing and does not throw.
                        if("content_statistics_show".equals(dataBean.getKey()))
                        {
                         ServerConfig.showStatistics = Integer.parseInt(dataBean.getValue());
                        }
                        else if("recommend_scan_num_show".equals(dataBean.getKey()))
                        {
                            //显示阅读量
                            ServerConfig.showScanNum = Integer.parseInt(dataBean.getValue());

                        }
                        else if ("recommend_issue_num_show".equals(dataBean.getKey()))
                        {
                            ServerConfig.showRecommendNum = Integer.parseInt(dataBean.getValue());

                        }
                        // 通过分享配置
                        else if("weixin".equals(dataBean.getKey()))
                        {
                            // showShareIcon keeps the parsed int, whereas banner_show, follow_show
                            // and type_show below become true only when the value is exactly 1; a
                            // value of 2 gives false, just like 0.
                            ServerConfig.showShareIcon = Integer.parseInt(dataBean.getValue());

                        }
                        else if("qa".equals(dataBean.getKey()))
                        {
                            //投稿提问
                            ServerConfig.showSendQuestion = Integer.parseInt(dataBean.getValue());


                        }
                        else if("banner_show".equals(dataBean.getKey()))
                        {
                            //推荐页顶部banner
                            ServerConfig.bannerShow = Integer.parseInt(dataBean.getValue()) == 1;


                        }
                        else if("follow_show".equals(dataBean.getKey()))
                        {
                            //关注显示与实现
                            ServerConfig.follow_show = Integer.parseInt(dataBean.getValue()) == 1;
                        }
                        else if ("recommend_secend".equals(dataBean.getKey()))
                        {
                            //图片轮播速度
                            ServerConfig.recommendSecend = Integer.parseInt(dataBean.getValue());


                        }else if ("area_code".equals(dataBean.getKey()))
                        {
                            // area_code is the only value stored as the raw string, without
                            // parsing.
                            ServerConfig.areaCode  = dataBean.getValue();
                        }
                        else if ("type_show".equals(dataBean.getKey()))
                        {
                            //首页分区显示与否

                            ServerConfig.isShowClassType = Integer.parseInt(dataBean.getValue()) ==1;
                        }
                        else if ("template_conf".equals(dataBean.getKey()))
                        {
                            //首页 推荐页模板信息

                            TemplateConf templateConf  = new Gson().fromJson(dataBean.getValue(),TemplateConf.class);
                            // The template_conf value is itself a JSON string, and only its style
                            // field is kept.
                            ServerConfig.imageStyle = templateConf.style;

                        }

                    }

                }, throwable -> {
                    // Failures are only printed; there is no retry.
                    throwable.printStackTrace();

                });
    }

    //获取间距
    public static void getSpace(Context context) {

        String tmBaseConfig = TMSharedPUtil.getTMBaseConfigString(context);
        // A null stored string makes fromJson return null, which the check below handles.
        BottomConfig bottomConfig = new Gson().fromJson(tmBaseConfig, BottomConfig.class);
        //文字行间距
        if (bottomConfig != null) {
            // Spacings below 1.0 are ignored and the current ServerConfig value is kept: 1.5 is
            // taken, 0.8 is not.
            if (bottomConfig.textLineSpace >= 1.0f) {
                ServerConfig.textViewLineSpance = bottomConfig.textLineSpace;
            }
        }
    }
}
