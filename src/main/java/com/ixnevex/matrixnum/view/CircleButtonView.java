package com.ixnevex.matrixnum.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Hold-to-record button: a white disc in a grey ring. Held past the long-press time, recording
 * starts (onLongClick), the ring widens and fills clockwise over MAX_RECORD_SECONDS, and recording
 * ends on release or when the ring is full (onRecordFinishedListener). A release before
 * MIN_RECORD_SECONDS reports onNoMinRecord instead. A short tap does nothing.
 */
public class CircleButtonView extends View {
    /** The recorder's longest take (CreateShortVideoActivity records 60 s at most). */
    private static final int MAX_RECORD_SECONDS = 60;
    private static final int MIN_RECORD_SECONDS = 1;
    private static final long TICK_MS = 50;

    public interface OnLongClickListener {
        /** Held long enough: recording starts. */
        void onLongClick();

        /** Released after currentTime whole seconds, before the shortest take. */
        void onNoMinRecord(int currentTime);

        /** Released after the shortest take, or the longest take is reached. */
        void onRecordFinishedListener();
    }

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint innerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();
    private OnLongClickListener listener;
    private boolean pressed;
    private boolean recording;
    private long recordStart;

    private final Runnable startRecording = () -> {
        if (pressed) {
            recording = true;
            recordStart = SystemClock.uptimeMillis();
            if (listener != null) {
                listener.onLongClick();
            }
            postDelayed(this.tick, TICK_MS);
            invalidate();
        }
    };

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!recording) {
                return;
            }
            if (elapsedMs() >= MAX_RECORD_SECONDS * 1000L) {
                stopRecording(true);
            } else {
                invalidate();
                postDelayed(this, TICK_MS);
            }
        }
    };

    public CircleButtonView(Context context) {
        this(context, null);
    }

    public CircleButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setColor(Color.parseColor("#B3DDDDDD"));
        progressPaint.setColor(Color.parseColor("#FF4E4E"));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        innerPaint.setColor(Color.WHITE);
    }

    public void setOnLongClickListener(OnLongClickListener listener) {
        this.listener = listener;
    }

    private long elapsedMs() {
        return SystemClock.uptimeMillis() - recordStart;
    }

    /**
     * Ends a take: finished when forced (longest take) or long enough, otherwise too short.
     */
    private void stopRecording(boolean full) {
        recording = false;
        removeCallbacks(tick);
        int seconds = (int) (elapsedMs() / 1000);
        invalidate();
        if (listener == null) {
            return;
        }
        if (full || seconds >= MIN_RECORD_SECONDS) {
            listener.onRecordFinishedListener();
        } else {
            listener.onNoMinRecord(seconds);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pressed = true;
                postDelayed(startRecording, ViewConfiguration.getLongPressTimeout());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pressed = false;
                removeCallbacks(startRecording);
                if (recording) {
                    stopRecording(false);
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(startRecording);
        removeCallbacks(tick);
        recording = false;
        pressed = false;
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float max = Math.min(cx, cy);
        // While recording the ring grows to the whole view and the disc shrinks.
        float outer = recording ? max : max * 0.8f;
        float inner = recording ? max * 0.45f : max * 0.6f;
        canvas.drawCircle(cx, cy, outer, ringPaint);
        canvas.drawCircle(cx, cy, inner, innerPaint);
        if (recording) {
            float stroke = max * 0.1f;
            progressPaint.setStrokeWidth(stroke);
            float r = outer - stroke / 2;
            arcRect.set(cx - r, cy - r, cx + r, cy + r);
            float sweep = 360f * Math.min(1f, elapsedMs() / (MAX_RECORD_SECONDS * 1000f));
            canvas.drawArc(arcRect, -90, sweep, false, progressPaint);
        }
    }
}
