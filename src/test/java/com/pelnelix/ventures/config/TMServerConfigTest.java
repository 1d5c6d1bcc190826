/*
 * Checks where TMServerConfig.init takes BASE_URL from: the system property tm.base_url when it is
 * set, with its trailing slash removed, otherwise the tm_base_url string resource. The property is
 * cleared after each test so it cannot leak into the next one.
 */
package com.pelnelix.ventures.config;

import android.content.Context;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class TMServerConfigTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        System.clearProperty("tm.base_url");
    }

    @Test
    public void systemPropertyWinsOverTheResourceAndLosesItsTrailingSlash() {
        System.setProperty("tm.base_url", "http://127.0.0.1:9911/");
        TMServerConfig.init(context);
        assertEquals("http://127.0.0.1:9911", TMServerConfig.BASE_URL);
    }

    @Test
    public void withoutThePropertyTheResourceIsUsed() {
        TMServerConfig.init(context);
        assertEquals(context.getString(com.pelnelix.ventures.R.string.tm_base_url), TMServerConfig.BASE_URL);
    }
}
