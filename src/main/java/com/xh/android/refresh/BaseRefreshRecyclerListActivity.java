package com.xh.android.refresh;

import android.widget.FrameLayout;

import com.chu.adapter.IListAdapter;
import com.xh.android.base.BaseActivity;
import com.xh.android.refresh.presenter.BaseRefreshListPresenter;
import com.xh.android.refresh.view.BaseRefreshListView;
import com.xh.common.R;

import java.util.List;

/**
 * Screen with a paged, pull-to-refresh list. The layout holds a FrameLayout with the id
 * refreshFrameLayout, where refreshController puts the list and its empty and error views. The
 * first page is asked for in initData.
 */
public abstract class BaseRefreshRecyclerListActivity<T, P extends BaseRefreshListPresenter<?>>
        extends BaseActivity implements BaseRefreshListView<T> {

    protected RefreshRecyclerController<T> refreshController;

    @Override
    public abstract P initPresenter();

    public abstract IListAdapter<T> createAdapter();

    @Override
    public void initView() {
        super.initView();
        FrameLayout container = findViewById(R.id.refreshFrameLayout);
        refreshController = new RefreshRecyclerController<>(container, createAdapter());
    }

    public void setOnRefreshPageListener(RefreshRecyclerController.OnRefreshPageListener listener) {
        refreshController.setOnRefreshPageListener(listener);
    }

    @Override
    protected void initData() {
        super.initData();
        refreshController.refresh();
    }

    @Override
    public void refreshComplete(List<T> list) {
        refreshController.refreshComplete(list);
    }

    @Override
    public void refreshError(Throwable throwable) {
        refreshController.refreshError(throwable);
    }
}
