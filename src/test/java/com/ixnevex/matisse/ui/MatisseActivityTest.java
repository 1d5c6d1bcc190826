/*
 * Runs the Matisse picker under Robolectric from a plain host activity. A builder call on
 * Matisse.from(host) starts MatisseActivity for a result, openPicker builds the picker from the
 * intent the host started, and the picker then starts the system chooser as its own next activity.
 * Each test hands a made-up chooser result back and checks what the picker does with it: it
 * returns file paths, copies content into its cache, or forwards a video to a named screen. The
 * picker reads picks off the main thread, so results are awaited by polling the main looper.
 */
package com.ixnevex.matisse.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.ixnevex.matisse.Matisse;
import com.ixnevex.matisse.MimeType;
import com.ixnevex.matisse.engine.impl.GlideEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MatisseActivityTest {

    /**
     * Created for each test instance, so every test starts the picker from a fresh host whose
     * queue of started activities holds only that test's request.
     */
    private final Activity host = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void picksComeBackAsPathsUpToTheMaximumWithContentCopiedIntoTheCache() throws Exception {
        // Request code 7 and a maximum of 2, so the chooser is expected to be an image GET_CONTENT
        // that allows several picks.
        Matisse.from(host).choose(MimeType.ofImage()).maxSelectable(2).imageEngine(new GlideEngine()).forResult(7);
        MatisseActivity picker = openPicker();
        Intent chooser = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, chooser.getAction());
        assertEquals("image/*", chooser.getType());
        assertTrue(chooser.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));

        // The clip holds three items: the temp file, a content uri whose stream reads "jpeg", and
        // the temp file again. Only two paths are expected back: first the file's own path, then a
        // copy of the content in the picker's cache.
        File file = File.createTempFile("pick", ".jpg");
        Uri content = Uri.parse("content://media.test/images/9");
        shadowOf(picker.getContentResolver()).registerInputStream(content, new ByteArrayInputStream("jpeg".getBytes()));
        ClipData clip = ClipData.newRawUri(null, Uri.fromFile(file));
        clip.addItem(new ClipData.Item(content));
        clip.addItem(new ClipData.Item(Uri.fromFile(file)));
        Intent picked = new Intent();
        picked.setClipData(clip);
        finishWith(picker, chooser, picked);

        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        List<String> paths = Matisse.obtainPathResult(shadowOf(picker).getResultIntent());
        assertEquals(2, paths.size());
        assertEquals(file.getPath(), paths.get(0));
        assertTrue(paths.get(1).startsWith(picker.getCacheDir().getPath()));
        assertEquals("jpeg", new String(Files.readAllBytes(new File(paths.get(1)).toPath())));
    }

    @Test
    public void aVideoGoesToTheTurnToScreenWithItsPathAndTheKeyValues() throws Exception {
        // A single-video pick with a turn-to class and key values: the picker is expected to start
        // that class with the video path and each key value as extras, instead of setting a
        // result.
        Matisse.from(host).choose(MimeType.ofVideo()).maxSelectable(1)
                .setTurnToClass("com.example.NextActivity")
                .setKeyValues(Collections.singletonMap("type", "create"))
                .forResult(100);
        MatisseActivity picker = openPicker();
        Intent chooser = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals("video/*", chooser.getType());
        // With a maximum of 1 the chooser must not allow multiple picks; the default of true makes
        // a missing extra fail.
        assertFalse(chooser.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, true));

        File video = File.createTempFile("clip", ".mp4");
        finishWith(picker, chooser, new Intent().setData(Uri.fromFile(video)));

        Intent next = shadowOf(picker).getNextStartedActivity();
        assertEquals("com.example.NextActivity", next.getComponent().getClassName());
        assertEquals(video.getPath(), next.getStringExtra(MatisseActivity.EXTRA_RESULT_VIDEO_URI));
        assertEquals("create", next.getStringExtra("type"));
        assertNull(shadowOf(picker).getResultIntent());
    }

    /** The screen turned while the pick was being read: the turned screen hands the pick back. */
    @Test
    public void aPickReadWhileTheScreenTurnsComesBackFromTheTurnedScreen() throws Exception {
        Matisse.from(host).choose(MimeType.ofImage()).maxSelectable(1).imageEngine(new GlideEngine()).forResult(7);
        // Built through a controller that the test keeps, so the same picker can be recreated
        // after it has received the pick.
        ActivityController<MatisseActivity> controller = Robolectric.buildActivity(MatisseActivity.class,
                shadowOf(host).getNextStartedActivityForResult().intent).setup();
        MatisseActivity picker = controller.get();
        Intent chooser = shadowOf(picker).getNextStartedActivityForResult().intent;
        File file = File.createTempFile("pick", ".jpg");
        shadowOf(picker).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // Recreated right after the result is delivered, while the pick may still be read off the
        // main thread; the result is expected on the new instance.
        MatisseActivity turned = controller.recreate().get();
        for (int i = 0; i < 500 && !turned.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(turned.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(turned).getResultCode());
        assertEquals(Collections.singletonList(file.getPath()), Matisse.obtainPathResult(shadowOf(turned).getResultIntent()));
    }

    /**
     * Takes the intent the host last started for a result and builds a fully set-up
     * MatisseActivity from it.
     */
    private MatisseActivity openPicker() {
        Intent toPicker = shadowOf(host).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(MatisseActivity.class, toPicker).setup().get();
    }

    /** Hands the chooser's result to the picker and waits for it to finish (it reads off the main thread). */
    static void finishWith(Activity picker, Intent chooser, Intent picked) throws InterruptedException {
        shadowOf(picker).receiveResult(chooser, Activity.RESULT_OK, picked);
        // Up to 500 rounds of a 10 ms sleep, each followed by running the main looper's queued
        // work so that results posted by the reading thread are delivered; after about 5 s of
        // sleeping the assertion below fails.
        for (int i = 0; i < 500 && !picker.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(picker.isFinishing());
    }
}
