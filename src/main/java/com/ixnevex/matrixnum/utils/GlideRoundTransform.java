/*
 * Centre-crops a bitmap loaded by Glide and rounds its corners, turning the dp radius into pixels
 * once at construction. Glide uses equals, hashCode and updateDiskCacheKey to tell cached results
 * apart, so all three depend on the pixel radius.
 */
package com.ixnevex.matrixnum.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Glide transformation: centre-crop to the target size, then round all four corners by a radius
 * given in dp.
 */
public class GlideRoundTransform extends BitmapTransformation {
    private static final String ID = "com.ixnevex.matrixnum.utils.GlideRoundTransform";
    private final int radiusPx;

    public GlideRoundTransform(Context context, int dp) {
        // Rounded to whole pixels, e.g. 4 dp at density 2.75 gives 11 px.
        radiusPx = Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // Cropping first puts the rounded corners on the output's corners rather than the
        // source's.
        Bitmap cropped = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        return TransformationUtils.roundedCorners(pool, cropped, radiusPx);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GlideRoundTransform && ((GlideRoundTransform) o).radiusPx == radiusPx;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() * 31 + radiusPx;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The same ID and radius feed the disk key, so instances with equal radius share cached
        // files.
        messageDigest.update((ID + radiusPx).getBytes(Charset.forName("UTF-8")));
    }
}
