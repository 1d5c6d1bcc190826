package me.bravanex.android.views.pop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

/**
 * A bubble popup beside an anchor view: the content on a rounded background of one colour, with
 * an optional arrow pointing at the anchor's centre, and the screen dimmed behind it. Sizes are
 * in pixels. A tap outside closes it.
 */
public class Popup {

    /** preferredDirection: below the anchor (above when there is no room below). */
    public static final int BELOW = 0;
    /** preferredDirection: above the anchor (below when there is no room above). */
    public static final int ABOVE = 1;

    private final Context context;
    private View content;
    private float dimAmount;
    private int offsetX;
    private int bgColor = Color.WHITE;
    private int direction = BELOW;
    private boolean arrow;
    private int radius;
    private int arrowWidth;
    private int arrowHeight;
    private PopupWindow window;

    Popup(Context context) {
        this.context = context;
    }

    public Popup view(View content) {
        this.content = content;
        return this;
    }

    /** How dark the screen behind gets, 0 (not at all) to 1 (black). */
    public Popup dimAmount(float dimAmount) {
        this.dimAmount = dimAmount;
        return this;
    }

    /** Horizontal shift of the popup from the anchor's left edge; negative goes left. */
    public Popup offsetX(int offsetX) {
        this.offsetX = offsetX;
        return this;
    }

    public Popup bgColor(int bgColor) {
        this.bgColor = bgColor;
        return this;
    }

    /** {@link #BELOW} or {@link #ABOVE}. */
    public Popup preferredDirection(int direction) {
        this.direction = direction;
        return this;
    }

    public Popup arrow(boolean arrow) {
        this.arrow = arrow;
        return this;
    }

    /** Corner radius of the background. */
    public Popup radius(int radius) {
        this.radius = radius;
        return this;
    }

    /** Width of the arrow's base and its height. */
    public Popup arrowSize(int width, int height) {
        this.arrowWidth = width;
        this.arrowHeight = height;
        return this;
    }

    /** Shows the popup at anchor, kept on the screen; a popup already shown is closed first. */
    public void show(View anchor) {
        dismiss();
        int arrowH = arrow ? arrowHeight : 0;
        FrameLayout frame = new FrameLayout(context);
        if (content.getParent() instanceof ViewGroup) {
            ((ViewGroup) content.getParent()).removeView(content);
        }
        frame.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        frame.setPadding(0, arrowH, 0, 0);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        frame.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.AT_MOST));
        int width = frame.getMeasuredWidth();
        int height = frame.getMeasuredHeight();

        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        int top = location[1];
        int bottom = top + anchor.getHeight();
        boolean below = direction != ABOVE;
        if (below && bottom + height > dm.heightPixels && top >= height) {
            below = false;
        } else if (!below && top < height) {
            below = true;
        }
        int x = Math.max(0, Math.min(location[0] + offsetX, dm.widthPixels - width));
        int y = below ? bottom : top - height;

        frame.setPadding(0, below ? arrowH : 0, 0, below ? 0 : arrowH);
        frame.setBackground(new Bubble(bgColor, radius, arrow ? arrowWidth : 0, arrowH, below,
                location[0] + anchor.getWidth() / 2 - x));
        window = new PopupWindow(frame, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setOutsideTouchable(true);
        window.showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);

        if (dimAmount > 0) {
            View root = window.getContentView().getRootView();
            if (root.getLayoutParams() instanceof WindowManager.LayoutParams) {
                WindowManager.LayoutParams lp = (WindowManager.LayoutParams) root.getLayoutParams();
                lp.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                lp.dimAmount = dimAmount;
                ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).updateViewLayout(root, lp);
            }
        }
    }

    public void dismiss() {
        if (window != null && window.isShowing()) {
            window.dismiss();
        }
        window = null;
    }

    /** Rounded body with the arrow on its top (arrowUp) or bottom edge, centred at arrowX. */
    private static class Bubble extends Drawable {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final int radius;
        private final int arrowWidth;
        private final int arrowHeight;
        private final boolean arrowUp;
        private final int arrowX;

        Bubble(int color, int radius, int arrowWidth, int arrowHeight, boolean arrowUp, int arrowX) {
            paint.setColor(color);
            this.radius = radius;
            this.arrowWidth = arrowWidth;
            this.arrowHeight = arrowHeight;
            this.arrowUp = arrowUp;
            this.arrowX = arrowX;
        }

        @Override
        public void draw(@NonNull Canvas canvas) {
            Rect b = getBounds();
            RectF body = new RectF(b.left, b.top + (arrowUp ? arrowHeight : 0), b.right,
                    b.bottom - (arrowUp ? 0 : arrowHeight));
            canvas.drawRoundRect(body, radius, radius, paint);
            if (arrowWidth <= 0 || arrowHeight <= 0) {
                return;
            }
            // The arrow stays clear of the rounded corners.
            float half = arrowWidth / 2f;
            float cx = Math.max(b.left + radius + half, Math.min(b.left + arrowX, b.right - radius - half));
            Path path = new Path();
            if (arrowUp) {
                path.moveTo(cx - half, body.top);
                path.lineTo(cx, b.top);
                path.lineTo(cx + half, body.top);
            } else {
                path.moveTo(cx - half, body.bottom);
                path.lineTo(cx, b.bottom);
                path.lineTo(cx + half, body.bottom);
            }
            path.close();
            canvas.drawPath(path, paint);
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
