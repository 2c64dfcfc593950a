/*
 * Builds a StateListDrawable from one drawable resource, so a single image serves as a button
 * background. The pressed and disabled states are faded copies of the image, and all other states
 * show it as it is. The resource is loaded with the application context kept in XhBaseApplication.
 */
package com.xh.common.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

import com.xh.xhcore.common.base.XhBaseApplication;

/**
 * 由一张图生成带按下/不可用状态的图：按下与不可用时按 alpha 降低不透明度
 */
public class OneDrawableUnits {

    /** 默认降低的不透明度 */
    private static final float DEFAULT_ALPHA = 0.3f;

    private static final OneDrawableUnits INSTANCE = new OneDrawableUnits();

    public static OneDrawableUnits getInstance() {
        return INSTANCE;
    }

    public Drawable createDrawable(@DrawableRes int res) {
        return createDrawable(res, DEFAULT_ALPHA);
    }

    /**
     * @param alpha 按下/不可用时降低的不透明度（0~1），如 0.1 表示按下时为 90% 不透明
     */
    public Drawable createDrawable(@DrawableRes int res, float alpha) {
        Context context = XhBaseApplication.mContext;
        Drawable normal = ContextCompat.getDrawable(context, res);
        if (normal == null) {
            return null;
        }
        // The alpha is clamped to 0..1 and turned into a 0..255 opacity, so the default 0.3 gives
        // round(255 × 0.7) = 179, and 1 gives fully transparent.
        int dimmed = Math.round(255 * (1f - Math.max(0f, Math.min(1f, alpha))));
        // mutate() gives the copy its own state, so setAlpha on it does not fade the normal image
        // or other drawables loaded from the same resource.
        Drawable pressed = normal.getConstantState() == null ? normal : normal.getConstantState().newDrawable().mutate();
        pressed.setAlpha(dimmed);
        Drawable disabled = normal.getConstantState() == null ? normal : normal.getConstantState().newDrawable().mutate();
        disabled.setAlpha(dimmed);
        StateListDrawable drawable = new StateListDrawable();
        // StateListDrawable uses the first entry that matches the view's state, so the empty
        // catch-all set must come last or it would hide the pressed and disabled images.
        drawable.addState(new int[]{android.R.attr.state_pressed}, pressed);
        drawable.addState(new int[]{-android.R.attr.state_enabled}, disabled);
        drawable.addState(new int[]{}, normal);
        return drawable;
    }
}
