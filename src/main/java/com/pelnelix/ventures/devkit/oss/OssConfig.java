package com.pelnelix.ventures.devkit.oss;

/**
 * Upload-cloud settings: Aliyun OSS, eCloud OOS and Huawei OBS.
 */
public class OssConfig {
    public String endPoint;
    public String bucket;
    public String stsUrl;
    public String ecloudAccessKeyId;
    public String ecloudBucket;
    public String ecloudEndpoint;
    public String ecloudSecretAccessKey;
    public String obsAccessKeyId;
    public String obsBucket;
    public String obsSecretAccessKey;
    public String obsServer;
}
