/*
 * A ViewPager whose swiping can be switched off with setNoScroll(true). Both touch methods then
 * return false, so drags neither scroll the pager nor get intercepted from its children. Pages can
 * still be changed from code through setCurrentItem.
 */
package com.xh.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import com.tencent.matrix.trace.core.AppMethodBeat;

/**
 * 描述:     无滚动 viewPager
 */
public class NoScrollViewPager extends ViewPager {

    /**
     * Read on every touch event, so a change takes effect with the next event.
     */
    private boolean noScroll = false;

    public NoScrollViewPager(Context context) {
        super(context);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    public void scrollTo(int x, int y) {
        AppMethodBeat.i(7081);
        super.scrollTo(x, y);
        AppMethodBeat.o(7081);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        AppMethodBeat.i(7085);
        boolean bool;
        if (noScroll) {
            bool = false;
        } else {
            bool = super.onTouchEvent(ev);
        }
        AppMethodBeat.o(7085);
        return bool;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        AppMethodBeat.i(7088);
        boolean bool;
        if (noScroll) {
            bool = false;
        } else {
            bool = super.onInterceptTouchEvent(ev);
        }
        AppMethodBeat.o(7088);
        return bool;
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        AppMethodBeat.i(7090);
        super.setCurrentItem(item, smoothScroll);
        AppMethodBeat.o(7090);
    }

    @Override
    public void setCurrentItem(int item) {
        AppMethodBeat.i(7092);
        // The one-argument form animates only while swiping is allowed, so with noScroll true it
        // jumps straight to the page; the two-argument form uses the caller's flag.
        super.setCurrentItem(item, !noScroll);
        AppMethodBeat.o(7092);
    }
}
