package com.xh.common.transforms;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Depth-style page transformer for ViewPager: pages sliding out to the right
 * fade and shrink towards MIN_SCALE while staying in place.
 */
public class DepthPageTransformer implements ViewPager.PageTransformer {
	private static final float MIN_SCALE = 0.75f;

	@Override
	public void transformPage(View view, float position) {
		int pageWidth = view.getWidth();

		if (position < -1) {
			view.setAlpha(0);
		} else if (position <= 0) {
			view.setAlpha(1);
			view.setTranslationX(0);
			view.setScaleX(1);
			view.setScaleY(1);
		} else if (position <= 1) {
			view.setAlpha(1 - position);
			view.setTranslationX(pageWidth * -position);
			// Cancels the pager's own slide so the page stays in place. At position 0.5 it has
			// alpha 0.5, is shifted back by half its width and is scaled to 0.75 + 0.25 * 0.5 =
			// 0.875.
			float scaleFactor = MIN_SCALE + (1 - MIN_SCALE)
					* (1 - Math.abs(position));
			view.setScaleX(scaleFactor);
			view.setScaleY(scaleFactor);
		} else {
			view.setAlpha(0);
		}
	}
}
