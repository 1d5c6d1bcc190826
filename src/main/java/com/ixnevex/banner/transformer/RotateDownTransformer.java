/*
 * Tilts each page in its own plane about its bottom-centre point, by 18.75 degrees per unit of
 * position.
 */
package com.ixnevex.banner.transformer;

import android.view.View;

public class RotateDownTransformer extends ABaseTransformer {

	private static final float ROT_MOD = -15f;
	
	@Override
	protected void onTransform(View view, float position) {
		final float width  = view.getWidth();
		final float height = view.getHeight();
		// -15 times -1.25 gives 18.75, so position -0.4 tilts the page by -7.5 degrees.
		final float rotation = ROT_MOD * position * -1.25f;

		view.setPivotX(width * 0.5f);
		view.setPivotY(height);
		view.setRotation(rotation);
	}
	
	@Override
	protected boolean isPagingEnabled() {
		return true;
	}

}
