/*
 * A ScrollView that does not intercept touches while setSlide(false) is in effect. It also never
 * intercepts touches from devices whose name appears in PENSEC, leaving those events to its
 * children rather than turning them into scrolls.
 */
package com.xh.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class ExtScrollView extends ScrollView {

    public static final String PENSEC = "sec_e-pen,wacom_pen";

    private boolean isSlide = true;

    public ExtScrollView(Context context) {
        super(context);
    }

    public ExtScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExtScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setSlide(boolean slide) {
        isSlide = slide;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Checks for a missing device explicitly, so such events fall through to normal ScrollView
        // interception instead of throwing.
        String name = ev.getDevice() == null ? null : ev.getDevice().getName();
        if (!isSlide) {
            return isSlide;
        } else {
            return name != null && PENSEC.contains(name) ? false : super.onInterceptTouchEvent(ev);
        }
    }
}
