package com.xh.android.refresh.view;

import com.xh.android.base.BaseView;

import java.util.List;

/**
 * View of a paged refresh list: a page arrived, or loading it failed.
 */
public interface BaseRefreshListView<T> extends BaseView {

    void refreshComplete(List<T> list);

    void refreshError(Throwable throwable);
}
