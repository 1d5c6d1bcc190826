/*
 * Starts the host app and keeps its main screen: onCreate seeds the shared settings that modules
 * read, builds eleven bottom tabs whose fragment classes and arguments sit in two lists indexed by
 * tab position, and shows the first tab. Selecting a tab hides every added fragment and shows, or
 * creates on first use, the one tagged for that position, so each tab's fragment keeps its state
 * once made. A login panel in the same layout opens on the login action or through showLogin; its
 * buttons post forms through the shared OkHttp client and report into the panel's message text on
 * the main thread.
 */
package com.pelnelix.ventures.navigation;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixnevex.matrixnum.ui.LocationMapFragment;
import com.ixnevex.matrixnum.ui.MatrixNoLazyPageFragment;
import com.ixnevex.matrixnum.ui.MediaFragment;
import com.ixnevex.matrixnum.ui.ShortVideoListFragment;
import com.ixnevex.matrixnum.ui.WrapFragment;
import com.ixnevex.tvlive2.ui.RadioShowNoLazy2Fragment;
import com.ixnevex.tvlive2.ui.RadioShowNoLazyFragment;
import com.ixnevex.tvlive2.ui.TVRadioMainFragment;
import com.ixnevex.tvlive2.ui.TvShowNoLazy2Fragment;
import com.ixnevex.tvlive2.ui.TvShowNoLazyFragment;
import com.google.gson.JsonObject;
import com.pelnelix.ventures.R;
import com.pelnelix.ventures.api.callback.TMValidateCodeCallback;
import com.pelnelix.ventures.base.TMActivity;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.TMValidateCode;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.config.TMServerConfig;
import com.pelnelix.ventures.devkit.TmDevkit;
import com.pelnelix.ventures.devkit.network.TmOkClient;
import com.pelnelix.ventures.tools.TMFunctionUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The host's launcher: does the start work, shows the modules' top-level fragments and the "我的"
 * page as bottom tabs, and answers the "<package>.usercenter.login" action with its login form.
 */
public class BottomNavigationActivity extends TMActivity implements TabLayout.OnTabSelectedListener {

    /**
     * Appended to the package name, so the full action differs per app: a package "a.b" answers
     * "a.b.usercenter.login".
     */
    private static final String LOGIN_ACTION = ".usercenter.login";

    /**
     * Index i of tabFragments and tabArguments belongs to the tab at position i; addTab appends to
     * both together so they stay aligned.
     */
    private final List<Class<? extends Fragment>> tabFragments = new ArrayList<>();
    private final List<Bundle> tabArguments = new ArrayList<>();
    private View loginPanel;
    private EditText loginPhone;
    private EditText loginCode;
    private TextView loginMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base URL must be set before any module class loads; modules read the theme colour, the
        // base config and the title text colour that the host stores.
        TMServerConfig.init(this);
        TmDevkit.init(this);
        // Each default is written only when nothing is stored yet, so values saved earlier survive
        // restarts.
        if (TextUtils.isEmpty(TMSharedPUtil.getTMThemeColor(this))) {
            int color = getResources().getColor(R.color.tm_theme_color);
            // Masking with 0xFFFFFF drops the alpha byte before formatting, so a colour 0xFF3F51B5
            // is stored as "#3F51B5".
            TMSharedPUtil.saveTMThemeColor(this, String.format("#%06X", 0xFFFFFF & color));
        }
        if (TextUtils.isEmpty(TMSharedPUtil.getTMBaseConfigString(this))) {
            TMSharedPUtil.saveTMBaseConfig(this, getString(R.string.tm_base_config));
        }
        if (TextUtils.isEmpty(TMSharedPUtil.getTMTitleTextColor(this))) {
            TMSharedPUtil.saveTMTitleTextColor(this, "#FFFFFF");
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tm_activity_bottom_navigation);

