/*
 * List view whose height is capped by the maxLVHeight attribute, read once at construction and
 * applied as an AT_MOST limit on every measure pass.
 */
package com.xh.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ListView;

import com.xh.common.R;

public class MaxHeightListView extends ListView {
    //最大的高度
    private int mMaxHeight;

    public MaxHeightListView(Context context) {
        this(context, null);
    }

    public MaxHeightListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public MaxHeightListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context, attrs);
    }

    /**
     * 初始化
     */
    private void init(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightListView);
        // The fallback is the field's initial 0; match_parent and wrap_content give negative
        // values, which, like 0, leave the height uncapped.
        mMaxHeight = a.getLayoutDimension(R.styleable.MaxHeightListView_maxLVHeight, mMaxHeight);
        a.recycle();
    }

    /**
     * 重写 onMeasure
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // For example a maxLVHeight of 200px gives AT_MOST 200, so the list sizes to its content
        // up to 200px; the parent's height spec is then not used.
        int measureSize = mMaxHeight > 0 ? MeasureSpec.makeMeasureSpec(mMaxHeight, MeasureSpec.AT_MOST) : heightMeasureSpec;

        super.onMeasure(widthMeasureSpec, measureSize);
    }

}
