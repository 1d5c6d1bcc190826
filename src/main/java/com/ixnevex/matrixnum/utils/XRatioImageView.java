/*
 * An ImageView whose height follows its width divided by a ratio. The ratio comes from the
 * tm_xm_video_ratio XML attribute or from setRatio. While the ratio is 0, the view measures like a
 * plain AppCompatImageView.
 */
package com.ixnevex.matrixnum.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.ixnevex.matrixnum.R;

public class XRatioImageView extends AppCompatImageView {
    private float ratio = 0;
    private Paint paint;

    public XRatioImageView(Context context) {
        // This constructor skips init, so the ratio stays 0 until setRatio is called.
        super(context);
    }

    public XRatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public XRatioImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.XRatioImageView);
        ratio = a.getFloat(R.styleable.XRatioImageView_tm_xm_video_ratio, 0);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (ratio > 0) {
            // The width comes from the parent's spec through getDefaultSize; the height set here
            // is replaced by the exact height computed next.
            setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
            //按宽高比由宽度计算高度
            int imageWidthSpec = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
            // A width of 1080 with a ratio of 1.7778 (16:9) gives about 607.5, which is truncated
            // to 607.
            int imageHeightSpec = MeasureSpec.makeMeasureSpec((int) (getMeasuredWidth() / ratio), MeasureSpec.EXACTLY);
            super.onMeasure(imageWidthSpec, imageHeightSpec);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void setRatio(float ratio) {
        // An equal ratio, or a value of 0 or less, is ignored, so setRatio can never switch the
        // view back to plain measuring.
        if (this.ratio == ratio) {
            return;
        }
        if (ratio <= 0) return;
        this.ratio = ratio;
        // The ratio is read only in onMeasure.
        requestLayout();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (paint != null) {
            int height = getHeight();
            int width = getWidth();
            canvas.drawText(width + "x" + height, 0, 30, paint);
        }
    }
}
