package com.selmero.library.selector;

import android.graphics.drawable.Drawable;

/**
 * The drawables SelectorFactory puts into a StateListDrawable, one per state.
 */
public interface ISelector {
    Drawable getDisableDrawable();

    Drawable getSelectDrawable();

    Drawable getNormalDrawable();

    Drawable getPressedDrawable();
}
