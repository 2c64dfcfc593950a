package com.xh.android.base;

/**
 * Presenter for pages that need no presenter logic of their own.
 */
public class DefaultPresenter<V extends BaseView> extends BasePresenter<V> {
}
