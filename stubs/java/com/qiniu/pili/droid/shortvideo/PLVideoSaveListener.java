// Stand-in for the Qiniu PLDroid short-video SDK (com.qiniu.pili.droid.shortvideo), which no registry
// serves here (the vendor ships it with native libraries). Camera and encoder are plain.
package com.qiniu.pili.droid.shortvideo;

/**
 * Outcome of joining the recorded sections into one file.
 */
public interface PLVideoSaveListener {

    void onSaveVideoSuccess(String filePath);

    void onSaveVideoFailed(int errorCode);

    void onSaveVideoCanceled();

    void onProgressUpdate(float percentage);
}
