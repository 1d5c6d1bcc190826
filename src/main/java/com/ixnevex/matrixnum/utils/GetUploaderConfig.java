/*
 * Holds an UploadUtils that is built from the given Context and rebuilt once the devkit app config
 * is available. setUploadUtils checks whether the config fetch has succeeded. If it has not,
 * setUploadUtils requests the config and runs uploader from the callback; otherwise it runs
 * uploader at once. getUploader returns whichever instance is current, so a caller that reads it
 * before the callback fires gets the one made in the constructor.
 */
package com.ixnevex.matrixnum.utils;

import android.content.Context;

import com.pelnelix.ventures.devkit.TmDevkit;
import com.pelnelix.ventures.devkit.oss.OssConfig;
import com.pelnelix.ventures.devkit.pojo.AppConfig;
import com.pelnelix.ventures.devkit.utils.UploadUtils;

public class GetUploaderConfig {
    private UploadUtils uploadUtils;
    private Context context;

    /**
     * An uploader exists from construction on, so getUploader never returns null.
     */
    public GetUploaderConfig(Context context) {
        this.context = context;
        uploadUtils = new UploadUtils(context);
    }

    public UploadUtils getUploader() {
        return uploadUtils;
    }

    public void setUploadUtils() {
        if (!TmDevkit.getInstance().isGetConfigSucceed()) {
            // The AppConfig handed to the callback is ignored. uploader reads every value back
            // from the TmDevkit singleton instead.
            TmDevkit.getInstance().getAppConfig((AppConfig appConfig) -> uploader());
        }else{
            uploader();
        }
    }
    /**
     * Copies the storage endpoints, buckets and keys from the devkit into an OssConfig, then
     * replaces the uploadUtils field with a new instance.
     */
    public void uploader(){
        OssConfig ossConfig = new OssConfig();
        ossConfig.endPoint = TmDevkit.getInstance().getOssEndpoint();
        ossConfig.bucket = TmDevkit.getInstance().getOssBucketName();
        ossConfig.stsUrl = TmDevkit.getInstance().getOssStsServerUrl();
        ossConfig.ecloudAccessKeyId = TmDevkit.getInstance().getOosAccesskey();
        ossConfig.ecloudBucket = TmDevkit.getInstance().getOosBucket();
        ossConfig.ecloudEndpoint = TmDevkit.getInstance().getOosEndPoint();
        ossConfig.ecloudSecretAccessKey = TmDevkit.getInstance().getOosSecretAccesskey();
        ossConfig.obsAccessKeyId = TmDevkit.getInstance().getObsAccesskey();
        ossConfig.obsBucket = TmDevkit.getInstance().getObsBucket();
        ossConfig.obsSecretAccessKey = TmDevkit.getInstance().getObsSecretAccesskey();
        ossConfig.obsServer = TmDevkit.getInstance().getObsEndPoint();
        uploadUtils = new UploadUtils(context);
    }
}