        loginPanel = findViewById(R.id.tm_login_panel);
        loginPhone = findViewById(R.id.tm_login_phone);
        loginCode = findViewById(R.id.tm_login_code);
        loginMessage = findViewById(R.id.tm_login_message);
        // The three login buttons report to this activity's onClick, which hands each click to the
        // base class first.
        findViewById(R.id.tm_login_get_code).setOnClickListener(this);
        findViewById(R.id.tm_login_submit).setOnClickListener(this);
        findViewById(R.id.tm_login_close).setOnClickListener(this);

        TabLayout tabs = findViewById(R.id.tm_tabs);
        // Tabs are added unselected and the listener is attached only after all of them, so
        // building the list creates no fragment.
        addTab(tabs, getString(R.string.tm_tab_matrix), WrapFragment.class, null);
        addTab(tabs, getString(R.string.tm_tab_media), MediaFragment.class, null);
        addTab(tabs, getString(R.string.tm_tab_short), ShortVideoListFragment.class, null);
        addTab(tabs, getString(R.string.tm_tab_recommend), MatrixNoLazyPageFragment.class, null);
        addTab(tabs, getString(R.string.tm_tab_nearby), LocationMapFragment.class, null);
        addTab(tabs, getString(R.string.tm_tab_tv_radio), TVRadioMainFragment.class, null);
        addTab(tabs, getString(R.string.tm_tab_tv), TvShowNoLazyFragment.class, stationType("tv3"));
        addTab(tabs, getString(R.string.tm_tab_radio), RadioShowNoLazyFragment.class, stationType("radio3"));
        addTab(tabs, getString(R.string.tm_tab_tv_stations), TvShowNoLazy2Fragment.class, null);
        addTab(tabs, getString(R.string.tm_tab_radio_stations), RadioShowNoLazy2Fragment.class, null);
        addTab(tabs, getString(R.string.tm_tab_mine), MineFragment.class, null);
        tabs.addOnTabSelectedListener(this);
        // No tab has been selected yet, so the listener is called by hand to show tab 0's
        // fragment.
        onTabSelected(tabs.getTabAt(0));
        // A start with the login action opens the panel here; an activity that is already running
        // gets the action through onNewIntent.
        handleLoginAction(getIntent());
    }

    /**
     * Arguments for the station tabs; the fragment reads the type under the key "station_type".
     */
    private static Bundle stationType(String type) {
        Bundle args = new Bundle();
        args.putString("station_type", type);
        return args;
    }

    private void addTab(TabLayout tabs, String title, Class<? extends Fragment> type, Bundle args) {
        tabFragments.add(type);
        tabArguments.add(args);
        // false keeps the new tab unselected, so onTabSelected is not fired for each tab as it is
        // added.
        tabs.addTab(tabs.newTab().setText(title), false);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // Hides every fragment the manager holds, not only the previous tab's, so only the chosen
        // tab's fragment is visible after the commit.
        for (Fragment shown : fm.getFragments()) {
            transaction.hide(shown);
        }
        // The tag comes from the position, e.g. the fourth tab is "tab3"; after a recreation the
        // manager restores fragments under these tags, so they are found instead of built again.
        String tag = "tab" + tab.getPosition();
        Fragment fragment = fm.findFragmentByTag(tag);
        if (fragment == null) {
            // First selection of this tab: the fragment is built from its class name with that
            // tab's arguments, which are null for most tabs.
            fragment = Fragment.instantiate(this, tabFragments.get(tab.getPosition()).getName(),
                    tabArguments.get(tab.getPosition()));
            transaction.add(R.id.tm_content, fragment, tag);
        } else {
            transaction.show(fragment);
        }
        // commitNow applies the change at once, so the next selection's getFragments and
        // findFragmentByTag already see this fragment.
        transaction.commitNow();
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    /**
     * Reselecting the shown tab needs no work, since its fragment is already visible.
     */
    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleLoginAction(intent);
    }

    private void handleLoginAction(Intent intent) {
        // A null intent or any other action leaves the screen as it is.
        if (intent != null && (getPackageName() + LOGIN_ACTION).equals(intent.getAction())) {
            showLogin();
        }
    }

    /**
     * Shows the login form (phone number and SMS code).
     */
    public void showLogin() {
        // Clears the message of an earlier attempt before the panel appears.
        loginMessage.setText("");
        loginPanel.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.tm_login_get_code) {
            // The phone number is only trimmed here; an empty one is still sent and the server's
            // answer decides.
            sendMsgCode(loginPhone.getText().toString().trim(), new TMFunctionUtil.MsgCallBack() {
                @Override
                public void onSuccess() {
                    loginMessage.setText(R.string.tm_login_code_sent);
                }

                @Override
                public void onError(String msg) {
                    loginMessage.setText(msg);
                }

                @Override
                public void onCancel() {
                }
            });
        } else if (id == R.id.tm_login_submit) {
            login(loginPhone.getText().toString().trim(), loginCode.getText().toString().trim());
        } else if (id == R.id.tm_login_close) {
            // Closing hides the panel but keeps the typed phone and code.
            loginPanel.setVisibility(View.GONE);
        }
    }

    /**
     * Sends the host's SMS verification code request; the answer goes to msgCallBack.
     */
    public void sendMsgCode(String mobile, TMFunctionUtil.MsgCallBack msgCallBack) {
        // The form's "state" is fixed at "1"; the answer is parsed as TMValidateCode and
        // SendMsgCodeCallback judges its code.
        post("/member/member/sendMsg", new FormBody.Builder().add("mobile", mobile).add("state", "1").build(),
                TMValidateCode.class, new SendMsgCodeCallback(this, msgCallBack));
    }

    /**
     * Checks the code at the server; the user it answers with is stored, which tells every module.
     */
    private void login(String mobile, String code) {
        post("/member/member/login", new FormBody.Builder().add("mobile", mobile).add("code", code).build(),
                JsonObject.class, new TMValidateCodeCallback<JsonObject>() {
                    @Override
                    public void onNext(Object tag, int resultCode, String message, JsonObject response) {
                        // Any code but 200 is a failed login; the server's message is shown when
                        // present, else the fixed failure text.
                        if (resultCode != 200) {
                            loginMessage.setText(TextUtils.isEmpty(message) ? getString(R.string.tm_login_failed) : message);
                            return;
                        }
                        // The user is the answer's "data" member, mapped onto TMUser by Gson.
                        TMSharedPUtil.saveTMUser(BottomNavigationActivity.this,
                                new Gson().fromJson(response.get("data"), TMUser.class));
                        loginPanel.setVisibility(View.GONE);
                        loginMessage.setText(R.string.tm_login_done);
                    }

                    @Override
                    public void onError(Object tag, Throwable e) {
                        loginMessage.setText(R.string.tm_login_failed);
                    }

                    @Override
                    public void onCancel(Object tag, Throwable e) {
                    }
                });
    }

    /**
     * Posts a form to the backend and hands the answer's code, message and parsed body to the
     * callback on the main thread.
     */
    private <T> void post(String path, FormBody form, Class<T> type, TMValidateCodeCallback<T> callback) {
        // path is both the URL suffix and the tag given to the callback, e.g.
        // "/member/member/login" is appended to BASE_URL.
        Request request = new Request.Builder().url(TMServerConfig.BASE_URL + path).post(form).build();
        // enqueue runs the call on OkHttp's threads, so each callback is moved to the main thread
        // with runOnUiThread before it touches views.
        TmOkClient.getInstance().internalEngine().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(() -> callback.onError(path, e));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // The body is read once as a JsonObject; code and msg come from it, then the
                    // same object is mapped again onto the caller's type.
                    JsonObject json = new Gson().fromJson(response.body().string(), JsonObject.class);
                    // A missing "code" or a body that is not JSON throws a RuntimeException, which
                    // the catch below turns into onError.
                    int code = json.get("code").getAsInt();
                    // message is null when the answer has no "msg"; login then falls back to its
                    // own failure text.
                    String message = json.has("msg") ? json.get("msg").getAsString() : null;
                    T body = new Gson().fromJson(json, type);
                    runOnUiThread(() -> callback.onNext(path, code, message, body));
                } catch (RuntimeException e) {
                    runOnUiThread(() -> callback.onError(path, e));
                }
            }
        });
    }
}
