/*
 * An MVP base screen that, after the parent onCreate, listens for window insets on the content
 * view and stores the top inset in the shared status bar height field. It also reports window
 * focus changes to the Matrix tracer.
 */
package com.xh.android.base;

import android.os.Bundle;

import androidx.core.view.ViewCompat;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.xh.common.log.HLog;
import com.xh.wronganswer.utils.StatusBarUtil;
import com.xh.xhcore.common.base.IBaseView;
import com.xh.xhcore.common.base.XhBasePresenter;

/**
 * 适应状态栏的高度
 * 用于处理屏幕沉浸时，状态栏遮盖住页面的问题
 * 主要是提供给已经使用 MVP 的页面
 */
public abstract class BaseActivity2<V,T extends XhBasePresenter<V>> extends com.xh.common.base.BaseActivity<V,T> implements IBaseView {
    private static final String TAG = BaseActivity.class.getSimpleName();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //屏幕沉浸时，监听状态栏高度
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(android.R.id.content),
                (v, insets) -> {
                    // Overwritten on every inset dispatch. The insets are returned unconsumed so
                    // the content's children still receive them.
                    StatusBarUtil.statusBarHeight = insets.getSystemWindowInsetTop();
                    HLog.d(TAG, "onApplyWindowInsets: statusBarHeight=" + StatusBarUtil.statusBarHeight);
                    return insets;
                });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        AppMethodBeat.at(this, hasFocus);
    }
}
