// Stand-in for CameraView (com.cjt2325.cameralibrary), which no registry serves here. The camera is
// plain: nothing is captured.
package com.cjt2325.cameralibrary.listener;

/**
 * Camera failures.
 */
public interface ErrorListener {

    void onError();

    void AudioPermissionError();
}
