/*
 * Hosts an article page: it reads the URL, title, description, thumbnail and article id from the
 * launching intent and places one MatrixH5Fragment that loads the URL. The fragment reports page
 * state through updateJsInfo, which toggles the share and star icons and replaces the title,
 * description and share image that share uses. Star taps and share successes are passed back to
 * the fragment, and back presses go to fragments first. When the id is non-zero, a detail view is
 * tracked from creation to destruction under one generated UUID.
 */
package com.ixnevex.matrixnum.ui.web;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.utils.Track;
import com.ixnevex.matrixnum.utils.UITools;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.ixnevex.tmkit.dev.track2.TrackUtils;
import com.pelnelix.ventures.base.TMActivity;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.share.bean.TMLinkShare;
import com.pelnelix.ventures.share.util.TMShareUtil;

import java.util.HashMap;

/**
 * 文章 H5 展示 Activity
 */
public class MatrixH5Activity extends TMActivity implements H5Callback{
    /**
     * These are the intent extra keys a launcher must use; INFO_ID is read as an int defaulting to
     * 0, which disables tracking.
     */
    private static final String LOAD_URL = "LOAD_URL";
    private static final String TITLE = "TITLE";
    private static final String DESCRIPTION = "DESCRIPTION";
    private static final String THUMBNAIL = "THUMBNAIL";
    private static final String INFO_ID = "INFO_ID";

    private MatrixH5Fragment h5Fragment;

