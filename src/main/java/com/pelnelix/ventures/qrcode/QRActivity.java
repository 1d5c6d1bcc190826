/*
 * Screen that asks for permissions, opens a QR scanner and acts on the scanned text. A scan in the
 * promotion format is packed with device details, encrypted and posted. A sign-in link is posted
 * with the current location, and any other text is shown as plain text or opened in an AgentWeb
 * page. Web pages open only when their host passes an allowlist fetched at startup. The config
 * fetch and the scan finish in either order, and mConfigLoaded plus mContentRes let whichever
 * finishes last call initWeb. A login listener reloads the current allowed page with the user's
 * token and clears its history through the needClearHistory flag.
 */
package com.pelnelix.ventures.qrcode;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.google.gson.Gson;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.DefaultWebClient;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.devkit.TmDevkit;
import com.pelnelix.ventures.devkit.web.TmHttpsWebViewClient;
import com.pelnelix.ventures.qrcode.network.Api;
import com.pelnelix.ventures.qrcode.pojo.QAContentResp;
import com.pelnelix.ventures.qrcode.utils.CommonUtils;
import com.pelnelix.ventures.qrcode.utils.NavigateUtils;
import com.pelnelix.ventures.tools.TMLoginManager;
import com.pelnelix.ventures.tools.TMStatusBarUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class QRActivity extends AppCompatActivity {

    /**
     * onCreate passes these to RxPermissions by index 0 to 3, so the array must keep at least
     * these four entries.
     */
    private String[] permissiont = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION
    };

    private ViewGroup webContainer;
    private AgentWeb agentWeb;
    private CompositeDisposable disposable = new CompositeDisposable();
    private TextView tvTitle;
    private TextView tvContent;
    /**
     * Set by onLogin and cleared by the next doUpdateVisitedHistory, so only the history that
     * existed before the post-login reload is dropped.
     */
    private boolean needClearHistory;
    /**
     * Three states read by isWhite: null rejects every URL, an empty list allows every URL, and a
     * non-empty list allows only matching hosts. The list starts empty, so it allows everything
     * until getConfig changes it.
     */
    private List<String> mWhiteList = new ArrayList<>();
    /**
     * initWeb does nothing until this is true, so no page opens before the allowlist has been
     * settled.
     */
    private boolean mConfigLoaded;
    /**
     * Keeps the last scanned text so the getConfig callbacks can hand it to initWeb when the scan
     * finished first; while it is null, initWeb returns at once.
     */
    private String mContentRes;
    /**
     * Prefix tested by getNmTrack; it has 9 characters, so a promotion scan must be longer than 9
     * characters.
     */
    private static final String startString = "Promotion";
    private AMapLocationClient mLocationClient;
    /**
     * Both stay null until the one-shot fix arrives and become "" when the fix fails. addSign
     * refuses to post in either case.
     */
    private String longitude;
    private String latitude;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TmDevkit.init(this);

        setContentView(R.layout.qr_activity_qr);

        initToolBar();
        webContainer = (ViewGroup) findViewById(R.id.container);
        tvContent = (TextView) findViewById(R.id.tv_content);

        // 获取白名单限制
        getConfig();

        //权限请求
        Disposable d = new RxPermissions(this)
                .request(permissiont[0], permissiont[1], permissiont[2], permissiont[3])
                .subscribe(aBoolean -> {
                    // RxPermissions emits true only when all four permissions are granted. The
                    // location request then starts alongside the scan, and its fix arrives
                    // asynchronously.
                    if (aBoolean) {
                        initLocation();
                        // The scanner returns its result through onActivityResult.
                        IntentIntegrator intentIntegrator = new IntentIntegrator(this);
                        intentIntegrator.setOrientationLocked(true)
                                .setCaptureActivity(QRScannerActivity.class)
                                .initiateScan();
                    } else {
                        // On denial no scan starts, so the screen stays open with only the toolbar
                        // and empty content.
                        Toast.makeText(QRActivity.this, "请开启必要的权限", Toast.LENGTH_SHORT).show();
                    }
                });
        // Disposables added here are cleared in onDestroy, which drops callbacks that would
        // otherwise reach a destroyed activity.
        disposable.add(d);
        // Paired with the unregister call in onDestroy.
        TMLoginManager.registerLoginChangeListener(onLoginListener);
        AndroidBug5497Workaround.assistActivity(this);


    }

    /**
     * Asks once for a high-accuracy fix. The listener writes longitude and latitude as strings
     * that addSign reads later.
     */
    private void initLocation() {
        AMapLocationListener mLocationListener = new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation amapLocation) {
                if (amapLocation != null) {
                    // An error code of 0 means the fix succeeded; any other code, or a null
                    // location, clears both coordinates to "".
                    if (amapLocation.getErrorCode() == 0) {
                        // 获取经纬度等
                        longitude = String.valueOf(amapLocation.getLongitude());
                        latitude = String.valueOf(amapLocation.getLatitude());
                    } else {
                        // 定位失败
                        longitude = "";
                        latitude = "";
                    }
                } else {
                    // 定位失败
                    longitude = "";
                    latitude = "";
                }
            }
        };

        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        option.setOnceLocation(true);//获取一次定位结果：
        mLocationClient = new AMapLocationClient(this);
        mLocationClient.setLocationListener(mLocationListener);
        mLocationClient.setLocationOption(option);
        mLocationClient.stopLocation();
        mLocationClient.startLocation();
    }

    private void initToolBar() {
        TMStatusBarUtil.translucentStatusBar(this, true);

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        TextView imvBack = findViewById(R.id.back);
        imvBack.setOnClickListener(view -> {
            AutoTrackerAgent.onViewClick(view);
            finish();
        });
        tvTitle = findViewById(R.id.dc_title_tv);

        // Color.parseColor throws on a malformed string. The catch keeps the layout's default
        // colors and back icon instead of crashing onCreate.
        try {
            String colorStr = TMSharedPUtil.getTMTitleTextColor(getApplicationContext());
            if (colorStr != null) {
                int color = Color.parseColor(colorStr);
                tvTitle.setTextColor(color);
                imvBack.setTextColor(color);
                Drawable drawable = getResources().getDrawable(R.mipmap.qr_back_img);
                drawable.setTint(color);
                // setCompoundDrawables draws only a drawable whose bounds are set, unlike the
                // intrinsic-bounds variant, so the icon needs bounds first.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                imvBack.setCompoundDrawablePadding(CommonUtils.dp2px(this, 2f));
                imvBack.setCompoundDrawables(drawable, null, null, null);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        View toolbar = findViewById(R.id.toolbar);
        // 状态栏高度
        int statusHeight = (int) CommonUtils.getStatusBarHeight(this);
        ViewGroup.LayoutParams layoutParams = toolbar.getLayoutParams();
        layoutParams.height = layoutParams.height + statusHeight;
        toolbar.setPadding(0, statusHeight, 0, 0);
        toolbar.setLayoutParams(layoutParams);

        // A stored title-bar bitmap takes precedence over the theme color; when neither is set,
        // the layout's background stays.
        Bitmap bitmap = TMSharedPUtil.getTMTitleBarColor(this);
        if (bitmap != null) {
            Drawable drawable = new BitmapDrawable(getResources(), bitmap);
            toolbar.setBackground(drawable);
        } else {
            String color = TMSharedPUtil.getTMThemeColor(this);
            if (!TextUtils.isEmpty(color)) {
                int themeColor = Color.parseColor(color);
                toolbar.setBackgroundColor(themeColor);
            }
        }
    }

    /**
     * Fetches config 1 on an IO thread and handles it on the main thread. Success and failure both
     * end by setting mConfigLoaded and calling initWeb, so a scan that finished first still gets
     * resolved.
     */
    private void getConfig() {
        Disposable d = Api.getInstance().service.getAppConfig(1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(appConfigTResult -> {
                    mConfigLoaded = true;

                    if (appConfigTResult.data != null && appConfigTResult.data.config != null) {
                        // An empty server list leaves mWhiteList empty, which isWhite treats as
                        // allowing every host. A non-empty list is appended to the initial empty
                        // list.
                        if (!appConfigTResult.data.config.whiteList.isEmpty()) {
                            mWhiteList.addAll(appConfigTResult.data.config.whiteList);
                        }
                    } else {
                        // A response without data or config turns the allowlist into null, which
                        // blocks every web page.
                        mWhiteList = null;
                    }

                    // When the scan has not finished yet, mContentRes is still null and this call
                    // returns at once; onActivityResult calls initWeb again later.
                    initWeb(mContentRes);


                }, throwable -> {
                    throwable.printStackTrace();
                    // 出现异常时不再放行任何网页
                    mWhiteList = null;
                    // Set on failure too, so a pending scan is not left waiting; with a null list
                    // it ends at the unsupported-content text.
                    mConfigLoaded = true;
                    initWeb(mContentRes);
                });
        disposable.add(d);
    }

    @Override
    public void onPause() {
        if(agentWeb != null) {
            agentWeb.getWebLifeCycle().onPause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if(agentWeb != null) {
            agentWeb.getWebLifeCycle().onResume();
        }
    }

    @Override
    protected void onDestroy() {
        if(agentWeb != null) {
            agentWeb.getWebLifeCycle().onDestroy();
        }
        if (mLocationClient != null) {
            mLocationClient.onDestroy();
        }
        disposable.clear();
        TMLoginManager.unregisterLoginChangeListener(onLoginListener);
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A result code of 0 (RESULT_CANCELED) means the scan was dismissed, so the screen closes.
        if (resultCode == 0) {
            finish();
        } else if (resultCode == 111111) {
            String content = data.getStringExtra("qr_image_result");
            QAContentResp resp = getNmTrack(content);
            if (resp != null) {
                String jsonString = new Gson().toJson(resp);
                String aesResult = CommonUtils.encrypt(jsonString);
                saveDevice(aesResult);
            } else {
                // This sign-in check runs before mContentRes is set, so a sign-in link never
                // reaches initWeb.
                if (content.contains("fcstudy/appsign/addSign")) {
                    addSign(content);
                    return;
                }
                mContentRes = content;
                initWeb(content);
            }
        } else {
            // Any other result code is parsed as a ZXing scan result.
            IntentResult resData = IntentIntegrator.parseActivityResult(resultCode, data);
            // Null contents mean nothing was read, so the screen stays as it is.
            if (resData.getContents() != null) {
                QAContentResp resp = getNmTrack(resData.getContents());
                if (resp != null) {
                    String jsonString = new Gson().toJson(resp);
                    String aesResult = CommonUtils.encrypt(jsonString);
                    saveDevice(aesResult);
                } else {
                    mContentRes = resData.getContents();
                    // Here mContentRes is set before the sign-in check, but the early return still
                    // keeps sign-in links out of initWeb.
                    if (mContentRes.contains("fcstudy/appsign/addSign")) {
                        addSign(mContentRes);
                        return;
                    }
                    initWeb(mContentRes);
                }
            }
        }
    }

    /**
     * Requires a location fix; without one it shows a toast and leaves the screen open so the user
     * can retry. On success it shows the server's message and closes the screen; on failure it
     * stays open.
     */
    private void addSign(String qrContent) {
        if (TextUtils.isEmpty(longitude) || TextUtils.isEmpty(latitude)) {
            Toast.makeText(QRActivity.this, "定位失败", Toast.LENGTH_SHORT).show();
            return;
        }
        Disposable d = Api.getInstance().service.addSign(qrContent, CommonUtils.getHeader(this), longitude, latitude)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(baseResult -> {
                    Toast.makeText(QRActivity.this, baseResult.msg, Toast.LENGTH_SHORT).show();
                    finish();
                }, throwable -> {
                    Toast.makeText(QRActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
                    throwable.printStackTrace();
                });
        disposable.add(d);
    }

    /**
     * Posts the encrypted promotion JSON built in onActivityResult and closes the screen on
     * success only.
     */
    private void saveDevice(String aesResult) {
        Disposable d = Api.getInstance().service.saveDevice(aesResult)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(baseResult -> {
                    Toast.makeText(QRActivity.this, baseResult.msg, Toast.LENGTH_SHORT).show();
                    finish();
                }, throwable -> {
                    throwable.printStackTrace();
                    Toast.makeText(QRActivity.this, "网络请求失败", Toast.LENGTH_SHORT).show();
                });
        disposable.add(d);
    }

    /**
     * Returns null unless the text starts with "Promotion" and splits on "~" into exactly 4 parts.
     * For example, "Promotion~x~hello~A1" gives message "hello" and code "A1", and the second part
     * is ignored. "Promotion~x~hello~" splits into only 3 parts, because split drops trailing
     * empty strings, so it returns null.
     */
    private QAContentResp getNmTrack(String contents) {
        QAContentResp qaContentResp = null;

        if (contents.length() > startString.length()) {
            String s = contents.substring(0, startString.length());
            String[] resultItems = contents.split("~");
            if (startString.equals(s) && resultItems.length == 4) {
                qaContentResp = new QAContentResp();

                // Unix time in whole seconds, not milliseconds.
                long times = System.currentTimeMillis() / 1000L;
                qaContentResp.setTime(times);
                qaContentResp.setDevice_id(CommonUtils.getDeviceId());
                qaContentResp.setDevice_type("Android");
                qaContentResp.setDevice_system_version(Build.VERSION.RELEASE);
                qaContentResp.setApp_identifier(CommonUtils.getPackageName(this));
                qaContentResp.setApp_name(CommonUtils.getAppName(this));
                qaContentResp.setApp_version(CommonUtils.getVersionName(this));
                qaContentResp.setPromotion_msg(resultItems[2]);
                qaContentResp.setPromotion_code(resultItems[3]);

            }
        }
        return qaContentResp;
    }

    @Override
    public void onBackPressed() {
        // agentWeb.back() is true when the page itself went back, which consumes the press;
        // otherwise the default back behavior runs.
        if (agentWeb == null || !agentWeb.back()) {
            super.onBackPressed();
        }
    }

    private TMLoginManager.OnLoginListener onLoginListener = new TMLoginManager.OnLoginListener() {
        @Override
        public void onLogin() {
            if (agentWeb == null) {
                return;
            }
            String removeUrl = agentWeb.getWebCreator().getWebView().getUrl();
            // Only an allowed, non-empty current URL is reloaded after login.
            if (TextUtils.isEmpty(removeUrl) || !isWhite(removeUrl)) {
                return;
            }
            needClearHistory = true;
            TMUser user = TMSharedPUtil.getTMUser(QRActivity.this);
            // Puts the member id in place of "/undefined" and appends the token with "?" or "&".
            // For example, ".../u/undefined?a=1" becomes ".../u/42?a=1&fc_token=T".
            String url = removeUrl.replace("/undefined", "/" + user.getMember_id());
            if (url.contains("?")) {
                url += "&fc_token=" + user.getToken();
            } else {
                url += "?fc_token=" + user.getToken();
            }
            agentWeb.getUrlLoader().loadUrl(url);
        }

        @Override
        public void onLogout() {

        }
    };

    /**
     * Needs both scanned content and a finished config load. Content containing "http" anywhere,
     * not only as a prefix, is treated as a URL; everything else is shown as text.
     */
    private void initWeb(String content) {
        if (content == null || !mConfigLoaded) {
            return;
        }

        boolean isText;
        if (!TextUtils.isEmpty(content) && (content.contains("http") || content.contains("https"))) {
            isText = false;
        } else {
            isText = true;
        }

        if (isText) {
            tvTitle.setText(R.string.qr_title_res);
            tvContent.setText(content);
        } else {
            // Only the first URL builds an AgentWeb; when one already exists, later URLs are
            // ignored.
            if (agentWeb == null) {
                // A URL that fails the allowlist gets the fixed unsupported message instead of a
                // page.
                if (!isWhite(content)) {
                    tvTitle.setText(R.string.qr_title_res);
                    tvContent.setText("暂不支持");
                } else {
                    agentWeb = AgentWeb
                            .with(QRActivity.this)
                            .setAgentWebParent(webContainer, new LinearLayout.LayoutParams(-1, -1))
                            .useDefaultIndicator()
                            .setWebViewClient(mWebViewClient)
                            .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
                            .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.ASK)//打开其他应用时，弹窗咨询用户是否前往其他应用
                            .interceptUnkownUrl()
                            .createAgentWeb()
                            .ready()
                            .go(content);
                    // The wide viewport and overview mode fit the page to the screen width. Pinch
                    // zoom is on but the zoom buttons are hidden, and text zoom is fixed at 100
                    // percent.
                    WebSettings webSettings = agentWeb.getAgentWebSettings().getWebSettings();
                    webSettings.setLoadWithOverviewMode(true);
                    webSettings.setSupportZoom(true);
                    webSettings.setBuiltInZoomControls(true);
                    webSettings.setUseWideViewPort(true);
                    webSettings.setDisplayZoomControls(false);
                    webSettings.setTextZoom(100);
                    // Pages reach the methods below through the JavaScript object "tmObj".
                    agentWeb.getJsInterfaceHolder().addJavaObject("tmObj", new QRActivity.AndroidInterface(this));
                }
            }
        }
    }

    /**
     * Bridge methods the page calls through tmObj. Each method returns or acts only when context
     * is non-null.
     */
    private class AndroidInterface {

        private Context context;

        AndroidInterface(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public String getTMUser() {
            // Returns "" rather than null when there is no context or no stored user, so scripts
            // always get a string.
            String userJsonStr = "";
            if (context != null) {
                TMUser tmUser = TMSharedPUtil.getTMUser(context);
                Gson gson = new Gson();
                if (tmUser != null) {
                    userJsonStr = gson.toJson(tmUser);
                }
            }
            return userJsonStr;
        }

        @JavascriptInterface
        public void goToLogin() {
            if (context != null) {
                // An implicit intent whose action is the package name plus ".usercenter.login"; it
                // opens whichever activity declares that action.
                String action = context.getPackageName() + ".usercenter.login";
                Intent intent = new Intent(action);
                context.startActivity(intent);
            }
        }

        @JavascriptInterface
        public void imagesDetailCallback(int Id, int img_type) {
            // An id of 0 is rejected as invalid before any navigation.
            if (Id == 0) {
                Toast.makeText(context, "参数错误", Toast.LENGTH_SHORT).show();
                return;
            }
            if (context != null) {
                NavigateUtils.navigate2Pic(context, Id, img_type);
            }

        }

        @JavascriptInterface
        public void videoDetailCallback(int Id) {
            if (Id == 0) {
                Toast.makeText(context, "参数错误", Toast.LENGTH_SHORT).show();
                return;
            }
            if (context != null) {
                NavigateUtils.navigate2Video(context, Id);
            }
        }

        /**
         * 资讯
         */
        @JavascriptInterface
        public void informationCallback(String json) {
            // This callback and the two below only log the JSON they receive.
            Log.e("TAGTAG", json);
        }

        /**
         * 外链
         */
        @JavascriptInterface
        public void outlinkCallback(String json) {
            Log.e("TAGTAG", json);
        }

        /**
         * 直播
         */
        @JavascriptInterface
        public void livenewsCallback(String json) {
            Log.e("TAGTAG", json);
        }
    }

    /**
     * Guards the navigations that pages start themselves; the first URL is checked in initWeb
     * instead.
     */
    private TmHttpsWebViewClient mWebViewClient = new TmHttpsWebViewClient() {
        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            super.doUpdateVisitedHistory(view, url, isReload);
            // Clearing only after the history update means the reloaded page becomes the only
            // history entry.
            if (needClearHistory) {
                needClearHistory = false;
                view.clearHistory();
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true blocks an http(s) link that fails the allowlist; other schemes go to
            // the base client. Both overloads apply the same rule so it holds on every WebView
            // version.
            if (url != null && url.startsWith("http") && !isWhite(url)) {
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            String url = request.getUrl() == null ? null : request.getUrl().toString();
            if (url != null && url.startsWith("http") && !isWhite(url)) {
                return true;
            }
            return super.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The page title replaces the toolbar text only when it is non-empty.
            String title = view.getTitle();
            if (!TextUtils.isEmpty(title)) {
                tvTitle.setText(title);
            }
        }
    };

    /**
     * Compares the URL's host with each entry's host: an exact match or a subdomain passes. For
     * example, the entry "example.com" allows "a.example.com", but not "badexample.com", because
     * of the leading dot. Entries without a host are skipped, and a URL without a host fails.
     */
    private boolean isWhite(String url) {
        if (mWhiteList == null) {
            return false;
        }

        if (mWhiteList.isEmpty()) {
            return true;
        }
        String host = hostOf(url);
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        for (String w : mWhiteList) {
            String allowed = hostOf(w);
            if (TextUtils.isEmpty(allowed)) {
                continue;
            }
            if (host.equals(allowed) || host.endsWith("." + allowed)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the lowercase host of a URL or bare domain, or null when there is none. A scheme is
     * added when "://" is missing so Uri finds the host, leading dots are stripped and Locale.ROOT
     * keeps the case folding independent of the device locale. For example, "  .Example.COM/x"
     * becomes "example.com".
     */
    private static String hostOf(String value) {
        if (value == null) {
            return null;
        }
        String s = value.trim();
        if (!s.contains("://")) {
            s = "http://" + s;
        }
        String host = Uri.parse(s).getHost();
        if (host == null) {
            return null;
        }
        while (host.startsWith(".")) {
            host = host.substring(1);
        }
        return host.toLowerCase(Locale.ROOT);
    }
}
