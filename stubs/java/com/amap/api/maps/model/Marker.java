// Stand-in for the AMap 3D map SDK (com.amap.api.maps), which no registry serves here in a usable
// form (the 3D map needs native libraries). The map is a plain view that keeps the camera and markers.
package com.amap.api.maps.model;

/**
 * A marker on the map, made by AMap.addMarker. Changes to its look redraw the map.
 */
public final class Marker {

    private final String mId;
    private final LatLng mPosition;
    private final Runnable mOnChange;
    private BitmapDescriptor mIcon;
    private float mZIndex;
    private Object mObject;

    /** Called by AMap.addMarker; {@code onChange} redraws the map. */
    public Marker(String id, MarkerOptions options, Runnable onChange) {
        mId = id;
        mPosition = options.getPosition();
        mIcon = options.getIcon();
        mOnChange = onChange;
    }

    public String getId() {
        return mId;
    }

    public LatLng getPosition() {
        return mPosition;
    }

    public void setIcon(BitmapDescriptor icon) {
        mIcon = icon;
        mOnChange.run();
    }

    public BitmapDescriptor getIcon() {
        return mIcon;
    }

    /** Markers with a higher z-index are drawn above, and get a tap first. */
    public void setZIndex(float zIndex) {
        mZIndex = zIndex;
        mOnChange.run();
    }

    public float getZIndex() {
        return mZIndex;
    }

    public void setObject(Object object) {
        mObject = object;
    }

    public Object getObject() {
        return mObject;
    }
}
