/*
 * Loads remote app settings once per process and shows or hides a menu based on them. On a first
 * call, two requests run on the io scheduler and deliver their results on the main thread. One
 * saves the app config through AppConfiger and sets the menu visibility; the other updates
 * ServerConfig.recentDays. After a config has been saved, later calls skip the network and set the
 * visibility from the stored config.
 */
package com.ixnevex.tvlive2;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.ixnevex.tvlive2.data.AppConfiger;
import com.ixnevex.tvlive2.network.Api;
import com.pelnelix.ventures.devkit.pojo.AppConfig;
import com.xw.dlnaplayer.VApplication;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class TvRadioUtils {

    /**
     * Set only after a non-null config arrives, so a failed or empty response leaves it false and
     * the next call requests again.
     */
    private static boolean isLoad = false;

    public static void getConfig(Context poster, LinearLayout linearMenu) {
        if (!isLoad) {
            VApplication.init(poster.getApplicationContext());
            com.pelnelix.ventures.devkit.ServerConfig.getAppConfig()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(appConfigTResult -> {
                        if (appConfigTResult != null && appConfigTResult.config != null) {
                            AppConfiger.getInstance().saveConfig(poster, appConfigTResult.config);
                            isLoad = true;
                            // A showMenu of 1 shows the menu; any other value hides it.
                            if (appConfigTResult.config.showMenu == 1) {
                                linearMenu.setVisibility(View.VISIBLE);
                            } else {
                                linearMenu.setVisibility(View.GONE);
                            }
                        }
                    }, Throwable::printStackTrace);

            Api.getInstance().service.getTvRadioAppConfig().subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(appConfigTResult -> {
                        // When data is null, recentDays keeps its previous value.
                        if(appConfigTResult.data!=null){
                            ServerConfig.recentDays = appConfigTResult.data.recentDays;
                        }
                    },throwable -> {
                        throwable.printStackTrace();
                    });
        } else {
            if (linearMenu != null) {
                // Reads back what saveConfig stored; if no config is stored, the menu is hidden.
                AppConfig.Config config = AppConfiger.getInstance().getConfig(poster);
                if (config != null && config.showMenu == 1) {
                    linearMenu.setVisibility(View.VISIBLE);
                } else {
                    linearMenu.setVisibility(View.GONE);
                }
            }
        }
    }
}
