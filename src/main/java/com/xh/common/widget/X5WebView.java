/*
 * A WebView that can be locked against touch, blocks the left and right D-pad keys, and resets the
 * hosting Activity's density whenever the over-scroll mode is set.
 */
package com.xh.common.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.webkit.WebView;

import com.xh.xhcore.common.util.DensityUtil;

public class X5WebView extends WebView {

    /**
     * While false, dispatchTouchEvent reports every touch as handled without passing it on, so the
     * page gets no touches.
     */
    private boolean canOper = true;
    public boolean isCanOper() {
        return canOper;
    }

    public void setCanOper(boolean canOper) {
        this.canOper = canOper;
    }

    public X5WebView(Context context) {
        super(context);
    }

    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public X5WebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        if (canOper){
            boolean result = super.dispatchTouchEvent(motionEvent);
            return result;
        }else {
            return true;
        }
    }

    /**
     * 重新设置 Activity 的默认密度
     */
    @Override
    public void setOverScrollMode(int mode) {
        // DensityUtil.setDefault runs only when the view's context is an Activity; with other
        // contexts only the mode is set.
        super.setOverScrollMode(mode);
        if (getContext() instanceof Activity) {
            DensityUtil.setDefault((Activity) getContext());
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Both the down and up events for these keys are consumed, so neither the page nor the
        // parent sees them.
        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT|| event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
            //屏蔽android tv端遥控器左右键
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
