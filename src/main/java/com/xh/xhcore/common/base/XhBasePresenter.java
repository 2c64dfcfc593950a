package com.xh.xhcore.common.base;

/**
 * A presenter bound to its view between attach (screen created) and detach (screen destroyed);
 * mView is null outside that span.
 */
public class XhBasePresenter<V> implements IBasePresenter {
    protected V mView;

    public void attach(V view) {
        this.mView = view;
    }

    public void detach() {
        this.mView = null;
    }
}
