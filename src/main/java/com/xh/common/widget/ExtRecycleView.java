/*
 * A RecyclerView that can freeze through setSlide. It also never intercepts touches from input
 * devices whose name appears in PENSEC, so those touches reach its items instead of scrolling the
 * list.
 */
package com.xh.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

public class ExtRecycleView extends RecyclerView {

    public static final String PENSEC = "sec_e-pen,wacom_pen";

    private boolean isSlide = true;

    public ExtRecycleView(Context context) {
        super(context);
    }

    public ExtRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExtRecycleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setSlide(boolean slide) {
        isSlide = slide;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        String name = "";
        try {
            // An event without a device makes this call throw; the exception is caught and name
            // stays empty, so the event is treated as a normal touch.
            name = ev.getDevice().getName();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return !isSlide?isSlide:((!name.isEmpty() && PENSEC.contains(name))?false:super.onInterceptTouchEvent(ev));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While disabled the whole subtree receives nothing, so items stop responding to taps as
        // well as to scrolling.
        return !isSlide?isSlide:super.dispatchTouchEvent(ev);
    }
}
