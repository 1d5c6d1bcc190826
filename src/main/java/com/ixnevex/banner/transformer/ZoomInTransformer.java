/*
 * Scales each page about its centre so that it is full size at position 0 and shrinks towards zero
 * at -1 and 1.
 */
package com.ixnevex.banner.transformer;

import android.view.View;

/**
 *    < Zoom-in >
 */
public class ZoomInTransformer extends ABaseTransformer {

	@Override
	protected void onTransform(View view, float position) {
		final float scale = position < 0 ? position + 1f : Math.abs(1f - position);
		view.setScaleX(scale);
		view.setScaleY(scale);
		view.setPivotX(view.getWidth() * 0.5f);
		view.setPivotY(view.getHeight() * 0.5f);
		// Pages beyond -1 or 1 become invisible; inside that range alpha is 2 minus the scale, so
		// position 0 gives 1.
		view.setAlpha(position < -1f || position > 1f ? 0f : 1f - (scale - 1f));
	}

}
