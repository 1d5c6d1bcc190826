/*
 * Leaves pages at negative positions in place; a page at 0.5 shifts left by half its width.
 */
package com.ixnevex.banner.transformer;

import android.view.View;

/**
 *    < Stack >
 */
public class StackTransformer extends ABaseTransformer {

	@Override
	protected void onTransform(View view, float position) {
		view.setTranslationX(position < 0 ? 0f : -view.getWidth() * position);
	}
	
}
