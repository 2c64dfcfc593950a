/*
 * Empty-state view whose content comes from view_empty_collected, supplied to the base class
 * through layoutId(). updateEmptyText looks up the hint TextView in the base class's rootView on
 * each call and replaces its text.
 */
package com.xh.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.xh.android.base.BaseFrameLayout;
import com.xh.common.R;

public class CollectedEmptyView extends BaseFrameLayout {
    public CollectedEmptyView(Context context) {
        super(context);
    }

    public CollectedEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int layoutId() {
        return R.layout.view_empty_collected;
    }

    public void updateEmptyText(String emptyText){
        TextView tvNoQuestion = (TextView) rootView.findViewById(R.id.tv_no_question_hint);
        tvNoQuestion.setText(emptyText);
    }

}
