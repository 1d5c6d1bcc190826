/*
 * Drives BottomNavigationActivity under Robolectric against the shared StubServer, starting each
 * test logged out. The first test checks the tab titles and the logged-out mine page. The second
 * test opens the activity with the login action and walks the phone-and-code login through an
 * empty phone, a wrong code and then the issued code. It then logs out from the mine page.
 * Screen.waitFor runs the main looper until each server answer shows on screen.
 */
package com.pelnelix.ventures.navigation;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.widget.TextView;

import com.pelnelix.ventures.R;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BottomNavigationActivityTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.shared();
        // Clearing the user first makes every test start logged out, whatever earlier tests
        // stored.
        TMSharedPUtil.clearTMUser(RuntimeEnvironment.getApplication());
    }

    @Test
    public void startsToItsTabsWithTheMinePage() {
        BottomNavigationActivity activity = Robolectric.buildActivity(BottomNavigationActivity.class).setup().get();
        TabLayout tabs = activity.findViewById(R.id.tm_tabs);
        // The first tab and the last tab are fixed by title; the last one holds the mine page.
        assertEquals("矩阵", tabs.getTabAt(0).getText());
        assertEquals("我的", tabs.getTabAt(tabs.getTabCount() - 1).getText());
        tabs.getTabAt(tabs.getTabCount() - 1).select();
        assertEquals("未登录", text(activity, R.id.tm_mine_name));
        // The theme colour is expected to be stored by the time the activity is set up.
        assertEquals("#E53935", TMSharedPUtil.getTMThemeColor(activity));
    }

    @Test
    public void logsInWithTheIssuedCodeAndRefusesAWrongOne() {
        // The intent action is the package name plus ".usercenter.login"; started with it, the
        // activity shows the login panel at once.
        String login = RuntimeEnvironment.getApplication().getPackageName() + ".usercenter.login";
        BottomNavigationActivity activity = Robolectric.buildActivity(BottomNavigationActivity.class,
                new Intent(login)).setup().get();
        assertTrue(activity.findViewById(R.id.tm_login_panel).isShown());

        activity.findViewById(R.id.tm_login_get_code).performClick();
        // Nothing is typed in the phone field yet, so the request for a code must be refused with
        // the phone-number message.
        Screen.waitFor(() -> !text(activity, R.id.tm_login_message).isEmpty());
        assertEquals("请输入正确的手机号", text(activity, R.id.tm_login_message));

        ((TextView) activity.findViewById(R.id.tm_login_phone)).setText("13800000001");
        activity.findViewById(R.id.tm_login_get_code).performClick();
        Screen.waitFor(() -> text(activity, R.id.tm_login_message).equals("验证码已发送"));
        // The stub server keeps the code it issued for each phone number, so the test can type it
        // in as a user would.
        String code = server.smsCodes.get("13800000001");

        ((TextView) activity.findViewById(R.id.tm_login_code)).setText(code.equals("000000") ? "111111" : "000000");
        activity.findViewById(R.id.tm_login_submit).performClick();
        Screen.waitFor(() -> text(activity, R.id.tm_login_message).equals("验证码错误"));
        // The wrong code leaves no user stored, which reads back as member_id 0.
        assertEquals(0, TMSharedPUtil.getTMUser(activity).getMember_id());

        ((TextView) activity.findViewById(R.id.tm_login_code)).setText(code);
        activity.findViewById(R.id.tm_login_submit).performClick();
        // The panel hiding marks a successful login; the stored user is then member 1, shown by
        // name on the mine tab.
        Screen.waitFor(() -> !activity.findViewById(R.id.tm_login_panel).isShown());
        assertEquals(1, TMSharedPUtil.getTMUser(activity).getMember_id());
        TabLayout tabs = activity.findViewById(R.id.tm_tabs);
        tabs.getTabAt(tabs.getTabCount() - 1).select();
        assertEquals("测试用户", text(activity, R.id.tm_mine_name));

        // With a user logged in, the same tm_mine_login view logs out, and the name returns to the
        // logged-out text at once, without waiting on the looper.
        activity.findViewById(R.id.tm_mine_login).performClick();
        assertEquals("未登录", text(activity, R.id.tm_mine_name));
    }

    private static String text(BottomNavigationActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
