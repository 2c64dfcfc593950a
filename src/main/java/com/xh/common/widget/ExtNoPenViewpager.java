/*
 * A ViewPager whose paging can be switched off through setSlide: while disabled it neither
 * intercepts nor consumes touches, so gestures go to its pages or stay unhandled.
 */
package com.xh.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class ExtNoPenViewpager extends ViewPager {

    private boolean isSlide = true;

    public ExtNoPenViewpager(Context context) {
        super(context);
    }

    public ExtNoPenViewpager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSlide(boolean slide) {
        isSlide = slide;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Exceptions from ViewPager's own interception are logged and treated as not intercepting,
        // so the gesture is not stolen.
        try {
            return isSlide && super.onInterceptTouchEvent(event);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Only IllegalArgumentException is swallowed here; any other exception still propagates.
        try {
            return isSlide && super.onTouchEvent(ev);
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        }
        return false;
    }
}
