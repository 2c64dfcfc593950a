/*
 * Swipe-to-refresh container that also reports load-more when the first RecyclerView found inside
 * it is scrolled to the bottom. Both events go to one OnRefreshLoadMoreListener. A single
 * mLoadingMore flag, set when either event fires, blocks further load-more calls until
 * finishRefresh or finishLoadMore clears it.
 */
package com.xh.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.xh.common.log.LLog;

/**
 * 下拉刷新布局，自动寻找recycleview加入刷新监听能力
 */
public class SimpleRefreshLayout extends SwipeRefreshLayout {

    private OnRefreshLoadMoreListener mListener;
    private boolean mLoadingMore;
    private RecyclerView mRecyclerView;

    public SimpleRefreshLayout(Context context) {
        super(context);
        initListener();
    }

    public SimpleRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initListener();
    }

    private void initListener() {
        setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                if( mListener != null ){
                    // Set during a pull refresh too, so reaching the bottom cannot trigger a
                    // load-more until finishRefresh.
                    setLoadingMore(true);
                    mListener.onRefresh();
                }
            }
        });
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The search repeats on each measure until a RecyclerView is found, after which the scroll
        // listener is attached just once.
        if( mRecyclerView == null ){
            View view = getRecycleView(this);
            if( view instanceof RecyclerView ){
                mRecyclerView = (RecyclerView) view;
                mRecyclerView.addOnScrollListener(new ScrollListener());
            }
        }
    }

    /**
     * Returns the first RecyclerView met in depth-first child order, or null when there is none.
     */
    protected View getRecycleView(ViewGroup root) {
        View target = null;
        for( int i = 0;i < root.getChildCount(); i++ ){
            if( root.getChildAt(i) instanceof  RecyclerView){
                target = root.getChildAt(i);
                break;
            }
            if(root.getChildAt(i) instanceof  ViewGroup) {
                target = getRecycleView((ViewGroup) root.getChildAt(i));
                if( null != target ){
                    break;
                }
            }
        }
        return target;
    }


    public boolean isLoadingMore() {
        return mLoadingMore;
    }

    public void finishRefresh(){
        // Clears both the spinner and the flag, since onRefresh set the flag as well.
        setRefreshing(false);
        setLoadingMore(false);
    }

    public void finishLoadMore(){
        setLoadingMore(false);
    }

    private void setLoadingMore(boolean bool){
        mLoadingMore = bool;
    }

    public class ScrollListener extends RecyclerView.OnScrollListener{
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

            // Checks only once scrolling has settled, so a fling triggers at most one check.
            if( newState != RecyclerView.SCROLL_STATE_IDLE ) return;
            int range = recyclerView.computeVerticalScrollRange();
            int extent = recyclerView.computeVerticalScrollExtent();
            int offset = recyclerView.computeVerticalScrollOffset();
            int recycleHeight = recyclerView.getHeight();
            // The layout manager must be a LinearLayoutManager or a subclass, or this cast fails.
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            int lastItem = layoutManager.findLastVisibleItemPosition();
            int childCount = layoutManager.getChildCount();
            int allItemCount = layoutManager.getItemCount();
            int scrollStatus = recyclerView.getScrollState();

            // Content shorter than the list, or a single item exactly filling it, cannot be paged
            // further.
            if( range < recycleHeight ) return;

            if( range == recycleHeight && allItemCount == 1 ) return;

            // Example: range 2000, extent 800 and offset 1200 give 2000 >= 2000, so the list is at
            // its end.
            if( extent + offset >= range ){
                LLog.d("SimpleRefreshLayout","加载更多  "+ mLoadingMore);
                // The flag stops repeated load-more calls while one is still in progress.
                if( mListener != null && !mLoadingMore){
                    setLoadingMore(true);
                    mListener.onLoadMore();
                }
            }

        }
    }

    public void setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener){
        mListener = listener;
    }

    public interface OnRefreshLoadMoreListener {
        void onRefresh();
        void onLoadMore();
    }

}
