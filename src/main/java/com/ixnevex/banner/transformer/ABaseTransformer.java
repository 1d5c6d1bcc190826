package com.ixnevex.banner.transformer;

import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Base of the banner's page transformers. Each call first puts the page back to its plain state,
 * then lets the subclass move it, so no value is left over from an earlier position.
 */
public abstract class ABaseTransformer implements ViewPager.PageTransformer {

    /**
     * Moves the page for its position: 0 is the centred page, -1 one page to the left, 1 one page
     * to the right.
     */
    protected abstract void onTransform(View page, float position);

    @Override
    public void transformPage(@NonNull View page, float position) {
        onPreTransform(page, position);
        onTransform(page, position);
        onPostTransform(page, position);
    }

    /**
     * True when the pages slide by as the pager moves them. False keeps every page in place over
     * the centre, so the subclass alone decides how a page comes and goes.
     */
    protected boolean isPagingEnabled() {
        return false;
    }

    /**
     * Clears rotation, scale, pivot and vertical offset, sets the horizontal offset that
     * {@link #isPagingEnabled()} asks for, and hides pages a whole page or more from the centre.
     */
    protected void onPreTransform(View page, float position) {
        final float width = page.getWidth();
        page.setRotationX(0f);
        page.setRotationY(0f);
        page.setRotation(0f);
        page.setScaleX(1f);
        page.setScaleY(1f);
        page.setPivotX(0f);
        page.setPivotY(0f);
        page.setTranslationY(0f);
        page.setTranslationX(isPagingEnabled() ? 0f : -width * position);
        page.setAlpha(position <= -1f || position >= 1f ? 0f : 1f);
    }

    /**
     * Runs after {@link #onTransform(View, float)}; nothing by default.
     */
    protected void onPostTransform(View page, float position) {
    }
}
