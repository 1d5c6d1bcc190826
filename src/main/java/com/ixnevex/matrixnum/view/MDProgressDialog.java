/*
 * Builds a fixed-size spinner dialog entirely in code, with no layout resource: a rounded,
 * translucent dark box holding a centred indeterminate progress bar, inside a window whose own
 * background is made transparent.
 */
package com.ixnevex.matrixnum.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Spinner shown while an upload or a post is on its way. A touch outside does not close it; the
 * back key does.
 */
public class MDProgressDialog extends Dialog {

    public MDProgressDialog(Context context) {
        super(context);
        // This has to run before setContentView, because Android rejects a window feature
        // requested after content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        float density = context.getResources().getDisplayMetrics().density;
        // Sizes are given in dp and converted to pixels, so at density 2.0 the box is 176 px
        // square and the spinner 96 px.
        int size = (int) (88 * density);

        FrameLayout box = new FrameLayout(context);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#CC000000"));
        background.setCornerRadius(10 * density);
        box.setBackground(background);
        ProgressBar spinner = new ProgressBar(context);
        spinner.setIndeterminate(true);
        box.addView(spinner, new FrameLayout.LayoutParams((int) (48 * density), (int) (48 * density), Gravity.CENTER));
        setContentView(box, new FrameLayout.LayoutParams(size, size));

        // Clearing the window background leaves only the rounded box visible, without the default
        // dialog frame around it.
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        setCanceledOnTouchOutside(false);
    }
}
