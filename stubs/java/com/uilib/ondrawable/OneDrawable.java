// Stand-in for the uilib OneDrawable (com.uilib, not served): one drawable made into a pressed/disabled-aware background.
package com.uilib.ondrawable;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import androidx.core.content.ContextCompat;

public class OneDrawable {
    private OneDrawable() {
    }

    /** Pressed shows the drawable at 70% opacity, disabled at 30%. */
    public static Drawable createBgDrawable(Context context, int drawableRes) {
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{-android.R.attr.state_enabled}, withAlpha(context, drawableRes, 77));
        states.addState(new int[]{android.R.attr.state_pressed}, withAlpha(context, drawableRes, 179));
        states.addState(new int[]{}, ContextCompat.getDrawable(context, drawableRes));
        return states;
    }

    private static Drawable withAlpha(Context context, int drawableRes, int alpha) {
        Drawable d = ContextCompat.getDrawable(context, drawableRes).mutate();
        d.setAlpha(alpha);
        return d;
    }
}
