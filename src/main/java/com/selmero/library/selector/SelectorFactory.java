/*
 * Builds a StateListDrawable from the four drawables an ISelector supplies, one each for disabled,
 * selected, not-pressed and pressed views.
 */
package com.selmero.library.selector;

import android.graphics.drawable.StateListDrawable;

public class SelectorFactory {
    public static StateListDrawable create(ISelector selector) {
        return getStateListDrawable(selector);
    }

    private static StateListDrawable getStateListDrawable(ISelector selector) {
        StateListDrawable stateListDrawable= new StateListDrawable();
        // StateListDrawable uses the first entry whose states match, so this order sets priority:
        // disabled beats everything, and selected wins even while pressed.
        stateListDrawable.addState(new int[]{-android.R.attr.state_enabled}, selector.getDisableDrawable());
        stateListDrawable.addState(new int[]{android.R.attr.state_selected}, selector.getSelectDrawable());
        stateListDrawable.addState(new int[]{-android.R.attr.state_pressed}, selector.getNormalDrawable());
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, selector.getPressedDrawable());
        return stateListDrawable;
    }
}
