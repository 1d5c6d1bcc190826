/*
 * Turns each page about a vertical edge by -90 degrees per unit of position; at 0.5 it hinges on
 * its left edge at -45 degrees.
 */
package com.ixnevex.banner.transformer;

import android.view.View;

/**
 *    < Cube-in >
 */
public class CubeInTransformer extends ABaseTransformer {

	@Override
	protected void onTransform(View view, float position) {
		view.setPivotX(position > 0 ? 0 : view.getWidth());
		view.setPivotY(0);
		view.setRotationY(-90f * position);
	}
	
	@Override
	public boolean isPagingEnabled() {
		return true;
	}
	
}
