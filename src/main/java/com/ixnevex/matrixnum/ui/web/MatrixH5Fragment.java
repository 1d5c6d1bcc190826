/*
 * Shows H5 article pages in an AgentWeb WebView. It appends the signed-in user's token and id to
 * the page URL, and strips them out again for star and share URLs. Pages report article data
 * through the "tmObj" JavaScript bridge, and informationCallback stores it in infoHashMap under
 * the WebView's current URL. Star, share, reprint and back handling look the data up by that same
 * key and pass it to the host activity's H5Callback. The WebViewClient records each page's host to
 * gate getTMUser, and injects a font served from assets. A login reloads the current page with
 * credentials and clears back history.
 */
package com.ixnevex.matrixnum.ui.web;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.google.gson.Gson;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.DefaultWebClient;
import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.BaseResult;
import com.ixnevex.matrixnum.bean.WebUser;
import com.ixnevex.matrixnum.network.Api;
import com.ixnevex.matrixnum.network.NetDataUtil;
import com.ixnevex.matrixnum.ui.activity.PersonalMatrixActivity;
import com.ixnevex.matrixnum.utils.AppConfiger;
import com.ixnevex.matrixnum.utils.DeviceIdUtils;
import com.ixnevex.matrixnum.utils.Disposables;
import com.ixnevex.matrixnum.utils.JumpUtils;
import com.ixnevex.matrixnum.utils.Track;
import com.ixnevex.matrixnum.utils.UITools;
import com.ixnevex.matrixnum.utils.UIUtils;
import com.ixnevex.tmkit.dev.track2.TrackUtils;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.devkit.TmDevkit;
import com.pelnelix.ventures.devkit.pojo.AppConfig;
import com.pelnelix.ventures.devkit.web.AndroidBug5497Workaround;
import com.pelnelix.ventures.devkit.web.TmHttpsWebViewClient;
import com.pelnelix.ventures.share.bean.TMLinkShare;
import com.pelnelix.ventures.share.util.TMShareUtil;
import com.pelnelix.ventures.tools.TMLoginManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.HashMap;

/**
 * description：H5资讯详情fragment
 */
public class MatrixH5Fragment extends Fragment implements OnFragmentBack{

    /**
     * Built in onViewCreated, so any public method that reads it must be called only after the
     * view exists.
     */
    private AgentWeb mAgentWeb;
    /**
     * Set in onAttach only when the hosting activity implements H5Callback; stays null otherwise,
     * and each use checks for null first.
     */
    private H5Callback h5Callback;
    /**
     * Font family name used in the CSS injected by onPageFinished; APP_FONT_PATH is the asset
     * returned when that font is requested.
     */
    private static final String FONT_FAMILY = "fcFont";
    private static final String APP_FONT_PATH = "Songti.ttc";
    /**
     * Set by handInnerLogin just before the post-login reload, then consumed once by
     * doUpdateVisitedHistory.
     */
    private boolean needClearHistory;
    /**
     * Collects RxJava subscriptions from handleStar and handleShareCallback so onDetach can clear
     * them together.
     */
    private Disposables disposables = new Disposables();
    /**
     * Keys are the exact strings WebView.getUrl() returns, so the same page with different query
     * parameters counts as a different entry.
     */
    private HashMap<String,JSInfo> infoHashMap = new HashMap<>();
    /**
     * Created anew by each informationCallback and passed to Track.disDetail on back, pairing the
     * show and dismiss events for one view.
     */
    private String mUUID;
    /**
     * Host of the first URL loaded; null when the arguments carry no "load_url". isTrustedPage
     * compares against it.
     */
    private String mAllowedHost;
    /**
     * Volatile because onPageStarted writes it on the UI thread, while getTMUser reads it on the
     * WebView's JavaScript bridge thread.
     */
    private volatile String mCurrentHost;

