/*
 * Shows a bottom sheet with options to take a photo, pick a photo, pick a video or cancel, and
 * reports the choice through OnSelectedListener. Every constructor runs init, which inflates the
 * layout and routes all four option views to onClick. show then forces the sheet fully open, and
 * onClick forwards the choice and closes the dialog.
 */
package com.ixnevex.matrixnum.view;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.view.View;

import com.ixnevex.matrixnum.R;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;

public class SelectPhotoBottom extends BottomSheetDialog implements View.OnClickListener {
    /**
     * Optional; when null, taps still close the sheet but report nothing.
     */
    private OnSelectedListener mListener;

    public void setOnSelectListener(OnSelectedListener l) {
        this.mListener = l;
    }

    public SelectPhotoBottom(@NonNull Context context) {
        super(context);
        init();
    }

    public SelectPhotoBottom(@NonNull Context context, int theme) {
        super(context, theme);
        init();
    }

    protected SelectPhotoBottom(@NonNull Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init();
    }

    /**
     * Called from every constructor so the content view and click wiring exist before show. The
     * layout is inflated with no parent because setContentView attaches it.
     */
    private void init() {
        View view = getLayoutInflater().inflate(R.layout.nc_bottom_select_photo, null);
        setContentView(view);

        view.findViewById(R.id.tv_pick_photo).setOnClickListener(this);
        view.findViewById(R.id.tv_pick_video).setOnClickListener(this);
        view.findViewById(R.id.tv_take).setOnClickListener(this);
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
    }

    @Override
    public void show() {
        super.show();
        // design_bottom_sheet is the sheet container that BottomSheetDialog builds; it can be
        // found only after super.show has created the window.
        View bottomSheet = this.findViewById(R.id.design_bottom_sheet);
        if (bottomSheet != null) {
            // Posted so the state change runs after the sheet is laid out, which makes the sheet
            // open fully expanded instead of stopping at its peek height.
            bottomSheet.post(()->{
                BottomSheetBehavior mBehavior = BottomSheetBehavior.from(bottomSheet);
                mBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            });
        }
    }

    @Override
    public void onClick(View v) {
        // Every tap is reported to the tracker first, including cancel and taps made while no
        // listener is set.
        AutoTrackerAgent.onViewClick(v);
        int id = v.getId();
        if (mListener != null) {
            if (id == R.id.tv_take) {
                mListener.onTakePhoto();
            } else if (id == R.id.tv_pick_photo) {
                mListener.onPickPhoto();
            } else if (id == R.id.tv_pick_video) {
                mListener.onPickVideo();
            } else if (id == R.id.tv_cancel) {
            }
        }
        // Runs for every option, so the sheet always closes after one tap.
        dismiss();
    }

    public interface OnSelectedListener {
        void onTakePhoto();
        void onPickPhoto();
        void onPickVideo();
    }
}
