/*
 * Slides a header or bar view up out of sight and back with translationY, keeping its state in
 * static flags shared by every caller and view. showOrHideTitle animates a toggle over 300 ms and
 * ignores calls while one is running; the shown flag flips only when the animation ends.
 * writingShowOrTitle jumps straight to a position without touching either flag, and setViewAlpha
 * runs an independent 700 ms fade.
 */
package com.xh.common.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;

import com.xh.xhcore.common.http.strategy.LogUtils;

public class AnimHelper {
    private static boolean isDoingAnim;
    private static boolean isHeadAndBottomShow = true;

    public static void showOrHideTitle(final View anim, int add) {
        if (isDoingAnim)
            return;
        // Distance moved is the view height plus the extra offset, e.g. 120 px high with add 20
        // slides to -140.
        final int retract = anim.getHeight() + add;
        ObjectAnimator objectAnimator;

        if (isHeadAndBottomShow) {// 缩起
            objectAnimator = ObjectAnimator.ofFloat(anim, "translationY", 0.0f, -retract);
        } else {
            objectAnimator = ObjectAnimator.ofFloat(anim, "translationY", -retract, 0.0f);
        }
        objectAnimator.setDuration(300);
        isDoingAnim = true;
        objectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Flipping here rather than at start means a toggle counts only once the slide has
                // finished.
                isHeadAndBottomShow = !isHeadAndBottomShow;
                isDoingAnim = false;
            }
        });
        objectAnimator.start();
    }

    public static void setViewAlpha(View view, float start, float end) {
        if (view == null) {
            return;
        }

        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(view, "alpha", start, end);
        alphaAnimator.setDuration(700);
        alphaAnimator.start();
    }

    public static void writingShowOrTitle(final View anim, int add, boolean isOpen) {

        LogUtils.e("cb", "isOpen:" + isOpen + "isHeadHeight:" + isHeadAndBottomShow);
        final int retract = anim.getHeight() + add;
        if (isOpen == true) {
            anim.setTranslationY(-retract);
        } else {
            // Closing resets the view to 0 only while the flag says it is shown; if it was toggled
            // hidden it stays up.
            if (isHeadAndBottomShow) {
                anim.setTranslationY(0);
            }
        }
    }
}
