/*
 * Turns each page about a vertical line at mid-height, using the right edge for negative positions
 * and the left edge otherwise, by 90 degrees per unit; -0.5 gives -45 degrees.
 */
package com.ixnevex.banner.transformer;

import android.view.View;

/**
 *    < Cube-out >
 */
public class CubeOutTransformer extends ABaseTransformer {

	@Override
	protected void onTransform(View view, float position) {
		view.setPivotX(position < 0f ? view.getWidth() : 0f);
		view.setPivotY(view.getHeight() * 0.5f);
		view.setRotationY(90f * position);
	}
	
	@Override
	public boolean isPagingEnabled() {
		return true;
	}
	
}
