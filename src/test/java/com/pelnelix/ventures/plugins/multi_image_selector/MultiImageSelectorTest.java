/*
 * Follows a single-image pick from MultiImageSelector through MatisseActivity. The selector's
 * start intent opens the picker, and the picker asks the system for content with multiple
 * selection off. The file handed back must come out as a one-entry path list under EXTRA_RESULT,
 * with RESULT_OK.
 */
package com.pelnelix.ventures.plugins.multi_image_selector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.ixnevex.matisse.ui.MatisseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class MultiImageSelectorTest {

    @Test
    public void aSingleImageComesBackAsTheSelectResultList() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // showCamera(false) and single() are expected to send the picker straight to
        // ACTION_GET_CONTENT with multiple selection off; 5 is the request code.
        MultiImageSelector.create(host).showCamera(false).single().start(host, 5);
        Intent toPicker = shadowOf(host).getNextStartedActivityForResult().intent;
        MatisseActivity picker = Robolectric.buildActivity(MatisseActivity.class, toPicker).setup().get();
        Intent chooser = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, chooser.getAction());
        assertFalse(chooser.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, true));

        File image = File.createTempFile("photo", ".jpg");
        // A real temp file is used so the picker is handed a file URI that exists.
        shadowOf(picker).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        // The result is handled asynchronously, so the loop sleeps and runs the main looper up to
        // 500 times, about 5 s in all, until the picker is finishing.
        for (int i = 0; i < 500 && !picker.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(Collections.singletonList(image.getPath()),
                shadowOf(picker).getResultIntent().getStringArrayListExtra(MultiImageSelector.EXTRA_RESULT));
    }
}
