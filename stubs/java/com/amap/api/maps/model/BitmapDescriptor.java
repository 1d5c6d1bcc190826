// Stand-in for the AMap 3D map SDK (com.amap.api.maps), which no registry serves here in a usable
// form (the 3D map needs native libraries). The map is a plain view that keeps the camera and markers.
package com.amap.api.maps.model;

import android.graphics.Bitmap;

/**
 * An image for a marker; it holds its own copy of the bitmap.
 */
public final class BitmapDescriptor {

    private final Bitmap mBitmap;

    BitmapDescriptor(Bitmap bitmap) {
        mBitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }
}
