package com.ixnevex.tmkit.dev.track2;

import android.content.Context;
import android.text.TextUtils;

import com.ixnevex.tmkit.dev.track2.model.UserInfo;
import com.pelnelix.ventures.config.TMServerConfig;
import com.pelnelix.ventures.devkit.TmDevkit;
import com.pelnelix.ventures.devkit.network.TmOkClient;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Reports user actions. Each event is POSTed in the background as form fields to
 * <BASE_URL>/track/Track/add: track_id, event, module, item_id, extra, channel (share only) and
 * user_code (when a user is set); empty fields are left out and failures are ignored. Events
 * before init() are dropped.
 */
public class Tracker {

    private static final String PATH = "/track/Track/add";
    private static final Tracker sInstance = new Tracker();

    private volatile boolean initialised;
    private volatile String trackId;
    private volatile UserInfo user;

    private Tracker() {
    }

    /**
     * Also sets up the devkit (base URL, token) the events are sent with.
     *
     * @param trackId the app's id at the collector (tm_base_config android_track_id); may be null
     */
    public static void init(Context context, String trackId) {
        TmDevkit.init(context);
        sInstance.trackId = trackId;
        sInstance.initialised = true;
    }

    static boolean isInit() {
        return sInstance.initialised;
    }

    public static Tracker getInstance() {
        return sInstance;
    }

    public void setUser(UserInfo userInfo) {
        this.user = userInfo;
    }

    /** 关注 */
    public void collect(String module, String id, String extra) {
        send("collect", module, id, extra, null);
    }

    /** 取消关注 */
    public void disCollect(String module, String id, String extra) {
        send("disCollect", module, id, extra, null);
    }

    /** 曝光 */
    public void showItem(String module, String id, String extra) {
        send("showItem", module, id, extra, null);
    }

    /** 详情进入 */
    public void showDetail(String module, String id, String extra) {
        send("showDetail", module, id, extra, null);
    }

    /** 详情离开 */
    public void disDetail(String module, String id, String extra) {
        send("disDetail", module, id, extra, null);
    }

    /** 评论 */
    public void addComment(String module, String id, String extra) {
        send("addComment", module, id, extra, null);
    }

    /** 点赞 */
    public void like(String module, String id, String extra) {
        send("like", module, id, extra, null);
    }

    /** 取消点赞 */
    public void disLike(String module, String id, String extra) {
        send("disLike", module, id, extra, null);
    }

    /** 分享; channel is where it was shared to, may be null */
    public void share(String module, String id, String extra, String channel) {
        send("share", module, id, extra, channel);
    }

    void send(String event, String module, String id, String extra, String channel) {
        if (!initialised || TextUtils.isEmpty(TMServerConfig.BASE_URL)) {
            return;
        }
        FormBody.Builder form = new FormBody.Builder();
        add(form, "track_id", trackId);
        add(form, "event", event);
        add(form, "module", module);
        add(form, "item_id", id);
        add(form, "extra", extra);
        add(form, "channel", channel);
        UserInfo u = user;
        add(form, "user_code", u == null ? null : u.userCode);
        Request request = new Request.Builder()
                .url(TMServerConfig.BASE_URL + PATH)
                .post(form.build())
                .build();
        TmOkClient.getInstance().internalEngine().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // 统计失败不影响使用
            }

            @Override
            public void onResponse(Call call, Response response) {
                response.close();
            }
        });
    }

    private static void add(FormBody.Builder form, String name, String value) {
        if (!TextUtils.isEmpty(value)) {
            form.add(name, value);
        }
    }
}
