/*
 * Tests QRActivity, the screen opened by the 扫一扫 entry on the 我的 tab, end to end against the
 * shared StubServer. Each test starts logged out with the camera, storage and location permissions
 * granted, launches the home activity and opens that tab. openScanner then taps the entry and
 * builds the QRActivity it asked for. scan answers that screen's scanner request with a decoded
 * code. The outcome is read from toasts, views, the WebView's last URL and the records the server
 * keeps. Location comes from a shadow of AMapLocationClient, whose captured listener the tests
 * call with a fix or a failure.
 */
package com.pelnelix.ventures.qrcode;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.google.gson.JsonObject;
import com.google.zxing.client.android.Intents;
import com.pelnelix.ventures.R;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.navigation.BottomNavigationActivity;
import com.pelnelix.ventures.navigation.Screen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = QRActivityTest.ShadowAMapLocationClient.class)
public class QRActivityTest {
    /**
     * These are granted in setUp and denied again in the refusal test.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION};
    private StubServer server;
    private BottomNavigationActivity home;

    @Before
    public void setUp() throws Exception {
        server = StubServer.shared();
        Application app = RuntimeEnvironment.getApplication();
        // Clearing the user makes each test start logged out; tests that need a member call
        // Screen.login.
        TMSharedPUtil.clearTMUser(app);
        shadowOf(app).grantPermissions(PERMISSIONS);
        home = Screen.launch();
        Screen.openTab(home, "我的");
    }

    @Test
    public void promotionCodeRegistersTheDeviceAndShowsTheServersMessage() {
        // Devices are counted before the scan, so the new record is found at index before,
        // whatever earlier tests added.
        int before = server.list("devices").size();
        QRActivity qr = openScanner();
        // The code is fields joined by "~": the third field is expected back as the toast and the
        // fourth as the device's promotion code.
        scan(qr, "Promotion~x~扫码领取新人礼包~P2024");
        Screen.waitFor(qr::isFinishing);

        assertEquals("扫码领取新人礼包", ShadowToast.getTextOfLatestToast());
        assertEquals(before + 1, server.list("devices").size());
        // The registration is expected to carry the promotion code, this app's package name and
        // the device type Android.
        JsonObject device = server.list("devices").get(before).getAsJsonObject();
        assertEquals("P2024", device.get("promotion_code").getAsString());
        assertEquals(qr.getPackageName(), device.get("app_identifier").getAsString());
        assertEquals("Android", device.get("device_type").getAsString());
    }

    @Test
    public void signInUrlSignsInWithTheLocation() throws Exception {
        Screen.login(1);
        QRActivity qr = openScanner();
        // The fix is handed to the captured listener before the scan, so the screen already holds
        // a location when the sign-in code arrives.
        AMapLocation fix = new AMapLocation("gps");
        fix.setLongitude(120.15);
        fix.setLatitude(30.28);
        ShadowAMapLocationClient.listener.onLocationChanged(fix);
        int before = server.list("signs").size();
        // A URL on the stub server's sign path with id=7; the sign record is expected to hold 7 as
        // sign_id, the logged-in member 1 and the coordinates.
        scan(qr, server.baseUrl + "/fcstudy/appsign/addSign?id=7");
        Screen.waitFor(qr::isFinishing);

        assertEquals("签到成功", ShadowToast.getTextOfLatestToast());
        JsonObject sign = server.list("signs").get(before).getAsJsonObject();
        assertEquals(7, sign.get("sign_id").getAsInt());
        assertEquals(1, sign.get("member_id").getAsInt());
        // The coordinates are stored as the text of the doubles: 120.15 comes back as "120.15".
        assertEquals("120.15", sign.get("longitude").getAsString());
        assertEquals("30.28", sign.get("latitude").getAsString());
    }

    @Test
    public void signInWithoutALocationFixShowsLocationFailed() throws Exception {
        Screen.login(1);
        int before = server.list("signs").size();
        QRActivity qr = openScanner();
        AMapLocation noFix = new AMapLocation("gps");
        // A location carrying an error code counts as no fix: no sign is sent and the screen stays
        // open.
        noFix.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_LOCATION);
        ShadowAMapLocationClient.listener.onLocationChanged(noFix);
        scan(qr, server.baseUrl + "/fcstudy/appsign/addSign?id=7");
        // settle is used here, not waitFor, because the screen is expected not to finish; after
        // the fixed wait, nothing must have changed on the server.
        Screen.settle();

        assertEquals("定位失败", ShadowToast.getTextOfLatestToast());
        assertEquals(before, server.list("signs").size());
        assertFalse(qr.isFinishing());
    }

    @Test
    public void linkOnTheWhitelistOpensInThePageOthersAreRefusedAndTextIsShownAsItIs() {
        // A page on the stub server's own base URL is expected to load in a WebView inside the
        // container.
        String page = server.baseUrl + "/static/notice.html";
        QRActivity qr = openScanner();
        scan(qr, page);
        Screen.settle();
        WebView web = findWebView(qr.findViewById(R.id.container));
        assertEquals(page, shadowOf(web).getLastLoadedUrl());

        // Each case opens a new scanner screen, since scan takes up the next started-for-result
        // request of the screen it is given.
        qr = openScanner();
        scan(qr, "https://www.elsewhere.org/page");
        Screen.settle();
        // A link to another host gets no WebView; the result page shows the refusal text instead.
        assertNull(findWebView(qr.findViewById(R.id.container)));
        assertEquals("扫描结果", text(qr, R.id.dc_title_tv));
        assertEquals("暂不支持", text(qr, R.id.tv_content));

        qr = openScanner();
        // Text that is not a link is shown unchanged under the scan result title.
        scan(qr, "会议室 3 号 Wi-Fi 密码 12345678");
        Screen.settle();
        assertEquals("扫描结果", text(qr, R.id.dc_title_tv));
        assertEquals("会议室 3 号 Wi-Fi 密码 12345678", text(qr, R.id.tv_content));
    }

    @Test
    public void cancelledScanClosesTheScreen() {
        QRActivity qr = openScanner();
        ShadowActivity.IntentForResult request = shadowOf(qr).getNextStartedActivityForResult();
        // A cancelled scan with no data must close the screen at once, with no looper runs.
        shadowOf(qr).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertTrue(qr.isFinishing());
    }

    @Test
    public void refusedPermissionsShowTheMessageAndStartNoScanner() {
        // With the permissions denied, the screen asks for them, and the test answers that request
        // with every entry denied.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(PERMISSIONS);
        QRActivity qr = openScanner();
        ShadowActivity.PermissionsRequest asked = shadowOf(qr).getLastRequestedPermission();
        int[] denied = new int[asked.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        // The result is delivered by calling the callback directly, as the system would after its
        // dialog.
        qr.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, denied);
        Screen.settle();

        assertEquals("请开启必要的权限", ShadowToast.getTextOfLatestToast());
        ShadowActivity.IntentForResult started;
        // Drains every started-for-result request and checks that none of them targets the
        // scanner.
        while ((started = shadowOf(qr).getNextStartedActivityForResult()) != null) {
            assertFalse(String.valueOf(started.intent.getComponent()).contains(QRScannerActivity.class.getName()));
        }
    }

    /** Taps 扫一扫 on the 我的 page and starts the screen it opens. */
    private QRActivity openScanner() {
        // Finds the entry by its text, so the test does not depend on the entry's position among
        // its siblings.
        ViewGroup entries = home.findViewById(R.id.tm_mine_entries);
        for (int i = 0; i < entries.getChildCount(); i++) {
            if ("扫一扫".contentEquals(((TextView) entries.getChildAt(i)).getText())) {
                entries.getChildAt(i).performClick();
            }
        }
        // The home screen's started intent is read back and QRActivity is built from it by hand,
        // since Robolectric does not start activities by itself.
        Intent intent = shadowOf(home).getNextStartedActivity();
        QRActivity qr = Robolectric.buildActivity(QRActivity.class, intent).setup().get();
        Screen.settle();
        return qr;
    }

