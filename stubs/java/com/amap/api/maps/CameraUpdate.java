// Stand-in for the AMap 3D map SDK (com.amap.api.maps), which no registry serves here in a usable
// form (the 3D map needs native libraries). The map is a plain view that keeps the camera and markers.
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

/**
 * A camera move, made by CameraUpdateFactory.
 */
public final class CameraUpdate {

    final LatLng target;
    final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
