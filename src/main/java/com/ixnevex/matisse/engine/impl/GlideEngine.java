/*
 * Loads a picked image's Uri into the given view through Glide, whose request follows the passed
 * context's lifecycle.
 */
package com.ixnevex.matisse.engine.impl;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ixnevex.matisse.engine.ImageEngine;

/**
 * {@link ImageEngine} over Glide 4.
 */
public class GlideEngine implements ImageEngine {

    @Override
    public void loadImage(Context context, ImageView imageView, Uri uri) {
        Glide.with(context).load(uri).into(imageView);
    }
}