    /** Answers the scanner QRActivity started as zxing does with a decoded code. */
    private static void scan(QRActivity qr, String contents) {
        ShadowActivity.IntentForResult request = shadowOf(qr).getNextStartedActivityForResult();
        // The request must target QRScannerActivity; the answer puts the decoded text under
        // zxing's Intents.Scan.RESULT extra.
        assertEquals(QRScannerActivity.class.getName(), request.intent.getComponent().getClassName());
        shadowOf(qr).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT, contents));
    }

    private static WebView findWebView(ViewGroup group) {
        // Depth-first search for the first WebView under group; returns null when there is none.
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof WebView) {
                return (WebView) group.getChildAt(i);
            }
            if (group.getChildAt(i) instanceof ViewGroup) {
                WebView found = findWebView((ViewGroup) group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The device's location service (AMap's client gets no fix under Robolectric): the test hands the
     * fix, or the failure, to the listener the screen registered.
     */
    @Implements(AMapLocationClient.class)
    public static class ShadowAMapLocationClient {
        /**
         * Static so the tests can reach the listener the screen registered; it holds the last one
         * set.
         */
        static AMapLocationListener listener;

        /**
         * The constructor and the option, start and stop calls do nothing, so no location service
         * is started.
         */
        @Implementation
        protected void __constructor__(Context context) {
        }

        @Implementation
        protected void setLocationListener(AMapLocationListener l) {
            listener = l;
        }

        @Implementation
        protected void setLocationOption(AMapLocationClientOption option) {
        }

        @Implementation
        protected void startLocation() {
        }

        @Implementation
        protected void stopLocation() {
        }
    }
}
