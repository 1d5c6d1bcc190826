// Stand-in for CameraView (com.cjt2325.cameralibrary), which no registry serves here. The camera is
// plain: nothing is captured.
package com.cjt2325.cameralibrary.listener;

/**
 * A tap on one of the camera view's side buttons.
 */
public interface ClickListener {

    void onClick();
}
