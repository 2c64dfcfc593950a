package com.xh.android.refresh;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.chu.adapter.IListAdapter;
import com.chu.refresh.core.listener.OnErrorViewListener;
import com.xh.android.view.SimpleRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A paged list inside a container: pull to refresh asks for page 1, scrolling to the end asks for
 * the next page (when load-more is on). A page with items shows the list, an empty first page the
 * empty view, a failed load the error view.
 */
public class RefreshRecyclerController<T> {

    /**
     * Asks the screen to load one page (counted from 1).
     */
    public interface OnRefreshPageListener {
        void onRefreshPage(int pageIndex);
    }

    private final FrameLayout container;
    private final SimpleRefreshLayout refreshLayout;
    private final RecyclerView contentView;
    private final IListAdapter<T> adapter;
    private View emptyView;
    private View errorView;
    private boolean loadMoreEnabled;
    private int pageIndex = 1;
    private OnRefreshPageListener onRefreshPageListener;

    public RefreshRecyclerController(FrameLayout container, IListAdapter<T> adapter) {
        this.container = container;
        this.adapter = adapter;
        refreshLayout = new SimpleRefreshLayout(container.getContext());
        contentView = new RecyclerView(container.getContext());
        refreshLayout.addView(contentView, new ViewGroup.LayoutParams(-1, -1));
        container.addView(refreshLayout, new FrameLayout.LayoutParams(-1, -1));
        contentView.setAdapter((RecyclerView.Adapter<?>) adapter);
        refreshLayout.setOnRefreshLoadMoreListener(new SimpleRefreshLayout.OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh() {
                requestPage(1);
            }

            @Override
            public void onLoadMore() {
                if (loadMoreEnabled) {
                    requestPage(pageIndex + 1);
                } else {
                    refreshLayout.finishLoadMore();
                }
            }
        });
    }

    /**
     * Turns paging on or off for the adapter of this list.
     */
    public void registerAdapterLoadMore(Class<?> adapterClass, boolean loadMore) {
        if (adapterClass.isInstance(adapter)) {
            loadMoreEnabled = loadMore;
        }
    }

    public RecyclerView getContentView() {
        return contentView;
    }

    public void setEmptyView(View view) {
        emptyView = replace(emptyView, view);
    }

    public void setErrorView(View view) {
        errorView = replace(errorView, view);
    }

    public void setOnRefreshPageListener(OnRefreshPageListener listener) {
        this.onRefreshPageListener = listener;
    }

    /**
     * Loads the first page again.
     */
    public void refresh() {
        requestPage(1);
    }

    /**
     * A page arrived: page 1 replaces the list, later pages are appended.
     */
    public void refreshComplete(List<T> body) {
        finishLoading();
        List<T> list = new ArrayList<>();
        if (pageIndex > 1 && adapter.getList() != null) {
            list.addAll(adapter.getList());
        }
        if (body != null) {
            list.addAll(body);
        }
        switchAdapter(list);
    }

    public void refreshError(Throwable throwable) {
        finishLoading();
        if (pageIndex > 1) {
            pageIndex--;
            return;
        }
        show(errorView);
        if (errorView instanceof OnErrorViewListener && throwable != null) {
            ((OnErrorViewListener) errorView).onViewError(throwable);
        }
    }

    /**
     * Shows the given items; an empty list shows the empty view.
     */
    public void switchAdapter(List<T> list) {
        adapter.setList(list);
        ((RecyclerView.Adapter<?>) adapter).notifyDataSetChanged();
        show(list == null || list.isEmpty() ? emptyView : refreshLayout);
    }

    private void requestPage(int page) {
        pageIndex = page;
        if (onRefreshPageListener != null) {
            onRefreshPageListener.onRefreshPage(page);
        } else {
            finishLoading();
        }
    }

    private void finishLoading() {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    private View replace(View old, View view) {
        if (old != null) {
            container.removeView(old);
        }
        if (view != null) {
            view.setVisibility(View.GONE);
            container.addView(view, new FrameLayout.LayoutParams(-1, -1));
        }
        return view;
    }

    private void show(View shown) {
        refreshLayout.setVisibility(shown == refreshLayout ? View.VISIBLE : View.GONE);
        if (emptyView != null) {
            emptyView.setVisibility(shown == emptyView ? View.VISIBLE : View.GONE);
        }
        if (errorView != null) {
            errorView.setVisibility(shown == errorView ? View.VISIBLE : View.GONE);
        }
        if (shown == null) {
            refreshLayout.setVisibility(View.VISIBLE);
        }
    }
}
