/*
 * Lays out radio-button children left to right and wraps to a new row when the next child, margins
 * included, would overflow the width. onMeasure and rawLayout apply the same wrapping rule, so the
 * rows that are measured are the rows that are placed. Measuring sums the row heights and keeps
 * the widest row; layout places each child at the running row offset. Every child must carry
 * MarginLayoutParams, or the casts throw.
 */
package com.xh.mistakenotebook.searchquestion.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.tencent.matrix.trace.core.AppMethodBeat;

public class FlowRadioGroup extends CustomRadioGroup {
    public FlowRadioGroup(Context context) {
        super(context);
    }

    public FlowRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        AppMethodBeat.i(55);
        int specWidthSize = MeasureSpec.getSize(widthMeasureSpec);
        int specWidthMode = MeasureSpec.getMode(widthMeasureSpec);
        int specHeightSize = MeasureSpec.getSize(heightMeasureSpec);
        int specHeightMode = MeasureSpec.getMode(heightMeasureSpec);
        int width = 0;
        int height = 0;
        int lineWidth = 0;
        int lineHeight = 0;
        // Children must be measured first, because both the loop below and rawLayout read
        // getMeasuredWidth and getMeasuredHeight.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childView = getChildAt(i);
            MarginLayoutParams lp = (MarginLayoutParams) childView.getLayoutParams();
            int childWidth = childView.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = childView.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // The wrap test compares against the spec width with padding added. Example: spec 300,
            // padding 10+10, three children 100 wide: 120 and 220 fit, but the third gives 320 >
            // 300 and starts a second row. A first child that overflows on its own also wraps, but
            // it adds a zero line height, so no empty row appears.
            if (lineWidth + childWidth + getPaddingLeft() + getPaddingRight() > specWidthSize) {
                width = Math.max(lineWidth, width);
                lineWidth = childWidth;
                height += lineHeight;
                lineHeight = childHeight;
            } else {
                lineWidth += childWidth;
                lineHeight = Math.max(lineHeight, childHeight);
            }
            // 处理最后一个
            if (i == childCount - 1) {
                width = Math.max(lineWidth, width);
                height += lineHeight;
            }
        }
        width = width + getPaddingLeft() + getPaddingRight();
        height = height + getPaddingTop() + getPaddingBottom();
        // EXACTLY takes the parent's size as it is; other modes use the content size, which is not
        // clamped to the spec.
        int resultWidth = specWidthMode == MeasureSpec.EXACTLY ? specWidthSize : width;
        int resultHeight = specHeightMode == MeasureSpec.EXACTLY ? specHeightSize : height;
        setMeasuredDimension(resultWidth, resultHeight);
        AppMethodBeat.o(55);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        AppMethodBeat.i(56);
        //自己实现onLayout
        rawLayout(l, r);
        AppMethodBeat.o(56);
    }

    private void rawLayout(int l, int r) {
        AppMethodBeat.i(58);
        int childCount = getChildCount();
        int l1 = getPaddingLeft(); //每一行的左边
        int t1 = getPaddingTop(); //每一行的上边
        int lineHeight = 0; //第一行行高为0
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            //是否超出宽度
            if (l1 + lp.leftMargin + child.getMeasuredWidth() + lp.rightMargin + getPaddingRight() > r - l) {
                l1 = getPaddingLeft(); //这个最重要，新起一行要切换到左边，要等于getPaddingLeft()
                t1 += lineHeight; //换一行则上下之间的距离要加上lineHeight
                lineHeight = getChildAt(i).getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            } else {
                lineHeight = Math.max(lineHeight, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
            }
            // The child sits inside its margins at the current row origin; l1 then moves past its
            // right margin.
            child.layout(l1 + lp.leftMargin, t1 + lp.topMargin, l1 + lp.leftMargin + child.getMeasuredWidth(),
                    t1 + lp.topMargin + child.getMeasuredHeight());
            l1 += lp.leftMargin + child.getMeasuredWidth() + lp.rightMargin;
        }
        AppMethodBeat.o(58);
    }
}
