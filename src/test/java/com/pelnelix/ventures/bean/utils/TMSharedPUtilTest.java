/*
 * Round-trips the login user, the theme colour and the title bar colour through TMSharedPUtil on
 * the Robolectric application context. Saving a user and then clearing it must fire a listener's
 * login and then logout callbacks, so the test records them in events. The listener is
 * unregistered after each test so it cannot hear later tests.
 */
package com.pelnelix.ventures.bean.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.tools.TMLoginManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class TMSharedPUtilTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Collects callback names in call order; the final assertion compares the whole list as text.
     */
    private final List<String> events = new ArrayList<>();
    private final TMLoginManager.OnLoginListener listener = new TMLoginManager.OnLoginListener() {
        @Override
        public void onLogin() {
            events.add("login");
        }

        @Override
        public void onLogout() {
            events.add("logout");
        }
    };

    @After
    public void tearDown() {
        TMLoginManager.unregisterLoginChangeListener(listener);
    }

    @Test
    public void savedUserReadsBackWithTokenAndClearingLogsOut() {
        TMLoginManager.registerLoginChangeListener(listener);
        // The user is built from JSON, as the server would send it, so the fields reach TMUser by
        // their JSON names.
        TMUser user = new Gson().fromJson("{\"member_id\":7,\"token\":\"t-1\",\"member_name\":\"li\","
                + "\"head_pic\":\"/a.png\",\"sex\":\"1\"}", TMUser.class);

        TMSharedPUtil.saveTMUser(context, user);
        TMUser read = TMSharedPUtil.getTMUser(context);
        assertEquals(7, read.getMember_id());
        assertEquals("li", read.getMember_name());
        assertEquals("/a.png", read.getHead_pic());
        assertEquals("1", read.getSex());
        // The token is stored with the user and is read back through its own getter.
        assertEquals("t-1", TMSharedPUtil.getTMToken(context));

        TMSharedPUtil.clearTMUser(context);
        // After clearing, getTMUser still returns an object, with member_id 0, and the token reads
        // as an empty string rather than null.
        assertEquals(0, TMSharedPUtil.getTMUser(context).getMember_id());
        assertEquals("", TMSharedPUtil.getTMToken(context));
        // One save produced exactly one login and one clear produced one logout, in that order.
        assertEquals("[login, logout]", events.toString());
    }

    @Test
    public void themeColourReadsBack() {
        TMSharedPUtil.saveTMThemeColor(context, "#E53935");
        assertEquals("#E53935", TMSharedPUtil.getTMThemeColor(context));
    }

    @Test
    public void noTitleBarBitmapReadsAsNull() {
        // With no title bar colour stored, the getter returns null.
        assertNull(TMSharedPUtil.getTMTitleBarColor(context));
    }
}
