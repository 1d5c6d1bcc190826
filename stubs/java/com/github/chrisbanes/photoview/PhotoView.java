// Stand-in for PhotoView 2.x (com.github.chrisbanes.photoview), which no registry serves here. It
// extends the served PhotoView 1.2.4 (uk.co.senab.photoview), which does the pinch-zoom.
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A zoomable ImageView. The 1.x view consumes touches for its gestures, so a click listener would
 * never fire; taps are forwarded to it through the view-tap listener.
 */
public class PhotoView extends uk.co.senab.photoview.PhotoView {

    private OnClickListener mClickListener;

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        super.setOnClickListener(l);
        mClickListener = l;
        forwardTaps();
    }

    @Override
    protected void onAttachedToWindow() {
        // 1.x drops its listeners when detached and makes a new attacher here (a ViewPager
        // detaches pages scrolled away), so the tap forwarding is set again.
        super.onAttachedToWindow();
        forwardTaps();
    }

    private void forwardTaps() {
        // The View constructor may set a listener (android:onClick) before the attacher exists.
        if (getIPhotoViewImplementation() == null) {
            return;
        }
        OnClickListener l = mClickListener;
        setOnViewTapListener(l == null ? null : (view, x, y) -> l.onClick(view));
    }
}
