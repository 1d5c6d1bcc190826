/*
 * Shows a loading dialog that outside touches do not close, whose loading view spins while the
 * dialog is shown. The view is built in onCreate, each show starts a new endless one-second linear
 * rotation, and dismiss lets the running turn end instead of repeating.
 */
package com.ixnevex.matrixnum.view;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.ixnevex.matrixnum.R;

public class LoadingDialog extends Dialog {
    private View contentView;

    private Activity mContext;

    private View loadingView;
    ObjectAnimator animator;

    public LoadingDialog(Context context) {
        super(context, R.style.NC_Translucent_NoTitle);

        // The context is cast, so it must be an Activity or construction throws
        // ClassCastException.
        mContext = (Activity) context;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView = View.inflate(mContext, R.layout.nc_dialog_loading,
                null);
        loadingView = contentView.findViewById(R.id.loading_view);
        setContentView(contentView);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void show() {
        super.show();
        // super.show() comes first because it runs onCreate on the first show, which is where
        // loadingView gets set.
        animator = ObjectAnimator.ofFloat(loadingView,
                "rotation", 0F, 360F);
        animator.setRepeatCount(ObjectAnimator.INFINITE);
        animator.setDuration(1000);
        animator.setInterpolator(new LinearInterpolator());
        animator.start();
    }

    @Override
    public void dismiss() {
        if(animator!=null){
            // A repeat count of zero lets the current rotation finish rather than stopping it
            // mid-turn.
            animator.setRepeatCount(0);
        }
        super.dismiss();
    }
}
