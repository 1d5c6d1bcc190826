/*
 * Shows a web page in an AgentWeb view loaded from the "load_url" argument, appending the stored
 * user's details when a member is logged in. The page's script gets a "tmObj" object with
 * getTMUser and goToLogin; getTMUser returns the user as JSON only while the current page's host
 * equals the host of the first URL. The web client records each page's host as it starts loading
 * and does the one-time history clear that the login listener asks for. On login the current page
 * is reloaded with the user appended and its earlier history is dropped; the listener is
 * registered in onViewCreated and removed in onDestroyView.
 */
package com.ixnevex.tvlive2.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.DefaultWebClient;
import com.ixnevex.tvlive2.UITools;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.devkit.web.AndroidBug5497Workaround;
import com.pelnelix.ventures.devkit.web.TmHttpsWebViewClient;
import com.pelnelix.ventures.tools.TMLoginManager;
import com.xw.tvlive2.R;

public class TvH5Fragment extends Fragment {

    private AgentWeb mAgentWeb;
    private int newsId;
    /**
     * Set by the login listener and cleared on the next history update, so the history is wiped
     * only once per login reload.
     */
    private boolean needClearHistory;
    /**
     * Host of the first URL, taken after the user details are appended; null when no URL was
     * passed, so no page then matches it.
     */
    private String mAllowedHost;
    /**
     * Volatile because the web client callbacks write it and the JavascriptInterface methods,
     * which the WebView calls on a separate thread, read it.
     */
    private volatile String mCurrentHost;

    private TMLoginManager.OnLoginListener onLoginListener = new TMLoginManager.OnLoginListener() {
        @Override
        public void onLogin() {
            // An empty or null URL means nothing has loaded yet, and then a login event changes
            // nothing.
            String removeUrl = mAgentWeb.getWebCreator().getWebView().getUrl();

            if (!TextUtils.isEmpty(removeUrl)) {
                // Set before loadUrl so the history update for this reload is the one that clears
                // the earlier entries.
                needClearHistory = true;
                TMUser user = TMSharedPUtil.getTMUser(getContext());

                String url = UITools.appendUser(removeUrl, user);
                mAgentWeb.getUrlLoader().loadUrl(url);
            }
        }

        @Override
        public void onLogout() {
        }
    };

    public static TvH5Fragment newInstance(Bundle arguments) {
        TvH5Fragment fragment = new TvH5Fragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_tv_h5, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        String loadUrl = null;
        if (bundle != null) {
            loadUrl = bundle.getString("load_url");
            newsId = bundle.getInt("news_id");
        }

        TMUser user = TMSharedPUtil.getTMUser(getContext());
        // A member_id of 0 counts as not logged in, and the URL is left as passed.
        if (user != null && user.getMember_id() != 0) {
            loadUrl = UITools.appendUser(loadUrl, user);
        }

        mAllowedHost = loadUrl == null ? null : Uri.parse(loadUrl).getHost();
        // mWebViewClient is a field initializer, so it is already set when the builder runs here.
        mAgentWeb = AgentWeb.with(this)//传入Activity or Fragment
                .setAgentWebParent((ViewGroup) view, new LinearLayout.LayoutParams(-1, -1))//传入AgentWeb 的父控件
                .useDefaultIndicator()// 使用默认进度条
                .setWebViewClient(mWebViewClient)//设置 WebViewClient
                .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK) //严格模式
                .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.ASK)//打开其他页面时，弹窗质询用户前往其他应用
                .interceptUnkownUrl() //拦截找不到相关页面的Scheme
                .createAgentWeb()//创建AgentWeb
                .ready()//设置 WebSettings
                .go(loadUrl);

        WebSettings webSettings = mAgentWeb.getAgentWebSettings().getWebSettings();
        // 设置WebView自适应屏幕大小
        webSettings.setLoadWithOverviewMode(true);
        // 支持缩放
        webSettings.setSupportZoom(true);
        // 使用内置的缩放机制
        webSettings.setBuiltInZoomControls(true);
        // 支持 viewport 宽度
        webSettings.setUseWideViewPort(true);
        // 不显示屏幕缩放控件
        webSettings.setDisplayZoomControls(false);
        // 设置字体的缩放比例
        webSettings.setTextZoom(100);

        // Every page this WebView loads can call both methods as tmObj; only getTMUser is limited
        // by host.
        mAgentWeb.getJsInterfaceHolder().addJavaObject("tmObj", new AndroidInterface(getContext()));
        TMLoginManager.registerLoginChangeListener(onLoginListener);

        AndroidBug5497Workaround.assistActivity(getActivity());
    }

    @Override
    public void onDestroyView() {
        // Unregistered first so a login event cannot reach the AgentWeb after it is destroyed.
        TMLoginManager.unregisterLoginChangeListener(onLoginListener);
        mAgentWeb.getWebLifeCycle().onDestroy();
        super.onDestroyView();
    }

    private TmHttpsWebViewClient mWebViewClient = new TmHttpsWebViewClient() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Recorded before the page's scripts run, so isTrustedPage checks the host of the page
            // now loading.
            mCurrentHost = url == null ? null : Uri.parse(url).getHost();
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            super.doUpdateVisitedHistory(view, url, isReload);
            // clearHistory runs after the reloaded URL is recorded, leaving it as the only entry
            // and so keeping back navigation off the logged-out page.
            if (needClearHistory) {
                needClearHistory = false;
                view.clearHistory();
            }
        }
    };

    /**
     * Picks "&" when the URL already has a query and "?" when not, so "page?x=1" with token T
     * becomes "page?x=1&fc_token=T".
     */
    private String appendParameter(TMUser user, String url) {
        if (url.contains("?")) {
            url = url + "&fc_token=" + user.getToken();
        } else {
            url = url + "?fc_token=" + user.getToken();
        }
        return url;
    }

    /** Only a page on the host that this fragment opened gets the user. */
    private boolean isTrustedPage() {
        // One read of the volatile field; a null current host or a null allowed host yields false,
        // and the comparison ignores case.
        String host = mCurrentHost;
        return host != null && host.equalsIgnoreCase(mAllowedHost);
    }

    private class AndroidInterface {

        private Context context;

        AndroidInterface(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public String getTMUser() {
            // An empty string is returned when there is no context, the page host does not match
            // or no user is stored.
            String userJsonStr = "";
            if (context != null && isTrustedPage()) {
                TMUser tmUser = TMSharedPUtil.getTMUser(context);
                if (tmUser != null) {
                    Gson gson = new Gson();
                    userJsonStr = gson.toJson(tmUser);
                }
            }
            return userJsonStr;
        }

        @JavascriptInterface
        public void goToLogin() {
            if (context != null) {
                // The login screen is found by an implicit action built from the package name; if
                // no activity declares it, startActivity throws ActivityNotFoundException.
                String action = context.getPackageName() + ".usercenter.login";
                Intent intent = new Intent(action);
                context.startActivity(intent);
            }
        }
    }
}
