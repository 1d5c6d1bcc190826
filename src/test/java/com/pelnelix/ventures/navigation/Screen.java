package com.pelnelix.ventures.navigation;

import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pelnelix.ventures.R;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import stubserver.StubServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests do as a user: start the launcher against the backend stand-in, open a tab, let
 * answers arrive, read what is on screen.
 */
public final class Screen {

    private Screen() {
    }

    /** Starts the stand-in and the launcher. */
    public static BottomNavigationActivity launch() throws Exception {
        StubServer.shared();
        return Robolectric.buildActivity(BottomNavigationActivity.class).setup().get();
    }

    /** Logs the stand-in's member in, as the login form would: stores the user, which tells every module. */
    public static TMUser login(int memberId) throws Exception {
        StubServer server = StubServer.shared();
        TMUser user = new Gson().fromJson(server.find("users", "member_id", memberId), TMUser.class);
        TMSharedPUtil.saveTMUser(RuntimeEnvironment.getApplication(), user);
        return user;
    }

    /** Selects the bottom tab with that title and lets it load. */
    public static void openTab(BottomNavigationActivity activity, String title) {
        TabLayout tabs = activity.findViewById(R.id.tm_tabs);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (title.contentEquals(tabs.getTabAt(i).getText())) {
                tabs.getTabAt(i).select();
                settle();
                return;
            }
        }
        throw new AssertionError("no tab " + title);
    }

    /** Runs the main looper for a while, so that network answers posted to it are handled. */
    public static void settle() {
        for (int i = 0; i < 12; i++) {
            idle(25);
        }
    }

    /** Runs the main looper until the condition holds (at most 5 s). */
    public static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            idle(25);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** The texts of the shown text views under root, in order, separated by " | ". */
    public static String texts(View root) {
        StringBuilder out = new StringBuilder();
        collect(root, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append(" | ");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
