/*
 * Shows a map centered on a one-shot high-accuracy location fix, places a labelled marker for each
 * area the server returns, and loads an area's media into a RecyclerView when its marker is
 * tapped. onViewCreated sets up the views and starts the location request and the area request
 * independently. The location callback moves the camera and installs the click listeners, while
 * the area response adds the markers. Marker icons are bitmaps rendered from an inflated label
 * layout, and lastMarker tracks the selected marker so its icon can be switched back when another
 * is chosen. The map view and location client follow the fragment lifecycle, and onDestroyView
 * disposes every network subscription held in disposables.
 */
package com.ixnevex.matrixnum.ui;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.AreaCityResp;
import com.ixnevex.matrixnum.binder.adapter.HuaiRouParentAdapter;
import com.ixnevex.matrixnum.network.Api;
import com.ixnevex.matrixnum.utils.Disposables;
import com.ixnevex.matrixnum.utils.UITools;
import com.pelnelix.ventures.base.TMFragment;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class LocationMapFragment extends TMFragment {

    private MapView mapView;
    /**
     * Set when the view is created; null before onViewCreated.
     */
    private AMap amap = null;
    private AMapLocationClient mLocationClient;
    private TextView tvLocationName;
    private RecyclerView recyclerList;
    private HuaiRouParentAdapter parentAdapter;
    /**
     * Marker currently drawn in the selected color, or null before the first tap; resetMarker
     * compares it by id.
     */
    private Marker lastMarker;
    /**
     * Collects every Rx subscription started here so onDestroyView can dispose them together.
     */
    private Disposables disposables = new Disposables();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.matrix_fragment_location_map_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mapView = view.findViewById(R.id.mapView);
        // The MapView must receive onCreate with the saved state before getMap is used; onResume,
        // onPause and onDestroyView continue this lifecycle forwarding.
        mapView.onCreate(savedInstanceState);
        amap = mapView.getMap();
        // Tilt, rotation and the zoom buttons start disabled; initMap turns the zoom buttons back
        // on once a location is known.
        amap.getUiSettings().setTiltGesturesEnabled(false);
        amap.getUiSettings().setZoomControlsEnabled(false);
        amap.getUiSettings().setRotateGesturesEnabled(false);
        tvLocationName = view.findViewById(R.id.tv_location_name);
        recyclerList = view.findViewById(R.id.recycler_list);
        recyclerList.setLayoutManager(new LinearLayoutManager(getActivity()));
        parentAdapter = new HuaiRouParentAdapter();
        recyclerList.setAdapter(parentAdapter);
        // The location fix and the area list are requested independently, so the markers may
        // appear before or after the camera moves.
        initLocation();
        getAreaByCode();
    }

    private void initLocation() {
        AMapLocationListener mLocationListener = new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                // An error code of 0 is the success case. Any other code, or a null location, only
                // shows a failure toast and leaves the map at its default camera with no click
                // listeners.
                if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
                    double lat = aMapLocation.getLatitude();
                    double lng = aMapLocation.getLongitude();
                    initMap(lat, lng);
                    tvLocationName.setText(aMapLocation.getCity());
                } else {
                    UITools.toastShowLong(getContext(), "获取位置信息失败");
                }
            }
        };

        //初始化定位参数
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
        //设置定位模式为Hight_Accuracy高精度模式。
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //单次定位
        mLocationOption.setOnceLocation(true);
        //初始化定位
        mLocationClient = new AMapLocationClient(getContext());
        //设置定位回调监听
        mLocationClient.setLocationListener(mLocationListener);
        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        mLocationClient.stopLocation();// 先停止定位
        mLocationClient.startLocation();// 开始定位
    }

    /**
     * Switches the previously selected marker back to the unselected icon unless it is the marker
     * just tapped. When the same marker is tapped twice its id matches, so it keeps the selected
     * icon. Only markers carrying an AreaCityResp are redrawn.
     */
    private void resetMarker(String curMarkerId) {
        if (lastMarker != null && !TextUtils.equals(curMarkerId, lastMarker.getId())) {
            Object ob = lastMarker.getObject();
            if (ob instanceof AreaCityResp) {
                AreaCityResp resp = (AreaCityResp) ob;
                lastMarker.setIcon(BitmapDescriptorFactory.fromBitmap(getMarkerBitMap(resp.name, false)));
            }
        }
    }

    /**
     * Called only from a successful location callback, so marker taps and map taps are handled
     * only after a fix arrives. The camera animates to the fix at zoom level 12.
     */
    private void initMap(double lat, double lng) {
        amap.setMapType(AMap.MAP_TYPE_NORMAL);
        amap.getUiSettings().setZoomControlsEnabled(true);
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lng), 12);
        amap.animateCamera(cameraUpdate);
        amap.setOnMarkerClickListener(marker -> {
            Object ob = marker.getObject();
            if (ob instanceof AreaCityResp) {
                AreaCityResp resp = (AreaCityResp) ob;
                // The media request is asynchronous; its result reaches the list, and may reveal
                // it, after this handler returns.
                getMediaByCode(resp.code);
                Bitmap bitmap = getMarkerBitMap(resp.name, true);
                marker.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap));
                tvLocationName.setText(resp.name);
                // Order matters: the old marker is reset before lastMarker is replaced. Otherwise
                // the reference to the old selection would be lost and that marker would stay
                // highlighted.
                resetMarker(marker.getId());
                lastMarker = marker;
                bitmap.recycle();
            }
            // Returning true consumes the tap, so the map skips its default marker-click handling.
            return true;
        });
        // Tapping empty map hides the media list; a later marker tap shows it again if that area
        // has media.
        amap.setOnMapClickListener(latLng -> {
            if (recyclerList.getVisibility() == View.VISIBLE) {
                recyclerList.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Adds one marker per area, storing the AreaCityResp as the marker object so the click handler
     * and resetMarker can read the name and code back. Latitude and longitude arrive as strings; a
     * value Double.valueOf cannot parse throws NumberFormatException.
     */
    private void showMarker(List<AreaCityResp> cityResps) {
        for (AreaCityResp resp : cityResps) {
            LatLng latLng = new LatLng(Double.valueOf(resp.latitude), Double.valueOf(resp.longitude));
            Bitmap bitmap = getMarkerBitMap(resp.name, false);
            MarkerOptions markerOption = new MarkerOptions()
                    .position(latLng)
                    .draggable(true)
                    .icon(BitmapDescriptorFactory.fromBitmap(bitmap));
            Marker growMarker = amap.addMarker(markerOption);
            growMarker.setObject(resp);
            growMarker.setZIndex(1.0f);
            bitmap.recycle();
        }
    }

    /**
     * Renders a view off-screen. Measuring with UNSPECIFIED lets the view take its natural wrap
     * size, layout gives it those bounds at the origin, and the drawing cache then holds its
     * pixels. The returned bitmap is the view's own drawing cache.
     */
    public Bitmap convertViewToBitmap(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();
        Bitmap bitmap = view.getDrawingCache();
        return bitmap;
    }

    @Override
    public void onResume() {
        mapView.onResume();
        super.onResume();
    }

    @Override
    public void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // The client exists only after initLocation runs; clearing the reference makes a repeated
        // call skip this block.
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
            mLocationClient = null;
        }
        // Mirrors the onCreate call in onViewCreated so the map releases its resources along with
        // the view.
        mapView.onDestroy();
        disposables.clear();
        super.onDestroyView();
    }

    /**
     * Builds a marker icon by inflating the label layout, writing the address into its TextView
     * and tinting that view's GradientDrawable background. The checked color marks the selected
     * marker and the other color all the rest. The tv_address background must be a
     * GradientDrawable, or the cast throws ClassCastException.
     */
    private Bitmap getMarkerBitMap(String address, boolean checked) {
        View view = View.inflate(getActivity(), R.layout.matrix_location_map_marker_layout, null);
        TextView tv_address = (TextView) view.findViewById(R.id.tv_address);
        tv_address.setText(address);
        GradientDrawable drawable = (GradientDrawable) tv_address.getBackground();
        if (checked) {
            drawable.setColor(Color.parseColor("#FF9800"));
        } else {
            drawable.setColor(Color.parseColor("#0590DF"));
        }
        tv_address.setBackground(drawable);
        return convertViewToBitmap(view);
    }

    /**
     * Fetches the area list once per view. A null or empty datas list adds no markers, and errors
     * are only printed.
     */
    private void getAreaByCode() {
        Disposable d = Api.getInstance().service
                .getAreaCodeByCode()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(areaCityRespBaseResutlList -> {
                    if (areaCityRespBaseResutlList.datas != null
                            && !areaCityRespBaseResutlList.datas.isEmpty()) {
                        showMarker(areaCityRespBaseResutlList.datas);
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                });
        disposables.add(d);
    }

    /**
     * Loads media for one area code and hands a non-empty result to parentAdapter.addList. The
     * list becomes visible only when data came back, so an area with no media leaves the list's
     * visibility unchanged.
     */
    private void getMediaByCode(String code) {
        Disposable d = Api.getInstance().service
                .getAreaMedia(code)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(areaMediaBaseResutlList -> {
                    if (areaMediaBaseResutlList.datas != null
                            && !areaMediaBaseResutlList.datas.isEmpty()) {
                        parentAdapter.addList(areaMediaBaseResutlList.datas);
                        if (recyclerList.getVisibility() != View.VISIBLE) {
                            recyclerList.setVisibility(View.VISIBLE);
                        }
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                });
        disposables.add(d);
    }
}