    private String title;
    private String loadUrl;
    private String description;
    private String thumbnail;
    private ImageView imvShare;
    private ImageView imvStar;
    private String shareUrl;
    private int themeColor;
    private int mInfoId;
    private String mUUID;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_matrix_h5);
        View titleContainer = findViewById(R.id.title_container);
        UITools.initTitleBar(this, titleContainer);

        TextView tvTitle = findViewById(R.id.dc_title_tv);
        imvStar = findViewById(R.id.star);

        ImageView iv_back =  findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        imvShare = findViewById(R.id.share);
        imvShare.setOnClickListener(this);
        imvStar.setOnClickListener(this);

        UITools.setImageColor(iv_back);

        UITools.setImageColor(imvShare);
        UITools.setImageColor(imvStar);

        String themeColorText = TMSharedPUtil.getTMTitleTextColor(MatrixH5Activity.this);
        // The stored colour must be a string Color.parseColor accepts, or creation throws
        // IllegalArgumentException here. The colour later tints the starred icon.
        themeColor = Color.parseColor(themeColorText);


        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            title = bundle.getString(TITLE);
            loadUrl = bundle.getString(LOAD_URL);
            description = bundle.getString(DESCRIPTION);
            thumbnail = bundle.getString(THUMBNAIL);
            mInfoId = bundle.getInt(INFO_ID, 0);
            FragmentManager fm = getSupportFragmentManager();
            // After recreation the manager restores the fragment under its class-name tag, so
            // looking it up first avoids adding a second copy.
            h5Fragment = (MatrixH5Fragment) fm.findFragmentByTag(MatrixH5Fragment.class.getName());
            if (h5Fragment == null) {
                FragmentTransaction transaction = fm.beginTransaction();
                Bundle tmBundle = new Bundle();
                // The fragment receives only the URL, under its own load_url key.
                tmBundle.putString("load_url", loadUrl);
                h5Fragment = MatrixH5Fragment.newInstance(tmBundle);
                transaction.add(R.id.common_content_ll, h5Fragment, MatrixH5Fragment.class.getName());
                transaction.commit();
            }
            if(mInfoId != 0){
                // The same UUID goes to Track.disDetail in onDestroy so both events pair up.
                mUUID = TrackUtils.createUUID();
                Track.showDetail(mInfoId, mUUID);
            }
        } else {
            UITools.toastShowLong(this, "参数错误");
            // Without extras the activity closes and h5Fragment stays null, which onClick and
            // share test for.
            finish();
        }

    }

    @Override
    public void onClick(View v) {
        // Every click is reported to the auto tracker before TMActivity's handling and the id
        // dispatch.
        AutoTrackerAgent.onViewClick(v);
        super.onClick(v);
        int id = v.getId();
        if(id == R.id.iv_back){
            onBackPressed();
        }else if(id == R.id.share){
            share();
        }else if(id == R.id.star){
            if(h5Fragment != null){
                h5Fragment.handleStar();
            }
        }
    }

    @Override
    public void updateJsInfo(@Nullable JSInfo js) {

        if(js != null && js.informationId != 0){
            if(js.isShowShare == 0){
                imvShare.setVisibility(View.GONE);
            }else{
                imvShare.setVisibility(View.VISIBLE);
            }
            if(js.isShowStar == 0){
                imvStar.setVisibility(View.GONE);
            }else{
                imvStar.setVisibility(View.VISIBLE);
            }
            //收藏成功
            if(js.starId != 0){
                // The filter is cleared before swapping the image so no earlier tint carries over.
                // A starred icon takes the theme colour, and an unstarred one is tinted by
                // UITools.
                imvStar.clearColorFilter();
                imvStar.setImageResource(R.mipmap.matrix_h5_star_yellow);
                imvStar.setColorFilter(themeColor);
            //收藏取消
            }else{
                imvStar.clearColorFilter();
                imvStar.setImageResource(R.mipmap.matrix_h5_star_white);
                UITools.setImageColor(imvStar);
            }
            title = js.title;
            description = js.description;
            shareUrl = js.share_pic;
        }else{
            imvStar.setVisibility(View.GONE);
            imvShare.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
       // Default back handling runs only when no fragment consumes the press.
       if (!FragmentBackHelper.handleBackPress(this)) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if(mInfoId != 0){
            Track.disDetail(mInfoId, mUUID);
        }
        super.onDestroy();
    }

    /**
     * 文章分享
     */
    private void share(){
        // Sharing needs the fragment to exist and report canReprint; otherwise a toast says
        // sharing is not allowed.
        if(h5Fragment != null && h5Fragment.canReprint()){
            String desStr;
            // An empty description falls back to the title, so title "A" with description ""
            // shares "A" as both title and text.
            if (TextUtils.isEmpty(description)) {
                desStr = title;
            } else {
                desStr = description;
            }
            String titleStr = title;
            TMLinkShare tmLinkShare = new TMLinkShare();
            tmLinkShare.setDescription(desStr);
            tmLinkShare.setTitle(titleStr);
            // The shared link comes from the fragment's getShareLoadUrl, not from loadUrl.
            String url =  h5Fragment.getShareLoadUrl();
            tmLinkShare.setUrl(url);

            // The share_pic from the page wins; otherwise the first entry of the comma-separated
            // THUMBNAIL extra is used, so "a.jpg,b.jpg" gives "a.jpg". With neither, the thumb
            // stays null.
            String thum = null;
            if(!TextUtils.isEmpty(shareUrl)){
                thum = shareUrl;
            }else {
                if (!TextUtils.isEmpty(thumbnail)) {
                    String[] threan = thumbnail.split(",");
                    if(threan.length >= 1){
                        thum = threan[0];
                    }
                }
            }

            tmLinkShare.setThumb(thum);
            TMShareUtil.getInstance(this).shareLink(tmLinkShare, new PlatformActionListener() {
                @Override
                public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                    // Only a completed share reaches the fragment through handleShareCallback,
                    // while errors and cancels do nothing.
                    Log.d("info", "===分享成功==");
                    if(h5Fragment != null){
                        h5Fragment.handleShareCallback();
                    }
                }

                @Override
                public void onError(Platform platform, int i, Throwable throwable) {

                }

                @Override
                public void onCancel(Platform platform, int i) {

                }
            });
        }else{
            UITools.toastShowLong(this, "不允许分享");
        }
    }

}
