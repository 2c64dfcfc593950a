/*
 * Runs fade and scale animations on a view and reports when each ends. Every method sets this
 * instance's inAnimation flag just before starting and clears it on end before calling the
 * optional callback, so isInAnimation reflects the latest start or end across all four animations.
 * Each animation starts from a fixed value (alpha 0 or 1, scale 0 or 1), not from the view's
 * current one.
 */
package com.xh.common.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

public class AnimatorUtils {

	private boolean inAnimation;

	public interface OnAnimateFinishCallback {
		void onAnimateFinish();
	}

	/**
	 * Alpha jumps to 0 at start even if the view was already visible, then rises to 1 over the
	 * given duration.
	 */
	public void animateFadeIn(final View targetView, long duration, final OnAnimateFinishCallback callback) {

		ObjectAnimator fadeInAnimate = ObjectAnimator.ofFloat(targetView, "alpha", 0, 1);
		fadeInAnimate.setDuration(duration);

		fadeInAnimate.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				inAnimation = false;

				if (null != callback) {
					callback.onAnimateFinish();
				}
			}
		});

		// Setting the flag after the listener is attached and before start keeps it true for the
		// whole run.
		inAnimation = true;
		fadeInAnimate.start();
	}

	public void animateFadeOut(final View targetView, long duration, final OnAnimateFinishCallback callback) {

		ObjectAnimator fadeOutAnimate = ObjectAnimator.ofFloat(targetView, "alpha", 1, 0);
		fadeOutAnimate.setDuration(duration);

		fadeOutAnimate.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				inAnimation = false;
				if (null != callback) {
					callback.onAnimateFinish();
				}
			}
		});

		inAnimation = true;
		fadeOutAnimate.start();
	}

	public void animateScaleIn(final View targetView, long duration, final OnAnimateFinishCallback callback) {
		AnimatorSet animatorSet = new AnimatorSet();
		ObjectAnimator imgViewAnimateX = ObjectAnimator.ofFloat(targetView, "scaleX", 0, 1);
		ObjectAnimator imgViewAnimateY = ObjectAnimator.ofFloat(targetView, "scaleY", 0, 1);
		imgViewAnimateX.setDuration(duration);
		imgViewAnimateY.setDuration(duration);
		// The listener sits on the set rather than on each axis, so the callback fires once, after
		// both scales finish.
		animatorSet.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				inAnimation = false;
				if (null != callback) {
					callback.onAnimateFinish();
				}
			}
		});

		// Both axes run in parallel with the same duration, so the view grows uniformly about its
		// pivot.
		animatorSet.playTogether(imgViewAnimateX, imgViewAnimateY);
		inAnimation = true;
		animatorSet.start();
	}

	public void animateScaleOut(final View targetView, long duration, final OnAnimateFinishCallback callback) {
		AnimatorSet animatorSet = new AnimatorSet();
		ObjectAnimator imgViewAnimateX = ObjectAnimator.ofFloat(targetView, "scaleX", 1, 0);
		ObjectAnimator imgViewAnimateY = ObjectAnimator.ofFloat(targetView, "scaleY", 1, 0);
		imgViewAnimateX.setDuration(duration);
		imgViewAnimateY.setDuration(duration);
		animatorSet.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				inAnimation = false;
				if (null != callback) {
					callback.onAnimateFinish();
				}
			}
		});

		animatorSet.playTogether(imgViewAnimateX, imgViewAnimateY);
		inAnimation = true;
		animatorSet.start();
	}

	/**
	 * A single flag serves all four methods, so if two animations overlap, the first to end makes
	 * this return false while the other is still running.
	 */
	public boolean isInAnimation() {
		return inAnimation;
	}

}
