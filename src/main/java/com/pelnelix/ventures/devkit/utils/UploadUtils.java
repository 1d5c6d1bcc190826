package com.pelnelix.ventures.devkit.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.pelnelix.ventures.config.TMServerConfig;
import com.pelnelix.ventures.devkit.TmDevkit;
import com.pelnelix.ventures.devkit.common.UploadListener;
import com.pelnelix.ventures.devkit.network.TmOkClient;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Uploads files to the backend: multipart POST <BASE_URL>/upload/Upload/file with the form field
 * "object_key" and the file part "file"; the answer is {code, msg, data: {url}}.
 */
public class UploadUtils {

    private static final String UPLOAD_PATH = "/upload/Upload/file";
    /** Completions are handed over one at a time: callers count them across several uploads. */
    private static final Object COMPLETIONS = new Object();

    /**
     * Makes sure the devkit is set up: the base URL and the token the upload is sent with.
     */
    public UploadUtils(Context context) {
        TmDevkit.init(context);
    }

    /**
     * Uploads localPath under objectKey on a background thread. The listener gets
     * updateProgress(0), then updateProgress(100) and uploadComplete(url), or uploadFail(msg);
     * no two uploadComplete calls run at once.
     */
    public void uploadFiles(String objectKey, String localPath, UploadListener listener) {
        File file = localPath == null ? null : new File(localPath);
        if (file == null || !file.isFile()) {
            listener.uploadFail("文件不存在: " + localPath);
            return;
        }
        String type = URLConnection.guessContentTypeFromName(file.getName());
        RequestBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("object_key", objectKey)
                .addFormDataPart("file", file.getName(),
                        RequestBody.create(MediaType.parse(type == null ? "application/octet-stream" : type), file))
                .build();
        Request request = new Request.Builder()
                .url(TMServerConfig.BASE_URL + UPLOAD_PATH)
                .post(body)
                .build();
        listener.updateProgress(0);
        TmOkClient.getInstance().internalEngine().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.uploadFail("上传失败: " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String text = response.body() == null ? "" : response.body().string();
                try {
                    JsonObject json = new Gson().fromJson(text, JsonObject.class);
                    if (json.get("code").getAsInt() == 200) {
                        String url = json.getAsJsonObject("data").get("url").getAsString();
                        synchronized (COMPLETIONS) {
                            listener.updateProgress(100);
                            listener.uploadComplete(url);
                        }
                        return;
                    }
                    listener.uploadFail(json.has("msg") ? json.get("msg").getAsString() : "上传失败");
                } catch (RuntimeException e) {
                    listener.uploadFail("上传失败: HTTP " + response.code());
                }
            }
        });
    }
}
