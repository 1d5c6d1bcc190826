// Stand-in for the Qiniu PLDroid short-video SDK (com.qiniu.pili.droid.shortvideo), which no registry
// serves here (the vendor ships it with native libraries). Camera and encoder are plain.
package com.qiniu.pili.droid.shortvideo;

/**
 * Receives raw camera preview frames; returns true if it changed the data.
 */
public interface PLCameraPreviewListener {

    boolean onPreviewFrame(byte[] data, int width, int height, int rotation, int fmt, long tsInNanoTime);
}
