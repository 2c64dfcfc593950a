/*
 * Consumes a whole touch gesture when its ACTION_DOWN comes less than 500 ms after the last
 * accepted ACTION_UP. Because it returns true for that gesture, the view's own click handling
 * doesn't run. Only accepted gestures move lastClickTime. For example, with an accepted up at
 * 1000, a down at 1400 is blocked (400 < 500); a later down at 1600 passes, since the blocked
 * gesture did not reset the time.
 */
package com.xh.common.widget;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

public class DelayContinuousTouchListener implements View.OnTouchListener {

    private static final String TAG = "DelayContinuousTouchLis";
    final static int DELAY_TIME = 500;
    long lastClickTime = 0;
    boolean interceptClick = false;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        long downTime;
        long upTime;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downTime = SystemClock.uptimeMillis();
                // 距离上次点击不足DELAY_TIME时拦截本次触摸
                boolean f = (downTime - lastClickTime) < DELAY_TIME;
                interceptClick = f;
                break;
            case MotionEvent.ACTION_UP:
                if (interceptClick) {
                    break;
                }
                upTime = SystemClock.uptimeMillis();
                lastClickTime = upTime;
                break;
            default:
        }
        // Move and other actions return the decision made at ACTION_DOWN, so a gesture is either
        // consumed entirely or not at all.
        return interceptClick;
    }
}
