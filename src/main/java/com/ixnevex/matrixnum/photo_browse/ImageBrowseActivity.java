/*
 * Full-screen image viewer: it reads a flag from the launching intent's extras and builds one
 * zoomable page per image from the matching DataServer source. Sources are remote URLs, resource
 * ids or URIs, each either as a list or as a single item. The pages go to a ViewPager with a dot
 * indicator. Multi-image modes also read a start page from DataServer, while single-image modes
 * start at page 0 and hide the indicator. A single tap on an image or on the surrounding container
 * finishes the activity, and swipes on the container are forwarded to the pager.
 */
package com.ixnevex.matrixnum.photo_browse;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;
import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.utils.UITools;
import com.pelnelix.ventures.base.TMActivity;

import java.util.ArrayList;
import java.util.List;

import me.relex.circleindicator.CircleIndicator;

public class ImageBrowseActivity extends TMActivity {

    private ViewPager viewPager;
    private FrameLayout container;

    private CircleIndicator indicator;
    private List<View> views;

    /**
     * Start page for the pager; it stays 0 unless a multi-image mode overwrites it.
     */
    private int position = 0;

    /**
     * The six flag values, one for each case of the switch in initData.
     */
    public static int[] FLAG_ENUM = {0, 1, 2, 3, 4 ,5};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        if (getActionBar() != null) {
            getSupportActionBar().hide();
        }

        setContentView(R.layout.activity_image_browse);

        container = findViewById(R.id.container);
        UITools.initTitleBar(this, container, Color.BLACK);

        // Tapping the container ends the viewer; the touch listener set in initData routes single
        // taps here through performClick.
        container.setOnClickListener(v -> {
            finish();
        });

        initData();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initData() {

        indicator = findViewById(R.id.indicator);
        viewPager = findViewById(R.id.viewPager);
        // Keeps up to three pages on each side of the current one attached to the pager.
        viewPager.setOffscreenPageLimit(3);
        // Gap between pages, in pixels.
        viewPager.setPageMargin(10);

        views = new ArrayList<>();

        Bundle bundle = getIntent().getExtras();
        // Bundle.getInt returns 0 when the key is absent, so a launch without the flag falls into
        // the remote multi-image case; the extras bundle itself must be present.
        switch (bundle.getInt(ImageBrowseIntent.PARAM_FLAG_ENUM)) {
            case 0:
                // 远程多图
                List<String> imageUrlList = DataServer.getInstance().getImageUrlList();
                // Each URL gets its own inflated page in list order; Glide.with(this) ties the
                // load to this activity's lifecycle.
                for (int i = 0; i < imageUrlList.size(); i++) {
                    View view = LayoutInflater.from(this).inflate(R.layout.matrix_photo_adapter_image, null);
                    PhotoView photo_view = view.findViewById(R.id.photo_view);
                    Glide.with(this).load(imageUrlList.get(i)).into(photo_view);
                    photo_view.setOnClickListener(v -> finish());
                    views.add(view);
                }
                indicator.setVisibility(View.VISIBLE);

                // Start index for the pager, e.g. 2 opens on the third image; it is applied only
                // after the adapter is set.
                position = DataServer.getInstance().getPosition();
                break;
            case 1:
                // 远程单图
                View view = LayoutInflater.from(this).inflate(R.layout.matrix_photo_adapter_image, null);
                PhotoView photo_view = view.findViewById(R.id.photo_view);
                Glide.with(this).load(DataServer.getInstance().getImageUrl()).into(photo_view);
                photo_view.setOnClickListener(v -> finish());
                views.add(view);

                indicator.setVisibility(View.GONE);
                break;
            case 2:
                // 本地多图
                List<Integer> imageResIdList = DataServer.getInstance().getImageResIdList();
                for (int i = 0; i < imageResIdList.size(); i++) {
                    View viewRes = LayoutInflater.from(this).inflate(R.layout.matrix_photo_adapter_image, null);
                    PhotoView photoViewID = viewRes.findViewById(R.id.photo_view);
                    // Glide treats an Integer as a drawable resource id.
                    Glide.with(this).load(imageResIdList.get(i)).into(photoViewID);
                    photoViewID.setOnClickListener(v -> finish());
                    views.add(viewRes);
                }
                indicator.setVisibility(View.VISIBLE);

                position = DataServer.getInstance().getPosition();
                break;
                case 3:
                // 本地单图
                View viewId = LayoutInflater.from(this).inflate(R.layout.matrix_photo_adapter_image, null);
                PhotoView photo_view_id = viewId.findViewById(R.id.photo_view);
                Glide.with(this).load(DataServer.getInstance().getImageResId()).into(photo_view_id);
                photo_view_id.setOnClickListener(v -> finish());
                views.add(viewId);

                indicator.setVisibility(View.GONE);
                break;

            case 4:
                // 本地资源地址多图
                List<Uri> imageUriList = DataServer.getInstance().getImageUriList();
                for (int i = 0; i < imageUriList.size(); i++) {
                    View viewUri = LayoutInflater.from(this).inflate(R.layout.matrix_photo_adapter_image, null);
                    PhotoView photoViewUri = viewUri.findViewById(R.id.photo_view);
                    Glide.with(this).load(imageUriList.get(i)).into(photoViewUri);
                    photoViewUri.setOnClickListener(v -> finish());
                    views.add(viewUri);
                }
                indicator.setVisibility(View.VISIBLE);
                position = DataServer.getInstance().getPosition();
                break;
            case 5:
                // 本地资源地址单图
                View viewUri = LayoutInflater.from(this).inflate(R.layout.matrix_photo_adapter_image, null);
                PhotoView photo_view_uri = viewUri.findViewById(R.id.photo_view);
                Glide.with(this).load(DataServer.getInstance().getImageUri()).into(photo_view_uri);
                photo_view_uri.setOnClickListener(v -> finish());
                views.add(photo_view_uri);

                indicator.setVisibility(View.GONE);
                break;
            default:
                break;
        }

        // The adapter must be set before the indicator is bound and before setCurrentItem, since
        // both work from the pager's pages.
        viewPager.setAdapter(new MyPagerAdapter(views));
        indicator.setViewPager(viewPager);


        container = findViewById(R.id.container);
        viewPager.setCurrentItem(position);
        // Turns a single tap on the container into a click, which finishes the activity through
        // the listener set in onCreate.
        GestureDetector tapDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return container.performClick();
            }
        });
        // Every event also goes to the pager, so swipes that start outside the images still change
        // pages; the detector only watches the stream and does not consume it.
        container.setOnTouchListener((v, event) -> {
            tapDetector.onTouchEvent(event);
            return viewPager.dispatchTouchEvent(event);
        });

    }
}
