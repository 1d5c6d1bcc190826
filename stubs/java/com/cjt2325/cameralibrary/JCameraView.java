// Stand-in for CameraView (com.cjt2325.cameralibrary), which no registry serves here. The camera is
// plain: nothing is captured.
package com.cjt2325.cameralibrary;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cjt2325.cameralibrary.listener.ClickListener;
import com.cjt2325.cameralibrary.listener.ErrorListener;
import com.cjt2325.cameralibrary.listener.JCameraListener;

/**
 * A camera screen with a plain camera: a dark preview area saying the camera is not available,
 * the tip text above the bottom, and a back control at the bottom left that fires the left click
 * listener. No photo or video is ever taken, so the camera listener is never called.
 */
public class JCameraView extends FrameLayout {

    public static final int BUTTON_STATE_ONLY_CAPTURE = 0x101;
    public static final int BUTTON_STATE_ONLY_RECORDER = 0x102;
    public static final int BUTTON_STATE_BOTH = 0x103;

    private final TextView mTipView;
    private String mSaveVideoPath;
    private int mFeatures = BUTTON_STATE_BOTH;
    private int mMediaQuality;
    private ErrorListener mErrorListener;
    private JCameraListener mCameraListener;
    private ClickListener mLeftClickListener;

    public JCameraView(Context context) {
        this(context, null);
    }

    public JCameraView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JCameraView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(Color.parseColor("#1E1E1E"));

        TextView status = text(context, "相机不可用", 16, Color.parseColor("#9E9E9E"));
        addView(status, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        mTipView = text(context, "", 14, Color.WHITE);
        LayoutParams tipParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        tipParams.bottomMargin = dp(120);
        addView(mTipView, tipParams);

        TextView back = text(context, "返回", 16, Color.WHITE);
        int pad = dp(16);
        back.setPadding(pad, pad, pad, pad);
        back.setOnClickListener(v -> {
            if (mLeftClickListener != null) {
                mLeftClickListener.onClick();
            }
        });
        LayoutParams backParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.START);
        backParams.leftMargin = dp(24);
        backParams.bottomMargin = dp(40);
        addView(back, backParams);
    }

    public void setTip(String tip) {
        mTipView.setText(tip);
    }

    /** Folder the recorded videos would be written to. */
    public void setSaveVideoPath(String path) {
        mSaveVideoPath = path;
    }

    /** One of the BUTTON_STATE_* constants: photo, video, or both. */
    public void setFeatures(int state) {
        mFeatures = state;
    }

    /** Video bitrate in bits per second. */
    public void setMediaQuality(int quality) {
        mMediaQuality = quality;
    }

    public void setErrorLisenter(ErrorListener errorListener) {
        mErrorListener = errorListener;
    }

    public void setJCameraLisenter(JCameraListener cameraListener) {
        mCameraListener = cameraListener;
    }

    public void setLeftClickListener(ClickListener clickListener) {
        mLeftClickListener = clickListener;
    }

    /** Opens the preview: the tip shows while the screen is in front. */
    public void onResume() {
        mTipView.setVisibility(View.VISIBLE);
    }

    /** Closes the preview. */
    public void onPause() {
        mTipView.setVisibility(View.INVISIBLE);
    }

    private TextView text(Context context, String text, int sp, int color) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        view.setGravity(Gravity.CENTER);
        return view;
    }

    private int dp(int dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }
}
