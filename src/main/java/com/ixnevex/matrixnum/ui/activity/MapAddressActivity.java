/*
 * Lets the user pick a point on a map and returns its coordinates and street address. onCreate
 * shows the map, reads coordinates from the intent (with fixed fallbacks) and starts a one-shot
 * location request. Its answer, good or bad, calls init, which creates the geocoder, registers the
 * camera listener and animates the camera to lat/lng. Every finished camera move then stores the
 * camera target in point and asks for a reverse geocode, whose answer fills street and the label.
 * The confirm button hands point and street back with RESULT_OK.
 */
package com.ixnevex.matrixnum.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.utils.UITools;

/**
 * The activity serves both listener interfaces, but only onCameraChangeFinish and
 * onRegeocodeSearched do any work.
 */
public class MapAddressActivity extends AppCompatActivity implements AMap.OnCameraChangeListener, GeocodeSearch.OnGeocodeSearchListener {


    MapView mapView;
    TextView locationTv;
    private AMap amap = null;
    /**
     * Current centre. It is set from the intent extras, replaced by a successful location fix, and
     * set again whenever updateLocation runs.
     */
    double lng = 0;
    double lat = 0;
    /**
     * Last address from reverse geocoding. It stays null until the first answer arrives.
     */
    private String street;
    /**
     * Gates reverse geocoding on camera moves. Any touch on the map sets it, and so does init;
     * nothing in this class clears it.
     */
    private boolean isGeo = false;
    private AMapLocationClient mLocationClient;

    /**
     * The point that will be returned. updateLocation sets it, and each finished camera move then
     * replaces it.
     */
    LatLng point;

    GeocodeSearch geocoderSearch;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.matrix_activity_map_address);
        mapView = findViewById(R.id.mapview);
        // The MapView must receive the activity's lifecycle calls, starting with this onCreate and
        // its saved state; the overrides below forward the rest.
        mapView.onCreate(savedInstanceState);

        locationTv = (TextView) findViewById(R.id.location_tv);
        amap = mapView.getMap();


        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.hide();
        }
        //初始化title bar
        View titleBar = findViewById(R.id.title_container);
        UITools.initTitleBar(this, titleBar);

        amap.setOnMapTouchListener(new AMap.OnMapTouchListener() {
            @Override
            public void onTouch(MotionEvent motionEvent) {
                isGeo = true;
            }
        });

        // These values are used only when the location fix fails, since a good fix replaces both
        // before init moves the camera.
        lat = getIntent().getDoubleExtra("lat", 30.4969792709);
        lng = getIntent().getDoubleExtra("lng", 104.047908783);

        ImageView iv_back = findViewById(R.id.back_img);
        TextView tv_back = findViewById(R.id.back_tv);
        TextView tv_ensure = findViewById(R.id.ensure);
        UITools.setImageColor(iv_back);
        UITools.setTitleColor(tv_back);
        UITools.setTitleColor(tv_ensure);
        iv_back.setOnClickListener((v) -> {
            finish();
        });

        tv_back.setOnClickListener((v) -> {
            finish();
        });

        tv_ensure.setOnClickListener((v) -> {

            // point stays null until the location request answers. If locating fails, the map
            // is set up at the fallback coordinates instead.
            if (point == null) {
                Toast.makeText(this, "获取位置失败，拖动地图试试", Toast.LENGTH_SHORT).show();
                return;
            }
            Intent intent = new Intent();
            intent.putExtra("lat", point.latitude);
            intent.putExtra("lng", point.longitude);
            // street may still be null here if no reverse geocode has come back, and then the
            // result carries a null addr.
            intent.putExtra("addr", street);
            setResult(Activity.RESULT_OK, intent);
            finish();
        });

        initLocation();
    }


    private void initLocation() {

        AMapLocationListener mLocationListener = new AMapLocationListener() {

            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {

                // An error code of 0 means success. On failure the toast is shown and init still
                // runs, so the map centres on the intent or fallback coordinates.
                if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {

                    lat = aMapLocation.getLatitude();
                    lng = aMapLocation.getLongitude();
                    init();
                } else {
                    Toast.makeText(MapAddressActivity.this, "获取位置信息失败", Toast.LENGTH_SHORT)
                            .show();
                    init();
                }
            }
        };
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // Only a single fix is requested, so this listener, and with it init, is expected to run
        // once.
        mLocationOption.setOnceLocation(true);
        mLocationClient = new AMapLocationClient(getApplicationContext());
        mLocationClient.setLocationListener(mLocationListener);
        mLocationClient.setLocationOption(mLocationOption);
        // Stopping first ends any request already running on this client before the new one
        // starts.
        mLocationClient.stopLocation();
        mLocationClient.startLocation();
    }

    private void init() {
        amap.setMapType(AMap.MAP_TYPE_NORMAL);
        amap.getUiSettings().setZoomControlsEnabled(true);
        // The geocoder is created before the camera listener is registered, so updateMapState
        // never sees a null geocoderSearch.
        geocoderSearch = new GeocodeSearch(this);
        geocoderSearch.setOnGeocodeSearchListener(this);
        isGeo = true;

        amap.setOnCameraChangeListener(this);
        updateLocation(lat, lng);


    }

    public void updateLocation(double lat, double lng) {

        this.lat = lat;
        this.lng = lng;
        point = new LatLng(lat, lng);
        // Zoom level 15. When the animation ends, onCameraChangeFinish reverse-geocodes this spot
        // and replaces point with the camera target.
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(point, 15);

        amap.animateCamera(cameraUpdate);


    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        // The MapView is resumed before super and paused before super.
        mapView.onResume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        mapView.onPause();
        super.onPause();
    }


    @Override
    protected void onDestroy() {
        // The map and the location client are released before the activity's own teardown, with
        // stopLocation called on the client before its onDestroy.
        mapView.onDestroy();

        if (null != mLocationClient) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
        super.onDestroy();
    }


    private void updateMapState(CameraPosition cameraPosition) {
        point = cameraPosition.target;
        //逆地理编码获取位置信息
        RegeocodeQuery query = new RegeocodeQuery(new LatLonPoint(point.latitude,
                point.longitude), 200, GeocodeSearch.AMAP);
        // Asks for the address within a 200-metre radius of the camera centre; the answer arrives
        // in onRegeocodeSearched.
        geocoderSearch.getFromLocationAsyn(query);

    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {

        // After init this is always true, so every finished camera move triggers a lookup.
        if (isGeo) {
            updateMapState(cameraPosition);


        }
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
        // A failed search (no network, rCode 1804) brings no result at all.
        RegeocodeAddress regeocodeAddress = regeocodeResult == null ? null : regeocodeResult.getRegeocodeAddress();
        // Without an address, the previous street and label stay as they were.
        if (regeocodeAddress != null) {
            street = regeocodeAddress.getFormatAddress();
            locationTv.setText(street);
        }
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

    }
}
