package com.ixnevex.banner.loader;

import android.content.Context;
import android.view.View;

/**
 * Makes the banner's page views and shows an image in them.
 */
public interface ImageLoaderInterface<T extends View> {

    /** Shows path (an item of the banner's image list) in a view made by createImageView. */
    void displayImage(Context context, Object path, T imageView);

    /** A new page view; the banner makes one for every page it shows. */
    T createImageView(Context context);
}
