/*
 * Works as a ViewPager that never intercepts events whose first pointer is a stylus. An exception
 * thrown by the base interception logic is printed and treated as "don't intercept".
 */
package com.xh.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class XhViewPager extends ViewPager {
    public XhViewPager(Context context) {
        super(context);
    }

    public XhViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        //如果为手写笔，则不拦截
        if (ev.getToolType(0) == MotionEvent.TOOL_TYPE_STYLUS) {
            return false;
        }else {
            // If super throws, control falls through to the final return false, so the event stays
            // with the child.
            try{
                return super.onInterceptTouchEvent(ev);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return false;
    }
}
