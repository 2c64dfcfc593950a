/*
 * Scrollable stem area that can keep a gap below its content.
 */
package com.xh.questiontype.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.widget.NestedScrollView;

/**
 * 可滚动的题干区域；limitMarginBottom 为内容滚动到底时与底部保留的距离
 */
public class ScrollHeaderLayout extends NestedScrollView {

    private int limitMarginBottom;

    public ScrollHeaderLayout(Context context) {
        super(context);
    }

    public ScrollHeaderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Negative values become 0. The value replaces the bottom padding, and with clipToPadding off
     * the content still draws into that padding. Scrolling to the end therefore leaves exactly
     * that gap below the last content.
     */
    public void setLimitMarginBottom(int marginBottom) {
        limitMarginBottom = Math.max(0, marginBottom);
        setClipToPadding(false);
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), limitMarginBottom);
    }

    public int getLimitMarginBottom() {
        return limitMarginBottom;
    }
}
