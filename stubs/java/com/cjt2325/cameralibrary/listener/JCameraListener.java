// Stand-in for CameraView (com.cjt2325.cameralibrary), which no registry serves here. The camera is
// plain: nothing is captured.
package com.cjt2325.cameralibrary.listener;

import android.graphics.Bitmap;

/**
 * Results of a capture: a photo, or a video file with its first frame.
 */
public interface JCameraListener {

    void captureSuccess(Bitmap bitmap);

    void recordSuccess(String url, Bitmap firstFrame);
}
