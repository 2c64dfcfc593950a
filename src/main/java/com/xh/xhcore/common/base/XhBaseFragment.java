/*
 * Subclasses supply the presenter, the layout and initView. The fragment is cast to V on attach,
 * so it must implement V. The presenter is attached once in onCreate and detached in onDestroy.
 * The view, and initView with it, may be created several times within that span.
 */
package com.xh.xhcore.common.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.xh.view.ToastUtil;

/**
 * Base fragment: on create it reads its arguments (getBundleData) and makes and attaches the
 * presenter; the view is inflated from layoutId() (0: no view) and initView() runs once it is
 * created; on destroy the presenter is detached.
 */
public abstract class XhBaseFragment<V, T extends XhBasePresenter<V>> extends Fragment implements IBaseView {

    /**
     * Inflated from layoutId(), or null when that is 0. It is replaced each time the view is
     * created again.
     */
    protected View mRootView;
    protected T presenter;

    protected abstract T initPresenter();

    protected abstract int layoutId();

    protected abstract void initView();

    protected void getBundleData() {
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read before initPresenter runs, so the presenter can be built from them.
        getBundleData();
        presenter = initPresenter();
        if (presenter != null) {
            presenter.attach((V) this);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        int layoutId = layoutId();
        // Inflated without attaching to container, as Fragment requires. A null view means
        // onViewCreated, and so initView, never runs.
        mRootView = layoutId == 0 ? null : inflater.inflate(layoutId, container, false);
        return mRootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after every view creation, for example again when the fragment returns from the
        // back stack.
        initView();
    }

    @Override
    public void onDestroy() {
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
        // Skips the toast when the fragment has no context, as when it is detached.
        if (getContext() != null) {
            ToastUtil.showShort(getContext(), msg);
        }
    }

    @Override
    public void requestFailed(String... error) {
        // Only the first non-empty text is toasted; null or all-empty input shows nothing.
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
