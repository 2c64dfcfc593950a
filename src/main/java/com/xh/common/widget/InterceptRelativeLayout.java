/*
 * Relative layout that swallows touches whose first pointer is a finger, so its children only see
 * stylus, mouse and other tool types.
 */
package com.xh.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class InterceptRelativeLayout extends RelativeLayout {
    public InterceptRelativeLayout(Context context) {
        this(context, null);
    }

    public InterceptRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InterceptRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            //拦截事件
            if (ev.getToolType(0) == MotionEvent.TOOL_TYPE_FINGER){
                // Claims the event without calling super, so nothing inside handles finger
                // touches.
                return true;
            }
            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when dispatch threw; the event counts as unhandled.
        return false;
    }
}
