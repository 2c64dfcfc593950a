/*
 * Loading overlay inflated from view_layout_loader whose loaderMsg label can be given a prompt as
 * a string resource or as text; both setters do nothing before initView has found the label.
 */
package com.xh.android.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.xh.android.base.BaseFrameLayout;
import com.xh.common.R;

public class DefaultLoaderLayout extends BaseFrameLayout {

    protected TextView loaderMsg;

    public DefaultLoaderLayout(Context context) {
        super(context);
    }

    public DefaultLoaderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initView() {
        super.initView();
        loaderMsg = rootView.findViewById(R.id.loaderMsg);
    }

    @Override
    protected int layoutId() {
        return R.layout.view_layout_loader;
    }

    /**
     * 设置提示内容
     *
     * @param resId 提示内容
     */
    public void setMessageText(int resId) {
        if (null != loaderMsg) {
            // Unlike the String overload, this keeps the current visibility, so a label hidden by
            // an earlier empty string stays hidden.
            loaderMsg.setText(resId);
        }
    }

    /**
     * 设置提示内容
     *
     * @param text 提示内容
     */
    public void setMessageText(String text) {
        if (null != loaderMsg) {
            // Null or empty text hides the label instead of showing a blank line.
            if (TextUtils.isEmpty(text)) {
                loaderMsg.setVisibility(GONE);
            } else {
                loaderMsg.setText(text);
                loaderMsg.setVisibility(View.VISIBLE);
            }
        }
    }
}
