package com.pelnelix.ventures.devkit.common;

/**
 * Progress and result of one upload; called on a background thread.
 */
public interface UploadListener {

    /**
     * @param progress percent, 0..100
     */
    void updateProgress(int progress);

    /**
     * @param url the public URL of the uploaded file (it contains the object key)
     */
    void uploadComplete(String url);

    void uploadFail(String info);
}
