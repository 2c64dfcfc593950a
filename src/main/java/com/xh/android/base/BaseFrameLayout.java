package com.xh.android.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.chu.adapter.listener.OnChildViewClickListener;

/**
 * FrameLayout that inflates layoutId() into itself when it is built, then runs initView() and
 * initListener(). Subclasses report clicks on their children through onChildViewClick, which
 * reaches the listener set with setOnChildViewClickListener.
 */
public abstract class BaseFrameLayout extends FrameLayout {

    protected View rootView;

    private OnChildViewClickListener onChildViewClickListener;

    public BaseFrameLayout(Context context) {
        this(context, null);
    }

    public BaseFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        rootView = LayoutInflater.from(context).inflate(layoutId(), this, false);
        addView(rootView);
        initView();
        initListener();
    }

    protected abstract int layoutId();

    protected void initView() {
    }

    protected void initListener() {
    }

    public void setOnChildViewClickListener(OnChildViewClickListener listener) {
        this.onChildViewClickListener = listener;
    }

    protected void onChildViewClick(View view, int childViewId, Object extras) {
        if (onChildViewClickListener != null) {
            onChildViewClickListener.onChildViewClick(view, childViewId, extras);
        }
    }
}
