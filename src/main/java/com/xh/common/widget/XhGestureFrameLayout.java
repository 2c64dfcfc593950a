/*
 * Wraps the gesture-library frame layout so that stylus touches, and multi-finger touches on
 * devices flagged by HandWritingViewHelper, reach child views instead of being taken as pan or
 * zoom gestures. An optional InterceptListener can turn off this layout's interception at any
 * time, and while it does, children's disallow-intercept requests are also dropped. In every other
 * case, handling goes to GestureFrameLayout.
 */
package com.xh.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.alexvasilkov.gestures.views.GestureFrameLayout;
import com.xh.common.log.HLog;
import com.zhitongyunle.xh_handwriting.HandWritingViewHelper;

public class XhGestureFrameLayout extends GestureFrameLayout {
    private static final String TAG = XhGestureFrameLayout.class.getSimpleName();

    public XhGestureFrameLayout(Context context) {
        super(context);
    }

    public XhGestureFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XhGestureFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * While the listener returns true, the request never reaches the parent chain. Otherwise it is
     * forwarded, and any exception is printed instead of thrown.
     */
    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        if (interceptListener != null && interceptListener.intercept()) {
            return;
        }
        HLog.d(TAG, "requestDisallowInterceptTouchEvent: disallowIntercept=" + disallowIntercept);
        try {
            super.requestDisallowInterceptTouchEvent(disallowIntercept);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only the first pointer's tool type is checked, so a stylus stroke is never taken over by
        // this layout.
        if (ev.getToolType(0) == MotionEvent.TOOL_TYPE_STYLUS) {
            return false;
        }
        if (interceptListener != null && interceptListener.intercept()) {
            return false;
        }
        // On devices where isSpecialDevice() is true, events with two or more pointers go to
        // children instead of starting a zoom.
        if (HandWritingViewHelper.isSpecialDevice() && ev.getPointerCount() >= 2) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * This is null until set, which leaves only the stylus and multi-pointer checks in effect.
     */
    InterceptListener interceptListener;

    public void setInterceptListener(InterceptListener interceptListener) {
        this.interceptListener = interceptListener;
    }

    public interface InterceptListener {
        boolean intercept();
    }
}
