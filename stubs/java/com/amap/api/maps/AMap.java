// Stand-in for the AMap 3D map SDK (com.amap.api.maps), which no registry serves here in a usable
// form (the 3D map needs native libraries). The map is a plain view that keeps the camera and markers.
package com.amap.api.maps;

import android.view.MotionEvent;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * The map controller of a MapView: camera, markers and listeners. Camera moves are immediate and
 * report onCameraChange then onCameraChangeFinish. Everything runs on the main thread.
 */
public final class AMap {

    public static final int MAP_TYPE_NORMAL = 1;

    static final float MIN_ZOOM = 3f;
    static final float MAX_ZOOM = 19f;

    public interface OnMarkerClickListener {
        /** True when the click was handled. */
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition cameraPosition);

        void onCameraChangeFinish(CameraPosition cameraPosition);
    }

    public interface OnMapTouchListener {
        void onTouch(MotionEvent motionEvent);
    }

    private final MapView mView;
    private final UiSettings mUiSettings;
    private final List<Marker> mMarkers = new ArrayList<>();
    private int mMarkerCount;
    // The SDK's default camera: central Beijing at zoom 10.
    private CameraPosition mCamera = new CameraPosition(new LatLng(39.904989, 116.405285), 10f);
    private int mMapType = MAP_TYPE_NORMAL;
    private OnMarkerClickListener mMarkerClickListener;
    private OnMapClickListener mMapClickListener;
    private OnCameraChangeListener mCameraChangeListener;
    private OnMapTouchListener mMapTouchListener;

    AMap(MapView view) {
        mView = view;
        mUiSettings = new UiSettings(view::invalidate);
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    /** Only the normal map exists in this plain map; the type is kept. */
    public void setMapType(int mapType) {
        mMapType = mapType;
    }

    public void animateCamera(CameraUpdate update) {
        moveCameraTo(new CameraPosition(update.target, clampZoom(update.zoom)), true);
    }

    public Marker addMarker(MarkerOptions options) {
        mMarkerCount++;
        Marker marker = new Marker("Marker" + mMarkerCount, options, mView::invalidate);
        mMarkers.add(marker);
        mView.invalidate();
        return marker;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mMarkerClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mMapClickListener = listener;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        mCameraChangeListener = listener;
    }

    public void setOnMapTouchListener(OnMapTouchListener listener) {
        mMapTouchListener = listener;
    }

    CameraPosition camera() {
        return mCamera;
    }

    List<Marker> markers() {
        return mMarkers;
    }

    /** Sets the camera without telling anyone, as when restoring saved state. */
    void restoreCamera(CameraPosition camera) {
        mCamera = camera;
        mView.invalidate();
    }

    /** Moves the camera; {@code finished} is false while a drag is still going on. */
    void moveCameraTo(CameraPosition camera, boolean finished) {
        mCamera = camera;
        mView.invalidate();
        if (mCameraChangeListener != null) {
            mCameraChangeListener.onCameraChange(camera);
            if (finished) {
                mCameraChangeListener.onCameraChangeFinish(camera);
            }
        }
    }

    void cameraMoveFinished() {
        if (mCameraChangeListener != null) {
            mCameraChangeListener.onCameraChangeFinish(mCamera);
        }
    }

    void dispatchTouch(MotionEvent event) {
        if (mMapTouchListener != null) {
            mMapTouchListener.onTouch(event);
        }
    }

    void dispatchMarkerClick(Marker marker) {
        if (mMarkerClickListener != null) {
            mMarkerClickListener.onMarkerClick(marker);
        }
    }

    void dispatchMapClick(LatLng latLng) {
        if (mMapClickListener != null) {
            mMapClickListener.onMapClick(latLng);
        }
    }

    /** Drops the markers and listeners when the map view is destroyed. */
    void destroy() {
        mMarkers.clear();
        mMarkerClickListener = null;
        mMapClickListener = null;
        mCameraChangeListener = null;
        mMapTouchListener = null;
        mView.invalidate();
    }

    static float clampZoom(float zoom) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }
}
