/*
 * Subclasses supply the presenter, the layout and the view setup. The presenter is attached with
 * the activity cast to V, so the activity must implement V. The progress methods do nothing unless
 * overridden, and errors appear as short toasts.
 */
package com.xh.xhcore.common.base;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.xh.view.ToastUtil;
import com.xh.xhcore.common.config.BaseXHActivityConfig;
import com.xh.xhcore.common.util.DensityUtil;

/**
 * Base activity: on create it applies density adaptation, makes and attaches the presenter, sets
 * the content view from getLayoutResId() and calls initView(); on destroy it detaches the
 * presenter.
 */
public abstract class XhBaseActivity<V, T extends XhBasePresenter<?>> extends AppCompatActivity implements IBaseView {

    protected T presenter;

    protected abstract T initPresenter();

    protected abstract int getLayoutResId();

    protected abstract void initView();

    /**
     * Returns a new default config object on every call.
     */
    public BaseXHActivityConfig getActivityConfig() {
        return new BaseXHActivityConfig();
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the presenter is made and before the content view is set.
        DensityUtil.setDefault(this);
        presenter = initPresenter();
        // initPresenter may return null; the activity then runs without a presenter, and onDestroy
        // skips detach.
        if (presenter != null) {
            ((XhBasePresenter<V>) presenter).attach((V) this);
        }
        // The presenter is attached before the view is set and before initView, so initView can
        // already use it.
        setXHContentView();
        initView();
    }

    protected void setXHContentView() {
        int layoutResId = getLayoutResId();
        // A layout id of 0 skips setContentView and leaves the content view to the subclass.
        if (layoutResId != 0) {
            setContentView(layoutResId);
        }
    }

    @Override
    protected void onDestroy() {
        if (presenter != null) {
            presenter.detach();
        }
        super.onDestroy();
    }

    @Override
    public void showProgress(String... msg) {
    }

    @Override
    public void hideProgress() {
    }

    @Override
    public void showToast(String msg) {
        ToastUtil.showShort(this, msg);
    }

    /**
     * Shows the first non-empty error text.
     */
    @Override
    public void requestFailed(String... error) {
        // Only the first non-empty text is shown. Example: (null, "", "timeout") toasts "timeout";
        // all empty shows nothing.
        if (error != null) {
            for (String text : error) {
                if (!TextUtils.isEmpty(text)) {
                    showToast(text);
                    return;
                }
            }
        }
    }
}
