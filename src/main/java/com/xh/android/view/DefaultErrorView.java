/*
 * Shows an error page inflated from view_layout_list_error and, as an error-view listener, turns a
 * reported Throwable into the page's message. Both paths end in update, which fills errorText and
 * makes it visible.
 */
package com.xh.android.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.chu.refresh.core.listener.OnErrorViewListener;
import com.xh.android.base.BaseDataFrameLayout;
import com.xh.common.R;

/**
 * 默认的错误加载页面
 */
public class DefaultErrorView extends BaseDataFrameLayout<String> implements OnErrorViewListener {

    TextView errorText;

    public DefaultErrorView(Context context) {
        super(context);
    }

    public DefaultErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initView() {
        super.initView();
        errorText = rootView.findViewById(R.id.errorText);
    }

    @Override
    public void update(String model) {
        if (!TextUtils.isEmpty(model)){
            errorText.setText(model);
            errorText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected int layoutId() {
        return R.layout.view_layout_list_error;
    }

    @Override
    public void onViewError(Throwable throwable) {
        // The throwable must not be null; a null or empty message is ignored by update, leaving
        // any earlier text shown.
        update(throwable.getMessage());
    }
}
