/*
 * Shrinks each page by its distance from position 0, pinned to the left edge for negative
 * positions and the right edge otherwise; -0.25 gives scale 0.75.
 */
package com.ixnevex.banner.transformer;

import android.view.View;

/**
 *    < Scale in & out >
 */
public class ScaleInOutTransformer extends ABaseTransformer {

	@Override
	protected void onTransform(View view, float position) {
		view.setPivotX(position < 0f ? 0f : view.getWidth());
		view.setPivotY(view.getHeight() / 2.0f);
		float scale = position < 0f ? position + 1f : 1f - position;
		view.setScaleX(scale);
		view.setScaleY(scale);
	}
	
}
