/*
 * Makes an image view whose height follows its width when a positive ratio is set. The ratio comes
 * from the view's XML attribute or from setRatio, and onMeasure turns it into an exact height.
 * When the ratio is zero, normal image view measuring is used.
 */
package com.ixnevex.tvlive2.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.xw.tvlive2.R;

public class XRatioImageView extends AppCompatImageView {

    private float ratio = 0;
    private Paint paint;

    /**
     * Built from code without attributes, so init is skipped and the ratio stays 0 until setRatio
     * gives a positive value.
     */
    public XRatioImageView(Context context) {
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
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.XRatioImageView);
        // A missing attribute yields 0, which keeps the plain measuring path.
        ratio = a.getFloat(R.styleable.XRatioImageView_tv_radio_2_ratio, 0);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //如果比例为0，按照设置的宽高进行绘制
        //否则，按照控件宽高设置比例
        if (ratio > 0) {
            // getDefaultSize takes the width from the spec for EXACTLY or AT_MOST and gives 0 for
            // UNSPECIFIED, so an unbounded width produces a 0 by 0 view.
            setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
            //获取宽的模式和尺寸
            int widthSize = getMeasuredWidth();
            int widthMode = MeasureSpec.EXACTLY;
            //宽度固定
            int heightSize = (int) (getMeasuredWidth() / ratio);
            int heightMode = MeasureSpec.EXACTLY;
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(widthSize, widthMode);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(heightSize, heightMode);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void setRatio(float ratio) {
        // Only positive values are kept; zero or negative leave the current ratio. The ratio is
        // read only in onMeasure, so a new one asks for a layout.
        if (this.ratio != ratio && !(ratio <= 0)) {
            this.ratio = ratio;
            requestLayout();
        }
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
