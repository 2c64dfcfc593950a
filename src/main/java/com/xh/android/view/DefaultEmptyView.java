/*
 * Shows an empty-state page inflated from view_empty_default, whose emptyText label gets a message
 * through update and is made visible only when that message is non-empty.
 */
package com.xh.android.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.xh.android.base.BaseDataFrameLayout;
import com.xh.common.R;

/**
 * 默认空白页面
 */
public class DefaultEmptyView extends BaseDataFrameLayout<String> {

    TextView emptyText;

    public DefaultEmptyView(Context context) {
        super(context);
    }

    public DefaultEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initView() {
        super.initView();
        emptyText = rootView.findViewById(R.id.emptyText);
    }

    @Override
    public void update(String model) {
        // A null or empty model changes nothing, so an earlier message and the label's current
        // visibility stay as they are.
        if (!TextUtils.isEmpty(model)){
            emptyText.setText(model);
            emptyText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected int layoutId() {
        return R.layout.view_empty_default;
    }
}
