/*
 * Round cover image that spins like a record: its outline clips the view to an oval, and a single
 * endless linear rotation animator is started, paused and resumed. The status field tracks that
 * animator, so each call acts only from its matching state.
 */
package com.ixnevex.tvlive2.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Outline;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.view.animation.LinearInterpolator;

/**
 * 电台封面：圆形裁剪，播放时像唱片一样匀速旋转
 */
public class AlbumCoverView extends AppCompatImageView {
    /** 正在旋转 */
    public static final int STATUS_RUNNING = 1;
    /** 已暂停 */
    public static final int STATUS_PAUSED = 2;
    /** 未开始 */
    public static final int STATUS_NOT_STARTED = 3;

    /** 转一圈的时间 */
    private static final long ROUND_DURATION = 20000;

    private ObjectAnimator rotateAnimator;
    private int status = STATUS_NOT_STARTED;

    public AlbumCoverView(Context context) {
        super(context);
        init();
    }

    public AlbumCoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AlbumCoverView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setScaleType(ScaleType.CENTER_CROP);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // The current size is read on each outline query, so a non-square view is clipped
                // to an ellipse rather than a circle.
                outline.setOval(0, 0, view.getWidth(), view.getHeight());
            }
        });
        setClipToOutline(true);
        // This animates the view's own rotation property from 0 to 360 degrees; with the linear
        // interpolator over 20 seconds, that is 18 degrees per second.
        rotateAnimator = ObjectAnimator.ofFloat(this, "rotation", 0f, 360f);
        rotateAnimator.setDuration(ROUND_DURATION);
        rotateAnimator.setInterpolator(new LinearInterpolator());
        rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
        // RESTART jumps from 360 back to 0, which looks identical, so the spin appears seamless.
        rotateAnimator.setRepeatMode(ValueAnimator.RESTART);
    }

    /**
     * 1 旋转中，2 已暂停，3 未开始
     */
    public int getStatus() {
        return status;
    }

    /** 从头开始旋转 */
    public void start() {
        if (status == STATUS_RUNNING) {
            return;
        }
        // The guard above makes a second start() while running a no-op, instead of snapping the
        // cover back to 0 degrees.
        rotateAnimator.start();
        status = STATUS_RUNNING;
    }

    /** 从暂停的角度继续旋转 */
    public void resume() {
        if (status != STATUS_PAUSED) {
            return;
        }
        rotateAnimator.resume();
        status = STATUS_RUNNING;
    }

    /** 停在当前角度；还没开始时保持未开始状态 */
    public void pause() {
        if (status != STATUS_RUNNING) {
            return;
        }
        rotateAnimator.pause();
        status = STATUS_PAUSED;
    }
}
