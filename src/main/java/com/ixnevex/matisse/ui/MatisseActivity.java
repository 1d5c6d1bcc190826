package com.ixnevex.matisse.ui;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.util.Log;

import com.ixnevex.matrixnum.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The picker screen: opens the system's content chooser for the asked media type, turns the
 * picked items into file paths (copying into the cache folder what has no readable file) and hands
 * them on: as the result, or to the turn-to screen.
 */
public class MatisseActivity extends Activity {

    /** Result: ArrayList of the picked files' paths (the key may be changed by EXTRA_PATHS_KEY). */
    public static final String EXTRA_RESULT_SELECTION_PATH = "extra_result_selection_path";
    /** Result, and extra of the turn-to screen: the picked video's path. */
    public static final String EXTRA_RESULT_VIDEO_URI = "extra_result_video_uri";

    /** String[] of MIME patterns such as "image/*". */
    public static final String EXTRA_MIME_TYPES = "matisse_mime_types";
    public static final String EXTRA_MAX_SELECTABLE = "matisse_max_selectable";
    public static final String EXTRA_THEME = "matisse_theme";
    /** Full class name of the screen that gets the pick in place of a result; may be absent. */
    public static final String EXTRA_TURN_TO_CLASS = "matisse_turn_to_class";
    /** HashMap of String extras that go with the pick. */
    public static final String EXTRA_KEY_VALUES = "matisse_key_values";
    /** The result key of the path list, when not EXTRA_RESULT_SELECTION_PATH. */
    public static final String EXTRA_PATHS_KEY = "matisse_paths_key";
    /** True offers the camera beside the chooser's sources. */
    public static final String EXTRA_SHOW_CAMERA = "matisse_show_camera";

    private static final String TAG = "MatisseActivity";
    private static final int REQUEST_PICK = 1;

    /** The picker screen now shown, which gets the copied pick after a rotation too. */
    private static MatisseActivity shown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(getIntent().getIntExtra(EXTRA_THEME, R.style.Matisse_Dracula_ixnevex));
        super.onCreate(savedInstanceState);
        shown = this;
        if (savedInstanceState == null) {
            startActivityForResult(pickIntent(), REQUEST_PICK);
        }
    }

    private Intent pickIntent() {
        String[] types = getIntent().getStringArrayExtra(EXTRA_MIME_TYPES);
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.addCategory(Intent.CATEGORY_OPENABLE);
        if (types != null && types.length == 1) {
            pick.setType(types[0]);
        } else {
            pick.setType("*/*");
            if (types != null && types.length > 1) {
                pick.putExtra(Intent.EXTRA_MIME_TYPES, types);
            }
        }
        pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxSelectable() > 1);
        if (!getIntent().getBooleanExtra(EXTRA_SHOW_CAMERA, false)) {
            return pick;
        }
        Intent chooser = Intent.createChooser(pick, null);
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{new Intent(MediaStore.ACTION_IMAGE_CAPTURE)});
        return chooser;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK) {
            return;
        }
        if (resultCode != RESULT_OK || data == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        final List<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                if (clip.getItemAt(i).getUri() != null) {
                    uris.add(clip.getItemAt(i).getUri());
                }
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        while (uris.size() > maxSelectable()) {
            uris.remove(uris.size() - 1);
        }
        // The camera, when offered, hands back a small picture and no item.
        final Bitmap photo = uris.isEmpty() && data.getExtras() != null && data.getExtras().get("data") instanceof Bitmap
                ? (Bitmap) data.getExtras().get("data") : null;
        final Context app = getApplicationContext();
        // Copying a video can take a while: off the main thread.
        new Thread(() -> {
            ArrayList<String> paths = new ArrayList<>();
            try {
                for (int i = 0; i < uris.size(); i++) {
                    paths.add(toPath(app, uris.get(i), i));
                }
                if (photo != null) {
                    paths.add(savePhoto(app, photo));
                }
            } catch (IOException e) {
                Log.e(TAG, "cannot read the pick", e);
                paths.clear();
            }
            runOnUiThread(() -> {
                if (shown != null) {
                    shown.deliver(paths);
                }
            });
        }).start();
    }

    @Override
    protected void onDestroy() {
        if (shown == this) {
            shown = null;
        }
        super.onDestroy();
    }

    /**
     * Result with the path list and, for a video, its path; the key values go with it. With a
     * turn-to class the same extras start that screen and the caller gets no result.
     */
    private void deliver(ArrayList<String> paths) {
        if (paths.isEmpty()) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        String pathsKey = getIntent().getStringExtra(EXTRA_PATHS_KEY);
        Intent out = new Intent();
        out.putStringArrayListExtra(pathsKey != null ? pathsKey : EXTRA_RESULT_SELECTION_PATH, paths);
        if (isVideo()) {
            out.putExtra(EXTRA_RESULT_VIDEO_URI, paths.get(0));
        }
        Object keyValues = getIntent().getSerializableExtra(EXTRA_KEY_VALUES);
        if (keyValues instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) keyValues).entrySet()) {
                out.putExtra(String.valueOf(entry.getKey()), (String) entry.getValue());
            }
        }
        String turnTo = getIntent().getStringExtra(EXTRA_TURN_TO_CLASS);
        if (turnTo != null) {
            out.setClassName(this, turnTo);
            startActivity(out);
        } else {
            setResult(RESULT_OK, out);
        }
        finish();
    }

    private int maxSelectable() {
        return Math.max(1, getIntent().getIntExtra(EXTRA_MAX_SELECTABLE, 1));
    }

    private boolean isVideo() {
        String[] types = getIntent().getStringArrayExtra(EXTRA_MIME_TYPES);
        if (types == null || types.length == 0) {
            return false;
        }
        for (String type : types) {
            if (!type.startsWith("video/")) {
                return false;
            }
        }
        return true;
    }

    /**
     * The file behind uri: its own path when it has a readable one, else a copy in the cache
     * folder "matisse" under the item's display name. index keeps copies of one pick apart.
     */
    static String toPath(Context context, Uri uri, int index) throws IOException {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        ContentResolver resolver = context.getContentResolver();
        String path = queryString(resolver, uri, MediaStore.MediaColumns.DATA);
        if (path != null && new File(path).canRead()) {
            return path;
        }
        String name = queryString(resolver, uri, OpenableColumns.DISPLAY_NAME);
        if (name == null) {
            name = "pick";
        }
        File dir = new File(context.getCacheDir(), "matisse");
        dir.mkdirs();
        File copy = new File(dir, System.currentTimeMillis() + "_" + index + "_" + name.replace('/', '_'));
        try (InputStream in = resolver.openInputStream(uri); OutputStream out = new FileOutputStream(copy)) {
            if (in == null) {
                throw new IOException("no content at " + uri);
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
        return copy.getAbsolutePath();
    }

    private static String savePhoto(Context context, Bitmap photo) throws IOException {
        File dir = new File(context.getCacheDir(), "matisse");
        dir.mkdirs();
        File file = new File(dir, System.currentTimeMillis() + "_camera.jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getAbsolutePath();
    }

    /** One column of the item, or null when the provider has no such column. */
    private static String queryString(ContentResolver resolver, Uri uri, String column) {
        try (Cursor cursor = resolver.query(uri, new String[]{column}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int i = cursor.getColumnIndex(column);
                return i >= 0 ? cursor.getString(i) : null;
            }
        } catch (RuntimeException e) {
            // Providers that do not know the column throw.
        }
        return null;
    }
}
