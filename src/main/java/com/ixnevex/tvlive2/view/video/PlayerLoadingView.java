/*
 * Draws a white, round-capped ring that is three quarters closed and turns once per second while
 * it spins. start() builds the animator lazily and reuses it afterwards; stop() or detaching from
 * the window halts it. Each animation frame stores its angle in startAngle and invalidates the
 * view, and onDraw reads that field as the arc's start.
 */
package com.ixnevex.tvlive2.view.video;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * 播放器缓冲时的转圈动画
 */
public class PlayerLoadingView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();
    private ValueAnimator animator;
    private float startAngle = 0;

    public PlayerLoadingView(Context context) {
        this(context, null);
    }

    public PlayerLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayerLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(Color.WHITE);
        // The stroke width is 3dp converted to pixels, so a density of 2 gives a 6px stroke.
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    /** 开始转圈 */
    public void start() {
        // The animator is built only once, so repeated start calls reuse it and never stack extra
        // update listeners.
        if (animator == null) {
            animator = ValueAnimator.ofFloat(0f, 360f);
            animator.setDuration(1000);
            animator.setInterpolator(new LinearInterpolator());
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.addUpdateListener(animation -> {
                startAngle = (float) animation.getAnimatedValue();
                invalidate();
            });
        }
        // Without this guard, calling start while the ring is spinning would restart the animation
        // from 0 and make the arc jump.
        if (!animator.isStarted()) {
            animator.start();
        }
    }

    /** 停止转圈 */
    public void stop() {
        if (animator != null) {
            animator.cancel();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The animator repeats forever, so it is cancelled here to stop it invalidating a view
        // that is no longer shown.
        stop();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The oval is inset by half the stroke because the stroke is centred on the oval's edge. A
        // 6px stroke on a 100px view with no padding gives a rect from 3 to 97.
        float half = paint.getStrokeWidth() / 2;
        arcRect.set(getPaddingLeft() + half, getPaddingTop() + half,
                getWidth() - getPaddingRight() - half, getHeight() - getPaddingBottom() - half);
        // A three-quarter ring whose start angle follows the animation.
        canvas.drawArc(arcRect, startAngle, 270, false, paint);
    }
}
