// Stand-in for the AMap 3D map SDK (com.amap.api.maps), which no registry serves here in a usable
// form (the 3D map needs native libraries). The map is a plain view that keeps the camera and markers.
package com.amap.api.maps.model;

/**
 * Where the map camera looks: the centre point and the zoom level.
 */
public final class CameraPosition {

    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
