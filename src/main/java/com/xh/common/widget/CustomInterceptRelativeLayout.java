/*
 * While hasIntercept is true, dispatchTouchEvent returns true without passing the event on. The
 * layout and its children then get no touches, yet the event counts as consumed and does not reach
 * views behind. When hasIntercept is false, dispatch runs as normal.
 */
package com.xh.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class CustomInterceptRelativeLayout extends RelativeLayout {

    private boolean hasIntercept;

    public boolean isHasIntercept() {
        return hasIntercept;
    }

    public void setHasIntercept(boolean hasIntercept) {
        this.hasIntercept = hasIntercept;
    }

    public CustomInterceptRelativeLayout(Context context) {
        this(context, null);
    }

    public CustomInterceptRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomInterceptRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any exception thrown during normal dispatch is printed, and the event is then reported
        // as unhandled by returning false.
        try{
            if (isHasIntercept()) {
                return true;
            }
            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }




}
