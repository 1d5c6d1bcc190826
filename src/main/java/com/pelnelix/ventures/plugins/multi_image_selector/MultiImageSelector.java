package com.pelnelix.ventures.plugins.multi_image_selector;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.ixnevex.matisse.MimeType;
import com.ixnevex.matisse.ui.MatisseActivity;

/**
 * Picks images from the album: {@code MultiImageSelector.create(ctx).single().start(this, code)}.
 * The caller's onActivityResult reads the paths as the ArrayList&lt;String&gt; extra
 * {@link #EXTRA_RESULT} ("select_result"). The picking is done by the media picker's screen.
 */
public class MultiImageSelector {

    public static final String EXTRA_RESULT = "select_result";
    /** How many images the multiple mode takes. */
    private static final int MULTI_COUNT = 9;

    private final Context context;
    private boolean showCamera = true;
    private boolean single;

    private MultiImageSelector(Context context) {
        this.context = context;
    }

    public static MultiImageSelector create(Context context) {
        return new MultiImageSelector(context);
    }

    /** Whether the camera is offered beside the album. */
    public MultiImageSelector showCamera(boolean show) {
        this.showCamera = show;
        return this;
    }

    /** One image only. */
    public MultiImageSelector single() {
        this.single = true;
        return this;
    }

    public void start(Activity activity, int requestCode) {
        activity.startActivityForResult(createIntent(activity), requestCode);
    }

    public void start(Fragment fragment, int requestCode) {
        fragment.startActivityForResult(createIntent(fragment.getActivity() != null ? fragment.getActivity() : context),
                requestCode);
    }

    private Intent createIntent(Context from) {
        return new Intent(from, MatisseActivity.class)
                .putExtra(MatisseActivity.EXTRA_MIME_TYPES, new String[]{MimeType.IMAGE.toString()})
                .putExtra(MatisseActivity.EXTRA_MAX_SELECTABLE, single ? 1 : MULTI_COUNT)
                .putExtra(MatisseActivity.EXTRA_SHOW_CAMERA, showCamera)
                .putExtra(MatisseActivity.EXTRA_PATHS_KEY, EXTRA_RESULT);
    }
}