    /**
     * The bundle is expected to carry the page address under "load_url".
     */
    public static MatrixH5Fragment newInstance(Bundle tmBundle) {
        MatrixH5Fragment h5Fragment = new MatrixH5Fragment();
        h5Fragment.setArguments(tmBundle);
        return h5Fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_matrix_h5, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Arguments may be absent, in which case loadUrl stays null and appendParameter passes
        // null through.
        Bundle bundle = getArguments();
        String loadUrl = null;
        if (bundle != null) {
            loadUrl = bundle.getString("load_url");
        }
        TMUser user = TMSharedPUtil.getTMUser(view.getContext());
        loadUrl = appendParameter(user, loadUrl);
        // Taken after the parameters are appended; adding query parameters leaves the host
        // unchanged.
        mAllowedHost = loadUrl == null ? null : Uri.parse(loadUrl).getHost();
        // mWebViewClient is a field initialiser, so it is already built when it is passed here.
        mAgentWeb = AgentWeb.with(this)//传入Fragment
                .setAgentWebParent((ViewGroup) view, new LinearLayout.LayoutParams(-1, -1))//传入AgentWeb的父控件
                .useDefaultIndicator()
                .setWebViewClient(mWebViewClient)
                .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
                .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.ASK)//打开其他应用时，弹窗咨询用户是否前往其他应用
                .interceptUnkownUrl() //拦截找不到相关页面的Url
                .createAgentWeb()//创建AgentWeb
                .ready()//设置 WebSettings
                .go(loadUrl);          //WebView载入该url地址的页面并显示

