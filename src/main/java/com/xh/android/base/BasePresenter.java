package com.xh.android.base;

import com.xh.xhcore.common.base.XhBasePresenter;

/**
 * Presenter base of the app's MVP pages; the view is held in mView by the core presenter.
 */
public class BasePresenter<TView extends BaseView> extends XhBasePresenter<TView> {
}
