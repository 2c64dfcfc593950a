package com.xh.android.refresh.presenter;

import com.xh.android.base.BasePresenter;
import com.xh.android.refresh.view.BaseRefreshListView;

/**
 * Presenter of a paged refresh list. The list asks for a page with onRefresh; subclasses load it
 * and answer through the view's refreshComplete/refreshError.
 */
public class BaseRefreshListPresenter<V extends BaseRefreshListView<?>> extends BasePresenter<V> {

    /**
     * Index of the page asked for last.
     */
    protected int pageIndex;

    public void onRefresh(int pageIndex) {
        this.pageIndex = pageIndex;
    }
}