        WebSettings webSettings = mAgentWeb.getAgentWebSettings().getWebSettings();
        // The device kit's agent string is appended only when the kit is initialised and returns a
        // non-empty value; otherwise the default user agent stays.
        if (TmDevkit.isInit() && !TextUtils.isEmpty(TmDevkit.getInstance().getUserAgent())) {
           String  userAgent = webSettings.getUserAgentString().concat(" agentweb/4.0.2 ").concat(" ").concat(TmDevkit.getInstance().getUserAgent());
            webSettings.setUserAgentString(userAgent);
        }
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true); //支持缩放，默认为true。是下面那个的前提。
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true); //设置此属性，可任意比例缩放。
        webSettings.setDisplayZoomControls(false);
        webSettings.setTextZoom(100);
        // Page scripts reach AndroidInterface as the global "tmObj".
        mAgentWeb.getJsInterfaceHolder().addJavaObject("tmObj", new AndroidInterface(getContext()));
        // Paired with the unregister call in onDetach.
        TMLoginManager.registerLoginChangeListener(onLoginListener);
        AndroidBug5497Workaround.assistActivity(getActivity());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Reads getActivity() instead of the context argument; any activity that is not an
        // H5Callback leaves h5Callback null.
        if (getActivity() instanceof H5Callback) {
            h5Callback = (H5Callback) getActivity();
        }
    }

    @Override
    public void onDetach() {
        // Unregisters and clears pending requests so login callbacks and subscribers stop firing
        // after detach.
        TMLoginManager.unregisterLoginChangeListener(onLoginListener);
        disposables.clear();
        super.onDetach();
    }

    @Override
    public void onPause() {
        // Forwards pause and resume to AgentWeb so the WebView follows the fragment's lifecycle.
        mAgentWeb.getWebLifeCycle().onPause();
        super.onPause();

    }

    @Override
    public void onResume() {
        mAgentWeb.getWebLifeCycle().onResume();
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        // Destroys the WebView together with the fragment's view.
        mAgentWeb.getWebLifeCycle().onDestroy();
        super.onDestroyView();
    }

    @Override
    public boolean onKeyBack() {
        // The URL is read before going back because after back() getUrl() reports the previous
        // page. The method returns false when there is no history, so the host can handle the key
        // itself.
        String removeUrl = mAgentWeb.getWebCreator().getWebView().getUrl();
        boolean res = mAgentWeb.back();
        if(res) {
            // Drops the data of the page being left and sends its dismiss event with the UUID from
            // its show event.
            JSInfo lastInfo = infoHashMap.remove(removeUrl);
            if(lastInfo != null) {
                Track.disDetail(lastInfo.informationId, mUUID);
            }
            if(h5Callback != null) {
                // The info for the page now shown may be null if it never reported; that null is
                // still passed to the callback.
                String currentUrl = mAgentWeb.getWebCreator().getWebView().getUrl();
                JSInfo jsInfo = infoHashMap.get(currentUrl);
                h5Callback.updateJsInfo(jsInfo);
            }
        }
        return res;
    }

    /**
     * On login, the current page's entry is discarded because the reloaded page reports its data
     * again.
     */
    private TMLoginManager.OnLoginListener onLoginListener = new TMLoginManager.OnLoginListener() {
        @Override
        public void onLogin() {
            String removeUrl = mAgentWeb.getWebCreator().getWebView().getUrl();
            infoHashMap.remove(removeUrl);
            if ( !TextUtils.isEmpty(removeUrl)) {
                removeUrl = handInnerLogin(removeUrl);
                mAgentWeb.getUrlLoader().loadUrl(removeUrl);
            }
        }

        @Override
        public void onLogout() {

        }
    };


    /**
     * Toggles the collected state of the current article. A starId of 0 adds the star, any other
     * value removes it. A type of 1 selects the article endpoints, any other type the theme
     * endpoints. Returns early when the page has sent no data, its id is 0, or UITools.toLogin
     * yields no user.
     */
    public void handleStar() {
        String url = mAgentWeb.getWebCreator().getWebView().getUrl();
        JSInfo jsInfo = infoHashMap.get(url);
        if (jsInfo == null || jsInfo.informationId == 0) {
            return;
        }
        TMUser user = UITools.toLogin(getContext());
        if(user == null) {
            return;
        }
        int memberId = user.getMember_id();
        Observable<BaseResult> ob;
        if(jsInfo.starId == 0) { //点赞
            // The add request carries the page address from getStar as JSON; its h5url is null
            // when the URL doesn't match the expected endings.
            Star star = getStar();
            String jsonString = new Gson().toJson(star);
            if(jsInfo.type == 1) {
                ob = Api.getInstance().service.addStar(jsInfo.informationId, memberId, true, null, jsonString, 1);
            } else {
                ob = Api.getInstance().service.addThemeStar(jsInfo.informationId, memberId, "true", null, jsonString, 1);
            }
        }
        else { //取消
            if(jsInfo.type == 1){
                ob = Api.getInstance().service.deleteStar(jsInfo.informationId, memberId);
            }else {
                ob = Api.getInstance().service.deleteThemeinStar(jsInfo.informationId, memberId);
            }
        }
        Disposable d = ob.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(baseResult -> {
                    // A code other than 200 leaves starId unchanged, so the next tap sends the
                    // same request again.
                    if (baseResult.code != 200) {
                        UITools.toastShowLong(getContext(), "网络错误");
                        return;
                    }
                    // The stored jsInfo object itself is changed, so later lookups in infoHashMap
                    // see the new starId.
                    if(jsInfo.starId > 0) {
                        jsInfo.starId = 0;
                        Track.disCollect(jsInfo.informationId);
                        UITools.toastShowLong(getContext(), "取消收藏成功");
                        if(h5Callback != null) {
                            h5Callback.updateJsInfo(jsInfo);
                        }
                    } else {
                        Track.collect(jsInfo.informationId);
                        UITools.toastShowLong(getContext(), "收藏成功");
                        jsInfo.starId = 1;
                        if(h5Callback != null) {
                            h5Callback.updateJsInfo(jsInfo);
                        }
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                    UITools.toastShowLong(getContext(), NetDataUtil.getMessage(throwable));
                    Log.e("info", "点赞或取消操作失败");
                });
        disposables.add(d);
    }

    @NonNull
    private Star getStar() {
        String shareUrl = mAgentWeb.getWebCreator().getWebView().getUrl();
        Star star = new Star();
        if (!TextUtils.isEmpty(shareUrl)) {
            TMUser user = TMSharedPUtil.getTMUser(getContext());
            if (user != null) {
                shareUrl = removeParameter(user, shareUrl);
                int userId = user.getMember_id();
                if (shareUrl.endsWith("/undefined")) {
                    star.h5url = replaceLast(shareUrl, "/undefined", "");
                } else if (shareUrl.endsWith("/" + userId)) {
                    star.h5url = replaceLast(shareUrl, "/" + userId, "");
                }
            }
        }
        return star;
    }

    /**
     * Runs after a share completes. It increments the article's forward_num counter and records a
     * share event, or logs and returns when no article data is stored.
     */
    public void handleShareCallback() {
        String url = mAgentWeb.getWebCreator().getWebView().getUrl();
        JSInfo jsInfo = infoHashMap.get(url);
        if(jsInfo == null || jsInfo.informationId == 0) {
            Log.e("TAGTAG","获取js信息失败");
            return;
        }
        disposables.add(UIUtils.incNum(getActivity(), jsInfo.informationId,"forward_num", jsInfo.type, 2));
        Track.share(jsInfo.informationId);
    }

    /**
     * Only an explicit isReprint of 0 blocks reprinting; a page with no reported data is treated
     * as reprintable.
     */
    public boolean canReprint() {
        String url = mAgentWeb.getWebCreator().getWebView().getUrl();
        JSInfo jsInfo = infoHashMap.get(url);
        if(jsInfo == null || jsInfo.isReprint != 0) {
            return true;
        } else {
            return false;
        }

    }

    public String getShareLoadUrl() {
        String url = mAgentWeb.getWebCreator().getWebView().getUrl();
        if (! TextUtils.isEmpty(url)) {
            TMUser user = TMSharedPUtil.getTMUser(getContext());
            if (user != null) {
                url = removeParameter(user, url);
                if (! TextUtils.isEmpty(url)) {
                    if (url.endsWith("/"+user.getMember_id())) {
                        url = replaceLast(url, "/"+user.getMember_id(), "/undefined");
                    }
                }
            }
        }
        return url;
    }

    /**
     * Called from onLogin and reads the freshly stored user. Unlike replaceLast, String.replace
     * swaps every "/undefined" segment.
     */
    private String handInnerLogin(String removeUrl) {
        // Raised before the load so the history entry this reload creates triggers the clear.
        needClearHistory = true;
        TMUser user = TMSharedPUtil.getTMUser(getContext());

        String url = removeUrl.replace("/undefined", "/"+user.getMember_id());
        return appendParameter(user, url);
    }

    /**
     * Returns null for a null URL, and the URL unchanged for a null user. A literal
     * "fc_token=null" is filled in place; otherwise the token is added with "?" or "&" depending
     * on whether a query already exists. user_id is appended only for a non-zero member id.
     */
    private String appendParameter(TMUser user, String url) {
        if (url == null) {
            return null;
        }

        if (user != null) {
            if (url.contains("fc_token=null")) {
                url = url.replace("fc_token=null", "fc_token="+user.getToken());
            } else if (url.contains("?")) {
                url = url + "&fc_token=" +user.getToken();
            } else {
                url = url + "?fc_token=" +user.getToken();
            }
            if (user.getMember_id() != 0) {
                url = url + "&user_id="+user.getMember_id();
            }
        }

        return url;
    }

    /**
     * Strips only parameters matching the stored user's current id and token, removing the last
     * occurrence of each; other query parameters stay. user_id goes first, so from
     * "x?fc_token=T&user_id=7" the "&user_id=7" is removed, then "?fc_token=T", leaving "x".
     */
    private String removeParameter(TMUser user, String url) {

        if (user != null) {
            if (url.contains("?user_id="+user.getMember_id())) {
                url = replaceLast(url, "?user_id="+user.getMember_id(), "");
            } else if (url.contains("&user_id="+user.getMember_id())) {
                url = replaceLast(url, "&user_id="+user.getMember_id(), "");
            }

            if (url.contains("?fc_token="+user.getToken())) {
                url = replaceLast(url, "?fc_token="+user.getToken(), "");
            } else if (url.contains("&fc_token="+user.getToken())) {
                url = replaceLast(url, "&fc_token="+user.getToken(), "");
            }
        }

        return  url;
    }

    /**
     * Host comparison ignores case; it is false when the current host is null or when no allowed
     * host was recorded.
     */
    private boolean isTrustedPage() {
        String host = mCurrentHost;
        return host != null && host.equalsIgnoreCase(mAllowedHost);
    }

    /**
     * Replaces only the last occurrence and returns the input unchanged when the target is absent.
     * Example: replaceLast("a/7/7", "/7", "") gives "a/7".
     */
    private static String replaceLast(String string, String target, String replacement) {
        int pos = string.lastIndexOf(target);
        return pos <= -1 ? string : string.substring(0, pos) + replacement + string.substring(pos + target.length());
    }

    public String getWebTitle() {
        return mAgentWeb.getWebCreator().getWebView().getTitle();
    }

    private TmHttpsWebViewClient mWebViewClient = new TmHttpsWebViewClient(){

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Recorded before super so a bridge call during the new page's load checks that page's
            // host.
            mCurrentHost = url == null ? null : Uri.parse(url).getHost();
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            // The clear runs after the reloaded page's history entry is recorded, so back cannot
            // return to the pre-login URL.
            super.doUpdateVisitedHistory(view, url, isReload);
            if (needClearHistory) {
                needClearHistory = false;
                view.clearHistory();
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // After each page load, adds an @font-face style and sets the body font. The font
            // source's file name contains "placeholder.ttc", which shouldInterceptRequest watches
            // for.
            view.loadUrl("javascript:!function(){s=document.createElement('style');s.innerHTML=\"@font-face{font-family:"+ FONT_FAMILY +";src:url('****/fonts/placeholder.ttc');}\";document.getElementsByTagName('head')[0].appendChild(s);document.getElementsByTagName('body')[0].style.fontFamily = \"" + FONT_FAMILY + "\";}()");
            super.onPageFinished(view, url);
        }

        @Nullable
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            // Any request whose URL contains "placeholder.ttc" is answered with the bundled asset
            // stream; if opening the asset fails, the default response from super is returned.
            WebResourceResponse response = super.shouldInterceptRequest(view, request);

            String url = request.getUrl().toString();
            if (url != null && url.contains("placeholder.ttc")) {
                try {
                        response = new WebResourceResponse("application/x-font-ttf","UTF8", getActivity().getAssets().open(APP_FONT_PATH));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return response;
        }
    };



    private class AndroidInterface {

        private Context context;

        AndroidInterface(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public String getTMUser() {
            // Returns an empty string when there is no context, the page's host does not match, or
            // no user is stored. Otherwise it returns the user's profile, token and device code as
            // JSON.
            String userJsonStr = "";
            if (context != null && isTrustedPage()) {
                TMUser tmUser = TMSharedPUtil.getTMUser(context);
                if (tmUser != null) {
                    WebUser webUser = new WebUser();
                    webUser.head_pic = tmUser.getHead_pic();
                    webUser.member_code = tmUser.getMember_code();
                    webUser.member_id = tmUser.getMember_id();
                    webUser.member_name = tmUser.getMember_name();
                    webUser.member_nickname = tmUser.getMember_nickname();
                    webUser.member_real_name = tmUser.getMember_real_name();
                    webUser.mobile = tmUser.getMobile();
                    webUser.token = tmUser.getToken();
                    webUser.device_code = DeviceIdUtils.getDeviceId();
                    Gson gson = new Gson();
                    userJsonStr = gson.toJson(webUser);
                }
            }
            return userJsonStr;
        }

        @JavascriptInterface
        public void goToLogin() {
            if (context != null) {
                // Implicit intent whose action is the app package name plus ".usercenter.login".
                String action = context.getPackageName() + ".usercenter.login";
                Intent intent = new Intent(action);
                context.startActivity(intent);
            }
        }

        @JavascriptInterface
        public void imagesDetailCallback(int id, int img_type) {
            // An id of 0 is rejected with a toast instead of opening the picture screen.
            if (id == 0) {
                Toast.makeText(context, "参数错误", Toast.LENGTH_SHORT).show();
            } else {
                if (context != null) {
                    JumpUtils.navigate2Pic(context, id , img_type);
                }
            }
        }

        @JavascriptInterface
        public void videoDetailCallback(int id) {
            // Same check as imagesDetailCallback: an id of 0 shows a toast and nothing opens.
            if (id == 0) {
                Toast.makeText(context, "参数错误", Toast.LENGTH_SHORT).show();
            } else {
                if (context != null) {
                    JumpUtils.navigate2Video(context, id);
                }
            }
        }

        @JavascriptInterface
        public void informationCallback(final String json) {
            Log.e("TAGTAG", json);
            if(getActivity() == null) {
                return;
            }
            // Parsing, the callback and the map update run on the UI thread; a parse failure is
            // caught there and only printed.
            getActivity().runOnUiThread(()->{
                try {
                    WebView wbv = mAgentWeb.getWebCreator().getWebView();
                    JSInfo jsInfo = new Gson().fromJson(json,JSInfo.class);
                    // The callback, footprint and show-tracking steps run only when a host
                    // callback exists. Each report creates a new UUID for pairing with the dismiss
                    // event.
                    if(h5Callback != null && jsInfo != null) {
                        h5Callback.updateJsInfo(jsInfo);
                        UIUtils.addNewsFootprint(getStar(), jsInfo.type, getContext(),jsInfo.informationId, jsInfo.title, jsInfo.title);
                        mUUID = TrackUtils.createUUID();
                        Track.showDetail(jsInfo.informationId, mUUID);
                    }
                    String url = wbv.getUrl();
                    // Stored under the URL the WebView reports when this runnable runs, which is
                    // the same key onKeyBack and handleStar look up.
                    putInfo(url, jsInfo);

                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            });
        }
        @JavascriptInterface
        public void outlinkCallback(String json) {
            Log.e("TAGTAG",json);
            // Parsed on the bridge thread; a successful parse records the outbound link as a
            // footprint.
            OutLink info = new Gson().fromJson(json, OutLink.class);
            if(info != null) {
                UIUtils.addExtUrlFootprint(context, info.informationId,info.appId, info.url);
            }
        }
        @JavascriptInterface
        public void livenewsCallback(String json) {
            // Only logs the payload.
            Log.e("TAGTAG",json);
        }

        @JavascriptInterface
        public void togoMatrix(int matrixId){
            if (context != null){
                Intent intent = new Intent(context,PersonalMatrixActivity.class);
                intent.putExtra("matrix_id",matrixId);
                context.startActivity(intent);
            }
        }

        @JavascriptInterface
        public void tmShareCallBack(String title, String url, String thumbUrl, String description) {

            String desStr, titleStr;

            if (TextUtils.isEmpty(description)) {
                desStr = title;
            } else {
                desStr = description;
            }
            titleStr = title;

            TMLinkShare linkShare = new TMLinkShare();
            linkShare.setDescription(desStr);
            linkShare.setTitle(titleStr);
            linkShare.setUrl(url);
            String thum = null;
            if( ! TextUtils.isEmpty(thumbUrl) ){
                String[] thumbnails = thumbUrl.split(",");

                if( thumbnails.length >= 1 ){
                    thum = thumbnails[0];
                }
            } else {
                AppConfig.Config config = AppConfiger.getInstance().getConfig(getContext());
                if( config != null ){
                    if( ! TextUtils.isEmpty(config.shareLogo)){
                        thum = config.shareLogo;
                    }
                }
            }
            linkShare.setThumb(thum);
            TMShareUtil.getInstance(getContext()).shareLink(linkShare, new PlatformActionListener() {
                @Override
                public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                    Log.d("info", "===分享成功==");
                    // Success looks up data for whatever page is current at that moment; errors
                    // and cancellation do nothing.
                    handleShareCallback();
                }

                @Override
                public void onError(Platform platform, int i, Throwable throwable) {
                }

                @Override
                public void onCancel(Platform platform, int i) {
                }
            });
        }
    }

    /**
     * The first report for a URL is stored as given, even null. Later non-null reports are merged
     * into the stored object via update, so the map keeps the same instance.
     */
    private void putInfo(String loadUrl, JSInfo newJSInfo) {
        if(!infoHashMap.containsKey(loadUrl)) {
            infoHashMap.put(loadUrl, newJSInfo);
        } else {
            if(newJSInfo != null) {
                JSInfo jsInfo = infoHashMap.get(loadUrl);
                jsInfo.update(newJSInfo);
            }


        }
    }
}
