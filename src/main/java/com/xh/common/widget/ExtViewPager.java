/*
 * A ViewPager that stops intercepting while setSlide(false) is set or when the event's device name
 * appears in PENSEC. In both cases the touches reach the pages instead of flipping them.
 */
package com.xh.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class ExtViewPager extends ViewPager {

    public static final String PENSEC = "sec_e-pen,wacom_pen";

    private boolean isSlide = true;

    public void setSlide(boolean slide) {
        isSlide = slide;
    }

    public ExtViewPager(Context context) {
        super(context);
    }

    public ExtViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // An event without a device throws here and is caught, so it is treated as not
        // intercepted.
        try {
            String name = ev.getDevice().getName();
            return isSlide && !PENSEC.contains(name) && super.onInterceptTouchEvent(ev);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
