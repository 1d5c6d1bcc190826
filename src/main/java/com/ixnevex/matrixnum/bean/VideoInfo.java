package com.ixnevex.matrixnum.bean;

import android.graphics.Bitmap;

/**
 * A local video's first frame and its size (width/height as strings, as the upload sends them).
 */
public class VideoInfo {
    private final Bitmap bitmap;
    private final String width;
    private final String height;

    public VideoInfo(Bitmap bitmap, String width, String height) {
        this.bitmap = bitmap;
        this.width = width;
        this.height = height;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public String getWidth() {
        return width;
    }

    public String getHeight() {
        return height;
    }
}
