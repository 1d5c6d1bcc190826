// Stand-in for the AMap 3D map SDK (com.amap.api.maps), which no registry serves here in a usable
// form (the 3D map needs native libraries). The map is a plain view that keeps the camera and markers.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * A plain map: a grid in Web Mercator projection (no map tiles), with each marker drawn as a dot
 * under its icon, the zoom controls when enabled, and the camera centre written at the bottom.
 * Dragging pans the camera; a tap on a marker goes to the marker click listener, a tap elsewhere
 * to the map click listener with the point's LatLng, and the zoom controls zoom by one level.
 * The host forwards its lifecycle to onCreate/onResume/onPause/onDestroy/onSaveInstanceState.
 */
public class MapView extends FrameLayout {

    private static final String KEY_LAT = "com.amap.api.maps.MapView.lat";
    private static final String KEY_LNG = "com.amap.api.maps.MapView.lng";
    private static final String KEY_ZOOM = "com.amap.api.maps.MapView.zoom";

    private final AMap mMap;
    private final float mDensity;
    private final int mTouchSlop;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mDownX;
    private float mDownY;
    private float mLastX;
    private float mLastY;
    private boolean mDragging;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mDensity = getResources().getDisplayMetrics().density;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setWillNotDraw(false);
        setClickable(true);
        mMap = new AMap(this);
    }

    /** Restores the camera saved by {@link #onSaveInstanceState(Bundle)}. */
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_ZOOM)) {
            mMap.restoreCamera(new CameraPosition(
                    new LatLng(savedInstanceState.getDouble(KEY_LAT), savedInstanceState.getDouble(KEY_LNG)),
                    savedInstanceState.getFloat(KEY_ZOOM)));
        }
    }

    public AMap getMap() {
        return mMap;
    }

    /** Draws the map again, with any changes made while it was paused. */
    public void onResume() {
        invalidate();
    }

    /** A drag still under way ends here, with onCameraChangeFinish. */
    public void onPause() {
        endDrag();
    }

    public void onDestroy() {
        mDragging = false;
        mMap.destroy();
    }

    public void onSaveInstanceState(Bundle outState) {
        CameraPosition camera = mMap.camera();
        outState.putDouble(KEY_LAT, camera.target.latitude);
        outState.putDouble(KEY_LNG, camera.target.longitude);
        outState.putFloat(KEY_ZOOM, camera.zoom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        CameraPosition camera = mMap.camera();
        // The SDK draws map tiles here. This stub only fills a background colour and draws a grid,
        // so no streets, places or labels show at any zoom.
        canvas.drawColor(Color.parseColor("#F2EFE9"));
        drawGrid(canvas, camera, w, h);

        List<Marker> markers = sortedMarkers(false);
        float dotRadius = 5 * mDensity;
        for (Marker marker : markers) {
            if (marker.getPosition() == null) {
                continue;
            }
            float[] p = toScreen(marker.getPosition(), camera);
            Bitmap icon = iconOf(marker);
            if (icon != null) {
                canvas.drawBitmap(icon, p[0] - icon.getWidth() / 2f, p[1] - dotRadius - icon.getHeight(), null);
            }
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(Color.WHITE);
            canvas.drawCircle(p[0], p[1], dotRadius + 2 * mDensity, mPaint);
            mPaint.setColor(Color.parseColor("#E53935"));
            canvas.drawCircle(p[0], p[1], dotRadius, mPaint);
        }

        if (mMap.getUiSettings().isZoomControlsEnabled()) {
            drawZoomButton(canvas, zoomInRect(), "+");
            drawZoomButton(canvas, zoomOutRect(), "\u2212");
        }

        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.parseColor("#757575"));
        mPaint.setTextSize(11 * mDensity);
        mPaint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(String.format(Locale.US, "%.5f, %.5f  z%.0f", camera.target.latitude,
                camera.target.longitude, camera.zoom), 8 * mDensity, h - 8 * mDensity, mPaint);
    }

    /**
     * The touch handling reads only the first pointer, so a second finger does nothing. One-finger
     * drags pan and taps click, but there is no pinch zoom. The SDK map supports pinch zoom by
     * default.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return super.onTouchEvent(event);
        }
        mMap.dispatchTouch(event);
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = x;
                mDownY = mLastY = y;
                mDragging = false;
                // The map takes the drag, not a scrolling parent.
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && Math.hypot(x - mDownX, y - mDownY) > mTouchSlop) {
                    mDragging = true;
                }
                if (mDragging) {
                    CameraPosition camera = mMap.camera();
                    // The content follows the finger, so the centre moves the other way.
                    LatLng target = fromScreen(getWidth() / 2f - (x - mLastX), getHeight() / 2f - (y - mLastY), camera);
                    mMap.moveCameraTo(new CameraPosition(target, camera.zoom), false);
                }
                mLastX = x;
                mLastY = y;
                return true;
            case MotionEvent.ACTION_UP:
                if (mDragging) {
                    endDrag();
                } else {
                    tap(x, y);
                    performClick();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                endDrag();
                return true;
            default:
                return true;
        }
    }

    private void endDrag() {
        if (mDragging) {
            mDragging = false;
            mMap.cameraMoveFinished();
        }
    }

    private void tap(float x, float y) {
        CameraPosition camera = mMap.camera();
        if (mMap.getUiSettings().isZoomControlsEnabled()) {
            if (zoomInRect().contains(x, y)) {
                mMap.moveCameraTo(new CameraPosition(camera.target, AMap.clampZoom(camera.zoom + 1)), true);
                return;
            }
            if (zoomOutRect().contains(x, y)) {
                mMap.moveCameraTo(new CameraPosition(camera.target, AMap.clampZoom(camera.zoom - 1)), true);
                return;
            }
        }
        // The topmost marker under the finger gets the tap.
        float dotRadius = 5 * mDensity;
        float slop = 16 * mDensity;
        for (Marker marker : sortedMarkers(true)) {
            if (marker.getPosition() == null) {
                continue;
            }
            float[] p = toScreen(marker.getPosition(), camera);
            boolean hit = Math.hypot(x - p[0], y - p[1]) <= slop;
            Bitmap icon = iconOf(marker);
            if (!hit && icon != null) {
                float left = p[0] - icon.getWidth() / 2f;
                float top = p[1] - dotRadius - icon.getHeight();
                hit = new RectF(left, top, left + icon.getWidth(), p[1]).contains(x, y);
            }
            if (hit) {
                mMap.dispatchMarkerClick(marker);
                return;
            }
        }
        mMap.dispatchMapClick(fromScreen(x, y, camera));
    }

    private List<Marker> sortedMarkers(boolean topFirst) {
        List<Marker> markers = new ArrayList<>(mMap.markers());
        // A stable sort: among equal z-indexes the later marker is drawn above.
        Collections.sort(markers, (a, b) -> Float.compare(a.getZIndex(), b.getZIndex()));
        if (topFirst) {
            Collections.reverse(markers);
        }
        return markers;
    }

    private static Bitmap iconOf(Marker marker) {
        BitmapDescriptor icon = marker.getIcon();
        if (icon == null || icon.getBitmap() == null || icon.getBitmap().isRecycled()) {
            return null;
        }
        return icon.getBitmap();
    }

    private void drawGrid(Canvas canvas, CameraPosition camera, int w, int h) {
        double world = worldSize(camera.zoom);
        double[] centre = project(camera.target, world);
        double left = centre[0] - w / 2.0;
        double top = centre[1] - h / 2.0;
        float step = 64 * mDensity;
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mDensity);
        for (double gx = Math.floor(left / step) * step; gx <= left + w; gx += step) {
            boolean major = Math.round(gx / step) % 4 == 0;
            mPaint.setColor(Color.parseColor(major ? "#C9C2B4" : "#E0DBD1"));
            float sx = (float) (gx - left);
            canvas.drawLine(sx, 0, sx, h, mPaint);
        }
        for (double gy = Math.floor(top / step) * step; gy <= top + h; gy += step) {
            boolean major = Math.round(gy / step) % 4 == 0;
            mPaint.setColor(Color.parseColor(major ? "#C9C2B4" : "#E0DBD1"));
            float sy = (float) (gy - top);
            canvas.drawLine(0, sy, w, sy, mPaint);
        }
    }

    private void drawZoomButton(Canvas canvas, RectF rect, String label) {
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.WHITE);
        canvas.drawRect(rect, mPaint);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mDensity);
        mPaint.setColor(Color.parseColor("#BDBDBD"));
        canvas.drawRect(rect, mPaint);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.parseColor("#424242"));
        mPaint.setTextSize(22 * mDensity);
        mPaint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(label, rect.centerX(), rect.centerY() - (mPaint.ascent() + mPaint.descent()) / 2, mPaint);
    }

    private RectF zoomOutRect() {
        float size = 40 * mDensity;
        float margin = 12 * mDensity;
        float right = getWidth() - margin;
        float bottom = getHeight() - 3 * margin;
        return new RectF(right - size, bottom - size, right, bottom);
    }

    private RectF zoomInRect() {
        RectF out = zoomOutRect();
        return new RectF(out.left, out.top - out.height(), out.right, out.top);
    }

    /** Width of the whole world in pixels at this zoom: 256 dp at zoom 0. */
    private double worldSize(float zoom) {
        return 256 * mDensity * Math.pow(2, zoom);
    }

    private static double[] project(LatLng point, double world) {
        double x = (point.longitude + 180.0) / 360.0 * world;
        double sin = Math.max(-0.9999, Math.min(0.9999, Math.sin(Math.toRadians(point.latitude))));
        double y = (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * world;
        return new double[]{x, y};
    }

    private static LatLng unproject(double x, double y, double world) {
        double clampedY = Math.max(0, Math.min(world, y));
        double mercator = (0.5 - clampedY / world) * 2 * Math.PI;
        double lat = Math.toDegrees(2 * Math.atan(Math.exp(mercator)) - Math.PI / 2);
        double lng = x / world * 360.0 - 180.0;
        return new LatLng(lat, lng);
    }

    private float[] toScreen(LatLng point, CameraPosition camera) {
        double world = worldSize(camera.zoom);
        double[] centre = project(camera.target, world);
        double[] p = project(point, world);
        double dx = p[0] - centre[0];
        // The nearest copy of the point across the date line.
        if (dx > world / 2) {
            dx -= world;
        } else if (dx < -world / 2) {
            dx += world;
        }
        return new float[]{(float) (getWidth() / 2.0 + dx), (float) (getHeight() / 2.0 + p[1] - centre[1])};
    }

    private LatLng fromScreen(float x, float y, CameraPosition camera) {
        double world = worldSize(camera.zoom);
        double[] centre = project(camera.target, world);
        return unproject(centre[0] + x - getWidth() / 2.0, centre[1] + y - getHeight() / 2.0, world);
    }
}
